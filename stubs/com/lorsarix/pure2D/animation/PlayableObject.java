// Stand-in for the Pure2D engine's PlayableObject: a display object that steps through frames at a frame rate.
package com.lorsarix.pure2D.animation;

import android.graphics.RectF;
import android.os.SystemClock;

import com.lorsarix.pure2D.DisplayObject;

public abstract class PlayableObject extends DisplayObject {
    /** 1 when the frames repeat, 0 when they play once. */
    protected int K = 1;
    /** The number of frames. */
    protected int O;
    /** The current frame. */
    protected int M;
    /** The bounds of the current frame, once a frame has been shown. */
    protected RectF F;

    private int frameDuration = 1000 / 30;
    private int elapsed;
    private boolean playing;
    private long lastUpdate;

    public void setFps(int fps) {
        frameDuration = fps > 0 ? 1000 / fps : 0;
    }

    public void play() {
        playing = true;
        elapsed = 0;
        lastUpdate = 0;
    }

    public void stop() {
        playing = false;
    }

    public void stopAt(int frame) {
        playing = false;
        showFrame(frame);
    }

    /** Advances by the time passed since the previous call. */
    public boolean update() {
        long now = SystemClock.uptimeMillis();
        int delta = lastUpdate == 0 ? 0 : (int) (now - lastUpdate);
        lastUpdate = now;
        return update(delta);
    }

    @Override
    public boolean update(int deltaTime) {
        boolean updated = super.update(deltaTime);
        if (!playing || !alive || O <= 0) {
            return updated;
        }
        elapsed += deltaTime;
        if (frameDuration <= 0 || elapsed < frameDuration) {
            return updated;
        }
        int steps = elapsed / frameDuration;
        elapsed -= steps * frameDuration;
        int frame = M + steps;
        if (frame >= O) {
            if (K == 1) {
                frame %= O;
            } else {
                frame = O - 1;
                playing = false;
            }
        }
        showFrame(frame);
        return true;
    }

    private void showFrame(int frame) {
        M = frame;
        updateFrame(frame);
        F = getFrameRect(frame);
        invalidate();
    }

    protected void updateFrame(int frame) {
    }

    public abstract RectF getFrameRect(int frame);
}
