/*
 * Draws the page meshes of a curl view with OpenGL ES in an orthographic 2D projection, and keeps
 * the page rectangles in step with the viewport, margins and view mode, in that projection's
 * coordinates. onSurfaceCreated sets fixed GL state. onSurfaceChanged builds a view rectangle 0.2
 * units tall, centred on the origin, with its width scaled by the aspect ratio; updatePageRects
 * then derives the page rectangles and reports their pixel size to the observer. Each onDrawFrame
 * either runs a texture clear requested through clear() and draws nothing, or clears the screen,
 * lets the observer update, and draws the meshes in list order. translate maps touch pixels into
 * the same coordinates.
 */
package com.mirobex.android.core.flipping;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Rendering class for the CurlView.
 * 
 */
public abstract class CurlRenderer implements GLSurfaceView.Renderer
{
    /**
     * Viewmode which defines that one page is visible at screen.
     * {@link #setViewMode(int)}
     */
    public static final int SHOW_ONE_PAGE = 1;

    /**
     * Viewmode which defines that two pages are visible at screen.
     * {@link #setViewMode(int)}
     */
    public static final int SHOW_TWO_PAGES = 2;

    protected static final boolean USE_PERSPECTIVE_PROJECTION = false;

    /**
     * Starts in single-page mode; setViewMode ignores any value other than the two constants.
     */
    protected int mViewMode = SHOW_ONE_PAGE;

    protected int mViewportWidth, mViewportHeight;

    /**
     * Raised by each updatePageRects run that gets past its empty-view check, and lowered by the
     * next frame that draws.
     */
    public boolean requestViewChange = true;

    /**
     * Rect for render area.
     */
    protected RectF mViewRect = new RectF();

    /** Page rectangle in 3D space. */
    protected RectF mPageRectLeft, mPageRectRight;

    /** Meshes for drawing the pages. */
    protected Vector<CurlMesh> mCurlMeshes;

    /**
     * Planes whose textures the next frame deletes after clear() is called.
     */
    protected Vector<NCPlane> mBook;

    /** Observer for render callbacks. */
    protected Observer mObserver;

    /** Margins as fraction of the viewport width and height. */
    protected RectF mMargins = new RectF();
    protected boolean mBackgroundColorChanged = false;
    protected int mBackgroundColor = 0xFFFF0000;

    /**
     * clear() may run on any thread, so it only raises this flag; the deletion happens in
     * onDrawFrame on the GL thread, where the GL context is current.
     */
    protected boolean clearing = false;
    /**
     * EBookCurlView starts flips on press and release only while this is 0.
     */
    protected float zoom = 0;

    /**
     * The observer is cast to PDFCurlView when textures are cleared, so clearing only frees the left
     * curl page texture when a PDFCurlView is passed. A failed cast is caught and printed.
     */
    public CurlRenderer(Observer observer)
    {
        mObserver = observer;
        mCurlMeshes = new Vector<CurlMesh>();
        mPageRectLeft = new RectF();
        mPageRectRight = new RectF();
        mBook = new Vector<NCPlane>();
    }

    /**
     * Removing first keeps the mesh in the list only once and moves it to the end, so it is drawn
     * last and, with depth testing off, over the others.
     */
    public synchronized void addCurlMesh(CurlMesh mesh) {
        removeCurlMesh(mesh);
        mCurlMeshes.add(mesh);
    }

    /**
     * Returns the live rectangles that updatePageRects rewrites, so callers see later changes; any
     * id other than PAGE_LEFT or PAGE_RIGHT gives null.
     */
    public RectF getPageRect(int page) {
        if (page == PAGE_LEFT) {
            return mPageRectLeft;
        } else if (page == PAGE_RIGHT) {
            return mPageRectRight;
        }
        return null;
    }

    /**
     * Synchronized with the mesh list and layout setters, so the list cannot change mid-draw.
     */
    public synchronized void onDrawFrame(GL10 gl) {
        if (clearing) {
            for (NCPlane plane : mBook) {
                plane.deleteTexture(gl);
            }
            try {
                ((PDFCurlView) mObserver).getPageCurlL().deleteTexture(gl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reset so only one frame is spent clearing; the next frame draws normally.
            clearing = false;
            return;
        }
        if (requestViewChange) {
            requestViewChange = false;
        }

        // Clear screen.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // Set modelview matrix.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        // Reloading identity each frame also discards the translation applied at the end of the
        // previous frame.
        gl.glLoadIdentity();

        mObserver.onDrawFrame();

        // Draw meshes.
        for (int i = 0; i < mCurlMeshes.size(); i++) {
            CurlMesh mesh = mCurlMeshes.get(i);
            mesh.draw(gl);
        }

        gl.glTranslatef(0, 0, -1);
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {
        gl.glViewport(0, 0, w, h);

        mViewportWidth = w;
        mViewportHeight = h;

        // Example: a 1080x1920 surface gives ratio 0.5625, so the view rect spans x from -0.05625
        // to 0.05625 and y from 0.1 down to -0.1; because top is above bottom, its RectF.height()
        // is negative (-0.2).
        float ratio = (float) w / h;
        setRatio(ratio);

        mViewRect.top = 0.1f;
        mViewRect.bottom = -0.1f;
        mViewRect.left = -ratio / 10;
        mViewRect.right = ratio / 10;
        updatePageRects();
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        GLU.gluOrtho2D(gl, mViewRect.left, mViewRect.right, mViewRect.bottom,
                mViewRect.top);
    }
    abstract void setRatio(float ratio);

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_DITHER);
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);

        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);

        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glDisable(GL10.GL_LIGHTING);

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        mObserver.onSurfaceCreated();
    }

    /**
     * Vector.remove drops one occurrence per call, so looping until it returns false removes every
     * copy.
     */
    public synchronized void removeCurlMesh(CurlMesh mesh) {
        while (mCurlMeshes.remove(mesh))
            ;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        mBackgroundColorChanged = true;
    }

    /**
     * Each margin is a fraction of the view rect size; for example, left 0.1 on a width of 0.1125
     * moves the page's left edge in by 0.01125.
     */
    public synchronized void setMargins(float left, float top, float right,
            float bottom) {
        mMargins.left = left;
        mMargins.top = top;
        mMargins.right = right;
        mMargins.bottom = bottom;
        updatePageRects();
    }

    /**
     * (Page) view mode. Value is one of the following: {@link #SHOW_ONE_PAGE}
     * or {@link #SHOW_TWO_PAGES} .
     * 
     * @param viewmode
     *            The viewMode to set.
     */
    public synchronized void setViewMode(int viewmode) {
        if (viewmode == SHOW_ONE_PAGE) {
            mViewMode = viewmode;
            // setTwoPages is static on CurlMesh, so the mode applies to all meshes at once.
            CurlMesh.setTwoPages(false);
            updatePageRects();
        } else if (viewmode == SHOW_TWO_PAGES) {
            mViewMode = viewmode;
            CurlMesh.setTwoPages(true);
            updatePageRects();
        }
    }

    /**
     * Overwrites pt in place. With the 1080x1920 example, pixel (540, 0) maps to (0, 0.1) and
     * (540, 1920) maps to (0, -0.1), because the negative height flips the y axis.
     */
    public void translate(PointF pt) {
        pt.x = mViewRect.left + mViewRect.width() * pt.x / mViewportWidth;
        pt.y = mViewRect.top - (-mViewRect.height() * pt.y / mViewportHeight);
    }

    protected void updatePageRects() {
        // Before the first onSurfaceChanged the view rect is empty, so margins or a view mode set
        // earlier take effect only then.
        if (mViewRect.width() == 0 || mViewRect.height() == 0) {
            return;
        }

            if (mViewMode == SHOW_ONE_PAGE) {
                mPageRectRight.set(mViewRect);
                mPageRectRight.left += mViewRect.width() * mMargins.left;
                mPageRectRight.right -= mViewRect.width() * mMargins.right;
                // height() is negative here, so adding to top and subtracting from bottom still
                // moves both edges inward.
                mPageRectRight.top += mViewRect.height() * mMargins.top;
                mPageRectRight.bottom -= mViewRect.height() * mMargins.bottom;

                mPageRectLeft.set(mPageRectRight);
                // In single-page mode the left rect is a copy of the right one, placed just beyond
                // its left side.
                mPageRectLeft.offset(-mPageRectRight.width(), 0);

                // Scales the GL size back to pixels; with no margins on 1080x1920 this gives
                // 1080x1920, and bmpH comes out positive because both heights are negative.
                int bmpW = (int) (mPageRectRight.width() * mViewportWidth / mViewRect
                        .width());
                int bmpH = (int) (mPageRectRight.height() * mViewportHeight / mViewRect
                        .height());
                mObserver.onPageSizeChanged(bmpW, bmpH);
            } else if (mViewMode == SHOW_TWO_PAGES) {
                mPageRectRight.set(mViewRect);
                mPageRectRight.left += mViewRect.width() * mMargins.left;
                mPageRectRight.right -= mViewRect.width() * mMargins.right;
                mPageRectRight.top += mViewRect.height() * mMargins.top;
                mPageRectRight.bottom -= mViewRect.height() * mMargins.bottom;

                mPageRectLeft.set(mPageRectRight);
                // Two-page mode splits the margin-reduced area at its horizontal midpoint; on the
                // example view each half is 540 pixels wide.
                mPageRectLeft.right = (mPageRectLeft.right + mPageRectLeft.left) / 2;
                mPageRectRight.left = mPageRectLeft.right;

                int bmpW = (int) (mPageRectRight.width() * mViewportWidth / mViewRect
                        .width());
                int bmpH = (int) (mPageRectRight.height() * mViewportHeight / mViewRect
                        .height());
                mObserver.onPageSizeChanged(bmpW, bmpH);
            }
            requestViewChange = true;
    }
    public static final int PAGE_LEFT = 1;

    public static final int PAGE_RIGHT = 2;

    public void clear() {
        clearing = true;
    }

    /**
     * onDrawFrame and onSurfaceCreated are called on the GL thread. onPageSizeChanged runs on
     * whichever thread triggered updatePageRects: the GL thread for surface changes, the caller's
     * thread for setMargins or setViewMode.
     */
    public interface Observer {
        void onDrawFrame();

        void onPageSizeChanged(int bmpW, int bmpH);

        void onSurfaceCreated();
    }

    public float getZoom() {
        return zoom;
    }
}
