/*
 * Draws a black quad over the full view bounds each frame.
 */
package com.lorsarix.crimecity.game.model.graphics;

import com.lorsarix.crimecity.CrimeCityApplication;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * What lies behind the map: one opaque black quad over the whole view, drawn untextured before
 * the camera moves anything.
 */
public class Background {

	/**
	 * Four vertices of x, y and z: 12 floats of 4 bytes each, in a direct buffer in native byte
	 * order as GL reads it.
	 */
	private final FloatBuffer mVertexBuffer = ByteBuffer.allocateDirect(12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

	public void draw(final GL10 gl) {
		final float left = CrimeCityApplication.sLeft;
		final float right = CrimeCityApplication.sRight;
		final float bottom = CrimeCityApplication.sBottom;
		final float top = CrimeCityApplication.sTop;
		// Refilled on every draw so the quad follows the current view bounds.
		mVertexBuffer.position(0);
		mVertexBuffer.put(new float[] { left, top, 0, right, top, 0, left, bottom, 0, right, bottom, 0 });
		mVertexBuffer.position(0);

		gl.glColor4f(0f, 0f, 0f, 1f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// Restores white so later draws are not tinted black.
		gl.glColor4f(1f, 1f, 1f, 1f);
	}
}
