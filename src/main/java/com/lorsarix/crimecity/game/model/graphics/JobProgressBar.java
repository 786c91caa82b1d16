/*
 * A singleton progress bar, drawn with OpenGL, that fills from left to right over a set duration
 * and shows a label above it. showAt sets the label and records the start time and the duration.
 * Each draw call works out the elapsed fraction, stretches the middle quad and moves the right cap
 * to match, then draws every piece at 0.8 scale. When the elapsed time passes the target, the
 * callback runs once and is then cleared.
 */
package com.lorsarix.crimecity.game.model.graphics;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.Game;

import javax.microedition.khronos.opengles.GL10;

public class JobProgressBar {

	/**
	 * Created on first use by getInstance; newInstance replaces it and drops all state, including
	 * any pending callback.
	 */
	private static JobProgressBar sInstance = null;
	public boolean mHidden = true;
	/**
	 * draw calls this at most once after each assignment, because it nulls the field after the
	 * call.
	 */
	public CallbackListener mCallback = null;

	public interface CallbackListener {
		public void finishedAnimation();
	}

	/**
	 * draw measures elapsed time from this value, so showAt must run before the fill means
	 * anything.
	 */
	long mStartTime = -1;
	TexturedQuad mBackgroundQuad;
	TexturedQuad mLeftCap;
	TexturedQuad mRightCap;
	TexturedQuad mMiddle;
	public float mX;
	public float mY;
	/**
	 * Duration in milliseconds; the default is 750 until showAt sets it.
	 */
	long mTargetTime;
	OpenGlText mText;

	boolean mOldDevice;

	private JobProgressBar() {
		// build quads
        float xoffset = -15f;
        // These offsets move every piece 15 units left and down; mMiddle keeps x 0 and takes the
        // offset through its vertices instead.
        float yoffset = -15f;

        mBackgroundQuad = new TexturedQuad();
        mBackgroundQuad.setTexture(R.drawable.job_progress_background);
        mBackgroundQuad.setPosition(-51.5f + xoffset, -37f + yoffset, 0f);

        mLeftCap = new TexturedQuad();
        mLeftCap.setTexture(R.drawable.progress_job_left);
        mLeftCap.setPosition(-44f + xoffset, -45f + yoffset, 0f);

        mRightCap = new TexturedQuad();
        mRightCap.setTexture(R.drawable.progress_job_right);
        mRightCap.setPosition(45f + xoffset, -45f + yoffset, 0f);

        mMiddle = new TexturedQuad();
        mMiddle.setTexture(R.drawable.progress_job_middle);
        mMiddle.setPosition(0f, -45f + yoffset, 0f);
        mMiddle.setLeftVertices(-42f + xoffset);
        mMiddle.setRightVertices(45f + xoffset);
		mX = 0f;
		mY = 0f;
		mTargetTime = 750;

		mText = new OpenGlText("", 0f, -75f + yoffset, FontManager.getVonnesFont(), 8f);
		mText.mDropShadow = true;
		
		mOldDevice = false;
	}
	
	public static void newInstance() {
		sInstance = new JobProgressBar();
	}

	public static JobProgressBar getInstance() {

		if (sInstance == null) {
			sInstance = new JobProgressBar();
		}

		return sInstance;
	}

	public void setText(String string) {
		// The label sits 14 units above the vertical middle of the background bounds.
		float textOffset = mBackgroundQuad.mBTop + (mBackgroundQuad.mBBottom - mBackgroundQuad.mBTop) / 2f + 16f - 2f;
		
		// compensate for the 0.8 scale applied in draw()
		textOffset = textOffset / 0.8f;
		
		float textSize = 10f;
		// Labels of 17 or more characters drop from size 10 to 9 to fit the bar.
		if (string.length() >= 17) {
			textSize = 9f;
		}

		mText = new OpenGlText(string.toUpperCase(), 3f, textOffset, FontManager.getVonnesFont(), textSize);
		mText.mDropShadow = false;
		mText.mShadowOffset = 0.5f;
		mText.mStroked = true;
	}

	public void showAt(float x, float y, String string, float duration) {
		setText(string);
		mStartTime = Game.time().inMillis();
		// Seconds become whole milliseconds, rounded down: 1.5 gives 1500.
		mTargetTime = (long) Math.floor(1000f * duration);
	}

	public void draw(GL10 gl) {

		long currentTime = Game.time().inMillis() - mStartTime;
		// Clamping stops the fill from overshooting once time runs past the end.
		if (currentTime > mTargetTime) {
			currentTime = mTargetTime;
			if (mCallback != null) {
				mCallback.finishedAnimation();
				mCallback = null;
			}
		}
		// A zero duration makes this 0f/0f, which is NaN; Math.round of NaN is 0, so the bar draws
		// empty.
		float percentfinished = (((float) currentTime) / ((float) mTargetTime));
		// The fill edge runs from x -24 to 62, a span of 86 units. At half time, round(43) - 24
		// gives 19, so the middle ends at 20 and the right cap spans 19 to 23, overlapping by one
		// unit.
		float done = (float) (Math.round((float) 86 * percentfinished)) - 24f;
		mMiddle.setRightVertices(done + 1f);
		mRightCap.setLeftVertices(done);
		mRightCap.setRightVertices(done + 4f);
		
		gl.glPushMatrix();
		// A z scale of 0 flattens depth; only x and y shrink to 0.8.
		gl.glScalef(0.8f, 0.8f, 0);
		
		mBackgroundQuad.drawTexture(gl);
		mLeftCap.drawTexture(gl);
		mRightCap.drawTexture(gl);
		mMiddle.drawTexture(gl);
		mText.draw(gl, 1f, 1f, 1f);
		
		gl.glPopMatrix();
	}
}
