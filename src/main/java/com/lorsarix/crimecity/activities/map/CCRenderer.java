package com.lorsarix.crimecity.activities.map;

import android.opengl.GLSurfaceView;

import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.animation.AnimationTexture;
import com.lorsarix.crimecity.game.model.graphics.Texture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A version of {@link GLSurfaceView.Renderer} that handles frame pacing and unbinding/clearing of textures.
 *
 */
public abstract class CCRenderer implements GLSurfaceView.Renderer {

    private long mFrameDeltaTime = 0;
    private int mTargetFrameJitter;
    private int mTargetFrameLength;
    private int mTargetFps;
    private long mLastFrameStart = 0;
    private final boolean isAvatarCreator;
    protected GL10 mGL;

    protected CCRenderer(boolean isAvatarCreator) {
        this.isAvatarCreator = isAvatarCreator;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.opengl.GLSurfaceView.Renderer#onSurfaceCreated(javax.microedition.khronos.opengles.GL10 , javax.microedition.khronos.egl.EGLConfig)
     */
    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        mGL = gl;

        // A new surface means a new GL context, so earlier texture ids are invalid and must be
        // rebound.
        unbindAllTextures();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.opengl.GLSurfaceView.Renderer#onDrawFrame(javax.microedition.khronos.opengles.GL10 )
     */
    @Override
    public void onDrawFrame(final GL10 gl) {
        // check the time since the last drawing
        mFrameDeltaTime = Game.time().inMillis() - mLastFrameStart;

        // no need to worry if we're rending slower than the reported target, but faster is capped. Check it, and if we're too fast, sleep the difference
        if (mFrameDeltaTime < mTargetFrameLength) {
            final long delay = mTargetFrameLength - mFrameDeltaTime;

            // if our delay is large than the jitter, sleep. If it's smaller than the jitter, it's probably not worth slowing down for
            if (delay > mTargetFrameJitter) {
                try {
                    Thread.sleep(delay);
                } catch (final InterruptedException pE) {
                }
            }
        }

        // set frame start
        mLastFrameStart = Game.time().inMillis();
    }

    protected void clear() {
        // clear the frame for rendering
        mGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * Unbinds all textures so they get bound again in the current GL context.
     */
    public void unbindAllTextures() {
        // The avatar creator leaves shared pure2D textures bound and only unbinds its own
        // animation textures.
        if (!isAvatarCreator) {
            // all pure2D textures
            Texture.unbindAllTextures();
        }

        AnimationTexture.unbindAllTextures(isAvatarCreator);
    }

    /**
     * Destroys all textures currently used on this renderer, and causes them to be reloaded when they're next needed.
     */
    public void clearAllTextures() {
        // for now, wipe all the textures
        Texture.clearAllTextures();

        AnimationTexture.clearAllTextures(isAvatarCreator);
    }

    protected void setFramerate(int fps) {
        int globalTargetFps = CCGameController.getInstance().getTargetFps();
        // The requested rate is clamped to the game-wide target.
        if (fps > globalTargetFps) {
            this.mTargetFps = globalTargetFps;
        } else {
            this.mTargetFps = fps;
        }

        // Integer division: 60 fps gives 16 ms; an fps of 0 throws ArithmeticException.
        this.mTargetFrameLength = 1000 / this.mTargetFps;

        // our jitter will be 15% of our total frame length
        this.mTargetFrameJitter = (int) (mTargetFrameLength * .15f);
    }

    protected long getFrameDeltaTime() {
        return mFrameDeltaTime;
    }

    protected long getFrameStartTime() {
        return mLastFrameStart;
    }

    protected int getTargetFps() {
        return mTargetFps;
    }

    protected long getTargetFrameDuration() {
        return mTargetFrameLength;
    }
}
