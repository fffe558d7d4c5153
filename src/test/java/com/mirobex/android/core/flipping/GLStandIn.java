/*
 * Records what the curl code sends to GL10 without any real device. It builds one dynamic proxy
 * for the GL10 interface, and a single handler switches on each call's method name. The handler
 * keeps the vertex and texture-coordinate buffers, counts texture loads and deletes, and logs cull
 * faces and camera translations. Tests read these fields after a draw; each buffer field holds
 * whatever the last pointer call passed.
 */
package com.mirobex.android.core.flipping;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays the GL device for the curl code, which the host never provides under Robolectric: every
 * call is accepted, and the ones the tests look at are recorded.
 */
final class GLStandIn {
	FloatBuffer vertices;
	FloatBuffer texCoords;
	int textureLoads;
	int textureDeletes;
	final List<Integer> culledFaces = new ArrayList<>();
	final List<float[]> translations = new ArrayList<>();
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				switch (method.getName()) {
				case "glVertexPointer":
					// duplicate shares the buffer's contents but has its own position. Later moves
					// of the mesh's buffer position do not disturb the absolute reads in vertex().
					vertices = ((FloatBuffer) args[3]).duplicate();
					break;
				case "glTexCoordPointer":
					texCoords = ((FloatBuffer) args[3]).duplicate();
					break;
				case "glTexParameterf":
					// Each GL_TEXTURE_MIN_FILTER setting counts as one texture load; other
					// parameters are ignored.
					if ((Integer) args[1] == GL10.GL_TEXTURE_MIN_FILTER) {
						textureLoads++;
					}
					break;
				case "glDeleteTextures":
					textureDeletes++;
					break;
				case "glCullFace":
					culledFaces.add((Integer) args[0]);
					break;
				case "glTranslatef":
					if ((Float) args[2] == -1f) {
						// The camera: the renderers move the whole scene one unit back.
						translations.add(new float[] { (Float) args[0], (Float) args[1] });
					}
					break;
				default:
					break;
				}
				Class<?> type = method.getReturnType();
				// Primitive returns need a matching boxed value, because null for boolean or int
				// would throw on unboxing. Void and object-returning methods get null.
				return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : null;
			});

	/** The drawn vertices (x, y, z) in the order the mesh laid them out. */
	float[] vertex(int index) {
		// Vertex i starts at float 3i; vertex 4, for example, is floats 12 to 14.
		return new float[] { vertices.get(3 * index), vertices.get(3 * index + 1), vertices.get(3 * index + 2) };
	}
}
