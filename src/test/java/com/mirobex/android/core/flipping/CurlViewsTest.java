/*
 * Drives the PDFCurlView subclasses the way a host app and the GL thread would, without a real
 * surface. Caller supplies two 64×64 page bitmaps and logs the menu and animation-done callbacks
 * in order. surface() makes the renderer's create and resize calls against a GLStandIn, and
 * animate() keeps calling onDrawFrame until mAnimate drops. The tests always attach the view and
 * its caller with onScreen() before surface(), then feed touches through Reader, then animate. The
 * last test does the same inside the PDFViewers reader with a real three-page book.
 */
package com.mirobex.android.core.flipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.mirobex.android.pdfviewer.PDFViewers;
import com.mirobex.android.pdfviewer.Reader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cx.hell.android.pdfview.R;

/** The curl views as a caller puts them on screen, and the curl turn in the reader. */
@RunWith(RobolectricTestRunner.class)
public class CurlViewsTest {
	/**
	 * Surface size in pixels handed to onSurfaceChanged; the tap and zoom tests place their
	 * touches against it.
	 */
	private static final int WIDTH = 300, HEIGHT = 400;

	/** Takes the caller's part: bitmaps for the pages, and a record of what the view tells. */
	static class Caller implements PDFCurlView.BitmapProvider, Callback_CurlView {
		/**
		 * Holds callbacks as strings such as "menu false" or "done false true", in arrival order;
		 * tests compare its toString or its last entry.
		 */
		final List<String> told = new ArrayList<>();

		public Bitmap getBitmap(CurlViewPageEnum pos) {
			return Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		}

		public int getBitmapCount() {
			return 2;
		}

		public void Callback_CurlView_ShowMenu(boolean show) {
			told.add("menu " + show);
		}

		/**
		 * The two start callbacks record nothing, so told holds only menu and done events.
		 */
		public void Callback_CurlView_AnimateStart_Pre(boolean fromLeft) {
		}

		public void Callback_CurlView_AnimateStart_Post(boolean fromLeft) {
		}

		public void Callback_CurlView_AnimateDone(boolean fromLeft, boolean toLeft) {
			told.add("done " + fromLeft + " " + toLeft);
		}
	}

	/** The GL thread's part once the view's surface exists. */
	static GLStandIn surface(PDFCurlView view, int width, int height) {
		GLStandIn gl = new GLStandIn();
		view.mRenderer.onSurfaceCreated(gl.gl, null);
		view.mRenderer.onSurfaceChanged(gl.gl, width, height);
		return gl;
	}

	/** Draws frames as the GL thread would, until the curl animation has ended. */
	static void animate(PDFCurlView view, GLStandIn gl) throws InterruptedException {
		// A five-second wall-clock cap: if the animation never ends, the loop stops and the test's
		// later assertions fail instead of hanging.
		long end = System.currentTimeMillis() + 5000;
		do {
			view.mRenderer.onDrawFrame(gl.gl);
			// Roughly fifty frames per second of real time.
			Thread.sleep(20);
		} while (view.mAnimate && System.currentTimeMillis() < end);
	}

	private static <T extends PDFCurlView> T onScreen(T view, Caller caller) {
		// Sets the view as the content of a set-up Robolectric activity, then hands it the caller
		// as both bitmap provider and callback listener.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(view);
		view.setBitmapProvider(caller);
		view.setCallbackListener(caller);
		return view;
	}

	@Test
	public void eBookViewTapOnTheRightHalfCurlsToTheNextPage() throws Exception {
		Caller caller = new Caller();
		EBookCurlView view = onScreen(new EBookCurlView(Robolectric.buildActivity(Activity.class).get()), caller);
		GLStandIn gl = surface(view, WIDTH, HEIGHT);
		// A tap at 80 % of the width, on the right half, with down and up at the same point.
		Reader.touch(view, MotionEvent.ACTION_DOWN, WIDTH * 0.8f, HEIGHT / 2f);
		Reader.touch(view, MotionEvent.ACTION_UP, WIDTH * 0.8f, HEIGHT / 2f);
		assertEquals(PDFCurlView.CURL_RIGHT, view.getCurlStatus());
		assertTrue(view.mAnimate);
		animate(view, gl);
		// fromLeft false and toLeft true, so the turn started from the right and ended on the
		// left; status must then drop back to CURL_NONE.
		assertEquals("[done false true]", caller.told.toString());
		assertEquals(PDFCurlView.CURL_NONE, view.getCurlStatus());
	}

	@Test
	public void cartoonViewZoomsWithinRangeTellsTheMenuAndPansWhileZoomed() throws Exception {
		Caller caller = new Caller();
		CartoonCurlView view = onScreen(new CartoonCurlView(Robolectric.buildActivity(Activity.class).get()), caller);
		GLStandIn gl = surface(view, WIDTH, HEIGHT);
		// Each zoom step moves the renderer zoom by 0.1. Leaving zero tells the caller to hide the
		// menu, and returning to zero tells it to show the menu again.
		view.zoomIn();
		assertEquals(0.1f, view.getRendererZoom(), 1e-5f);
		view.zoomOut();
		assertEquals(0f, view.getRendererZoom(), 0f);
		assertEquals("[menu false, menu true]", caller.told.toString());
		// Three steps in and three out come back to the unzoomed page, and the menu with it.
		for (int i = 0; i < 3; i++) {
			view.zoomIn();
		}
		for (int i = 0; i < 3; i++) {
			view.zoomOut();
		}
		assertEquals(0f, view.getRendererZoom(), 0f);
		assertEquals("menu true", caller.told.get(caller.told.size() - 1));
		// Twelve steps in stop at 0.9, so the last three are ignored; twelve steps out likewise
		// stop at 0.
		for (int i = 0; i < 12; i++) {
			view.zoomIn();
		}
		assertEquals(0.9f, view.getRendererZoom(), 1e-5f);
		for (int i = 0; i < 12; i++) {
			view.zoomOut();
		}
		assertEquals(0f, view.getRendererZoom(), 0f);

		caller.told.clear();
		// A pinch: the second finger starts 50 px from the first and moves to 250 px away. That
		// spread brings the zoom from 0 to 0.2 and hides the menu once.
		Reader.touch(view, MotionEvent.ACTION_DOWN, 100, 200);
		Reader.touch(view, MotionEvent.ACTION_POINTER_2_DOWN, 100, 200, 150, 200);
		Reader.touch(view, MotionEvent.ACTION_MOVE, 100, 200, 150, 200);
		Reader.touch(view, MotionEvent.ACTION_MOVE, 100, 200, 350, 200);
		assertEquals(0.2f, view.getRendererZoom(), 1e-4f);
		assertEquals("[menu false]", caller.told.toString());
		Reader.touch(view, MotionEvent.ACTION_POINTER_2_UP, 100, 200, 350, 200);

		// One frame before the pan records the camera translation, so the move can be measured
		// against it.
		view.mRenderer.onDrawFrame(gl.gl);
		float[] before = gl.translations.get(gl.translations.size() - 1).clone();
		// The remaining finger moves right by 30 px and up by 20 px on screen. With GL's y
		// pointing up, both translation components must grow.
		Reader.touch(view, MotionEvent.ACTION_MOVE, 130, 180);
		view.mRenderer.onDrawFrame(gl.gl);
		float[] after = gl.translations.get(gl.translations.size() - 1);
		assertTrue(after[0] > before[0]);
		assertTrue(after[1] > before[1]);
		// Lifting the finger while zoomed must not start a curl or an animation.
		Reader.touch(view, MotionEvent.ACTION_UP, 130, 180);
		assertEquals(PDFCurlView.CURL_NONE, view.getCurlStatus());
		assertTrue(!view.mAnimate);
	}

	/** A drag on the reader from (x0, y) by dx, then the GL thread's frames until the turn ends. */
	private static void curl(PDFViewers reader, PDFEBookCurlView view, GLStandIn gl, float x0, float y, float dx)
			throws InterruptedException {
		Reader.drag(reader, x0, y, dx);
		animate(view, gl);
		Reader.settle();
	}

	@Test
	public void theReaderCurlsToTheNextPageFromTheRightAndBackFromTheLeftButNotBeforeTheFirst()
			throws Exception {
		// A three-page book, so there is a next page to turn to and no page before the first.
		File book = Reader.book("curl", "Page one", "Page two", "Page three");
		PDFViewers reader = Reader.open(Reader.intent(book, PDFViewers.PDF_MODE_DEFAULT, true, false));
		PDFEBookCurlView view = (PDFEBookCurlView) reader.findViewById(R.id.pdf_curl_view);
		View main = reader.findViewById(R.id.pdf_main);
		// The GL surface takes the size of the pdf_main view, so the drags' pixel positions are
		// measured against the same width and height.
		GLStandIn gl = surface(view, main.getWidth(), main.getHeight());
		int width = main.getWidth();
		int y = main.getHeight() / 2;

		// A rightward drag on the first page has no earlier page to go to, so the view settles
		// back to CURL_NONE and stays on page 0.
		curl(reader, view, gl, 10, y, width * 0.6f);
		assertEquals(PDFCurlView.CURL_NONE, view.getCurlStatus());
		assertEquals(0, Reader.page(reader));

		// From 10 px inside the right edge, leftwards by 80 % of the width: this turns to page 1.
		curl(reader, view, gl, width - 10, y, -width * 0.8f);
		assertEquals(1, Reader.page(reader));

		// From the left edge, rightwards again, back to page 0.
		curl(reader, view, gl, 10, y, width * 0.8f);
		assertEquals(0, Reader.page(reader));
	}
}
