/*
 * Shared helpers for the pdfviewer tests. They build a book folder with Books.pdf and its
 * thumbnails, build the intent PDFViewers reads, and open the activity. They also read the shown
 * page and its ink, and send touches. Every action that makes the reader redraw must be followed
 * by settle. It advances the main looper and waits in real time for the worker threads to finish
 * drawing, since Robolectric's paused looper doesn't run those threads.
 */
package com.mirobex.android.pdfviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.mirobex.android.eco.challenge.magazine.Books;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cx.hell.android.pdfview.R;

/** Opens the reader on books made for the tests, and plays its clock, worker threads and touches. */
public final class Reader {
	private Reader() {
	}

	/** A book folder "<root>/<id>" with content.pdf and its thumbnails, as a download leaves it. */
	public static File book(String id, String... pages) throws Exception {
		// A fresh temp root each call, so no two books share files; id becomes the folder name,
		// which intent passes as book_id.
		File root = Files.createTempDirectory("appbook").toFile();
		File folder = new File(root, id);
		folder.mkdirs();
		Books.pdf(new File(folder, "content.pdf"), pages);
		PDFInitial.createPDFThumbnail(folder.getPath());
		return folder;
	}

	public static Intent intent(File book, short mode, boolean flipping, boolean search) {
		// appbook_path is the folder's parent and book_id its name. mode goes in as a short, so
		// the extra is stored as a short.
		return new Intent(RuntimeEnvironment.getApplication(), PDFViewers.class)
				.putExtra("appbook_path", book.getParent()).putExtra("book_id", book.getName())
				.putExtra("zip_name", "content").putExtra("pdf_mode", mode)
				.putExtra("enable_flipping", flipping).putExtra("enable_search", search);
	}

	public static PDFViewers open(Intent intent) {
		// setup runs create, start, resume and visible; settle then waits for the first page to be
		// drawn.
		PDFViewers reader = Robolectric.buildActivity(PDFViewers.class, intent).setup().get();
		settle();
		return reader;
	}

	/** Runs the clock and the reader's worker threads until no page is being drawn. */
	public static void settle() {
		// Waits at most 30 s of real time. Each round sleeps 50 ms so the worker threads can
		// progress, then plays 200 ms on the main looper. The do-while runs at least one round
		// even when no dialog is up. The wait ends once the newest dialog, taken as the sign of
		// drawing, is gone or hidden; a final second of looper time then delivers what the workers
		// posted.
		long end = System.currentTimeMillis() + 30000;
		do {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the reader kept drawing");
			}
		} while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	public static int page(PDFViewers reader) {
		return ((Gallery) reader.findViewById(R.id.pdf_gallery)).getSelectedItemPosition();
	}

	/** The view that shows the current page (the last one added to pdf_view). */
	public static PDFImageView currentPage(PDFViewers reader) {
		ViewGroup view = (ViewGroup) reader.findViewById(R.id.pdf_view);
		// The pdf_view children are taken by position, so this depends on the order the reader
		// adds them: 3 is the shown page, 2 the buffer, and ReaderTest uses 1 as the next page.
		return (PDFImageView) view.getChildAt(3);
	}

	public static PDFImageView currentBuffer(PDFViewers reader) {
		ViewGroup view = (ViewGroup) reader.findViewById(R.id.pdf_view);
		return (PDFImageView) view.getChildAt(2);
	}

	/** The share of pixels of the shown page that are not white. */
	public static double ink(PDFImageView view) {
		Bitmap bitmap = view.getCopyBitmap();
		int inked = 0;
		// Samples every second pixel both ways, a quarter of them, so the count is multiplied by
		// 4. For example, 100 inked samples on a 200x100 bitmap give 400 / 20000 = 0.02. Alpha is
		// masked off, so only the colour counts.
		for (int y = 0; y < bitmap.getHeight(); y += 2) {
			for (int x = 0; x < bitmap.getWidth(); x += 2) {
				if ((bitmap.getPixel(x, y) & 0xffffff) != 0xffffff) {
					inked++;
				}
			}
		}
		return inked * 4.0 / (bitmap.getWidth() * bitmap.getHeight());
	}

	public static void touch(View view, int action, float... xy) {
		// xy holds x,y pairs, one per pointer, with pointer ids from 0; an odd trailing value is
		// dropped by the halving.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		// action is passed as given, without pointer-index bits, so a MOVE with two pairs stands
		// for two fingers moving.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** A straight one-finger drag from (x0, y) by dx, then release; the caller settles. */
	public static void drag(PDFViewers reader, float x0, float y, float dx) {
		View main = reader.findViewById(R.id.pdf_main);
		touch(main, MotionEvent.ACTION_DOWN, x0, y);
		// Four MOVE steps of dx / 4 each end at x0 + dx, so the reader sees a gesture rather than
		// a jump.
		int steps = 4;
		for (int i = 1; i <= steps; i++) {
			touch(main, MotionEvent.ACTION_MOVE, x0 + dx * i / steps, y);
		}
		touch(main, MotionEvent.ACTION_UP, x0 + dx, y);
	}

	/** A finger's tap on the middle of a view, through the window, as a user gives it. */
	public static void tap(android.app.Activity activity, View view) {
		int[] at = new int[2];
		// Window coordinates are used because the event enters at the decor view and reaches
		// whatever view lies under that point.
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View window = activity.getWindow().getDecorView();
		touch(window, MotionEvent.ACTION_DOWN, x, y);
		touch(window, MotionEvent.ACTION_UP, x, y);
		// idle runs the handlers the tap posted, without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
