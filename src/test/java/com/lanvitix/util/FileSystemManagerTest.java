/*
 * Robolectric tests for FileSystemManager's zip, file and SD-card helpers and for PDFInitial's
 * set-up of a bundled book. Each test works in fresh temporary folders or in the app's files
 * folder. The SD-card test sets the shadowed storage state and StatFs figures, then reads back the
 * toast and the error code the helper leaves behind.
 */
package com.lanvitix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.mirobex.android.pdfviewer.PDFBookMarkInfo;
import com.mirobex.android.pdfviewer.PDFConfigs;
import com.mirobex.android.pdfviewer.PDFInitial;
import com.mirobex.android.pdfviewer.db.PDFDBManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileSystemManagerTest {

	/**
	 * Writes pack.zip in folder from alternating entry names and UTF-8 texts; an odd count throws
	 * on the missing text, and calling it again in the same folder overwrites the earlier pack.
	 */
	private static File zip(File folder, String... nameAndText) throws Exception {
		File zip = new File(folder, "pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 0; i < nameAndText.length; i += 2) {
				out.putNextEntry(new ZipEntry(nameAndText[i]));
				out.write(nameAndText[i + 1].getBytes("UTF-8"));
			}
		}
		return zip;
	}

	@Test
	public void extractZipFileUnpacksBesideTheZipSkipsClimbingEntriesAndDeletesWhenAsked() throws Exception {
		File root = Files.createTempDirectory("zip").toFile();
		File folder = new File(root, "book");
		folder.mkdirs();
		// The third entry climbs out of the book folder; the checks below expect nothing to be
		// written beside it in root.
		File zip = zip(folder, "content.pdf", "pdf", "media/a.mp3", "sound", "../outside.txt", "escape");

		String top = FileSystemManager.extractZipFile(zip.getPath(), true);
		// The result is the zip's own folder with a trailing slash, here root/book/.
		assertEquals(folder.getPath() + "/", top);
		assertEquals("pdf", new String(Files.readAllBytes(new File(folder, "content.pdf").toPath()), "UTF-8"));
		assertTrue(new File(folder, "media/a.mp3").isFile());
		assertFalse(new File(root, "outside.txt").exists());
		// true deletes the zip once it is unpacked; false, below, keeps it.
		assertFalse(zip.exists());

		File kept = zip(folder, "other.txt", "x");
		FileSystemManager.extractZipFile(kept.getPath(), false);
		assertTrue(kept.exists());
		assertTrue(new File(folder, "other.txt").isFile());
		// A zip that does not exist yields null rather than an exception.
		assertNull(FileSystemManager.extractZipFile(new File(folder, "missing.zip").getPath(), true));
	}

	@Test
	public void filesAreWrittenReadCopiedAndFoundByName() throws Exception {
		File folder = Files.createTempDirectory("files").toFile();
		String a = new File(folder, "a.txt").getPath();
		assertTrue(FileSystemManager.writeFile(a, "line one\nline two"));
		// readFile ends every line with the system separator, the last line too, so the replace
		// makes the check the same on every platform.
		assertEquals("line one\nline two\n", FileSystemManager.readFile(a).replace(System.lineSeparator(), "\n"));
		new File(folder, "deep/er").mkdirs();
		FileSystemManager.copyfile(a, new File(folder, "deep/er/a-copy.txt").getPath());
		// Names are matched on a part: "a" finds a.txt and the copy two folders down, so the
		// search descends into subfolders, while "copy" finds only the copy.
		assertEquals(2, FileSystemManager.searchFilePath(folder.getPath(), "a").size());
		assertEquals(1, FileSystemManager.searchFilePath(folder.getPath(), "copy").size());
		// No match gives null, not an empty list.
		assertNull(FileSystemManager.searchFilePath(folder.getPath(), "nothing"));

		Bitmap picture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		// Explicit sizes are taken as given, ignoring the 2:1 shape of the 100 x 50 source.
		Bitmap fitted = FileSystemManager.resizeImage(picture, 20, 40);
		assertEquals(20, fitted.getWidth());
		assertEquals(40, fitted.getHeight());
		// A factor scales both sides: 0.5 turns 100 x 50 into 50 x 25.
		Bitmap half = FileSystemManager.resizeImage(picture, 0.5f);
		assertEquals(50, half.getWidth());
		assertEquals(25, half.getHeight());
		// After the resizes the source is recycled, so a caller keeps only the returned bitmaps.
		assertTrue(picture.isRecycled());
	}

	@Test
	public void theSdCardCheckNeedsACardWithMoreFreeMegabytesThanTheFile() {
		// With no card mounted the check fails before any space test and shows the insert-card
		// toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(FileSystemManager.isSDCardAvailable(RuntimeEnvironment.getApplication(), 1024));
		assertEquals("Please insert your SDCard.", ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 4096-byte blocks: 768 free blocks are 3 MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 768, 768);
		// A 2 MB file fits in the 3 free MB, but an exactly 3 MB one does not: the free space must
		// be strictly larger, and a refusal also sets the error code and toast.
		assertTrue(FileSystemManager.isSDCardAvailable(RuntimeEnvironment.getApplication(), 2 * 1024 * 1024));
		assertFalse(FileSystemManager.isSDCardAvailable(RuntimeEnvironment.getApplication(), 3 * 1024 * 1024));
		assertEquals(FileSystemManager.ERROR_NOT_ENOUGH_SPACE, FileSystemManager.getErrorCode());
		assertEquals("Not enough space in your SDCard.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pdfInitialCopiesTheBookFromAssetsUnpacksItMakesThumbnailsAndClearsItsBookmarks() {
		File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "asset_book");
		// The reader last opened another book, whose bookmarks stay.
		PDFConfigs.BOOK_ID = "coast";
		// One page marked in each of two books, so the checks can tell which book's marks
		// PDFInitial clears.
		PDFDBManager db = new PDFDBManager();
		for (String id : new String[] {"asset_book", "coast"}) {
			PDFBookMarkInfo mark = new PDFBookMarkInfo();
			mark.setBookId(id);
			mark.setPageNumber(1);
			db.insertBookmark(RuntimeEnvironment.getApplication(), id, mark);
		}
		assertEquals(1, db.getBookmarkList(RuntimeEnvironment.getApplication(), "asset_book").size());

		// Given the book folder and the asset's name; the checks after show the zip gone,
		// content.pdf unpacked and one thumbnail per page numbered from 0.
		PDFInitial.PDFInitial(RuntimeEnvironment.getApplication(), book.getPath(), "asset_book");
		assertTrue(new File(book, "content.pdf").isFile());
		assertFalse(new File(book, "asset_book.zip").exists());
		assertTrue(new File(book, "thumbnail/0.jpg").isFile());
		assertTrue(new File(book, "thumbnail/1.jpg").isFile());
		// The cleared book's list comes back null, not empty, while the other book's mark is kept.
		assertNull(db.getBookmarkList(RuntimeEnvironment.getApplication(), "asset_book"));
		assertEquals(1, db.getBookmarkList(RuntimeEnvironment.getApplication(), "coast").size());
	}
}
