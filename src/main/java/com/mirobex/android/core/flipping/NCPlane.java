/*
 * Provides a draw hook and a texture-release hook with empty bodies, so calling either has no
 * effect.
 */
package com.mirobex.android.core.flipping;

import javax.microedition.khronos.opengles.GL10;

/**
 * A still plane of the book that the renderers draw before the curl meshes (mBook). Nothing adds
 * one yet, so a plane holds no texture and draws nothing.
 */
public class NCPlane {

	public void onDraw(GL10 gl) {
	}

	public void deleteTexture(GL10 gl) {
	}
}
