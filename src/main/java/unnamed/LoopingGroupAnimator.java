/*
 * Drives every entry of a group animator on each update and counts their ends. When the count
 * reaches b, c is incremented; all entries are then restarted unless c has passed a non-negative
 * n, in which case end() is called.
 */
package unnamed;

import com.lorsarix.pure2D.animators.Animator;
import com.lorsarix.pure2D.animators.GroupAnimator;

public final class LoopingGroupAnimator extends GroupAnimator {

    private int finishedCount = 0;

    public LoopingGroupAnimator(final Animator... aEntries) {
        super(aEntries);
    }

    @Override public final boolean update(final int aDeltaTime) {
        if (super.update(aDeltaTime)) {
            // The entries are updated only on ticks where the group's own update returned true.
            for (int i = 0; i < b; i++) {
                a.get(i).update(aDeltaTime);
            }
            return true;
        }
        return false;
    }

    @Override public final void a(final int aStartIndex) {
        super.a(aStartIndex);
        startAll();
    }

    /**
     * Resets the finished count and rebinds each entry's listener and target before starting it,
     * so onAnimationEnd counts every finish from zero.
     */
    private void startAll() {
        finishedCount = 0;
        for (int i = 0; i < b; i++) {
            final Animator anim = a.get(i);
            anim.setListener(this);
            anim.setTarget(d);
            anim.start();
        }
    }

    @Override public final void onAnimationEnd(final Animator aAnimation) {
        finishedCount++;

        // A negative n never reaches end(), so the group keeps restarting.
        if (finishedCount == b) {
            c++;
            if (c > n && n >= 0) end();
            else startAll();
        }
    }
}
