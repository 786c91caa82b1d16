/*
 * An animator that maps each frame to a float running from base toward base + range, optionally
 * shaped by the interpolator, and jumps to finalValue on finish.
 */
package unnamed;

import jp.talveren.rpgplus.common.ui.animation.Animator;

public final class ScaledAnimator extends Animator {

	public float base = 0;
	public float finalValue = 0;
	public float value = 0;
	public float range = 0;

	@Override
	protected final int nextFrame(){
		super.nextFrame();
		// The frame index is divided by totalFrames - 1, so with 5 frames, frame 4 maps to 1 and
		// the value reaches base + range.
		final float normalized = (float) (currentFrame) / (float) (totalFrames-1);
		if (interpolator == null) {
			value = base + normalized * range;
		} else {
			value = base + interpolator.getInterpolation(normalized) * range;
		}
		return currentFrame;
	}
	
	@Override
	public final void finish() {
		super.finish();
		// finish sets finalValue directly, and it can differ from base + range.
		value = finalValue;
	}
}
