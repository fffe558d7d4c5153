/*
 * Stand-in for the outside PDF library the reader was written against, which no package registry
 * serves: a small working replacement, written from the reader's calls, that hands the work on to
 * Apache PDFBox. Only the members the project calls are here.
 */
package cx.hell.android.lib.pdf;

import cx.hell.android.lib.pagesview.FindResult;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * One open PDF file. Pages are zero-based; sizes are in PDF points; a zoom is in thousandths of a
 * pixel per point (1000 draws one pixel per point).
 */
public class PDF {

	/** A width and height, in points or in pixels as the call says. */
	public static class Size {
		public int width;
		public int height;

		public Size() {
		}

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	private final int box;
	private PDDocument document;
	private PDFRenderer renderer;

	/**
	 * box chooses the page box that is measured and drawn: 0 media, 1 crop, 2 bleed, 3 trim,
	 * anything else art. A file that cannot be read gives a PDF with no pages.
	 */
	public PDF(File file, int box) {
		this.box = box;
		try {
			document = Loader.loadPDF(file);
			renderer = new PDFRenderer(document);
		} catch (IOException e) {
			e.printStackTrace();
			document = null;
		}
	}

	public synchronized int getPageCount() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	private PDRectangle pageBox(int page) {
		PDPage pdPage = document.getPage(page);
		switch (box) {
		case 0:
			return pdPage.getMediaBox();
		case 1:
			return pdPage.getCropBox();
		case 2:
			return pdPage.getBleedBox();
		case 3:
			return pdPage.getTrimBox();
		default:
			return pdPage.getArtBox();
		}
	}

	/** Writes the page's size in points into size; 0 x 0 for a page that the file does not have. */
	public synchronized void getPageSize(int page, Size size) {
		if (document == null || page < 0 || page >= getPageCount()) {
			size.width = 0;
			size.height = 0;
			return;
		}
		PDRectangle rect = pageBox(page);
		size.width = Math.round(rect.getWidth());
		size.height = Math.round(rect.getHeight());
	}

	/**
	 * Draws the page at zoom / 1000 pixels per point into a window of size.width x size.height
	 * pixels whose top-left corner is (left, top) in rendered-page pixels; a negative left or top
	 * moves the page right or down. What lies outside the page is white. Returns the window's
	 * ARGB pixels, row by row, or null when the page cannot be drawn. Rotation and skipImages are
	 * not supported by this replacement: pages are drawn upright with their images.
	 */
	public synchronized int[] renderPage(int page, int zoom, int left, int top, int rotation,
			boolean gray, boolean skipImages, Size size) {
		if (document == null || page < 0 || page >= getPageCount() || size.width <= 0
				|| size.height <= 0) {
			return null;
		}
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		try {
			graphics.setColor(Color.WHITE);
			graphics.fillRect(0, 0, size.width, size.height);
			graphics.translate(-left, -top);
			renderer.renderPageToGraphics(page, graphics, zoom / 1000f);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			graphics.dispose();
		}
		int[] pixels = image.getRGB(0, 0, size.width, size.height, null, 0, size.width);
		if (gray) {
			for (int i = 0; i < pixels.length; i++) {
				int p = pixels[i];
				int l = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
				pixels[i] = 0xff000000 | (l << 16) | (l << 8) | l;
			}
		}
		return pixels;
	}

	/**
	 * Finds text on one page, ignoring case. Returns each hit, or null when the page has none.
	 */
	public synchronized List<FindResult> find(String text, int page) {
		if (document == null || text == null || text.length() == 0) {
			return null;
		}
		try {
			PDFTextStripper stripper = new PDFTextStripper();
			stripper.setStartPage(page + 1);
			stripper.setEndPage(page + 1);
			String pageText = stripper.getText(document).toLowerCase(Locale.ROOT);
			String wanted = text.toLowerCase(Locale.ROOT);
			List<FindResult> hits = null;
			for (int at = pageText.indexOf(wanted); at >= 0; at = pageText.indexOf(wanted, at + 1)) {
				if (hits == null) {
					hits = new ArrayList<FindResult>();
				}
				hits.add(new FindResult(page, at, at + wanted.length()));
			}
			return hits;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
