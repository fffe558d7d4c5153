/*
 * Base view for page-curl display on a GLSurfaceView, turning pointer positions into curl geometry
 * on CurlMesh objects that a CurlRenderer draws in one-page or two-page mode. Subclasses supply
 * init and onTouch. startCurl picks a side, fetches page bitmaps from the BitmapProvider and
 * registers meshes with the renderer. updateCurlPos then turns a pointer position and pressure
 * into a curl position, direction and radius, and setCurlPos fits these to the page rectangle
 * before curling both curl meshes. onDrawFrame, called through CurlRenderer.Observer, moves a
 * synthetic pointer from mAnimationSource to mAnimationTarget through updateCurlPos, then settles
 * the meshes, resets mCurlState and notifies the callback.
 */
package com.mirobex.android.core.flipping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shared state is kept in fields: mCurlState says which side is curling, mDragStartPos anchors the
 * drag vector, and mRenderer plus the four meshes must be non-null before any curl, frame or pause
 * method runs.
 */
public abstract class PDFCurlView extends GLSurfaceView implements View.OnTouchListener, CurlRenderer.Observer {

    /**
     * The SET_CURL_* and CURL_* values share 1 and 2.
     */
    protected static final int SET_CURL_TO_LEFT = 1;
    /**
     * onDrawFrame compares SET_CURL_* values with mAnimationTargetEvent, while CURL_* values are
     * passed to getPageRect and stored in mCurlState.
     */
    protected static final int SET_CURL_TO_RIGHT = 2;
    protected static final int CURL_LEFT = 1;
    public static final int CURL_NONE = 0;
    protected static final int CURL_RIGHT = 2;
    public static final short SHOW_ONE_PAGE = 1;
    public static final short SHOW_TWO_PAGES = 2;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis; onDrawFrame measures elapsed
     * animation time against it.
     */
    protected long mAnimationStartTime;
    /**
     * With a duration of 0 the first animated frame already satisfies the end test, so the curl
     * jumps straight to its final state and the square-root division is never reached.
     */
    protected long mAnimationDurationTime = 300;
    protected Callback_CurlView curlviewCallback;
    /**
     * mPageCurlL and mPageCurlR carry the moving page's front and back and are curled together;
     * mPageLeft and mPageRight hold the still pages and are only added to the renderer in two-page
     * mode.
     */
    protected CurlMesh mPageCurlL, mPageCurlR, mPageLeft, mPageRight;
    protected CurlRenderer mRenderer;
    protected BitmapProvider mBitmapProvider;
    protected int mViewMode = SHOW_ONE_PAGE;
    protected boolean mRenderLeftPage = true;
    protected PointF mCurlPos = new PointF();
    protected int mCurlState = CURL_NONE;
    /**
     * Holds -1 until onPageSizeChanged reports a real bitmap size.
     */
    protected int mPageBitmapWidth = -1;
    protected int mPageBitmapHeight = -1;
    /**
     * Anchor of the drag: updateCurlPos takes the curl direction as the vector from this point to
     * the pointer.
     */
    protected PointF mDragStartPos = new PointF();
    protected PointerPosition mPointerPos = new PointerPosition();
    protected SizeChangedObserver mSizeChangedObserver;
    /**
     * Holds SET_CURL_TO_LEFT or SET_CURL_TO_RIGHT and decides which page rectangle the curled mesh
     * rests on when the animation ends.
     */
    protected int mAnimationTargetEvent;
    protected PointF mCurlDir = new PointF();
    protected boolean mAnimate = false;
    protected PointF mAnimationSource = new PointF();
    protected PointF mAnimationTarget = new PointF();
    protected boolean firstTimeZoom = true;
    protected boolean zooming = false;
    protected boolean textureChange = false;
    /**
     * fromLeft is set by startCurl and toLeft when an animation ends; both are handed to
     * Callback_CurlView_AnimateDone.
     */
    boolean toLeft = false;
    boolean fromLeft = false;
    /**
     * When a direction is disallowed, startCurl still removes all meshes and fires both start
     * callbacks but leaves mCurlState unchanged, so no curl follows.
     */
    protected boolean allowCurlLeft = true;
    protected boolean allowCurlRight = true;
    float limit1page = .5f;
    float limit2page = 1.5f;
    int moveCount = 0;
    boolean wasStart = false;
    boolean wasTouchInsideDown = false;
    boolean startWithOutsideLeft = false;
    boolean startWithOutsideRight = false;
    boolean passTwoFinger = false;
    /**
     * Input to updateCurlPos; a pressure of 0 keeps the full curl radius and a pressure of 1 or
     * more shrinks it to zero.
     */
    class PointerPosition {
        PointF mPos = new PointF();
        float mPressure;
    }

    public PDFCurlView(Context context) {
        super(context);
        init(context);
    }
    public PDFCurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    /**
     * defStyle is not passed on; construction goes through the two-argument constructor, which
     * also runs init.
     */
    public PDFCurlView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public void setDurationTime(long time){
        mAnimationDurationTime = time;
    }
    public void setCallbackListener(Callback_CurlView multitouchCallback)
    {
        curlviewCallback = multitouchCallback;
    }


    @Override
    public void onDrawFrame() {
        // Only does work while an animation runs; otherwise frames are drawn without touching the
        // curl.
        if (mAnimate) {

            long currentTime = System.currentTimeMillis();

            // Both modes use the same interpolation and differ only in how the meshes are settled
            // once time runs out.
            if(mViewMode==SHOW_ONE_PAGE)
            {
                if (currentTime >= mAnimationStartTime + mAnimationDurationTime) {
                    // In one-page mode the curled mesh always ends marked as a right page,
                    // whichever way it went.
                    mPageCurlL.setRightPage(true);
                    if (mAnimationTargetEvent == SET_CURL_TO_RIGHT) {
                        // Landing on the right leaves the page flat and unflipped in the right
                        // rectangle.
                        mPageCurlL.setRect(mRenderer.getPageRect(CURL_RIGHT));
                        mPageCurlL.setFlipTexture(false);
                        mPageCurlL.reset();
                        toLeft = false;
                    } else if (mAnimationTargetEvent == SET_CURL_TO_LEFT) {
                        // Landing on the left puts the page in the left rectangle with its texture
                        // flipped.
                        mPageCurlL.setRect(mRenderer.getPageRect(CURL_LEFT));
                        mPageCurlL.setFlipTexture(true);
                        mPageCurlL.reset();
                        toLeft = true;
                    }

                    // State is cleared before the callback runs, so getCurlStatus returns
                    // CURL_NONE inside Callback_CurlView_AnimateDone.
                    mCurlState = CURL_NONE;
                    mAnimate = false;
                    requestRender();
                    if(curlviewCallback!=null)curlviewCallback.Callback_CurlView_AnimateDone(fromLeft, toLeft);

                } else {
                    mPointerPos.mPos.set(mAnimationSource);
                    // The square root eases the motion out. Example: duration 300 ms and 75 ms
                    // elapsed give t = sqrt(0.25) = 0.5, so a source x of 100 and target x of 500
                    // put the pointer at 300 after a quarter of the time.
                    float t = (float) Math.sqrt((double) (currentTime - mAnimationStartTime) / mAnimationDurationTime);
                    mPointerPos.mPos.x += (mAnimationTarget.x - mAnimationSource.x) * t;
                    mPointerPos.mPos.y += (mAnimationTarget.y - mAnimationSource.y) * t;
                    updateCurlPos(mPointerPos);
                }
            }
            else
            {
                // Two-page mode returns both curl meshes to the landing rectangle, shows both
                // sides again and marks them as left pages.
                if (currentTime >= mAnimationStartTime + mAnimationDurationTime) {
                    if (mAnimationTargetEvent == SET_CURL_TO_RIGHT) {
                        mPageCurlL.setRect(mRenderer.getPageRect(CURL_RIGHT));
                        mPageCurlL.setFlipTexture(false);
                        mPageCurlL.reset();
                        mPageCurlL.setShowMode(CurlMesh.SHOW_ALL);
                        mPageCurlL.setRightPage(false);
                        mPageCurlR.setRect(mRenderer.getPageRect(CURL_RIGHT));
                        mPageCurlR.setFlipTexture(false);
                        mPageCurlR.reset();
                        mPageCurlR.setShowMode(CurlMesh.SHOW_ALL);
                        mPageCurlR.setRightPage(false);
                        // After a curl that began on the right, the back-side mesh is taken out of
                        // the renderer; after a left curl it stays registered.
                        if(mCurlState!=CURL_LEFT) mRenderer.removeCurlMesh(mPageCurlR);
                        toLeft = false;
                    } else if (mAnimationTargetEvent == SET_CURL_TO_LEFT) {

                        mPageCurlL.setRect(mRenderer.getPageRect(CURL_LEFT));
                        mPageCurlL.setFlipTexture(false);
                        mPageCurlL.reset();
                        mPageCurlL.setShowMode(CurlMesh.SHOW_ALL);
                        mPageCurlR.setRect(mRenderer.getPageRect(CURL_LEFT));
                        mPageCurlR.setFlipTexture(false);
                        mPageCurlR.reset();
                        mPageCurlR.setShowMode(CurlMesh.SHOW_ALL);
                        mPageCurlR.setRightPage(false);
                        // Mirror of the right-landing case: the back-side mesh is removed unless
                        // the curl began on the left.
                        if(mCurlState!=CURL_RIGHT) mRenderer.removeCurlMesh(mPageCurlR);
                        toLeft = true;
                        mPageCurlL.setRightPage(false);
                    }

                    mCurlState = CURL_NONE;
                    mAnimate = false;
                    requestRender();
                    if(curlviewCallback!=null)curlviewCallback.Callback_CurlView_AnimateDone(fromLeft, toLeft);

                } else {
                    mPointerPos.mPos.set(mAnimationSource);
                    float t = (float) Math.sqrt((double) (currentTime - mAnimationStartTime) / mAnimationDurationTime);
                    mPointerPos.mPos.x += (mAnimationTarget.x - mAnimationSource.x) * t;
                    mPointerPos.mPos.y += (mAnimationTarget.y - mAnimationSource.y) * t;
                    updateCurlPos(mPointerPos);
                }
            }

        }
    }

    @Override
    public void onPageSizeChanged(int width, int height) {
        // Only records the size and redraws; the curl geometry is not recomputed here.
        mPageBitmapWidth = width;
        mPageBitmapHeight = height;
        requestRender();
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        requestRender();
        if (mSizeChangedObserver != null) {
            // The observer is told the new view size after the redraw request, and only when one
            // is registered.
            mSizeChangedObserver.onSizeChanged(w, h);
        }
    }

    @Override
    public void onSurfaceCreated() {
        // Only mPageCurlL is asked to reset its texture when the GL surface is created.
        mPageCurlL.resetTexture();
    }

    @Override
    public void setBackgroundColor(int color) {
        mRenderer.setBackgroundColor(color);
        requestRender();
    }

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        mBitmapProvider = bitmapProvider;
    }
    public void setMargins(float left, float top, float right, float bottom) {
        mRenderer.setMargins(left, top, right, bottom);
    }
    public void setRenderLeftPage(boolean renderLeftPage) {
        mRenderLeftPage = renderLeftPage;
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    /**
     * One-page mode also turns off mRenderLeftPage and two-page mode turns it on; any other value
     * returns early, leaving the view and renderer modes unchanged.
     */
    public void setViewMode(int viewMode) {
        switch (viewMode) {
            case SHOW_ONE_PAGE:
                mRenderLeftPage = false;
                mViewMode = viewMode;
                mRenderer.setViewMode(SHOW_ONE_PAGE);
                break;
            case SHOW_TWO_PAGES:
                mRenderLeftPage = true;
                mViewMode = viewMode;
                mRenderer.setViewMode(SHOW_TWO_PAGES);
                break;
            default:
                return;
        }
    }

    abstract void init(Context context);

    abstract public boolean onTouch(View view, MotionEvent me);

    /**
     * Builds new meshes on every call, so onResume replaces the mesh objects and any reference
     * obtained earlier through getPageCurlL no longer points at the rendered mesh.
     */
    protected void createMesh() {
        mPageCurlL = new CurlMesh(32);
        mPageCurlR = new CurlMesh(32);
        mPageLeft = new CurlMesh(1);
        mPageRight = new CurlMesh(1);
    }

    /**
     * Fits the curl to the active page rectangle, normalises the direction and curls both curl
     * meshes. In one-page mode both sides use the right page rectangle.
     */
    private void setCurlPos(PointF curlPos, PointF curlDir, double radius) {

        // Adjust position to valid area
        if (mCurlState == CURL_RIGHT || (mCurlState == CURL_LEFT && mViewMode == SHOW_ONE_PAGE)) {
            // Check for valid right position
            RectF pageRect = mRenderer.getPageRect(CURL_RIGHT);
            // A curl line at or past the right edge means nothing is lifted, so both meshes go
            // flat and the method returns without curling.
            if (curlPos.x >= pageRect.right) {
                mPageCurlL.reset();
                mPageCurlR.reset();
                requestRender();
                return;
            }

            if (curlPos.x < pageRect.left) {
                curlPos.x = pageRect.left;
            }
            // leftY is where the curl axis, the line through curlPos perpendicular to curlDir,
            // meets the page's left edge. If it lands above the top or below the bottom, the
            // direction is rotated so the axis passes exactly through that corner. Example: left
            // 0, top 0, curlPos (100, 50), dir (1, -1) gives leftY = -50, so dir becomes (50,
            // -100), and leftY recomputed is 0, the top-left corner.
            if (curlDir.y != 0) {
                float diffX = (curlPos.x - pageRect.left);
                float leftY = curlPos.y + (curlDir.x * diffX / curlDir.y);
                if (curlDir.y < 0 && leftY < pageRect.top) {
                    curlDir.x = curlPos.y - pageRect.top;
                    curlDir.y = pageRect.left - curlPos.x;
                } else if (curlDir.y > 0 && leftY > pageRect.bottom) {
                    curlDir.x = pageRect.bottom - curlPos.y;
                    curlDir.y = curlPos.x - pageRect.left;
                }
            }
        } else if (mCurlState == CURL_LEFT) {
            // Check for valid left position
            RectF pageRect = mRenderer.getPageRect(CURL_LEFT);
            // Mirror for a left-page curl: at or left of the left edge the meshes go flat, and a
            // position past the right edge is pulled back onto it.
            if (curlPos.x <= pageRect.left) {
                mPageCurlL.reset();
                mPageCurlR.reset();
                requestRender();
                return;
            }
            if (curlPos.x > pageRect.right) {
                curlPos.x = pageRect.right;
            }
            // rightY is where the curl axis meets the page's right edge; when it leaves the page
            // vertically, the axis is pivoted onto the top-right or bottom-right corner.
            if (curlDir.y != 0) {
                float diffX = curlPos.x - pageRect.right;
                float rightY = curlPos.y + (curlDir.x * diffX / curlDir.y);
                if (curlDir.y < 0 && rightY < pageRect.top) {
                    curlDir.x = pageRect.top - curlPos.y;
                    curlDir.y = curlPos.x - pageRect.right;
                } else if (curlDir.y > 0 && rightY > pageRect.bottom) {
                    curlDir.x = curlPos.y - pageRect.bottom;
                    curlDir.y = pageRect.right - curlPos.x;
                }
            }
        }
        // The direction is scaled to unit length before curling. A zero vector has no direction,
        // so both meshes are reset instead of divided by zero.
        double dist = Math.sqrt(curlDir.x * curlDir.x + curlDir.y * curlDir.y);

        if (dist != 0) {
            curlDir.x /= dist;
            curlDir.y /= dist;
            // Both curl meshes get identical geometry, so in two-page mode the front-only and
            // back-only meshes stay aligned as one sheet.
            mPageCurlR.curl(curlPos, curlDir, radius);
            mPageCurlL.curl(curlPos, curlDir, radius);
        } else {
            mPageCurlR.reset();
            mPageCurlL.reset();
        }

        requestRender();
    }

    /**
     * Starts a curl from the given side: every mesh is first removed from the renderer so the
     * chosen set can be registered from scratch. The Pre and Post callbacks fire for CURL_LEFT and
     * CURL_RIGHT even when that direction is not allowed. Other page values do nothing.
     */
    protected void startCurl(int page) {
        switch (page) {

            case CURL_LEFT: {
                Log.i("CURL", "$$$curl left");
                fromLeft = true;
                if(curlviewCallback!=null)curlviewCallback.Callback_CurlView_AnimateStart_Pre(fromLeft);
                // Remove meshes from renderer
                mRenderer.removeCurlMesh(mPageCurlL);
                mRenderer.removeCurlMesh(mPageCurlR);
                mRenderer.removeCurlMesh(mPageLeft);
                mRenderer.removeCurlMesh(mPageRight);

                if(allowCurlLeft)
                {
                    // One page curls from the right page rectangle with the FRONT_RIGHT bitmap in
                    // either direction; only mPageCurlL is registered.
                    if(mViewMode==SHOW_ONE_PAGE)
                    {
                        mPageCurlL.setRightPage(true);
                        Bitmap bitmap = mBitmapProvider.getBitmap(CurlViewPageEnum.FRONT_RIGHT);
                        mPageCurlL.setBitmap(bitmap);
                        mPageCurlL.setRect(mRenderer.getPageRect(CURL_RIGHT));
                        mPageCurlL.setFlipTexture(false);
                        mPageCurlL.reset();
                        // Add meshes to renderer
                        mRenderer.addCurlMesh(mPageCurlL);
                        mCurlState = CURL_LEFT;
                        textureChange = true;
                    }else
                    {
                        //left page
                        mPageCurlL.setRightPage(true);
                        // In two-page mode the moving left page is split across two meshes:
                        // mPageCurlL shows only its front and mPageCurlR only its flipped back.
                        Bitmap bitmap = mBitmapProvider.getBitmap(CurlViewPageEnum.FRONT_LEFT);
                        mPageCurlL.setBitmap(bitmap);
                        mPageCurlL.setRect(mRenderer.getPageRect(CURL_LEFT));
                        mPageCurlL.setFlipTexture(false);
                        mPageCurlL.reset();
                        mPageCurlL.setShowMode(CurlMesh.SHOW_ONLY_FRONT);
                        //pagecurlr is textured with the back of the left page
                        mPageCurlR.setRightPage(false);
                        bitmap = mBitmapProvider.getBitmap(CurlViewPageEnum.BACK_LEFT);
                        mPageCurlR.setBitmap(bitmap);
                        mPageCurlR.setRect(mRenderer.getPageRect(CURL_LEFT));
                        mPageCurlR.setShowMode(CurlMesh.SHOW_ONLY_BACK);
                        mRenderer.addCurlMesh(mPageCurlR);
                        mPageCurlR.setFlipTexture(true);
                        mPageCurlR.reset();


                        // The still pages under the moving sheet use the RIGHT_STILL and
                        // LEFT_STILL bitmaps on their own rectangles.
                        mPageRight.setRightPage(true);
                        Bitmap bitmapr = mBitmapProvider.getBitmap(CurlViewPageEnum.RIGHT_STILL);
                        mPageRight.setBitmap(bitmapr);
                        mPageRight.setRect(mRenderer.getPageRect(CURL_RIGHT));
                        mPageRight.setFlipTexture(false);
                        mPageRight.reset();

                        mPageLeft.setRightPage(false);
                        Bitmap bitmapl = mBitmapProvider.getBitmap(CurlViewPageEnum.LEFT_STILL);
                        mPageLeft.setBitmap(bitmapl);
                        mPageLeft.setRect(mRenderer.getPageRect(CURL_LEFT));
                        mPageLeft.setFlipTexture(false);
                        mPageLeft.reset();

                        // Add meshes to renderer
                        mRenderer.addCurlMesh(mPageRight);
                        mRenderer.addCurlMesh(mPageLeft);
                        mRenderer.addCurlMesh(mPageCurlL);
                        mRenderer.addCurlMesh(mPageCurlR);
                        mCurlState = CURL_LEFT;
                        textureChange = true;
                    }
                }
                if(curlviewCallback!=null)curlviewCallback.Callback_CurlView_AnimateStart_Post(fromLeft);
                break;
            }
            case CURL_RIGHT: {
                Log.i("CURL", "$$$curl right");
                fromLeft = false;
                if(curlviewCallback!=null)curlviewCallback.Callback_CurlView_AnimateStart_Pre(fromLeft);
                // Remove meshes from renderer
                mRenderer.removeCurlMesh(mPageCurlL);
                mRenderer.removeCurlMesh(mPageCurlR);
                mRenderer.removeCurlMesh(mPageLeft);
                mRenderer.removeCurlMesh(mPageRight);
                if(allowCurlRight)
                {
                    if(mViewMode==SHOW_ONE_PAGE)
                    {
                        mPageCurlL.setRightPage(true);
                        Bitmap bitmap = mBitmapProvider.getBitmap(CurlViewPageEnum.FRONT_RIGHT);
                        mPageCurlL.setBitmap(bitmap);
                        mPageCurlL.setRect(mRenderer.getPageRect(CURL_RIGHT));
                        mPageCurlL.setFlipTexture(false);
                        mPageCurlL.reset();
                        // Add meshes to renderer
                        mRenderer.addCurlMesh(mPageCurlL);
                        mCurlState = CURL_RIGHT;
                        textureChange = true;
                    }else
                    {
                        // For a right curl mPageCurlR carries the BACK_RIGHT image, shown
                        // back-only with a flipped texture, and mPageCurlL the FRONT_RIGHT image,
                        // shown front-only.
                        mPageCurlR.setRightPage(false);
                        Bitmap bitmap = mBitmapProvider.getBitmap(CurlViewPageEnum.BACK_RIGHT);
                        mPageCurlR.setBitmap(bitmap);
                        mPageCurlR.setRect(mRenderer.getPageRect(CURL_RIGHT));
                        mPageCurlR.setShowMode(CurlMesh.SHOW_ONLY_BACK);
                        mPageCurlR.setFlipTexture(true);
                        mPageCurlR.reset();

                        mPageCurlL.setRightPage(true);
                        bitmap = mBitmapProvider.getBitmap(CurlViewPageEnum.FRONT_RIGHT);
                        mPageCurlL.setBitmap(bitmap);
                        mPageCurlL.setRect(mRenderer.getPageRect(CURL_RIGHT));
                        mPageCurlL.setShowMode(CurlMesh.SHOW_ONLY_FRONT);
                        mPageCurlL.setFlipTexture(false);
                        mPageCurlL.reset();

                        mPageRight.setRightPage(true);
                        Bitmap bitmapr = mBitmapProvider.getBitmap(CurlViewPageEnum.RIGHT_STILL);
                        mPageRight.setBitmap(bitmapr);
                        mPageRight.setRect(mRenderer.getPageRect(CURL_RIGHT));
                        mPageRight.setFlipTexture(false);
                        mPageRight.reset();

                        mPageLeft.setRightPage(false);
                        Bitmap bitmapl = mBitmapProvider.getBitmap(CurlViewPageEnum.LEFT_STILL);
                        mPageLeft.setBitmap(bitmapl);
                        mPageLeft.setRect(mRenderer.getPageRect(CURL_LEFT));
                        mPageLeft.setFlipTexture(false);
                        mPageLeft.reset();

                        // Add meshes to renderer
                        mRenderer.addCurlMesh(mPageRight);
                        mRenderer.addCurlMesh(mPageLeft);
                        mRenderer.addCurlMesh(mPageCurlL);
                        mRenderer.addCurlMesh(mPageCurlR);
                        mCurlState = CURL_RIGHT;
                        textureChange = true;
                    }
                }
                if(curlviewCallback!=null)curlviewCallback.Callback_CurlView_AnimateStart_Post(fromLeft);
                break;
            }
        }
    }

    protected void updateCurlPos(PointerPosition pointerPos) {

        if(mViewMode==SHOW_ONE_PAGE)
        {
            // Base radius is a third of the page width, scaled by (1 - pressure) and never
            // negative. Example: width 600 gives 200, and pressure 0.25 gives 150.
            double radius = mRenderer.getPageRect(CURL_RIGHT).width() / 3f;
            radius *= Math.max(1 - pointerPos.mPressure, 0);
            mCurlPos.set(pointerPos.mPos);

            if ((mCurlState == CURL_RIGHT || (mCurlState == CURL_LEFT && mViewMode == SHOW_TWO_PAGES))) {
                // The drag vector runs from mDragStartPos to the pointer; its length dist drives
                // how far the page has turned.
                mCurlDir.x = mCurlPos.x - mDragStartPos.x;
                mCurlDir.y = mCurlPos.y - mDragStartPos.y;
                float dist = (float) Math.sqrt(mCurlDir.x * mCurlDir.x + mCurlDir.y * mCurlDir.y);
                float pageWidth = mRenderer.getPageRect(CURL_RIGHT).width();

                // curlLen = pi * radius is the paper wrapped around the half cylinder. Once dist
                // passes 2 * pageWidth - curlLen, curlLen shrinks to 2 * pageWidth - dist, floored
                // at 0, flattening the curl. Example: width 600 and radius 150 give curlLen ~471
                // and a threshold of ~729; dist 900 gives curlLen 300 and radius ~95.5.
                double curlLen = radius * Math.PI;
                if (dist > (2 * pageWidth) - curlLen) {
                    curlLen = (2 * pageWidth) - dist;
                    if (curlLen < 0) curlLen = 0;
                    radius = curlLen / Math.PI;
                }
                // Past one curl length, the curl line moves back toward the start by half the
                // surplus, so it stays midway. Example: dist 900 and curlLen 300 give a shift of
                // 300 opposite the drag.
                if (dist >= curlLen) {
                    double translate = (dist - curlLen) / 2;
                    mCurlPos.x -= mCurlDir.x * translate / dist;
                    mCurlPos.y -= mCurlDir.y * translate / dist;
                } else {
                    // For short drags, the curl line moves forward by radius * sin(pi * sqrt(dist
                    // / curlLen)). This is zero at both ends of the range, so the line swells out
                    // and returns.
                    double angle = Math.PI * Math.sqrt(dist / curlLen);
                    double translate = radius * Math.sin(angle);
                    mCurlPos.x += (mCurlDir.x * translate) / dist;
                    mCurlPos.y += (mCurlDir.y * translate) / dist;
                }
                setCurlPos(mCurlPos, mCurlDir, radius);
            } else if (mCurlState == CURL_LEFT) {
                // For a left curl in one-page mode the radius is capped by the distance to the
                // page's left edge, and x moves left by at most the gap to the right edge.
                // Example: left 0, right 600, x 500, radius 200 keeps radius 200 and moves x to
                // 400.
                float pageLeftX = mRenderer.getPageRect(CURL_RIGHT).left;
                float pageRightX = mRenderer.getPageRect(CURL_RIGHT).right;
                radius = Math.max(Math.min(mCurlPos.x - pageLeftX, radius), 0);
                mCurlPos.x -= Math.min(pageRightX - mCurlPos.x, radius);
                mCurlDir.x = mCurlPos.x + mDragStartPos.x;
                mCurlDir.y = mCurlPos.y - mDragStartPos.y;
                setCurlPos(mCurlPos, mCurlDir, radius);
            }
        }
        else
        {
            Log.i("CView", "update");
            // Same curl computation as the one-page branch, applied in two-page mode.
            double radius = mRenderer.getPageRect(CURL_RIGHT).width() / 3f;
            radius *= Math.max(1 - pointerPos.mPressure, 0);
            mCurlPos.set(pointerPos.mPos);

            if ((mCurlState == CURL_RIGHT || (mCurlState == CURL_LEFT && mViewMode == SHOW_TWO_PAGES))) {
                mCurlDir.x = mCurlPos.x - mDragStartPos.x;
                mCurlDir.y = mCurlPos.y - mDragStartPos.y;
                float dist = (float) Math.sqrt(mCurlDir.x * mCurlDir.x + mCurlDir.y * mCurlDir.y);
                float pageWidth = mRenderer.getPageRect(CURL_RIGHT).width();

                double curlLen = radius * Math.PI;
                if (dist > (2 * pageWidth) - curlLen) {
                    curlLen = (2 * pageWidth) - dist;
                    if (curlLen < 0) curlLen = 0;
                    radius = curlLen / Math.PI;
                }
                if (dist >= curlLen) {
                    double translate = (dist - curlLen) / 2;
                    mCurlPos.x -= mCurlDir.x * translate / dist;
                    mCurlPos.y -= mCurlDir.y * translate / dist;
                } else {
                    double angle = Math.PI * Math.sqrt(dist / curlLen);
                    double translate = radius * Math.sin(angle);
                    mCurlPos.x += (mCurlDir.x * translate) / dist;
                    mCurlPos.y += (mCurlDir.y * translate) / dist;
                }
                setCurlPos(mCurlPos, mCurlDir, radius);
            } else if (mCurlState == CURL_LEFT) {
                float pageLeftX = mRenderer.getPageRect(CURL_RIGHT).left;
                float pageRightX = mRenderer.getPageRect(CURL_RIGHT).right;
                radius = Math.max(Math.min(mCurlPos.x - pageLeftX, radius), 0);
                mCurlPos.x -= Math.min(pageRightX - mCurlPos.x, radius);
                mCurlDir.x = mCurlPos.x + mDragStartPos.x;
                mCurlDir.y = mCurlPos.y - mDragStartPos.y;
                setCurlPos(mCurlPos, mCurlDir, radius);
            }
        }

    }
    @Override
    public void onPause() {
        // Meshes are unregistered and their bitmaps and the renderer cleared before super.onPause
        // pauses the GL thread.
        clearMesh();
        mPageCurlL.clearBitmap();
        mPageCurlR.clearBitmap();
        mPageLeft.clearBitmap();
        mPageRight.clearBitmap();
        mRenderer.clear();
        requestRender();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Fresh meshes are created before super.onResume restarts rendering, so frame and surface
        // callbacks find non-null meshes.
        createMesh();
        super.onResume();
    }

    /**
     * startCurl asks for one bitmap per CurlViewPageEnum slot: one-page mode uses only
     * FRONT_RIGHT, and two-page mode also uses the moving side's back and both still pages.
     */
    public interface BitmapProvider {
        public Bitmap getBitmap(CurlViewPageEnum pos);
        public int getBitmapCount();
    }

    public interface SizeChangedObserver {
        public void onSizeChanged(int width, int height);
    }

    public CurlMesh getPageCurlL()
    {
        return mPageCurlL;
    }
    /**
     * Returns CURL_NONE, CURL_LEFT or CURL_RIGHT; it goes back to CURL_NONE when an animation
     * finishes.
     */
    public int getCurlStatus()
    {
        return mCurlState;
    }
    public float getRendererZoom()
    {
        return mRenderer.getZoom();
    }
    /**
     * Only unregisters the meshes; their bitmaps and geometry are kept, unlike in onPause.
     */
    public void clearMesh()
    {
        mRenderer.removeCurlMesh(mPageCurlL);
        mRenderer.removeCurlMesh(mPageCurlR);
        mRenderer.removeCurlMesh(mPageLeft);
        mRenderer.removeCurlMesh(mPageRight);
    }
    /**
     * Takes effect at the next startCurl; a curl already running is not stopped.
     */
    public void setAllowLeftFlip(boolean allow)
    {
        allowCurlLeft = allow;
    }
    public void setAllowRightFlip(boolean allow)
    {
        allowCurlRight = allow;
    }
    public boolean getAllowLeftFlip()
    {
        return allowCurlLeft;
    }
    public boolean getAllowRightFlip()
    {
        return allowCurlRight;
    }
}
