package com.lorsarix.crimecity.game.model.graphics;

import com.lorsarix.crimecity.font.FontManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * A line of text shown over a map object (a job's boss step, a rival's building or character),
 * drawn with the map in GL.
 */
public class BuildingPopup {

	public OpenGlText mText;

	public BuildingPopup(String text) {
		mText = new OpenGlText(text, 0f, 0f, FontManager.getVonnesFont(), 14f);
		mText.mDropShadow = false;
		mText.mShadowOffset = 1f;
		mText.mStroked = true;
	}

	public void setPosition(float x, float y) {
		mText.setPosition(x, y);
	}

	public void onSurfaceCreated(GL10 gl) {
		mText.onSurfaceCreated(gl);
	}

	public void draw(GL10 gl) {
		mText.draw(gl, 1f, 1f, 1f);
	}
}
