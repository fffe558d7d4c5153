package com.mirobex.android.core.flipping;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * With one finger it curls pages when unzoomed and pans when zoomed. With two fingers it
 * pinch-zooms.
 */
public class CartoonCurlView extends PDFCurlView implements View.OnTouchListener, CurlRenderer.Observer {
	
	private float oldX = 0;
	private float oldY = 0;
	private float twoTouchFirstDistance = 0;
	private float oldZoom = 0;

	public CartoonCurlView(Context context) {
		super(context);
		init(context);
	}

	public CartoonCurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void zoomIn(){
		((CartoonCurlRenderer)mRenderer).zoomIn();
		// The menu is hidden as soon as zoom leaves 0 and shown again only when it returns to
		// exactly 0.
		if(mRenderer.getZoom() != 0.0f) curlviewCallback.Callback_CurlView_ShowMenu(false);
	}
	public void zoomOut(){
		((CartoonCurlRenderer)mRenderer).zoomOut();
		if(mRenderer.getZoom() == 0.0f) curlviewCallback.Callback_CurlView_ShowMenu(true); 
	}

	public CartoonCurlView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	@Override
	protected void init(Context context) {
		// resizeTexture is set to true only on API level 10 (GINGERBREAD_MR1) and below.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			CurlMesh.resizeTexture = true;	
		}
		else {
			CurlMesh.resizeTexture = false;
		}
		// A renderer is created only when none exists, so calling init again keeps the current
		// one.
		if(mRenderer==null) {
			mRenderer = new CartoonCurlRenderer(this);
			setRenderer(mRenderer);				
		}
		setBackgroundColor(Color.WHITE);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		setOnTouchListener(this);

		createMesh();
	}

	@Override
	public boolean onTouch(View view, MotionEvent me) {
		// Touches are ignored while a flip animation runs, because mAnimate is set until it
		// finishes, and also when there are no bitmaps.
		if (mAnimate || mBitmapProvider == null) {
			return false;
		}
		RectF pageRectRight = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT);
		RectF pageRectLeft = mRenderer.getPageRect(CurlRenderer.PAGE_LEFT);

		switch(me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// While zoomed, a press only records the pan anchor and never starts a curl.
			if(mRenderer.getZoom() != 0.0f){
				oldX = me.getX();
				oldY = me.getY();
			}
			else
			{
				// First pressure position
				setStartDragForFlip(me, pageRectLeft, pageRectRight);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the last finger after a pinch must not flip, so zooming is cleared below
			// only after this check.
			if(mRenderer.getZoom() == 0.0f && !zooming)
			{	
				// CURL_NONE means no move started a curl, so a tap starts one here and animates it
				// straight to completion.
				if(mCurlState == CURL_NONE) {
					// Single click on the screen flips the page
					mPointerPos.mPos.set(me.getX(), me.getY());
					mRenderer.translate(mPointerPos.mPos);

					if(setWhoFlip(me, pageRectLeft, pageRectRight)) {
						updateCurlPos(mPointerPos);
					} // end setWhoFlip
						
					autoFlipWhenClickOutside(pageRectLeft, pageRectRight);
				} else {
					// autoflip
					autoFlip(pageRectLeft, pageRectRight);
				}
			}
    		// These per-gesture flags are reset on every release, whichever branch ran.
    		wasStart = false;
    		// checking listener to touch outside screen
    		wasTouchInsideDown = false;
    		startWithOutsideLeft = false;
    		startWithOutsideRight = false;	
            zooming = false;
           break;
		// The pan anchor moves to the finger that remains down (index 1 here, 0 below), so the
		// camera does not jump. firstTimeZoom is also set again, which re-enables panning.
		case MotionEvent.ACTION_POINTER_1_UP:
			if(mRenderer.getZoom() != 0.0f){
				oldX = me.getX(1);
				oldY = me.getY(1);
				firstTimeZoom = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			if(mRenderer.getZoom() != 0.0f){
				oldX = me.getX(0);
				oldY = me.getY(0);
				firstTimeZoom = true;
			}
			break;
		// A second finger cancels any curl in progress and makes the next two-finger move record a
		// fresh baseline.
		case MotionEvent.ACTION_POINTER_2_DOWN:
			firstTimeZoom = true;
			removeCurling(pageRectLeft, pageRectRight);
			break;
		case MotionEvent.ACTION_POINTER_1_DOWN:
			firstTimeZoom = true;
			removeCurling(pageRectLeft, pageRectRight);
			break;
		case MotionEvent.ACTION_MOVE:
			switch(me.getPointerCount()){
				case 1 :
					// Panning needs firstTimeZoom. After a pinch has moved, a pointer must lift
					// before one finger can pan again.
					if(mRenderer.getZoom() != 0.0f && firstTimeZoom){
						moveCamera(me);
					}
					else{
						if(!zooming){
							mPointerPos.mPos.set(me.getX(), me.getY());
							mRenderer.translate(mPointerPos.mPos);
							
							if(setWhoFlip(me, pageRectLeft, pageRectRight)) {
								updateCurlPos(mPointerPos);
							} // end setWhoFlip
						}
					}
					break;
				case 2 : 
					// Marks the gesture as a zoom so that ACTION_UP does not flip a page.
					zooming = true;
					twoFingerZoom(me);
					break;
			} // end of switch-case 
			break;
		}

		return true;
	} // end of event touching screen
	
	// Moving camera while zoom state
	private void moveCamera(MotionEvent me){
		// Screen y grows downward while view y grows upward, so moveY gets the negated delta.
		float tempOldX = oldX;
		float tempOldy = oldY;
		float moveX = me.getX() - tempOldX;
		float moveY = me.getY() - tempOldy;
		((CartoonCurlRenderer)mRenderer).moveX(moveX);
		((CartoonCurlRenderer)mRenderer).moveY(-moveY);
		requestRender();
		oldX = me.getX();
		oldY = me.getY();
	}

	// Pinch zoom camera
	private void twoFingerZoom(MotionEvent me) {
		float x1 = me.getX(0);
		float y1 = me.getY(0);
		float x2 = me.getX(1);
		float y2 = me.getY(1);
		// A change of 1000 px in finger distance equals 1.0 zoom. Spreading the fingers 200 px
		// from oldZoom 0.1 gives 0.3, which is then clamped to 0..0.9.
		float div = 1000.0f;
			// The first two-finger move stores the baseline distance and zoom. Later moves are
			// applied relative to that baseline, not step by step.
			if(firstTimeZoom) {
				float deltaX = (float)Math.pow(x2 - x1, 2);
				float deltaY = (float)Math.pow(y2 - y1, 2);
				twoTouchFirstDistance = (float)Math.sqrt(deltaX + deltaY);
				oldZoom = mRenderer.getZoom();
				firstTimeZoom = false;
			}
			else { // zoom action
				float betweenDistance = 0;
				float deltaX = (float)Math.pow(x2 - x1, 2);
				float deltaY = (float)Math.pow(y2 - y1, 2);
				float now = (float)Math.sqrt(deltaX + deltaY);
				
				betweenDistance = now - twoTouchFirstDistance;
				if(betweenDistance < 0){ // zoom-out
					((CartoonCurlRenderer)mRenderer).setzoom(oldZoom+(betweenDistance/div));
				}
				else if(betweenDistance > 0){ // zoom-in
					((CartoonCurlRenderer)mRenderer).setzoom(oldZoom+(betweenDistance/div));
				}
				else{ // non action zoom
					((CartoonCurlRenderer)mRenderer).setzoom(oldZoom);
				}

				// Hide the menu bar while zoomed, show it again at base zoom
				if(oldZoom == 0.0f && mRenderer.getZoom() != 0.0f) curlviewCallback.Callback_CurlView_ShowMenu(false);
				else if(oldZoom != 0.0f && mRenderer.getZoom() == 0.0f) curlviewCallback.Callback_CurlView_ShowMenu(true);

				requestRender();
			} // end zoom action
		}
	
	// Paper curl flipping functions 
	/*
	=================================
		Start flipping effect
	=================================
	*/
	private void setStartDragForFlip(MotionEvent me, RectF pageRectLeft, RectF pageRectRight){
		mPointerPos.mPos.set(me.getX(), me.getY());
		mRenderer.translate(mPointerPos.mPos);				  						

		mDragStartPos.set(mPointerPos.mPos);

		// Clamps the drag start's y to the right page's vertical extent.
		if(mDragStartPos.y > pageRectRight.top) {
			mDragStartPos.y = pageRectRight.top;
		} else if(mDragStartPos.y < pageRectRight.bottom) {
			mDragStartPos.y = pageRectRight.bottom;
		}
	}
	/*
	============================================================
		Decided whose side to flip effect (left or right screen)
	============================================================
	*/
	private boolean setWhoFlip(MotionEvent me, RectF pageRectLeft, RectF pageRectRight) {
		if (mViewMode == SHOW_ONE_PAGE) {
			// The tap or drag side is split at the middle of the right page. Drag start x then
			// snaps to that page edge, and wasStart lets startCurl run only once per gesture.
			float halfX = (pageRectRight.right + pageRectRight.left) / 2;
			if ((mDragStartPos.x < halfX && allowCurlLeft)) {
				mDragStartPos.x = pageRectRight.left;
				if(!wasStart){
					startCurl(CURL_LEFT);
					wasStart = true;
					wasTouchInsideDown = false;
					startWithOutsideLeft = true;
					startWithOutsideRight = false;
				}
			} else if ((mDragStartPos.x >= halfX && allowCurlRight)) {
				mDragStartPos.x = pageRectRight.right;
				if(!wasStart){
					startCurl(CURL_RIGHT);
					wasStart = true;
					wasTouchInsideDown = false;
					startWithOutsideLeft = false;
					startWithOutsideRight = true;
				}
			}
		}
		else {
			// In two-page mode the split is midway between the left page's left edge and the right
			// page's right edge.
			float halfX = (pageRectRight.right + pageRectLeft.left) / 2;
			
			// Start dragging from left edge
			if ((mDragStartPos.x < halfX && allowCurlLeft)) {
				// Select left page
				mDragStartPos.x = pageRectLeft.left;
				if(!wasStart){
					startCurl(CURL_LEFT);
					wasStart = true;
					wasTouchInsideDown = false;
					startWithOutsideLeft = true;
					startWithOutsideRight = false;
				}
			} else if ((mDragStartPos.x >= halfX && allowCurlRight)) {
				// Select right page
				mDragStartPos.x = pageRectRight.right;
				if(!wasStart){
					startCurl(CURL_RIGHT);
					wasStart = true;
					wasTouchInsideDown = false;
					startWithOutsideLeft = false;
					startWithOutsideRight = true;
				}
			}
		}
		return true;
	}


	/*
	============================================================
		Releasing screen to do auto-flipping Animating effect
	============================================================
	*/
	private boolean autoFlip(RectF pageRectLeft, RectF pageRectRight){
		// Only an active curl is animated.
		if(mCurlState == CURL_LEFT || mCurlState == CURL_RIGHT) {
			mAnimationSource.set(mPointerPos.mPos);
			mAnimationStartTime = System.currentTimeMillis();

			if (mViewMode == SHOW_ONE_PAGE) {
				float lengthOfFlip = 0;
				if(pageRectRight.width() > pageRectRight.height()) {
					lengthOfFlip = pageRectRight.right / 2;
				} else {
					lengthOfFlip = pageRectRight.right / 2;
				}
				// Past +lengthOfFlip the curl goes to the right edge, and below -lengthOfFlip it
				// goes left. In between, a right curl finishes left and a left curl goes right.
				if(mPointerPos.mPos.x > lengthOfFlip) {
					mAnimationTarget.set(mDragStartPos);
					mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
					mAnimationTargetEvent = SET_CURL_TO_RIGHT;
				} else {
					mAnimationTarget.set(mDragStartPos);
					
					if(mPointerPos.mPos.x < -lengthOfFlip) {
						if(mCurlState == CURL_RIGHT) {
							mAnimationTarget.x = pageRectLeft.left;
						} else {
							mAnimationTarget.x = pageRectRight.left;
						}
						mAnimationTargetEvent = SET_CURL_TO_LEFT;
					}
					else {
						if(mCurlState == CURL_RIGHT){
							if(mCurlState == CURL_RIGHT) {
								mAnimationTarget.x = pageRectLeft.left;
							} else {
								mAnimationTarget.x = pageRectRight.left;
							}
							mAnimationTargetEvent = SET_CURL_TO_LEFT;
						}
						else{
							mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
							mAnimationTargetEvent = SET_CURL_TO_RIGHT;
						}
					}
				}
			} else {
				// Past half the starting edge's x the curl ends at the right edge.
				// Otherwise it ends at the left page's left edge.
				if( (mCurlState == CURL_LEFT && mPointerPos.mPos.x > pageRectLeft.left / 2) ||
					(mCurlState == CURL_RIGHT && mPointerPos.mPos.x > pageRectRight.right / 2)) {
					mAnimationTarget.set(mDragStartPos);
					
					mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
					
					mAnimationTargetEvent = SET_CURL_TO_RIGHT;
				} else {
					mAnimationTarget.set(mDragStartPos);
					
					if(mCurlState == CURL_RIGHT) {
						mAnimationTarget.x = pageRectLeft.left;
					} else {
						mAnimationTarget.x = pageRectLeft.left;
					}
					
					mAnimationTargetEvent = SET_CURL_TO_LEFT;
				}
			}

			// Setting mAnimate blocks touch handling until the renderer ends the animation.
			mAnimate = true;
			requestRender();
		}
		return true;
	}

	/*
	=====================================================================
		Finish a curl started by a single click with an animation
	=====================================================================
	*/
	private void autoFlipWhenClickOutside(RectF pageRectLeft, RectF pageRectRight){
		// A tapped right curl completes to the left. Any other curl returns to the right.
		if(mCurlState != CURL_NONE) {
			mAnimationSource.set(mPointerPos.mPos);
			mAnimationStartTime = System.currentTimeMillis();

			mAnimationTarget.set(mDragStartPos);
				
			if(mCurlState == CURL_RIGHT) {
				mAnimationTarget.x = pageRectLeft.left;
				mAnimationTargetEvent = SET_CURL_TO_LEFT;
			} else {
				mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
				mAnimationTargetEvent = SET_CURL_TO_RIGHT;
			}


			mAnimate = true;
			requestRender();

    		wasStart = false;
    		// checking listener to touch outside screen
    		wasTouchInsideDown = false;
    		startWithOutsideLeft = false;
    		startWithOutsideRight = false;
		}		
	}
	
	// Animate an active curl back to rest when a second finger goes down
	private void removeCurling(RectF pageRectLeft, RectF pageRectRight){
		if(mCurlState != CURL_NONE) {
			mAnimationSource.set(mPointerPos.mPos);
			mAnimationStartTime = System.currentTimeMillis();

			mAnimationTarget.set(mDragStartPos);
				
			// A left curl returns to the left edge and any other curl to the right edge, which is
			// the side each curl started from.
			if(mCurlState == CURL_LEFT) {
				mAnimationTarget.x = pageRectLeft.left;
				mAnimationTargetEvent = SET_CURL_TO_LEFT;
			} else {
				mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
				mAnimationTargetEvent = SET_CURL_TO_RIGHT;
			}


			mAnimate = true;
			requestRender();

    		wasStart = false;
    		// checking listener to touch outside screen
    		wasTouchInsideDown = false;
    		startWithOutsideLeft = false;
    		startWithOutsideRight = false;
		}	
	}
}
