// Stand-in for the Pure2D engine's GroupAnimator: an animator made of other animators, run as its subclass decides.
package com.lorsarix.pure2D.animators;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class GroupAnimator extends Animator implements Animator.AnimatorListener {
    /** The animators of the group. */
    protected final ArrayList<Animator> a;
    /** The number of animators. */
    protected int b;
    /** The passes completed since the group last ended. */
    protected int c;
    /** The passes after which the group ends (a negative value never ends). */
    protected int n;

    public GroupAnimator(Animator... animators) {
        a = new ArrayList<Animator>(Arrays.asList(animators));
        b = a.size();
    }

    @Override
    public void end() {
        super.end();
        c = 0;
    }
}
