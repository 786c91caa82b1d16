package unnamed;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.game.model.graphics.Texture;

/**
 * OpenGL/ES renderer.
 * 
 */
public class BaseGLRenderer implements GLSurfaceView.Renderer {

    protected GL10 gl;

    protected long lastFrameTime = 0;
    protected long elapsedTime = 0;
    protected int targetFps;

    /** The time in milliseconds between frames. */
    protected int frameIntervalMs;

    /** Time owed from late frames, paid back by skipping sleeps on early frames. */
    private int sleepDebtMs = 0;

    private int frameCount = 0;
    protected int measuredFps = 0;
    private int accumulatedTimeMs = 0;

    private int sleepThresholdMs;

    /** Texture caching enabled. */
    public final boolean texturesCached;

    /**
     * Renderer constructor.
     * 
     * @param cacheTextures
     *            True to keep existing textures when the surface is created
     */
    protected BaseGLRenderer(boolean cacheTextures) {
        texturesCached = cacheTextures;
    }

    /**
     * Initialize renderer settings for drawing.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.gl = gl;

        // A new surface can come with a new GL context in which earlier texture names are invalid.
        // Textures are therefore dropped unless caching was requested.
        if (!texturesCached) {
            Texture.invalidateAll();
        }
        AnimationTexture.clearTextures(texturesCached);

        // Timing state restarts, so the first frame after a new surface is treated like the very
        // first frame.
        lastFrameTime = 0;
        sleepDebtMs = 0;
        frameCount = 0;
        measuredFps = 0;
        accumulatedTimeMs = 0;
    }

    /**
     * Initialize various GL settings.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glDisable(GL10.GL_DITHER);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        gl.glClearColor(0, 0, 0, 0);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        // Subclasses run after the fixed state above and before the viewport and projection are
        // set.
        onSurfaceSized(gl, width, height);

        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        // Origin is at the bottom-left, one unit per pixel, with depth range -1 to 1.
        gl.glOrthof(0, width, 0, height, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);

        // Alpha & blending.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The blend function above expects premultiplied alpha: source color is added unscaled.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glLoadIdentity();
    }

    /**
     * After the surface is created and we have the dimensions, we can setup any constants based on the surface size.
     * Implement with there is something that needs to be recalculated on surface size change.
     */
    public void onSurfaceSized(GL10 gl, int width, int height) {}

    /*
     * (non-Javadoc)
     * @see android.opengl.GLSurfaceView.Renderer#onDrawFrame(javax.microedition.khronos.opengles.GL10)
     */
    @Override
    public void onDrawFrame(GL10 ignored) {

        long time = Game.getStore().getCurrentTime();
        // The first frame assumes exactly one interval has passed, giving diffMs 0, so there is no
        // sleep and no debt.
        elapsedTime = lastFrameTime == 0 ? frameIntervalMs : time - lastFrameTime;
        lastFrameTime = time;

        // Error in calculation.
        if (elapsedTime < 0) {
            elapsedTime = 0;
        }

        // Time left in this frame's interval.
        int diffMs = (int) (frameIntervalMs - elapsedTime);

        // Example at a 33 ms interval and 4 ms threshold: a 40 ms frame adds 7 ms of debt. A
        // following 20 ms frame leaves 13 ms, pays off the 7 ms and sleeps 6 ms. With 20 ms of
        // debt it would only cut the debt to 7 ms and not sleep.
        int sleepMs = 0;
        // We finished early and may sleep to hit the target FPS.
        if (diffMs > 0) {

            // Sleep debt buffers us from bad frames. Pay it down if we have it.
            if (sleepDebtMs > diffMs) {
                sleepDebtMs -= diffMs;
                sleepMs = 0;
            }
            // Otherwise, pay off the remaining debt and sleep the rest if above the threshold.
            else {
                sleepMs = diffMs - sleepDebtMs;
                sleepDebtMs = 0;
                if (sleepMs > sleepThresholdMs) {
                    try {
                        Thread.sleep(sleepMs);
                    } catch (Exception e) {
                    }
                } else {
                    sleepMs = 0;
                }
            }
        }
        // We ran late. Add the overrun to our sleep debt.
        else if (diffMs < 0) {
            // diffMs is negative here, so this adds the overrun to the debt.
            sleepDebtMs -= diffMs;
        }

        // Measure actual fps
        if (accumulatedTimeMs <= 1000) {
            // The frame that pushes the total past 1000 ms is still counted. The next frame
            // publishes the count and is itself neither counted nor timed.
            frameCount++;
            accumulatedTimeMs = (int) (accumulatedTimeMs + elapsedTime + sleepMs);
        } else {
            measuredFps = frameCount;
            frameCount = 0;
            accumulatedTimeMs = 0;
        }
    }

    /**
     * Clear the screen of everything.
     */
    protected final void clearScreen() {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }

    /** Create the frame interval and threshold. */
    protected final void setTargetFps(int fps) {
        // cap the fps at the session's target fps
        int maxFps = GameSessionManager.getInstance().getTargetFps();
        // The capped value must be above zero, since 1000 is divided by it.
        targetFps = fps>maxFps ? maxFps : fps;
        frameIntervalMs = 1000 / targetFps;
        // Example: 30 fps gives a 33 ms interval and a 4 ms threshold. Sleeps at or below the
        // threshold are skipped.
        sleepThresholdMs = (int) (frameIntervalMs * 0.15f);
    }
}
