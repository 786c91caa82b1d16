/*
 * Builds one shared progress-bar display from four textured quads and a centred text label, each
 * placed at a fixed offset around the origin. getInstance creates it on the first call and returns
 * that same object on every later call; other code reads and changes its public fields.
 */
package jp.talveren.rpgplus.game.model.graphics;

import com.lorsarix.crimecity.R;

import unnamed.FontUtils;
import unnamed.TextLabel;
import unnamed.TexturedQuad;

public final class JobProgressBar
{

	public static interface CallbackListener
	{

		public void finishedAnimation();
	}

	/**
	 * Null until the first getInstance call.
	 */
	private static JobProgressBar instance      = null;

	public boolean                visible       = true;

	public CallbackListener       listener      = null;

	public long                   lastUpdateTime;

	public TexturedQuad           background    = null;
	public TexturedQuad           leftCap       = null;
	public TexturedQuad           middleFill    = null;
	public TexturedQuad           rightCap      = null;
	public float                  offsetX;
	public float                  offsetY;
	public long                   animationDuration;
	public TextLabel              label         = null;

	boolean                       animating;

	/**
	 * Private, so getInstance is the only way to obtain the bar.
	 */
	private JobProgressBar()
	{
		lastUpdateTime = -1;
		background = new TexturedQuad();
		background.loadTexture(R.drawable.job_progress_background);
		background.setPosition(-66.5f, -52f);
		leftCap = new TexturedQuad();
		leftCap.loadTexture(R.drawable.progress_job_left);
		leftCap.setPosition(-59f, -60f);
		rightCap = new TexturedQuad();
		rightCap.loadTexture(R.drawable.progress_job_right);
		rightCap.setPosition(30f, -60f);
		middleFill = new TexturedQuad();
		middleFill.loadTexture(R.drawable.progress_job_middle);
		middleFill.setPosition(0f, -60f);
		middleFill.setLeft(-57f);
		middleFill.setRight(30f);

		offsetX = 0f;
		offsetY = 0f;
		animationDuration = 750;
		// The label sits 90 units below the origin, under the bar pieces at -52 and -60, and uses
		// a typeface loaded by name at size 8.
		label = new TextLabel("", 0f, -90f, FontUtils.loadTypeface("vonnes"), 8f);
		label.centered = true;
		animating = false;
	}

	public static JobProgressBar getInstance()
	{
		if (instance == null) {
			instance = new JobProgressBar();
		}
		return instance;
	}

}
