/*
 * Makes book fixtures on disk. pdf() writes a PDF with one page per text, a blue square and the
 * text in large Helvetica. serve() zips such a PDF as content.pdf with optional extra entries into
 * id.zip. It sets the zip's modified time to the given creation time and writes a flat green
 * id.png cover next to it. ShelfTest fills the server's books folder with serve() and fakes a
 * finished download with pdf().
 */
package com.mirobex.android.eco.challenge.magazine;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/** Makes books for the tests: PDFs drawn with PDFBox, zipped as the server serves them. */
public final class Books {
	private Books() {
	}

	/** A PDF whose page i shows texts[i] in large type; each page is a little larger than the last. */
	public static File pdf(File file, String... texts) throws IOException {
		try (PDDocument document = new PDDocument()) {
			for (int i = 0; i < texts.length; i++) {
				// Page i is 300 + 40i by 400 + 20i points: page 0 is 300×400 and page 2 is
				// 380×440.
				PDPage page = new PDPage(new PDRectangle(300 + 40 * i, 400 + 20 * i));
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page)) {
					content.setNonStrokingColor(0.1f, 0.2f, 0.6f);
					content.addRect(20, 20, 100, 100);
					content.fill();
					content.beginText();
					// 28-point Helvetica, a standard font; showText throws if a text has
					// characters that font's encoding lacks.
					content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 28);
					content.newLineAtOffset(30, 300);
					content.showText(texts[i]);
					content.endText();
				}
			}
			document.save(file);
		}
		return file;
	}

	/** Puts "<id>.zip" (content.pdf plus the given extra entries) and its cover "<id>.png" in folder. */
	public static File serve(File folder, String id, long created, String[] pages, String... extraNameAndText)
			throws IOException {
		File pdf = pdf(File.createTempFile("content", ".pdf"), pages);
		File zip = new File(folder, id + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("content.pdf"));
			out.write(Files.readAllBytes(pdf.toPath()));
			// Entries come in name, text pairs; a trailing name with no text is skipped because i
			// + 1 must stay below the length.
			for (int i = 0; i + 1 < extraNameAndText.length; i += 2) {
				out.putNextEntry(new ZipEntry(extraNameAndText[i]));
				out.write(extraNameAndText[i + 1].getBytes("UTF-8"));
			}
		}
		// Set only after the stream is closed, so the final writes cannot move the timestamp
		// again.
		zip.setLastModified(created);
		// A 290×420 cover; ShelfTest expects the app's saved copy at half that, 145×210.
		BufferedImage cover = new BufferedImage(290, 420, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = cover.createGraphics();
		graphics.setColor(new Color(0x2E7D32));
		graphics.fillRect(0, 0, 290, 420);
		graphics.dispose();
		ImageIO.write(cover, "png", new File(folder, id + ".png"));
		return zip;
	}
}
