/*
 * Draws one line of text as a textured quad, 512 by 32 units, centred on (mX, mY). The constructor
 * fetches the text texture and fills the vertex and texture coordinate arrays; setPosition and
 * halfSize rebuild the vertices. draw copies both arrays into direct buffers on every call, then
 * draws an optional black shadow and a four-way black stroke before the coloured text. move shifts
 * the matrix of the GL handle stored by the last draw that loaded its texture, so it works only
 * after such a draw.
 */
package com.lorsarix.crimecity.game.model.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class OpenGlText {
	
	/**
	 * This is both the quad size in GL units and the size requested for the texture.
	 */
	public static final int TEXT_WIDTH = 512;
	public static final int TEXT_HEIGHT = 32;
	
	public float mX;
	public float mY;
	
	public float mTransY;
	public boolean mDropShadow;
	public float mShadowOffset = 1f;
	public Texture mTexture;
	public boolean mStroked;
	
	/**
	 * The corners run top-left, top-right, bottom-left, bottom-right, which a four-vertex triangle
	 * strip draws as two triangles. Texture coordinate (0,0) maps to the top-left corner.
	 */
	public float[] mVertices = new float[12];
	public float[] mCoordinates = new float[8];
	
	/**
	 * Direct buffers in native byte order at 4 bytes per float, as glVertexPointer and
	 * glTexCoordPointer read them.
	 */
	final FloatBuffer mVerteciesBuffer = ByteBuffer.allocateDirect(mVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	final FloatBuffer mCoordinatesBuffer = ByteBuffer.allocateDirect(mCoordinates.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	
	private GL10 mGl = null;
	
	public OpenGlText(String text, float ptX, float ptY, Typeface fontFace, float fontPointSize)
	{
		mX = ptX;
		mY = ptY;
		
		mTexture = Texture.getTexture(text, TEXT_WIDTH, TEXT_HEIGHT, Paint.Align.LEFT, fontFace, fontPointSize);
				
		// At (0,0) the corners span x from -256 to 256 and y from -16 to 16.
		mVertices[0] = mX - (TEXT_WIDTH / 2f);
		mVertices[1] = mY + (TEXT_HEIGHT / 2f);
		mVertices[2] = 0; // Z
		
		mVertices[3] = mX + (TEXT_WIDTH / 2f);
		mVertices[4] = mY + (TEXT_HEIGHT / 2f);
		mVertices[5] = 0; // Z
		
		mVertices[6] = mX - (TEXT_WIDTH / 2f);
		mVertices[7] = mY - (TEXT_HEIGHT / 2f);
		mVertices[8] = 0; // Z
		
		mVertices[9] = mX + (TEXT_WIDTH / 2f);
		mVertices[10] = mY - (TEXT_HEIGHT / 2f);
		mVertices[11] = 0; // Z
		
		mCoordinates[0] = 0f;
		mCoordinates[1] = 0f;
		
		mCoordinates[2] = 1f;
		mCoordinates[3] = 0f;
		
		mCoordinates[4] = 0f;
		mCoordinates[5] = 1f;
		
		mCoordinates[6] = 1f;
		mCoordinates[7] = 1f;
	}
	
	public void halfSize()
	{
		// This gives a 256 by 16 quad around the same centre; a later setPosition brings back full
		// size.
		mVertices[0] = mX - (TEXT_WIDTH / 4f);
		mVertices[1] = mY + (TEXT_HEIGHT / 4f);
		mVertices[2] = 0; // Z
		
		mVertices[3] = mX + (TEXT_WIDTH / 4f);
		mVertices[4] = mY + (TEXT_HEIGHT / 4f);
		mVertices[5] = 0; // Z
		
		mVertices[6] = mX - (TEXT_WIDTH / 4f);
		mVertices[7] = mY - (TEXT_HEIGHT / 4f);
		mVertices[8] = 0; // Z
		
		mVertices[9] = mX + (TEXT_WIDTH / 4f);
		mVertices[10] = mY - (TEXT_HEIGHT / 4f);
		mVertices[11] = 0; // Z
	}
	
	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
		
		mVertices[0] = mX - (TEXT_WIDTH / 2f);
		mVertices[1] = mY + (TEXT_HEIGHT / 2f);
		mVertices[2] = 0; // Z
		
		mVertices[3] = mX + (TEXT_WIDTH / 2f);
		mVertices[4] = mY + (TEXT_HEIGHT / 2f);
		mVertices[5] = 0; // Z
		
		mVertices[6] = mX - (TEXT_WIDTH / 2f);
		mVertices[7] = mY - (TEXT_HEIGHT / 2f);
		mVertices[8] = 0; // Z
		
		mVertices[9] = mX + (TEXT_WIDTH / 2f);
		mVertices[10] = mY - (TEXT_HEIGHT / 2f);
		mVertices[11] = 0; // Z
	}
	
	public void move(float x, float y) {
		mGl.glTranslatef(x, y, 0);
	}
	
	public void draw(GL10 gl, float r, float g, float b)  {
		
		// If the texture is not loaded, nothing is drawn this frame and mGl stays unchanged.
		boolean loadedTexture = mTexture.loadGLTexture(gl);
		
		if (loadedTexture) {
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.mName[0]);
			
			mGl = gl;
			
	        // enable blend
	        gl.glEnable(GL10.GL_BLEND);
	        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			// fill the vertex buffer
			mVerteciesBuffer.put(mVertices).position(0);
	
			// fill the texture coordinates buffer
			mCoordinatesBuffer.put(mCoordinates).position(0);
			
			gl.glEnable(GL10.GL_TEXTURE_2D);
	
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.mName[0]);
			
			// give the buffers to open gl
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVerteciesBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinatesBuffer);
			
			if(mDropShadow) {
				gl.glColor4f(0f, 0f, 0f, 1f);
				// The shadow copy is offset right and down, then the translation is undone to keep
				// the matrix unchanged.
				move(mShadowOffset, -mShadowOffset);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				move(-mShadowOffset, mShadowOffset);
			}
			
			if(mStroked) {
				gl.glColor4f(0f, 0f, 0f, 1f);
				// The four copies land at (+o,-o), (-o,-o), (-o,+o) and (+o,+o). The moves add up
				// to zero in each axis, so the matrix ends where it started.
				move(mShadowOffset, -mShadowOffset);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				move(-mShadowOffset*2, 0);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				move(0, mShadowOffset*2);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				move(mShadowOffset*2, 0);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				move(-mShadowOffset, -mShadowOffset);
			}
			
			gl.glColor4f(r, g, b, 1f);
	        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	        // The blend function and colour are reset to white for whatever draws next.
	        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    	}
	}
	
	public void onSurfaceCreated(GL10 gl)
	{
		mTexture.onSurfaceCreated(gl);
	}
}
