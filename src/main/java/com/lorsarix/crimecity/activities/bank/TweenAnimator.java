package com.lorsarix.crimecity.activities.bank;

import jp.talveren.rpgplus.game.activities.bank.Animator;

/**
 * Steps a value from a start to an end value over the animator's steps, eased by its interpolator.
 */
public class TweenAnimator extends Animator {

    private float mFrom;
    private float mTo;
    private float mCurrentValue;

    public void start(final float from, final float to) {
        mFrom = from;
        mTo = to;
        mCurrentValue = from;
        start();
    }

    @Override
    public int advance() {
        final int step = super.advance();
        final float fraction = stepCount > 0 ? Math.min(1f, (float) step / stepCount) : 1f;
        final float eased = interpolator != null ? interpolator.getInterpolation(fraction) : fraction;
        mCurrentValue = mFrom + (mTo - mFrom) * eased;
        return step;
    }

    public float getCurrentValue() {
        return mCurrentValue;
    }
}
