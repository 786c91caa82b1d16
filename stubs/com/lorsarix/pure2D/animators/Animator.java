// Stand-in for the Pure2D engine's Animator: a manipulator that runs between start and end and tells its listener when it ends.
package com.lorsarix.pure2D.animators;

import com.lorsarix.pure2D.Manipulatable;

public class Animator implements Manipulator {
    /** The target. */
    protected Manipulatable d;
    protected AnimatorListener listener;
    protected boolean running;
    protected int elapsed;

    public void setTarget(Manipulatable target) {
        d = target;
    }

    public void setListener(AnimatorListener listener) {
        this.listener = listener;
    }

    public void start() {
        a(0);
    }

    /** Starts running with the given time already passed. */
    public void a(int elapsedTime) {
        running = true;
        elapsed = elapsedTime;
    }

    public void end() {
        if (running) {
            running = false;
            if (listener != null) {
                listener.onAnimationEnd(this);
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean update(int deltaTime) {
        if (!running) {
            return false;
        }
        elapsed += deltaTime;
        return true;
    }

    public interface AnimatorListener {
        void onAnimationEnd(Animator animator);
    }
}
