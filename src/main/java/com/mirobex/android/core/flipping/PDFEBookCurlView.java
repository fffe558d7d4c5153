/*
 * Turns touch input into page-curl animations for a view that shows one or two pages through an
 * OpenGL curl renderer. init picks the texture mode, builds the renderer and surface once, and
 * sets on-demand rendering. Touch handling runs through onTouch, or through the public
 * onTouchDown/Move/Up methods that repeat its single-pointer branches: down records the drag
 * start, move starts and updates the curl after a threshold, and up or a second pointer hands the
 * curl to an animation. Those handlers share the flags wasStart, wasTouchInsideDown,
 * startWithOutsideLeft/Right and zooming, and reset them at the end of each gesture.
 */
package com.mirobex.android.core.flipping;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class PDFEBookCurlView extends PDFCurlView implements View.OnTouchListener,
		CurlRenderer.Observer {

	/**
	 * When false, setStartDragForFlip stores a pressure of 0 instead of the event's pressure.
	 */
	private boolean mEnableTouchPressure = false;

	/**
	 * X of the last down event; moves are measured against it before a curl starts.
	 */
	private float oldX = 0;

	/**
	 * Delegates to the two-argument constructor, so defStyle is not passed on.
	 */
	public PDFEBookCurlView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public PDFEBookCurlView(Context context) {
		super(context);
		init(context);
	}

	public PDFEBookCurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	void init(Context context) {
		// CurlMesh.resizeTexture is static, so this choice applies to every mesh: true on API
		// level 10 and below, false above.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			CurlMesh.resizeTexture = true;
		} else {
			CurlMesh.resizeTexture = false;
		}

		// Create renderer
		if (mRenderer == null) {
			// The null check keeps the renderer and surface setup to one run even if init is
			// called again, while createMesh runs on every call.
			mRenderer = new EBookCurlRenderer(this);

			// Use a surface format with an alpha channel.
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			// Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
			// stencil, to match the translucent surface format.
			setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			setZOrderOnTop(true);

			setRenderer(mRenderer);
		}

		createMesh();
		// Frames are drawn only on request, which is why each animation start below calls
		// requestRender.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Public entry point that repeats the ACTION_DOWN branch of onTouch; the drag start is only
	 * recorded when the renderer's zoom is 0.
	 */
	public void onTouchDown(MotionEvent e) {
		// Compute page rects
		RectF rightRect = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT);
		RectF leftRect = mRenderer.getPageRect(CurlRenderer.PAGE_LEFT);

		Log.i("ECView", "touch down");

		if (mRenderer.getZoom() == 0f) {
			oldX = e.getX();
			setStartDragForFlip(e, leftRect, rightRect);
		}
	}

	public void onTouchMove(MotionEvent e) {

		Log.i("ECView", "touch move");

		// Compute page rects
		RectF leftRect = mRenderer.getPageRect(CurlRenderer.PAGE_LEFT);
		RectF rightRect = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT);

		// Moves are skipped while zooming, and while zoomed unless firstTimeZoom is false.
		if ((mRenderer.getZoom() == 0f || firstTimeZoom == false)
				&& zooming == false) {
			if (false == wasStart)
				System.out.println("$$$ " + Math.abs(e.getX() - oldX));
			// Ignore small horizontal moves until a curl has started
			if (false != wasStart || Math.abs(e.getX() - oldX) >= 10f) {
				// Reached once a curl has started or x has moved at least 10 from oldX; with oldX
				// 100, x 106 is skipped and x 112 proceeds.
				mPointerPos.mPos.set(e.getX(), e.getY());
				mRenderer.translate(mPointerPos.mPos);

				Log.i("ECView", "not zoom");

				// setWhoFlip returns true in every case, so updateCurlPos follows each call.
				if (setWhoFlip(e, leftRect, rightRect)) {
					Log.i("ECView", "who flip");
					// Set flipping if it wasn't set before
					updateCurlPos(mPointerPos);
				} else {
					Log.i("ECView", "no who flip");
				}
			}
		}
	}

	public void onTouchUp(MotionEvent e) {

		Log.i("ECView", "touch up");
		// Compute page rects
		RectF rightRect = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT);
		RectF leftRect = mRenderer.getPageRect(CurlRenderer.PAGE_LEFT);

		if (mRenderer.getZoom() == 0f && zooming == false) {
			// No curl active yet
			if (mCurlState == CURL_NONE) {
				// With no curl yet (a tap), setWhoFlip can start one from the drag start, and
				// autoFlipWhenClickOutside then animates that curl through.
				mPointerPos.mPos.set(e.getX(), e.getY());
				mRenderer.translate(mPointerPos.mPos);

				if (setWhoFlip(e, leftRect, rightRect)) {
					updateCurlPos(mPointerPos);
				}
				autoFlipWhenClickOutside(leftRect, rightRect);
			} else {
				autoFlip(leftRect, rightRect);
			}
		}
		// Clearing wasStart makes the next gesture pass the 10-unit threshold again before
		// curling.
		wasStart = false;
		wasTouchInsideDown = false;
		startWithOutsideLeft = false;
		startWithOutsideRight = false;
		zooming = false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent me) {
		// Returning false leaves events unconsumed while an animation runs or no bitmaps can be
		// supplied.
		if (mAnimate || mBitmapProvider == null) {
			return false;
		}

		// Compute page rects
		RectF rightRect = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT);
		RectF leftRect = mRenderer.getPageRect(CurlRenderer.PAGE_LEFT);

		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (mRenderer.getZoom() == 0f) {
				oldX = me.getX();
				setStartDragForFlip(me, leftRect, rightRect);
			}

			break;
		}
		case MotionEvent.ACTION_UP: {
			if (mRenderer.getZoom() == 0f && zooming == false) {
				// No curl active yet
				if (mCurlState == CURL_NONE) {
					mPointerPos.mPos.set(me.getX(), me.getY());
					mRenderer.translate(mPointerPos.mPos);

					if (setWhoFlip(me, leftRect, rightRect)) {
						updateCurlPos(mPointerPos);
					}
					autoFlipWhenClickOutside(leftRect, rightRect);
				} else {
					autoFlip(leftRect, rightRect);
				}
			}
			wasStart = false;
			wasTouchInsideDown = false;
			startWithOutsideLeft = false;
			startWithOutsideRight = false;
			zooming = false;
			break;
		}
		// A second finger cancels any curl in progress by animating it back to its own side.
		case MotionEvent.ACTION_POINTER_DOWN: {
			removeCurling(leftRect, rightRect);
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			if (mRenderer.getZoom() != 0f) {
				break;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Only single-pointer moves drive the curl; moves with more pointers are ignored.
			switch (me.getPointerCount()) {
			case 1:
				if ((mRenderer.getZoom() == 0f || firstTimeZoom == false)
						&& zooming == false) {
					if (false == wasStart)
						System.out.println("$$$ " + Math.abs(me.getX() - oldX));
					// Ignore small horizontal moves until a curl has started
					if (false != wasStart || Math.abs(me.getX() - oldX) >= 10f) {
						mPointerPos.mPos.set(me.getX(), me.getY());
						mRenderer.translate(mPointerPos.mPos);

						if (setWhoFlip(me, leftRect, rightRect)) {
							// Set flipping if it wasn't set before
							updateCurlPos(mPointerPos);
						}
					}
				}
				break;
			}
			break;
		}
		// getAction() is not masked, so a second pointer with index 1 arrives as this value rather
		// than ACTION_POINTER_DOWN; both cancel the curl.
		case MotionEvent.ACTION_POINTER_2_DOWN: {
			removeCurling(leftRect, rightRect);
			break;
		}
		case MotionEvent.ACTION_POINTER_2_UP: {
			mRenderer.getZoom();
			break;
		}
		}

		// Every other event is consumed, including unhandled actions.
		return true;
	}

	/**
	 * Stores the pointer down position as the drag start position, clamped to
	 * the vertical bounds of the right page.
	 * 
	 * @param me
	 * @param leftRect
	 *            Screen rect of the left page.
	 * @param rightRect
	 *            Screen rect of the right page.
	 */
	private void setStartDragForFlip(MotionEvent me, RectF leftRect,
			RectF rightRect) {
		Log.i("ECView", "start drag flip");
		mPointerPos.mPos.set(me.getX(), me.getY());
		mRenderer.translate(mPointerPos.mPos);

		if (mEnableTouchPressure) {
			mPointerPos.mPressure = me.getPressure();
		} else {
			mPointerPos.mPressure = 0;
		}

		// The drag start is later snapped to a page edge by setWhoFlip and its y becomes the
		// animation target's y.
		mDragStartPos.set(mPointerPos.mPos);

		// Clamp the drag Y coordinate to the page's vertical bounds.
		if (mDragStartPos.y > rightRect.top) {
			mDragStartPos.y = rightRect.top;
		} else if (mDragStartPos.y < rightRect.bottom) {
			mDragStartPos.y = rightRect.bottom;
		}

	}

	/**
	 * Chooses the curl side from which half the drag started on, starts that curl only once per
	 * gesture, and snaps the drag start x to the matching outer edge.
	 */
	private boolean setWhoFlip(MotionEvent me, RectF leftRect, RectF rightRect) {
		Log.i("ECView", "set who flip");
		boolean flippingEnabled = true;

		if (mViewMode == SHOW_ONE_PAGE) {
			Log.i("ECView", "1 page");
			// For a right page from -1 to 1 the center is 0; a drag start at -0.3 curls left and
			// its x becomes -1.
			float pageCenter = (rightRect.right + rightRect.left) / 2f;
			// Curl the side on whose half the drag started
			if (mDragStartPos.x < pageCenter && allowCurlLeft) {
				mDragStartPos.x = rightRect.left;
				// Later calls in the same gesture only re-snap x; startCurl runs just for the
				// first call.
				if (true != wasStart) {
					startCurl(CURL_LEFT);
					wasStart = true;
					wasTouchInsideDown = false;
					startWithOutsideLeft = true;
					startWithOutsideRight = false;
				}
			} else if (mDragStartPos.x >= pageCenter && allowCurlRight) {
				mDragStartPos.x = rightRect.right;
				if (true != wasStart) {
					startCurl(CURL_RIGHT);
					wasStart = true;
					wasTouchInsideDown = false;
					startWithOutsideLeft = false;
					startWithOutsideRight = true;
				}
			}
		} else {
			Log.i("ECView", "2 page");
			// Curl the side on whose half the drag started
			float pageCenter = (rightRect.right + leftRect.left) / 2f;
			if (mDragStartPos.x < pageCenter && allowCurlLeft) {
				mDragStartPos.x = leftRect.left;
				if (true != wasStart) {
					startCurl(CURL_LEFT);
					wasStart = true;
					wasTouchInsideDown = false;
					startWithOutsideLeft = true;
					startWithOutsideRight = false;
				}
			} else if (mDragStartPos.x >= pageCenter && allowCurlRight) {
				mDragStartPos.x = rightRect.right;
				if (true != wasStart) {
					startCurl(CURL_RIGHT);
					wasStart = true;
					wasTouchInsideDown = false;
					startWithOutsideLeft = false;
					startWithOutsideRight = true;
				}
			}
		}
		return flippingEnabled;
	}

	/**
	 * On release, chooses which page edge the active curl animates to from where the pointer is,
	 * keeping the drag start y.
	 */
	private boolean autoFlip(RectF leftRect, RectF rightRect) {
		if (mCurlState == CURL_LEFT || mCurlState == CURL_RIGHT) {
			// Set down position to current position
			mAnimationSource.set(mPointerPos.mPos);
			// Start from current time
			mAnimationStartTime = System.currentTimeMillis();

			if (mViewMode == SHOW_ONE_PAGE) {
				float edgeX;

				float pageWidth1, pageHeight1;
				pageWidth1 = rightRect.width();
				pageHeight1 = rightRect.height();

				if (pageWidth1 > pageHeight1) {
					// With rightRect.right 1, edgeX is 0.5: x 0.7 goes right, x -0.6 goes left,
					// and a position between depends on the curl side.
					edgeX = rightRect.right / 2;
				} else {
					edgeX = rightRect.right / 2;
				}

				if (mPointerPos.mPos.x > edgeX) {
					mAnimationTarget.set(mDragStartPos);
					mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
					mAnimationTargetEvent = SET_CURL_TO_RIGHT;
				} else {
					mAnimationTarget.set(mDragStartPos);
					if (mPointerPos.mPos.x < -edgeX) {
						if (mCurlState == CURL_RIGHT) {
							mAnimationTarget.x = leftRect.left;
						} else {
							mAnimationTarget.x = rightRect.left;
						}
						mAnimationTargetEvent = SET_CURL_TO_LEFT;
					} else {
						// In the middle zone a right curl completes to the left and a left curl
						// goes back to the right.
						if (mCurlState == CURL_RIGHT) {
							mAnimationTarget.x = leftRect.left;
							mAnimationTargetEvent = SET_CURL_TO_LEFT;
						} else {
							mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
							mAnimationTargetEvent = SET_CURL_TO_RIGHT;
						}
					}
				}
			} else {
				// For a left curl the pointer must pass half of leftRect.left, for a right curl
				// half of rightRect.right; otherwise the target is the left edge.
				if ((mCurlState == CURL_LEFT && mPointerPos.mPos.x > leftRect.left / 2.0f)
						|| (mCurlState == CURL_RIGHT && mPointerPos.mPos.x > rightRect.right / 2.0f)) {
					mAnimationTarget.set(mDragStartPos);
					mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
					mAnimationTargetEvent = SET_CURL_TO_RIGHT;
				} else {
					mAnimationTarget.set(mDragStartPos);
					if (mCurlState == CURL_RIGHT) {
						mAnimationTarget.x = leftRect.left;
					} else {
						mAnimationTarget.x = leftRect.left;
					}
					mAnimationTargetEvent = SET_CURL_TO_LEFT;
				}
			}

			// Curl completely over the page
			mAnimate = true;

			// Needed because rendering only happens on request.
			requestRender();
			return true;

		}
		// Returns true whether or not a curl was active.
		return true;
	}

	/**
	 * Animates an active curl to completion after a tap and resets the touch
	 * state flags.
	 * 
	 * @param leftRect
	 *            Screen rect of the left page.
	 * @param rightRect
	 *            Screen rect of the right page.
	 */
	private void autoFlipWhenClickOutside(RectF leftRect, RectF rightRect) {
		// Finishes a curl begun by a tap: a right curl goes to the left edge and a left curl to
		// the right edge, then the gesture flags are cleared.
		if (mCurlState != CURL_NONE) {
			// Start from current time
			mAnimationStartTime = System.currentTimeMillis();
			if (mCurlState == CURL_RIGHT) {
				// Pushes the source point outward for a right curl, so x 0.2 becomes 0.8.
				mPointerPos.mPos.x = mPointerPos.mPos.x * 4.0f;
			}
			// Set down position to current position
			mAnimationSource.set(mPointerPos.mPos);

			mAnimationTarget.set(mDragStartPos);
			if (mCurlState == CURL_RIGHT) {
				mAnimationTarget.x = leftRect.left;
				mAnimationTargetEvent = SET_CURL_TO_LEFT;
			} else {
				mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
				mAnimationTargetEvent = SET_CURL_TO_RIGHT;
			}

			// Curl completely over the page
			mAnimate = true;

			requestRender();

			wasStart = false;
			wasTouchInsideDown = false;
			startWithOutsideLeft = false;
			startWithOutsideRight = false;
		}
	}

	/**
	 * Animates an active curl back to the side it started from, left curl to the left edge and
	 * right curl to the right edge, then clears the gesture flags.
	 */
	private void removeCurling(RectF leftRect, RectF rightRect) {
		if (mCurlState != CURL_NONE) {
			// Set down position to current position
			mAnimationSource.set(mPointerPos.mPos);

			// Start from current time
			mAnimationStartTime = System.currentTimeMillis();

			// Target keeps the drag start y, x goes to the curl's page edge.
			mAnimationTarget.set(mDragStartPos);
			if (mCurlState == CURL_LEFT) {
				mAnimationTarget.x = leftRect.left;
				mAnimationTargetEvent = SET_CURL_TO_LEFT;
			} else {
				mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
				mAnimationTargetEvent = SET_CURL_TO_RIGHT;
			}
			// Curl completely over the page
			mAnimate = true;

			requestRender();
			wasStart = false;
			wasTouchInsideDown = false;
			startWithOutsideLeft = false;
			startWithOutsideRight = false;
		}
	}
}
