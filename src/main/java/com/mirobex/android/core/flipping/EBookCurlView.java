/*
 * Turns single-finger touches into page curls on an OpenGL surface drawn by an EBookCurlRenderer.
 * A press records the start point in renderer coordinates, clamped to the right page's height. The
 * first move beyond 10 pixels picks a left or right curl, based on which half of the page area the
 * press began in, and later moves feed the pointer position to updateCurlPos. On release,
 * including a tap, it sets an animation source and a target edge and requests a render so the curl
 * finishes on one side; a second finger instead sends an active curl back to its starting edge.
 * Touches are ignored while mAnimate is set or no bitmap provider exists, and onTouchDown,
 * onTouchMove and onTouchUp repeat the steps of the matching event cases.
 */
package com.mirobex.android.core.flipping;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Curl view for e-books. Curl states used here: 0 = none, 1 = left, 2 = right.
 */
public class EBookCurlView extends PDFCurlView implements View.OnTouchListener, CurlRenderer.Observer {
    /**
     * When false, the recorded pressure is always 0.
     */
    private boolean mEnableTouchPressure = false;
    /**
     * X pixel of the last press, used for the 10-pixel start threshold.
     */
    private float oldX = 0;

    public EBookCurlView(Context context) {
        super(context);
        init(context);
    }

    public EBookCurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EBookCurlView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    void init(Context context) {
        // resizeTexture is a static CurlMesh flag, so this choice (true on API level 10 and below)
        // applies to every mesh.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
            CurlMesh.resizeTexture = true;
        else CurlMesh.resizeTexture = false;
        // GLSurfaceView accepts setRenderer only once, and the config chooser must be set before
        // it, so these calls stay together under this guard.
        if (mRenderer == null) {
            mRenderer = new EBookCurlRenderer(this);
            // A translucent surface with 8-bit alpha, placed on top of the window, lets areas
            // cleared to transparent show what lies behind the view.
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            setZOrderOnTop(true);

            setRenderer(mRenderer);
        }
        createMesh();
        // Frames are drawn only on requestRender, which is why each animation start below calls
        // it.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setOnTouchListener(this);
    }

    public void onTouchDown(MotionEvent mEvent) {
        RectF rectCurrent = mRenderer.getPageRect(CurlRenderer.PAGE_LEFT);
        RectF rectNext = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT);
        Log.i("ECView", "touch down");
        if (mRenderer.getZoom() == 0) {
            oldX = mEvent.getX();
            setStartDragForFlip(mEvent, rectCurrent, rectNext);
        }
    }

    public void onTouchMove(MotionEvent mEvent) {
        Log.i("ECView", "touch move");
        RectF rectCurrent = mRenderer.getPageRect(CurlRenderer.PAGE_LEFT);
        RectF rectNext = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT);
        // Also runs while zoomed if firstTimeZoom is false, but never during a pinch.
        if ((mRenderer.getZoom() == 0 || !firstTimeZoom) && !zooming) {
            if (!wasStart) {
                System.out.println("$$$ " + Math.abs(mEvent.getX() - oldX));
                // Until a curl has started, moves within 10 pixels of the press are ignored; after
                // that, every move counts.
                if (Math.abs(mEvent.getX() - oldX) < 10)
                    return;
            }
            mPointerPos.mPos.set(mEvent.getX(), mEvent.getY());
            mRenderer.translate(mPointerPos.mPos);
            Log.i("ECView", "not zoom");
            if (setWhoFlip(mEvent, rectCurrent, rectNext)) {
                Log.i("ECView", "who flip");
                updateCurlPos(mPointerPos);
            } else Log.i("ECView", "no who flip");
        }

    }

    public void onTouchUp(MotionEvent mEvent) {
        Log.i("ECView", "touch up");
        RectF rectCurrent = mRenderer.getPageRect(CurlRenderer.PAGE_LEFT);
        RectF rectNext = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT);
        if (mRenderer.getZoom() == 0 && !zooming) {
            // No curl at release means a tap, or a drag that never passed the threshold.
            // setWhoFlip may start one from the press side, and autoFlipWhenClickOutside, which
            // returns at once if none started, animates it to the other side.
            if (mCurlState == CURL_NONE) {
                mPointerPos.mPos.set(mEvent.getX(), mEvent.getY());
                mRenderer.translate(mPointerPos.mPos);
                if (setWhoFlip(mEvent, rectCurrent, rectNext)) {
                    updateCurlPos(mPointerPos);
                }
                autoFlipWhenClickOutside(rectCurrent, rectNext);
            } else {
                autoFlip(rectCurrent, rectNext);
            }
        }

        // Clears the gesture flags so the next press starts a fresh curl decision.
        wasStart = false;
        wasTouchInsideDown = false;
        startWithOutsideLeft = false;
        startWithOutsideRight = false;
        zooming = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent mEvent) {
        // Returning false leaves the event unconsumed for other handlers.
        if (mAnimate || mBitmapProvider == null) {
            return false;
        }
        RectF rectRight = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT);
        RectF rectLeft = mRenderer.getPageRect(CurlRenderer.PAGE_LEFT);
        // getAction is not masked, so the pointer cases match only when the changing pointer has
        // index 0 or 1, which is why both constant forms are listed.
        switch (mEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (mRenderer.getZoom() == 0) {
                    oldX = mEvent.getX();
                    setStartDragForFlip(mEvent, rectLeft, rectRight);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (mRenderer.getZoom() == 0 && !zooming) {
                    if (mCurlState == CURL_NONE) {
                        mPointerPos.mPos.set(mEvent.getX(), mEvent.getY());
                        mRenderer.translate(mPointerPos.mPos);
                        if (setWhoFlip(mEvent, rectLeft, rectRight)) {
                            updateCurlPos(mPointerPos);
                        }
                        autoFlipWhenClickOutside(rectLeft, rectRight);
                    } else {
                        autoFlip(rectLeft, rectRight);
                    }
                }

                wasStart = false;
                wasTouchInsideDown = false;
                startWithOutsideLeft = false;
                startWithOutsideRight = false;
                zooming = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Moves with two or more pointers change nothing here.
                switch (mEvent.getPointerCount()) {
                    case 1:
                        if ((mRenderer.getZoom() != 0 && firstTimeZoom) || zooming) {
                            break;
                        }
                        if (!wasStart) {
                            System.out.println("$$$ " + Math.abs(mEvent.getX() - oldX));
                            if (Math.abs(mEvent.getX() - oldX) < 10)
                                break;
                        }
                        mPointerPos.mPos.set(mEvent.getX(), mEvent.getY());
                        mRenderer.translate(mPointerPos.mPos);
                        if (setWhoFlip(mEvent, rectLeft, rectRight))
                            updateCurlPos(mPointerPos);
                        break;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN: {
                // A second finger cancels the curl in progress.
                removeCurling(rectLeft, rectRight);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP: {
                mRenderer.getZoom();
                break;
            }
        }

        // Every event that gets this far is consumed.
        return true;
    }

    /**
     * Animates an active curl back to the edge it started from (the left page's left edge or the
     * right page's right edge) and clears the gesture flags; does nothing when there is no curl.
     */
    private void removeCurling(RectF rectLeft, RectF rectRight) {
        if (mCurlState != CURL_NONE) {
            mAnimationSource.set(mPointerPos.mPos);
            mAnimationStartTime = System.currentTimeMillis();
            mAnimationTarget.set(mDragStartPos);
            if (mCurlState == CURL_LEFT) {
                mAnimationTarget.x = rectLeft.left;
                mAnimationTargetEvent = SET_CURL_TO_LEFT;
            } else {
                mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
                mAnimationTargetEvent = SET_CURL_TO_RIGHT;
            }
            mAnimate = true;
            requestRender();
            wasStart = false;
            wasTouchInsideDown = false;
            startWithOutsideLeft = false;
            startWithOutsideRight = false;
        }

    }

    private void setStartDragForFlip(MotionEvent mEvent, RectF rectCurrent, RectF rectNext) {
        Log.i("ECView", "start drag flip");
        mPointerPos.mPos.set(mEvent.getX(), mEvent.getY());
        mRenderer.translate(mPointerPos.mPos);
        if (mEnableTouchPressure) {
            mPointerPos.mPressure = mEvent.getPressure();
        } else {
            mPointerPos.mPressure = 0;
        }
        // The start point keeps its pressed x until setWhoFlip pins it to a page edge.
        mDragStartPos.set(mPointerPos.mPos);

        // Clamps y into the right page's height; page rects have top above bottom, so with top 0.1
        // and bottom -0.1 a press at y 0.12 becomes 0.1.
        if (mDragStartPos.y > rectNext.top) {
            mDragStartPos.y = rectNext.top;
        } else if (mDragStartPos.y < rectNext.bottom) {
            mDragStartPos.y = rectNext.bottom;
        }
    }

    /**
     * determine for which page the press come to start flip that page.
     *
     * @param mEvent      the touch event
     * @param rectCurrent left page rectangle
     * @param rectNext    right page rectangle
     * @return always true
     */
    private boolean setWhoFlip(MotionEvent mEvent, RectF rectCurrent, RectF rectNext) {
        Log.i("ECView", "set who flip");
        // In one-page mode the split is the centre of the right page rect. With that rect spanning
        // -0.05625 to 0.05625 the split is 0, so a press at x -0.02 starts a left curl from x
        // -0.05625.
        if (mViewMode == CurlRenderer.SHOW_ONE_PAGE) {
            Log.i("ECView", "1 page");
            float dpCurrent = (rectNext.right + rectNext.left) / 2;
            if (mDragStartPos.x < dpCurrent && allowCurlLeft) {
                mDragStartPos.x = rectNext.left;
                // startCurl runs once per gesture; later calls only re-pin x, and because the
                // pinned edge lies on the same side of the split, the side stays fixed.
                if (!wasStart) {
                    startCurl(CURL_LEFT);
                    wasStart = true;
                    wasTouchInsideDown = false;
                    startWithOutsideLeft = true;
                    startWithOutsideRight = false;
                }
            } else if (mDragStartPos.x >= dpCurrent && allowCurlRight) {
                // Right
                mDragStartPos.x = rectNext.right;
                if (!wasStart) {
                    startCurl(CURL_RIGHT);
                    wasStart = true;
                    wasTouchInsideDown = false;
                    startWithOutsideLeft = false;
                    startWithOutsideRight = true;
                }
            }
        } else {
            Log.i("ECView", "2 page");
            // In two-page mode the split is the middle of the whole spread, from the left page's
            // left edge to the right page's right edge.
            float dpCurrent = (rectNext.right + rectCurrent.left) / 2;
            if (mDragStartPos.x < dpCurrent && allowCurlLeft) {
                mDragStartPos.x = rectCurrent.left;
                if (!wasStart) {
                    startCurl(CURL_LEFT);
                    wasStart = true;
                    wasTouchInsideDown = false;
                    startWithOutsideLeft = true;
                    startWithOutsideRight = false;
                }
            } else if (mDragStartPos.x >= dpCurrent && allowCurlRight) {
                // Right
                mDragStartPos.x = rectNext.right;
                if (!wasStart) {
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

    /**
     * Chooses the edge at which a released curl finishes and starts that animation from the
     * current pointer position; with no curl, nothing happens.
     */
    private boolean autoFlip(RectF rectCurrent, RectF rectNext) {
        if (mCurlState == CURL_LEFT || mCurlState == CURL_RIGHT) {
            mAnimationSource.set(mPointerPos.mPos);
            mAnimationStartTime = System.currentTimeMillis();
            float lengthOfFlip;
            if (mViewMode == CurlRenderer.SHOW_ONE_PAGE) {
                // Both branches use half the right page's right edge as the threshold, about 0.028
                // on the example view.
                if (rectNext.width() > rectNext.height()) {
                    lengthOfFlip = rectNext.right / 2;
                } else {
                    lengthOfFlip = rectNext.right / 2;
                }

                // Past the threshold to the right, any curl finishes at the right edge; past its
                // mirror on the left, it finishes toward the left; in between, a right curl goes
                // left and a left curl goes right.
                if (mPointerPos.mPos.x > lengthOfFlip) {
                    mAnimationTarget.set(mDragStartPos);
                    mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
                    mAnimationTargetEvent = SET_CURL_TO_RIGHT;
                } else {
                    mAnimationTarget.set(mDragStartPos);
                    if (mPointerPos.mPos.x < -lengthOfFlip) {
                        if (mCurlState == CURL_RIGHT) {
                            mAnimationTarget.x = rectCurrent.left;
                        } else {
                            mAnimationTarget.x = rectNext.left;
                        }
                        mAnimationTargetEvent = SET_CURL_TO_LEFT;
                    } else {
                        if (mCurlState == CURL_RIGHT) {
                            if (mCurlState == CURL_RIGHT)
                                mAnimationTarget.x = rectCurrent.left;
                            else mAnimationTarget.x = rectNext.left;
                            mAnimationTargetEvent = SET_CURL_TO_LEFT;
                        } else {
                            mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
                            mAnimationTargetEvent = SET_CURL_TO_RIGHT;
                        }
                    }
                }
            } else {
                // A left curl goes right once the pointer passes half the left page's left edge,
                // and a right curl once it passes half the right page's right edge; every other
                // case finishes at the left page's left edge. Example: with the spread at
                // ±0.05625, a left curl released at x -0.02 passes -0.028 and goes right.
                if (mCurlState == CURL_LEFT && mPointerPos.mPos.x > rectCurrent.left / 2
                        || mCurlState == CURL_RIGHT && mPointerPos.mPos.x > rectNext.right / 2) {
                    mAnimationTarget.set(mDragStartPos);
                    mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
                    mAnimationTargetEvent = SET_CURL_TO_RIGHT;
                } else {
                    mAnimationTarget.set(mDragStartPos);
                    if (mCurlState == CURL_RIGHT) {
                        mAnimationTarget.x = rectCurrent.left;
                    } else {
                        mAnimationTarget.x = rectCurrent.left;
                    }
                    mAnimationTargetEvent = SET_CURL_TO_LEFT;
                }
            }

            // While mAnimate is set, onTouch ignores all events.
            mAnimate = true;
            requestRender();
        }

        return true;
    }

    /**
     * Auto flip when touch to the area outside the page surface
     *
     * @param rectCurrent : page current
     * @param rectNext    : page next
     */
    private void autoFlipWhenClickOutside(RectF rectCurrent, RectF rectNext) {
        if (mCurlState == CURL_NONE)
            return;
        mAnimationStartTime = System.currentTimeMillis();
        // For a right curl the animation source x is four times the pointer x, so a pointer at
        // 0.02 starts the animation from 0.08.
        if (mCurlState == CURL_RIGHT)
            mPointerPos.mPos.x = mPointerPos.mPos.x * 4;
        mAnimationSource.set(mPointerPos.mPos);
        mAnimationTarget.set(mDragStartPos);
        // A tap sends the curl to the side opposite its start: right curls go to the left page's
        // left edge, left curls to the right page's right edge.
        if (mCurlState == CURL_RIGHT) {
            mAnimationTarget.x = rectCurrent.left;
            mAnimationTargetEvent = SET_CURL_TO_LEFT;
        } else {
            mAnimationTarget.x = mRenderer.getPageRect(CurlRenderer.PAGE_RIGHT).right;
            mAnimationTargetEvent = SET_CURL_TO_RIGHT;
        }
        mAnimate = true;
        requestRender();
        wasStart = false;
        wasTouchInsideDown = false;
        startWithOutsideLeft = false;
        startWithOutsideRight = false;
    }

}
