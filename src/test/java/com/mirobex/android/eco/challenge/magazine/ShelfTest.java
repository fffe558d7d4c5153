/*
 * Covers the shelf from login to opening and deleting a book. setUp clears the app's content and
 * cover folders and serves three books of different ages. It also routes every AsyncTask execution
 * into the downloads list, so a download runs only when a test calls it. shelf() registers, logs
 * in and waits for the first gallery row. press() and tap() send a down and an up at a cover's
 * centre through the activity's own touch dispatch, with looper time in between.
 */
package com.mirobex.android.eco.challenge.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mirobex.android.pdfviewer.PDFViewers;

import ecoserver.EcoServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The shelf, and download, open and delete of a book, from login on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class ShelfTest {
	/**
	 * One day in milliseconds.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private File books;
	private EcoServer server;
	/**
	 * Runnables that AsyncTask would have executed, queued in order; a test runs one with
	 * remove(0).run().
	 */
	private final List<Runnable> downloads = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Clears book and cover files left by earlier tests; the ECOActivity is only used for its
		// deleteFolder and is never started.
		new ECOActivity().deleteFolder(new File(ECOActivity.ECO_CONTENT_PATH));
		new ECOActivity().deleteFolder(new File(ECOActivity.ECO_COVER_PATH));
		books = Files.createTempDirectory("books").toFile();
		long now = System.currentTimeMillis();
		// b1 is half a day old, b2 thirty days and b3 two days; the badge test expects the new
		// icon on the first and third slots but not the second.
		Books.serve(books, "b1", now - DAY / 2, new String[] { "Fresh one", "Fresh two" });
		Books.serve(books, "b2", now - 30 * DAY, new String[] { "Old one" });
		Books.serve(books, "b3", now - 2 * DAY, new String[] { "Recent one", "Recent two", "Recent three" });
		server = AccountTest.startServer(books);
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
	}

	@After
	public void tearDown() {
		server.stop();
		// Resets the AsyncTask shadow, undoing the executor override.
		ShadowPausedAsyncTask.reset();
	}

	private static ECOActivity shelf() {
		ECOActivity activity = AccountTest.registeredAndBackOnLogin("shelf", "pw");
		AccountTest.logIn(activity, "shelf", "pw");
		Launcher.waitFor(() -> row(activity) != null);
		return activity;
	}

	private static View row(ECOActivity activity) {
		Gallery gallery = (Gallery) activity.findViewById(R.id.shelf_gallery);
		// The gallery's first child is the first row of covers; null until the shelf is showing.
		return gallery == null ? null : gallery.getChildAt(0);
	}

	private static ImageView cover(ECOActivity activity, int slot) {
		// A row has four cover slots, numbered 0 to 3.
		int[] ids = { R.id.shelf_item1, R.id.shelf_item2, R.id.shelf_item3, R.id.shelf_item4 };
		return (ImageView) row(activity).findViewById(ids[slot]);
	}

	private static MotionEvent event(int action, long down, Rect at) {
		// Arguments are down time, event time, action, x, y and meta state; both events of a press
		// share one down time.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at.exactCenterX(), at.exactCenterY(), 0);
	}

	/** Presses a cover for the given time, as a finger would, through the activity's touch dispatch. */
	private static void press(ECOActivity activity, int slot, Duration hold) {
		// Lets pending main-looper work run before the cover's on-screen rect is read.
		Launcher.runFor(Duration.ofMillis(50));
		Rect at = new Rect();
		cover(activity, slot).getGlobalVisibleRect(at);
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, down, at));
		// The hold decides the gesture: zero is a tap and one second is a long press.
		Launcher.runFor(hold);
		activity.dispatchTouchEvent(event(MotionEvent.ACTION_UP, down, at));
	}

	private static void tap(ECOActivity activity, int slot) {
		press(activity, slot, Duration.ZERO);
	}

	/** Puts the unpacked book where a finished download leaves it, before the shelf is shown. */
	private static File downloaded(String id) throws Exception {
		File folder = new File(ECOActivity.ECO_CONTENT_PATH + id);
		folder.mkdirs();
		Books.pdf(new File(folder, "content.pdf"), "Page one", "Page two");
		return folder;
	}

	@Test
	public void shelfShowsOneRowOfSavedCoversWithTheNewBadgeAndBlankBooks() {
		ECOActivity activity = shelf();
		// Three books fit in one row of four, so there is one gallery item and one page indicator.
		assertEquals(1, ((Gallery) activity.findViewById(R.id.shelf_gallery)).getAdapter().getCount());
		for (String id : new String[] { "b1", "b2", "b3" }) {
			Bitmap saved = BitmapFactory.decodeFile(ECOActivity.ECO_COVER_PATH + id + ".png");
			assertEquals(145, saved.getWidth());
			assertEquals(210, saved.getHeight());
		}
		View row = row(activity);
		assertEquals(View.VISIBLE, row.findViewById(R.id.new_icon1).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.new_icon2).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.new_icon3).getVisibility());
		// A cover at half alpha marks a book not yet downloaded; full alpha marks one on the
		// device.
		assertEquals(0.5f, cover(activity, 0).getAlpha(), 0);
		assertNotNull(cover(activity, 0).getDrawable());
		// The fourth slot has no book and shows the white_book drawable.
		assertEquals(R.drawable.white_book, shadowOf(cover(activity, 3).getDrawable()).getCreatedFromResId());
		assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.indicator_items)).getChildCount());
	}

	@Test
	public void tappingACoverDownloadsAndUnpacksItsBook() {
		ECOActivity activity = shelf();
		NotificationManager notifications = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		tap(activity, 1);
		assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
		// The first tap queues one download and posts one notification.
		assertEquals(1, downloads.size());
		assertEquals(1, shadowOf(notifications).size());

		tap(activity, 1);
		// A second tap while loading reports progress instead of queueing another download.
		assertEquals("This book is loading 0%", ShadowToast.getTextOfLatestToast());

		// Runs the download on the test thread, and waitFor then lets its results posted to the
		// main looper reach the shelf.
		downloads.remove(0).run();
		Launcher.waitFor(() -> cover(activity, 1).getAlpha() == 1.0f);
		File folder = new File(ECOActivity.ECO_CONTENT_PATH + "b2");
		assertTrue(new File(folder, "content.pdf").isFile());
		// After unpacking, the zip is gone and the notification is cleared.
		assertFalse(new File(folder, "b2.zip").exists());
		assertEquals(0, shadowOf(notifications).size());
		assertTrue(downloads.isEmpty());
	}

	@Test
	public void aBookLeftHalfLoadedOrWhoseDownloadFailsCanBeDownloadedAgain() {
		// An earlier download was cut off after its folder was made.
		new File(ECOActivity.ECO_CONTENT_PATH + "b2").mkdirs();
		ECOActivity activity = shelf();
		tap(activity, 1);
		assertEquals("Loading...", ShadowToast.getTextOfLatestToast());

		// The server no longer has the book.
		new File(books, "b2.zip").delete();
		downloads.remove(0).run();
		// The failed download leaves no content.pdf and the cover at half alpha. An empty leftover
		// folder does not count as downloaded, so a new tap queues another download.
		Launcher.runFor(Duration.ofMillis(100));
		assertFalse(new File(ECOActivity.ECO_CONTENT_PATH + "b2/content.pdf").exists());
		assertEquals(0.5f, cover(activity, 1).getAlpha(), 0);
		tap(activity, 1);
		assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, downloads.size());
	}

	@Test
	public void tappingADownloadedCoverMakesThumbnailsAndOpensTheReader() throws Exception {
		File folder = downloaded("b1");
		ECOActivity activity = shelf();
		assertEquals(1.0f, cover(activity, 0).getAlpha(), 0);
		tap(activity, 0);
		// Opening the book runs off the main thread, hence the wait for the started activity.
		Launcher.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		// One thumbnail per page of the two-page book that downloaded() wrote.
		assertTrue(new File(folder, "thumbnail/0.jpg").isFile());
		assertTrue(new File(folder, "thumbnail/1.jpg").isFile());
		Intent reader = shadowOf(activity).getNextStartedActivity();
		assertEquals(PDFViewers.class.getName(), reader.getComponent().getClassName());
		assertEquals(ECOActivity.ECO_CONTENT_PATH, reader.getStringExtra("appbook_path"));
		assertEquals("b1", reader.getStringExtra("book_id"));
		assertEquals("content", reader.getStringExtra("zip_name"));
		// The reader is asked for pdf_mode 2 with flipping off.
		assertEquals(2, reader.getShortExtra("pdf_mode", (short) 0));
		assertFalse(reader.getBooleanExtra("enable_flipping", true));
	}

	@Test
	public void longPressingADownloadedCoverAndDeletingRemovesTheBook() throws Exception {
		File folder = downloaded("b3");
		ECOActivity activity = shelf();
		// A one-second hold is a long press and brings up the delete dialog.
		press(activity, 2, Duration.ofSeconds(1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("Do you want to delete book.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launcher.runFor(Duration.ofMillis(100));

		// Confirming deletes the book's folder, returns the cover to half alpha and opens no
		// reader.
		assertFalse(folder.exists());
		assertEquals(0.5f, cover(activity, 2).getAlpha(), 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
