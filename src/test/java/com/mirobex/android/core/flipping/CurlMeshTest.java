/*
 * Checks two things about CurlMesh: where a curl puts the page's vertices, and which texture and
 * face-culling calls a draw makes. Each test builds a fresh flat page with page(), changes it by
 * curling it or by setting a bitmap, flip or show mode, and then draws it into a GLStandIn. It
 * then reads the recorded vertex buffer, texture-coordinate buffer and cull-face list. tearDown
 * puts the static resizeTexture flag back, so one test's setting cannot reach the others.
 */
package com.mirobex.android.core.flipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The curl's geometry and how a page mesh is drawn. */
@RunWith(RobolectricTestRunner.class)
public class CurlMeshTest {
	private static final int SPLITS = 10;
	private static final double RADIUS = 0.1;
	private static final float EPS = 1e-4f;

	@After
	public void tearDown() {
		// resizeTexture is static, so a value set in one test would otherwise outlive it and make
		// results depend on test order.
		CurlMesh.resizeTexture = false;
	}

	/** A page on the unit square: the strips' vertices come in pairs, row r and row r + 1. */
	private static CurlMesh page() {
		CurlMesh mesh = new CurlMesh(SPLITS);
		// Top is 1 and bottom 0, so y grows upwards as in GL; even vertex indices lie on y = 1,
		// which the curl test checks for every column.
		mesh.setRect(new RectF(0, 1, 1, 0));
		mesh.reset();
		return mesh;
	}

	@Test
	public void curlRollsThePartBehindTheLineRoundTheCylinderAndLaysThePastHalfTurnFlatMirrored() {
		CurlMesh mesh = page();
		GLStandIn gl = new GLStandIn();
		// The lifted edge is the right one: the curl line is x = 0.5, the direction points left.
		mesh.curl(new PointF(0.5f, 0.5f), new PointF(-2, 0), RADIUS);
		mesh.draw(gl.gl);
		// Columns sit at x = 0, 0.1 … 1, so behind runs from -0.5 to 0.5 and the half-turn arc is
		// π·0.1 ≈ 0.314. Columns with behind ≤ 0 give 6 flat. Behind 0.1, 0.2 and 0.3 give 3
		// rolled. Behind 0.4 and 0.5 give 2 past the half turn.
		int flat = 0, rolled = 0, over = 0;
		for (int column = 0; column <= SPLITS; column++) {
			float x = (float) column / SPLITS;
			float[] v = gl.vertex(2 * column);
			assertEquals(1f, v[1], EPS);
			double behind = x - 0.5;
			if (behind <= 0) {
				assertEquals(x, v[0], EPS);
				assertEquals(0, v[2], EPS);
				flat++;
			} else if (behind < Math.PI * RADIUS) {
				// A rolled vertex must lie on a cylinder whose axis runs along y at x = 0.5, z =
				// RADIUS; hypot measures its distance from that axis in the x-z plane.
				double fromAxis = Math.hypot(v[0] - 0.5, v[2] - RADIUS);
				assertEquals(RADIUS, fromAxis, EPS);
				assertTrue(v[0] > 0.5f);
				rolled++;
			} else {
				// Past half a turn, the page lies flat on top of the cylinder at z = 2r and runs
				// back left by the arc length left over. For column 10 that gives x = 0.5 − (0.5 −
				// 0.314) ≈ 0.186.
				assertEquals(2 * RADIUS, v[2], EPS);
				assertEquals(0.5 - (behind - Math.PI * RADIUS), v[0], EPS);
				over++;
			}
		}
		assertEquals(6, flat);
		assertEquals(3, rolled);
		assertEquals(2, over);

		// After reset, every top vertex must be back at x = column / 10 with z = 0.
		mesh.reset();
		mesh.draw(gl.gl);
		for (int column = 0; column <= SPLITS; column++) {
			assertEquals((float) column / SPLITS, gl.vertex(2 * column)[0], EPS);
			assertEquals(0, gl.vertex(2 * column)[2], EPS);
		}
	}

	@Test
	public void drawLoadsAChangedBitmapOnceMirrorsWhenFlippedAndDrawsTheFacesTheModeSays() {
		CurlMesh mesh = page();
		GLStandIn gl = new GLStandIn();
		mesh.setBitmap(Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888));
		mesh.draw(gl.gl);
		mesh.draw(gl.gl);
		// Two draws but one load, counted from min-filter settings. Each draw culls back and then
		// front, once per face, so two draws record four entries.
		assertEquals(1, gl.textureLoads);
		assertEquals(0f, gl.texCoords.get(0), EPS);
		assertEquals(Arrays.asList(GL10.GL_BACK, GL10.GL_FRONT, GL10.GL_BACK, GL10.GL_FRONT), gl.culledFaces);

		// After this the flag, the new bitmap, flipping and back-only mode all apply to one draw.
		// That draw must make exactly one more load and must start the texture coordinates at u =
		// 1 instead of 0.
		CurlMesh.resizeTexture = true;
		mesh.setBitmap(Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888));
		mesh.setFlipTexture(true);
		mesh.setShowMode(CurlMesh.SHOW_ONLY_BACK);
		gl.culledFaces.clear();
		mesh.draw(gl.gl);
		assertEquals(2, gl.textureLoads);
		assertEquals(1f, gl.texCoords.get(0), EPS);
		assertEquals(Arrays.asList(GL10.GL_FRONT), gl.culledFaces);

		// Front-only culls only the back face. After clearBitmap the draw deletes one texture and
		// loads none, so loads stay at two.
		mesh.setShowMode(CurlMesh.SHOW_ONLY_FRONT);
		mesh.clearBitmap();
		gl.culledFaces.clear();
		mesh.draw(gl.gl);
		assertEquals(Arrays.asList(GL10.GL_BACK), gl.culledFaces);
		assertEquals(2, gl.textureLoads);
		assertEquals(1, gl.textureDeletes);
	}
}
