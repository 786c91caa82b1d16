/*
 * Plays the group's child animators one at a time rather than together. a(repeat) resets index to
 * -1 and starts the first child through advance. Each child reports to onAnimationEnd, which
 * starts the next; after the last one it increments c, then ends once c exceeds a non-negative n,
 * otherwise calls start().
 */
package unnamed;

import com.lorsarix.pure2D.animators.Animator;
import com.lorsarix.pure2D.animators.GroupAnimator;

public final class SequentialAnimator extends GroupAnimator {
    protected int index = -1;
    protected Animator current;
    public SequentialAnimator(final Animator... animators) {
        super(animators);
    }

    @Override
    public final boolean update(final int dt) {
        boolean modified;
        // A child is advanced by dt only when the superclass update reports a change.
        if (modified = super.update(dt)) {
            if (current != null) {
                current.update(dt);
            }
        }
        return modified;
    }

    @Override
    public final void a(final int repeat) {
        super.a(repeat);
        index = -1;
        advance();
    }

    private Animator advance() {
        // If b is 3, children 0, 1 and 2 are started in turn, and the fourth call clears current
        // and returns null.
        if (index < b - 1) {
            current = a.get(++index);
            current.setTarget(d);
            current.setListener(this);
            current.start();
        } else {
            current = null;
        }
        return current;
    }

    @Override
    public final void end() {
        super.end();
        current = null;
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        // count the completed loop once the last animator has ended
        if (advance() == null) {
            c++;
            if (c > n && n >= 0) {
                end();
            } else {
                start();
            }
        }
    }
}
