/*
 * A stroked white label at size 20 that starts at (0, 100), can be moved, and is outlined 2 units
 * out diagonally.
 */
package com.lorsarix.crimecity.game.model.graphics;

import com.lorsarix.crimecity.font.FontManager;

import javax.microedition.khronos.opengles.GL10;

public class NameTag {
	
	public OpenGlText mNameTex;
	
	public NameTag(GL10 gl, String name) {
		mNameTex = new OpenGlText(name, 0, 100, FontManager.getVonnesFont(), 20f);
		mNameTex.mDropShadow = false;
		mNameTex.mShadowOffset = 2f;
		mNameTex.mStroked = true;
	}
	
	public void updatePosition(float x, float y) {
		mNameTex.setPosition(x, y);
	}
	
	public void draw(GL10 gl) {
		mNameTex.draw(gl, 1f, 1f, 1f);
	}
}
