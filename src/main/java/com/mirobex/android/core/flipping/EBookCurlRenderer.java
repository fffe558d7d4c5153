/*
 * Renderer for EBookCurlView that keeps CurlRenderer's drawing unchanged and ignores the
 * aspect-ratio callback from onSurfaceChanged.
 */
package com.mirobex.android.core.flipping;

import javax.microedition.khronos.opengles.GL10;

public class EBookCurlRenderer extends CurlRenderer {
    public EBookCurlRenderer(Observer observer) {
        super(observer);

    }

    synchronized public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
    }

    @Override
    void setRatio(float ratio) {
    }
}
