/*
 * Each test builds a small PDF book with Reader.book, opens PDFViewers through Reader and checks
 * what shows on screen. It looks at the page the gallery has selected, the ink in a page view, the
 * visibility of panels and the adapter counts. Actions come as simulated touches or as direct
 * calls and clicks, and Reader.settle follows each before the asserts. Each test uses its own book
 * id, and the bookmark test also reads PDFDBManager to see what was stored.
 */
package com.mirobex.android.pdfviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirobex.android.eco.challenge.magazine.Books;
import com.mirobex.android.pdfviewer.db.PDFDBManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cx.hell.android.pdfview.R;

/** The reader on a book made with PDFBox: pages, turns, zoom, thumbnails, bookmarks, search, light. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	@Test
	public void readsTheFirstPageAndResumesWhereBackLeftIt() throws Exception {
		File book = Reader.book("read", "First page", "Second page", "Third page");
		Intent intent = Reader.intent(book, PDFViewers.PDF_MODE_MAGAZINE, false, false);
		PDFViewers reader = Reader.open(intent);
		assertEquals(0, Reader.page(reader));
		// Ink above 1% means the view holds a rendered page, not a blank bitmap.
		assertTrue(Reader.ink(Reader.currentPage(reader)) > 0.01);
		// The next page is kept ready beside it.
		ViewGroup pages = (ViewGroup) reader.findViewById(R.id.pdf_view);
		assertTrue(Reader.ink((PDFImageView) pages.getChildAt(1)) > 0.01);

		reader.gotoPage(2);
		Reader.settle();
		// Leaving at index 2 must store the position, so that reopening with the same intent
		// starts there.
		reader.onBackPressed();
		assertTrue(reader.isFinishing());

		PDFViewers again = Reader.open(intent);
		assertEquals(2, Reader.page(again));
		// The home button finishes the activity too.
		again.findViewById(R.id.pdfviewer_home_bt).performClick();
		assertTrue(again.isFinishing());
	}

	private static PDFViewers openThreePages(String id, boolean search) throws Exception {
		// Only index 2's text holds the search test's needle.
		File book = Reader.book(id, "Alpha page", "Beta page", "Gamma needle");
		return Reader.open(Reader.intent(book, PDFViewers.PDF_MODE_DEFAULT, false, search));
	}

	@Test
	public void onlyANameEndingInPdfIsTakenAsTheBook() throws Exception {
		// A magazine's media folders, with three-letter names, beside its content.pdf.
		File book = new File(Files.createTempDirectory("appbook").toFile(), "media");
		for (String media : new String[] {"img", "snd", "vid"}) {
			new File(book, media).mkdirs();
		}
		Books.pdf(new File(book, "content.pdf"), "Alpha page", "Beta page");
		PDFInitial.createPDFThumbnail(book.getPath());
		// The thumbnail pass still writes its thumbnail folder beside the three-letter media
		// folders.
		assertTrue(new File(book, "thumbnail/1.jpg").isFile());
		PDFViewers reader = Reader.open(Reader.intent(book, PDFViewers.PDF_MODE_DEFAULT, false, false));
		// Two entries, one per page, show that the media folders were not taken as the book.
		assertEquals(2, ((Gallery) reader.findViewById(R.id.pdf_gallery)).getAdapter().getCount());
		assertTrue(Reader.ink(Reader.currentPage(reader)) > 0.01);
	}

	@Test
	public void aFolderWithNoPdfOrNoThumbnailsYetStillOpens() throws Exception {
		File book = new File(Files.createTempDirectory("appbook").toFile(), "bare");
		book.mkdirs();
		// With no content.pdf the reader still opens, with an empty strip.
		PDFViewers empty = Reader.open(Reader.intent(book, PDFViewers.PDF_MODE_DEFAULT, false, false));
		assertEquals(0, ((Gallery) empty.findViewById(R.id.pdf_gallery)).getAdapter().getCount());

		Books.pdf(new File(book, "content.pdf"), "Only page");
		PDFViewers reader = Reader.open(Reader.intent(book, PDFViewers.PDF_MODE_DEFAULT, false, false));
		// The PDF is drawn while the strip stays empty, so the strip's count comes from the
		// thumbnails.
		assertEquals(0, ((Gallery) reader.findViewById(R.id.pdf_gallery)).getAdapter().getCount());
		assertTrue(Reader.ink(Reader.currentPage(reader)) > 0.01);
	}

	@Test
	public void aLongDragTurnsTheSlideAShortOneSpringsBackAndTheEndsHold() throws Exception {
		PDFViewers reader = openThreePages("slide", false);
		int width = reader.findViewById(R.id.pdf_main).getWidth();
		int y = reader.findViewById(R.id.pdf_main).getHeight() / 2;
		// An eighth of the width from near the right edge is too short, and the page springs back;
		// half the width turns it. Later drags show that turning back from the first page or on
		// from the last leaves the page as it is.
		Reader.drag(reader, width - 20, y, -width / 8f);
		Reader.settle();
		assertEquals(0, Reader.page(reader));

		Reader.drag(reader, width - 20, y, -width / 2f);
		Reader.settle();
		assertEquals(1, Reader.page(reader));
		Reader.drag(reader, 20, y, width / 2f);
		Reader.settle();
		assertEquals(0, Reader.page(reader));
		Reader.drag(reader, 20, y, width / 2f);
		Reader.settle();
		assertEquals(0, Reader.page(reader));

		reader.gotoPage(2);
		Reader.settle();
		Reader.drag(reader, width - 20, y, -width / 2f);
		Reader.settle();
		assertEquals(2, Reader.page(reader));
	}

	/**
	 * Copies the page view's whole bitmap, so that two states can be compared pixel by pixel.
	 */
	private static int[] pixels(PDFImageView view) {
		android.graphics.Bitmap bitmap = view.getCopyBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	@Test
	public void aPinchZoomsWithinOneToTenAndADragWhileZoomedPans() throws Exception {
		PDFViewers reader = openThreePages("zoom", false);
		View main = reader.findViewById(R.id.pdf_main);
		PDFImageView page = Reader.currentPage(reader);
		int[] unzoomed = pixels(page);

		// The pinch's scale is the current finger spacing over the starting spacing, held within 1
		// to 10. The spacing goes from 28.3 (20,20 apart) to 565.7, a ratio of 20 capped at 10,
		// then to 56.6, which gives 2.
		Reader.touch(main, MotionEvent.ACTION_DOWN, 100, 200);
		Reader.touch(main, MotionEvent.ACTION_MOVE, 100, 200, 120, 220);
		Reader.touch(main, MotionEvent.ACTION_MOVE, 100, 200, 500, 600);
		assertEquals(10f, Reader.currentBuffer(reader).scale, 0.001f);
		Reader.touch(main, MotionEvent.ACTION_MOVE, 100, 200, 140, 240);
		assertEquals(2f, Reader.currentBuffer(reader).scale, 0.001f);
		Reader.touch(main, MotionEvent.ACTION_UP, 100, 200);
		Reader.settle();
		int[] zoomed = pixels(page);
		assertFalse(java.util.Arrays.equals(unzoomed, zoomed));

		// A one-finger drag of 50 px while zoomed pans: the pixels change but the page doesn't.
		Reader.touch(main, MotionEvent.ACTION_DOWN, 200, 300);
		Reader.touch(main, MotionEvent.ACTION_MOVE, 200, 250);
		Reader.touch(main, MotionEvent.ACTION_UP, 200, 250);
		Reader.settle();
		assertFalse(java.util.Arrays.equals(zoomed, pixels(page)));
		assertEquals(0, Reader.page(reader));

		Reader.touch(main, MotionEvent.ACTION_DOWN, 100, 200);
		Reader.touch(main, MotionEvent.ACTION_MOVE, 100, 200, 140, 240);
		// The spacing goes from 56.6 to 2.8, a ratio of 0.05 that is held at 1.
		Reader.touch(main, MotionEvent.ACTION_MOVE, 100, 200, 102, 202);
		assertEquals(1f, Reader.currentBuffer(reader).scale, 0.001f);
		Reader.touch(main, MotionEvent.ACTION_UP, 100, 200);
		Reader.settle();
		// Back at scale 1, the drawing matches the first one exactly.
		assertTrue(java.util.Arrays.equals(unzoomed, pixels(page)));
	}

	@Test
	public void theThumbnailStripAndTheContentsGridJumpToTheTappedPage() throws Exception {
		PDFViewers reader = openThreePages("thumbs", false);
		Gallery strip = (Gallery) reader.findViewById(R.id.pdf_gallery);
		assertEquals(3, strip.getAdapter().getCount());
		// Position 2 of the strip jumps to index 2; the contents grid then jumps to its own tapped
		// position.
		strip.performItemClick(null, 2, 2);
		Reader.settle();
		assertEquals(2, Reader.page(reader));

		reader.onContentClick(null);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.pdfviewer_content_gridview).getVisibility());
		GridView contents = (GridView) reader.findViewById(R.id.pdfviewer_content_grid);
		contents.performItemClick(null, 1, 1);
		Reader.settle();
		assertEquals(1, Reader.page(reader));
	}

	@Test
	public void bookmarksAreKeptListedInPageOrderAndRemoved() throws Exception {
		PDFViewers reader = openThreePages("marks", false);
		View ribbon = reader.findViewById(R.id.pdf_bookmark_img);
		reader.gotoPage(2);
		Reader.settle();
		// Marks index 2; the ribbon shows only while the current page is marked.
		reader.findViewById(R.id.pdfviewer_bookmark_bt).performClick();
		assertEquals(View.VISIBLE, ribbon.getVisibility());
		reader.gotoPage(0);
		Reader.settle();
		assertEquals(View.INVISIBLE, ribbon.getVisibility());
		// Toggles the current page, index 0, leaving two bookmarks stored under the id "marks".
		reader.changeBookMark(null);

		assertEquals(2, new PDFDBManager().getBookmarkList(reader, "marks").size());
		reader.onBookmarkListClick(null);
		GridView grid = (GridView) reader.findViewById(R.id.pdfviewer_bookmark_grid);
		assertEquals(2, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals(0, first.getId());
		// Each cell's id is its page index, so 0 before 2 shows page order, though 2 was marked
		// first.
		assertEquals(2, grid.getAdapter().getView(1, null, grid).getId());

		grid.getAdapter().getView(1, null, grid).findViewById(R.id.pdf_grid_book_book).performClick();
		Reader.settle();
		assertEquals(2, Reader.page(reader));
		assertEquals(View.VISIBLE, ribbon.getVisibility());

		// Two toggles on index 2 remove and then restore its mark, so both bookmarks remain for
		// the delete loop.
		reader.changeBookMark(null);
		Reader.settle();
		assertEquals(View.INVISIBLE, ribbon.getVisibility());
		reader.changeBookMark(null);
		Reader.settle();

		// Each cell's delete button on screen removes its own page, also in a cell used again.
		for (int left = 1; left >= 0; left--) {
			grid.getChildAt(0).findViewById(R.id.pdf_grid_book_del).performClick();
			Reader.settle();
			assertEquals(left, grid.getChildCount());
		}
		assertEquals(0, grid.getAdapter().getCount());
		assertEquals(View.INVISIBLE, ribbon.getVisibility());
		// With no bookmark left, the manager gives null, not an empty list.
		assertEquals(null, new PDFDBManager().getBookmarkList(reader, "marks"));
	}

	@Test
	public void searchListsThePagesWithTheTextAndATapJumpsThere() throws Exception {
		PDFViewers reader = openThreePages("search", true);
		EditText field = (EditText) reader.findViewById(R.id.pdfviewer_txt_search);
		// An empty field gives no hits, and the result grid stays hidden.
		field.performClick();
		reader.onClickSearch(null);
		Reader.settle();
		GridView hits = (GridView) reader.findViewById(R.id.pdfviewer_search_grid);
		assertEquals(0, hits.getAdapter().getCount());
		assertEquals(View.INVISIBLE, reader.findViewById(R.id.pdfviewer_search_gridview).getVisibility());

		// Upper-case NEEDLE finds "Gamma needle", so the search ignores case.
		field.setText("NEEDLE");
		Reader.tap(reader, reader.findViewById(R.id.pdfviewer_bt_search));
		Reader.settle();
		assertEquals(View.VISIBLE, reader.findViewById(R.id.pdfviewer_search_gridview).getVisibility());
		assertEquals(1, hits.getAdapter().getCount());
		View hit = hits.getAdapter().getView(0, null, hits);
		// The hit's id is the page index 2, and its label is the 1-based page number 3.
		assertEquals(2, hit.getId());
		assertEquals("3", ((TextView) hit.findViewById(R.id.pdf_grid_book_page_no)).getText().toString());
		((ImageView) hit.findViewById(R.id.pdf_grid_book_book)).performClick();
		Reader.settle();
		assertEquals(2, Reader.page(reader));

		// The next search lists only its own hits.
		field.setText("beta");
		reader.onClickSearch(null);
		Reader.settle();
		assertEquals(1, hits.getAdapter().getCount());
		// "beta" on index 1 is the only hit, so the hit from the previous search was cleared.
		assertEquals(1, hits.getAdapter().getView(0, null, hits).getId());
	}

	/**
	 * The first view in the top menu that findViewsWithText matches; found.get(0) throws if none
	 * match.
	 */
	private static View button(PDFViewers reader, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		reader.findViewById(R.id.pdf_top_menu).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void theLightSeekBarSetsTheWindowBrightness() throws Exception {
		PDFViewers reader = openThreePages("light", false);
		// The top menu's items are in reach of a finger on the default screen.
		Reader.tap(reader, button(reader, "Light"));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.pdfviewer_setting).getVisibility());
		SeekBar light = (SeekBar) reader.findViewById(R.id.pdfviewer_setting_bright_seek);
		// The bar maps 49 to 0.5, and its top, 100, to 0.99 rather than 1.0.
		light.setProgress(49);
		assertEquals(0.5f, reader.getWindow().getAttributes().screenBrightness, 0.0001f);
		light.setProgress(100);
		assertEquals(0.99f, reader.getWindow().getAttributes().screenBrightness, 0.0001f);
		// Close hides the settings panel again.
		Reader.tap(reader, button(reader, "Close"));
		assertEquals(View.INVISIBLE, reader.findViewById(R.id.pdfviewer_setting).getVisibility());
	}
}
