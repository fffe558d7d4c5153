/*
 * Draws the page book through an orthographic camera that can zoom and pan. onSurfaceChanged sets
 * the view rect from the aspect ratio: y runs from -1 to 1 and x from -ratio to ratio. Each frame
 * narrows the ortho bounds by zoom and clamps the camera. It draws the book planes, then draws
 * them again turned 180° about Y for the back faces, then the curl meshes. The zoom methods keep
 * zoom in range, and moveX/moveY turn finger pixels into view units.
 */
package com.mirobex.android.core.flipping;

import android.graphics.Color;
import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL10;

public class CartoonCurlRenderer extends CurlRenderer {
	private float positionX = 0;
	private float positionY = 0;
	private float ratio = 0;
	public CartoonCurlRenderer(Observer observer) {
		super(observer);
	}
	
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// Each bound moves inward by zoom times half the span. For example, with ratio 1.5 and
		// zoom 0.5, x_zoom is 0.75 and x shows -0.75..0.75.
		float x_zoom = ((mViewRect.right-mViewRect.left) * zoom)/2;
		float y_zoom = ((mViewRect.top-mViewRect.bottom) * zoom)/2;

		GLU.gluOrtho2D(gl, mViewRect.left+ x_zoom, mViewRect.right - x_zoom, mViewRect.bottom + y_zoom, mViewRect.top - y_zoom);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// A clearing frame only deletes the textures of every plane and of the observer's left
		// curl, then returns without drawing. The observer must be a PDFCurlView here.
		if(clearing) {
			for(NCPlane plane : mBook) {
				plane.deleteTexture(gl);
			}
			((PDFCurlView) mObserver).getPageCurlL().deleteTexture(gl);
			clearing = false;
			return;
		}
		
		if(requestViewChange) {
			requestViewChange = false;
		}
		
		mObserver.onDrawFrame();

		if (mBackgroundColorChanged) {
			gl.glClearColor(Color.red(mBackgroundColor)/255f,
							Color.green(mBackgroundColor)/255f,
							Color.blue(mBackgroundColor)/255f,
							Color.alpha(mBackgroundColor)/255f);
			mBackgroundColorChanged = false;
		}

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		// Position model so that it's fully visible on view port.
		gl.glLoadIdentity();

		if(zoom == 0){ // resetting to base position
			positionX = 0;
			positionY = 0;
		}
		else{ // keep the camera position inside the view bounds
			// right - right*(1-zoom) equals right*zoom. With ratio 1.5 and zoom 0.5, positionX
			// stays within -0.75..0.75.
			if(positionX > (mViewRect.right-mViewRect.right*(1-zoom))) positionX = mViewRect.right-mViewRect.right*(1-zoom);
			else if(positionX < (mViewRect.left-mViewRect.left*(1-zoom))) positionX = mViewRect.left-mViewRect.left*(1-zoom);
			if(positionY > (mViewRect.top-mViewRect.top*(1-zoom))) positionY = mViewRect.top-mViewRect.top*(1-zoom);
			else if(positionY < (mViewRect.bottom-mViewRect.bottom*(1-zoom))) positionY = mViewRect.bottom-mViewRect.bottom*(1-zoom);	
		}
		gl.glTranslatef(positionX, positionY, -1f);

		gl.glPushMatrix();

		// front
		for (int j = 0; mBook != null && j < mBook.size(); j++) {
			// The plane at index 10 is drawn twice, the second time mirrored in y.
			if( j == 10 ) {
				gl.glPushMatrix();
				mBook.get(j).onDraw(gl);
				gl.glScalef(1.0f, -1.0f, 1.0f);
				mBook.get(j).onDraw(gl);
				gl.glPopMatrix();
			}
			else
				mBook.get(j).onDraw(gl);
		}

		// single page mode
		if (mViewMode == SHOW_ONE_PAGE) {
			// In single-page mode the back pass turns about the right page's left edge by
			// translating there, rotating and translating back. Otherwise it turns about x=0.
			gl.glTranslatef(mPageRectRight.left, 0.0f, 0.0f);
			gl.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);
			gl.glTranslatef(-mPageRectRight.left, 0.0f, 0.0f);
		} else {
			gl.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);
		}

		// back
		for (int j = 0; mBook != null && j < mBook.size(); j++) {
			if( j == 10 ) {
				gl.glPushMatrix();
				mBook.get(j).onDraw(gl);
				gl.glScalef(1.0f, -1.0f, 1.0f);
				mBook.get(j).onDraw(gl);
				gl.glPopMatrix();
			}
			else
				mBook.get(j).onDraw(gl);
		}

		// Popping the matrix undoes the 180° turn, so the curl meshes draw in plain camera space.
		gl.glPopMatrix();

		for (int x = 0; x < mCurlMeshes.size(); x++) {
			mCurlMeshes.get(x).draw(gl);
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		gl.glViewport(0, 0, w, h);

		mViewportWidth = w;
		mViewportHeight = h;
		
		ratio = (float) w / h;

		mViewRect.top = 1.0f;
		mViewRect.bottom = -1.0f;
		mViewRect.left = -ratio;
		mViewRect.right = ratio;

		updatePageRects();
	}

	public void zoomIn(){
		zoom += 0.1f;
		zoomValueCheck();
	}
	public void zoomOut(){
		zoom -= 0.1f;
		zoomValueCheck();
	}
	public void setzoom(float setZoom){
		zoom = setZoom;
		zoomValueCheck();
	}
	
	/**
	 * Keeps zoom within 0..0.9. At zoom 1 the ortho bounds would meet and the projection would
	 * have zero width. What float steps of 0.1 leave near 0 counts as 0, the unzoomed page.
	 */
	protected void zoomValueCheck(){
		if(zoom < 0.001f) zoom = 0.0f;
		else if(zoom >= 1) zoom = 0.9f;		
	}
	
	public void moveX(float pos){
		if(pos!=0){
			// The viewport width spans 2*ratio units, and the visible part shrinks by (1-zoom).
			// For example, 100px on a 1000px view with ratio 1.6 gives 0.32, or 0.16 at zoom 0.5.
			float mulPos = (2*pos*ratio)/mViewportWidth;
			mulPos *= (1-zoom);
			positionX +=  mulPos;
		}
	}
	public void moveY(float pos){
		if(pos!=0){
			// The height spans 2 units, so 100px on a 500px view moves 0.4 before zoom scaling.
			float mulPos = (2*pos)/mViewportHeight;
			mulPos *= (1-zoom);
			positionY +=  mulPos;
		}
	}
	
	@Override
	void setRatio(float setRatio){
		ratio = setRatio;
	}
	public float getRatio(){ return ratio; }
}
