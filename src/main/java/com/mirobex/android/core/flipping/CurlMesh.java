/*
 * Keeps a grid of 3D page points, rewritten by reset or curl, and turns it into GL vertex and
 * texture-coordinate arrays on every draw. Setters only record state: a new bitmap marks the
 * texture dirty, and draw uploads it on the GL thread, reusing one texture name until
 * deleteTexture or resetTexture drops it. The public methods are synchronized, so a curl computed
 * on one thread and a draw on the GL thread never see a half-written grid. setRect must come
 * before reset or curl, since both derive every point from the rectangle.
 */
package com.mirobex.android.core.flipping;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page of the book as a mesh: the page rectangle split into splits x splits cells, drawn row
 * by row as triangle strips, with the page's bitmap as texture. reset() lays the page flat;
 * curl() rolls the part of the page behind the curl line round a cylinder.
 */
public class CurlMesh {

	public static final int SHOW_ALL = 0;
	public static final int SHOW_ONLY_FRONT = 1;
	public static final int SHOW_ONLY_BACK = 2;

	/** The back of a page is drawn a little darker than its front. */
	private static final float BACK_SHADE = 0.8f;

	/** Set where only textures with power-of-two sides can be loaded (Android 2.3 and older). */
	public static boolean resizeTexture = false;

	/** Whether the book shows two pages side by side; set by the renderer's view mode. */
	private static boolean twoPages = false;

	private final int splits;
	private final RectF rect = new RectF();
	/** x, y, z of each grid point, row by row from the page's top. */
	private final float[] points;
	private final FloatBuffer vertexBuffer;
	private final FloatBuffer texCoordBuffer;

	private Bitmap bitmap;
	private boolean textureDirty = true;
	private int[] textureId;
	private boolean flipTexture = false;
	private boolean rightPage = true;
	private int showMode = SHOW_ALL;

	public CurlMesh(int splits) {
		// At least one split, so the divisions by splits below never divide by zero and the grid
		// has at least 2 x 2 points.
		this.splits = Math.max(splits, 1);
		// (splits + 1) squared points of three floats each: splits 10 gives 121 points, 363
		// floats.
		points = new float[(this.splits + 1) * (this.splits + 1) * 3];
		// Each of the splits strips repeats the points of its two rows for every column, 2 (splits
		// + 1) vertices per strip: splits 10 gives 10 x 22 = 220 vertices.
		int stripVertices = this.splits * (this.splits + 1) * 2;
		// Direct and in native byte order, as the GL10 pointer calls read the floats from native
		// memory; 3 floats of 4 bytes per vertex here, 2 for texture coordinates below.
		vertexBuffer = ByteBuffer.allocateDirect(stripVertices * 3 * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		texCoordBuffer = ByteBuffer.allocateDirect(stripVertices * 2 * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
	}

	public static void setTwoPages(boolean twoPages) {
		CurlMesh.twoPages = twoPages;
	}

	public synchronized void setShowMode(int showMode) {
		this.showMode = showMode;
	}

	/** The page rectangle in the renderer's units (y up, so top is above bottom). */
	public synchronized void setRect(RectF rect) {
		this.rect.set(rect);
	}

	public synchronized void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		textureDirty = true;
	}

	public synchronized void clearBitmap() {
		setBitmap(null);
	}

	/** Mirrors the texture left to right, as the back of a turned page shows it. */
	public synchronized void setFlipTexture(boolean flipTexture) {
		this.flipTexture = flipTexture;
	}

	/** Whether this is a right-hand page (its spine on its left edge) or a left-hand one. */
	public synchronized void setRightPage(boolean rightPage) {
		this.rightPage = rightPage;
	}

	private float flatX(int column) {
		// Column 0 is the left edge and column splits the right one: with splits 4 and a rect 2
		// wide starting at 0, column 1 lies at 0.5.
		return rect.left + rect.width() * column / splits;
	}

	private float flatY(int row) {
		// Row 0 lies on the top edge and row splits on the bottom edge; with y up the step is
		// negative.
		return rect.top + (rect.bottom - rect.top) * row / splits;
	}

	/** Lays the whole page flat on its rectangle. */
	public synchronized void reset() {
		int p = 0;
		for (int row = 0; row <= splits; row++) {
			for (int column = 0; column <= splits; column++) {
				points[p++] = flatX(column);
				points[p++] = flatY(row);
				points[p++] = 0;
			}
		}
	}

	/**
	 * Curls the page. The curl line runs through position at right angles to direction, which
	 * points from the lifted edge towards the rest of the page. Points on the far side of the line
	 * from the lifted edge stay flat; the rest rolls round a cylinder of the given radius lying on
	 * the line, rising towards the viewer; what is past half a turn lies flat again, face down,
	 * twice the radius above the page, over the page on the line's near side.
	 */
	public synchronized void curl(PointF position, PointF direction, double radius) {
		// Normalising makes behind below a true distance; a zero direction falls back to pointing
		// along +x.
		double length = Math.sqrt(direction.x * direction.x + direction.y * direction.y);
		double dx = length > 0 ? direction.x / length : 1;
		double dy = length > 0 ? direction.y / length : 0;
		// The arc length of half the cylinder's circumference; paper rolled further than this lies
		// on the flat part above.
		double halfTurn = Math.PI * radius;
		int p = 0;
		for (int row = 0; row <= splits; row++) {
			for (int column = 0; column <= splits; column++) {
				double x = flatX(column);
				double y = flatY(row);
				// How far the point lies behind the curl line, towards the lifted edge.
				double behind = (position.x - x) * dx + (position.y - y) * dy;
				double z = 0;
				// Points with behind of zero or less keep their flat x and y and z 0.
				if (behind > 0) {
					// The point's foot on the curl line.
					double footX = x + dx * behind;
					double footY = y + dy * behind;
					double back;
					if (behind < halfTurn) {
						// The arc length becomes an angle on the cylinder: with radius 1 and
						// behind pi / 2, back is 1 and z is 1. At behind pi both branches agree on
						// back 0 and z 2, so the paper joins smoothly.
						double angle = behind / radius;
						back = radius * Math.sin(angle);
						z = radius * (1 - Math.cos(angle));
					} else {
						// Negative past half a turn, so the point lands in front of the line by
						// the extra length: radius 1 and behind 4 give back pi - 4, about -0.86.
						back = halfTurn - behind;
						z = 2 * radius;
					}
					// Moves from the foot back towards the lifted edge by back; a negative back
					// moves it past the line instead.
					x = footX - dx * back;
					y = footY - dy * back;
				}
				points[p++] = (float) x;
				points[p++] = (float) y;
				points[p++] = (float) z;
			}
		}
	}

	/** The GL surface was made anew, so the texture has to be loaded again. */
	public synchronized void resetTexture() {
		// Forgets the name without glDeleteTextures; the next draw generates a new name and
		// uploads the bitmap again.
		textureId = null;
		textureDirty = true;
	}

	public synchronized void deleteTexture(GL10 gl) {
		if (textureId != null) {
			gl.glDeleteTextures(1, textureId, 0);
			textureId = null;
		}
		// Marked dirty even when no texture existed, so the next draw loads the current bitmap.
		textureDirty = true;
	}

	/**
	 * Smallest power of two not below size: 300 gives 512, 256 stays 256, and 0 or less gives 1.
	 */
	private static int powerOfTwo(int size) {
		int pot = 1;
		while (pot < size) {
			pot *= 2;
		}
		return pot;
	}

	private void loadTexture(GL10 gl) {
		textureDirty = false;
		// Without a bitmap any old texture is dropped and draw renders the page untextured. The
		// flag is cleared again because deleteTexture sets it, which would otherwise make every
		// frame retry.
		if (bitmap == null) {
			deleteTexture(gl);
			textureDirty = false;
			return;
		}
		Bitmap texture = bitmap;
		if (resizeTexture) {
			int width = powerOfTwo(texture.getWidth());
			int height = powerOfTwo(texture.getHeight());
			if (width != texture.getWidth() || height != texture.getHeight()) {
				// Stretched to the padded size, so the whole page still maps onto texture
				// coordinates 0 to 1.
				texture = Bitmap.createScaledBitmap(texture, width, height, true);
			}
		}
		// One texture name per mesh, kept across bitmap changes; later loads bind it again and
		// replace its image.
		if (textureId == null) {
			textureId = new int[1];
			gl.glGenTextures(1, textureId, 0);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Clamping keeps linear filtering at the page's edges from blending in texels from the
		// opposite edge.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
	}

	/** Fills the strip buffers: row by row, each row alternating its top and bottom points. */
	private void fillBuffers() {
		// Rewound before writing so every draw overwrites the same space, and again afterwards so
		// GL reads from the first vertex.
		vertexBuffer.position(0);
		texCoordBuffer.position(0);
		for (int row = 0; row < splits; row++) {
			for (int column = 0; column <= splits; column++) {
				for (int r = row; r <= row + 1; r++) {
					// Index of grid point (r, column) in points, three floats per point.
					int p = (r * (splits + 1) + column) * 3;
					vertexBuffer.put(points[p]).put(points[p + 1]).put(points[p + 2]);
					float u = (float) column / splits;
					// u follows the column, mirrored when flipTexture is set, and v follows the
					// row, so the picture stays fixed to the grid however the points are curled.
					texCoordBuffer.put(flipTexture ? 1 - u : u).put((float) r / splits);
				}
			}
		}
		vertexBuffer.position(0);
		texCoordBuffer.position(0);
	}

	private void drawStrips(GL10 gl) {
		// One strip per row of cells, drawn separately so the last vertex of one row is not joined
		// to the first vertex of the next.
		int rowVertices = (splits + 1) * 2;
		for (int row = 0; row < splits; row++) {
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, row * rowVertices, rowVertices);
		}
	}

	/**
	 * Draws the page: its front faces the viewer while it lies flat, its back is seen where it is
	 * turned over. The show mode says which of the two is drawn.
	 */
	public synchronized void draw(GL10 gl) {
		// The upload happens here, on the GL thread, rather than in setBitmap.
		if (textureDirty) {
			loadTexture(gl);
		}
		fillBuffers();
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		if (textureId != null) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId[0]);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
		} else {
			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
		// Culling splits the two passes: the first keeps the triangles facing the viewer and draws
		// them at full brightness, the second keeps the ones facing away and shades them with
		// BACK_SHADE.
		gl.glEnable(GL10.GL_CULL_FACE);
		if (showMode != SHOW_ONLY_BACK) {
			gl.glCullFace(GL10.GL_BACK);
			gl.glColor4f(1f, 1f, 1f, 1f);
			drawStrips(gl);
		}
		if (showMode != SHOW_ONLY_FRONT) {
			gl.glCullFace(GL10.GL_FRONT);
			gl.glColor4f(BACK_SHADE, BACK_SHADE, BACK_SHADE, 1f);
			drawStrips(gl);
		}
		gl.glDisable(GL10.GL_CULL_FACE);
		// Both client states are turned off even when only the vertex array was enabled.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
}
