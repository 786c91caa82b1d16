/*
 * Renders one avatar animation in a translucent OpenGL view drawn on top of the window. The owning
 * activity calls setAnimationBody with a reference body, and the renderer copies its outfit into
 * its own south-facing walking animation. Rendering happens only on request: the body's loading
 * callback asks for a frame, and onDrawFrame keeps asking while no body exists or drawTextures
 * returns false, pacing frames about 200 ms apart. The activity must forward onResume and onPause
 * so the GL thread follows its lifecycle.
 */
package com.lorsarix.crimecity.activities.profile;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.lorsarix.crimecity.activities.map.CCRenderer;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapDirection;
import com.lorsarix.crimecity.game.model.animation.AnimationBody;
import com.lorsarix.crimecity.util.WorkDoneCallback;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ProfileView extends GLSurfaceView {

    /***************************************************************************
     * SUB-CLASSES
     **************************************************************************/

    private class ProfileRenderer extends CCRenderer implements GLSurfaceView.Renderer {

        /**
         * Drawing units that span the full view height: scale = height / 115, so a 230-pixel-high
         * view gets a scale of 2.
         */
        private static final int AVATAR_HEIGHT = 115;

        private long mTargetFrameLength;
        private int mTargetFrameJitter;
        private long mLastFrameStart = 0;

        /**
         * Written from the UI thread in setAnimationBody and read on the GL thread, hence
         * volatile.
         */
        private volatile AnimationBody mBody = null;
        /**
         * True when the surface changed before any body existed, so onDrawFrame prepares the
         * body's GL state once one arrives.
         */
        private boolean mSurfaceChanged = false;

        private float mAvatarScale;
        private float mAvatarX;
        private float mAvatarY;

        public ProfileRenderer() {
            // Enable texture support.
            super(true);
        }

        /**
         * Builds a new body from the reference's outfit rather than drawing the reference body
         * itself.
         */
        public void setAnimationBody(AnimationBody refBody) {
            mBody = new AnimationBody("Avatar_Walk", CCMapDirection.SOUTH, refBody.getOutfit(), true,
                    new WorkDoneCallback() {

                        @Override
                        public void onWorkDone() {
                            // Ask to be rendered when we get the required
                            // textures.
                            ProfileView.this.requestRender();
                        }
                    });
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            super.onSurfaceCreated(gl, config);
        }

        /**
         * GL state is configured here rather than in onSurfaceCreated, so it is set up again after
         * every size change.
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

            // Setup viewport.
            gl.glViewport(0, 0, width, height);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            // Bottom-left corner is (0,0).
            gl.glOrthof(0, width, 0, height, -1.0f, 1.0f);
            gl.glMatrixMode(GL10.GL_MODELVIEW);

            // Set the blend alpha function.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

            gl.glEnable(GL10.GL_TEXTURE_2D);

            // Enable alpha blending.
            gl.glEnable(GL10.GL_BLEND);

            // enable vertex and texture buffer
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

            gl.glLoadIdentity();

            // Calculate scale and position.
            mAvatarScale = height / (float) AVATAR_HEIGHT;
            // After glScalef in onDrawFrame, this x lands at width / 2 pixels, centring the avatar
            // horizontally; e.g. width 480 and height 230 give scale 2 and x 120, drawn at pixel
            // 240, with y 30 at pixel 60.
            mAvatarX = width / (2 * mAvatarScale);
            mAvatarY = 30;

            // Initialize the body if it hasn't already.
            mTargetFrameLength = 200;
            // 15% of the 200 ms target, so 30 ms: remaining waits shorter than this are skipped
            // rather than slept.
            mTargetFrameJitter = (int) (mTargetFrameLength * 0.15f);
            // If the body already exists its GL state is prepared now; otherwise the flag hands
            // that job to the first onDrawFrame after a body arrives.
            if (mBody != null) {
                mBody.onSurfaceCreated(gl, true);
                mSurfaceChanged = false;
            } else {
                mSurfaceChanged = true;
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {

            // Example: 150 ms since the last frame start gives a 50 ms sleep; 180 ms leaves 20 ms,
            // under the 30 ms jitter, so the frame draws at once.
            long frameDeltaTime = (Game.time().inMillis() - mLastFrameStart);
            if (frameDeltaTime < mTargetFrameLength) {
                long sleepTime = mTargetFrameLength - frameDeltaTime;

                // Don't sleep for less than mTargetFrameJitter milliseconds.
                if (sleepTime > mTargetFrameJitter) {
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                    }
                }
            }
            // Set frame start.
            mLastFrameStart = Game.time().inMillis();

            // Clear the screen to draw the next frame.
            clear();

            // Initialize the body if it hasn't already.
            if (mSurfaceChanged && mBody != null) {
                mBody.onSurfaceCreated(gl, true);
                mSurfaceChanged = false;
            }

            if (mBody != null) {
                gl.glPushMatrix();
                gl.glScalef(mAvatarScale, mAvatarScale, 1.0f);
                gl.glTranslatef(mAvatarX, mAvatarY, 0);
                // A false result requests another frame, so in when-dirty mode drawing continues
                // as long as drawTextures keeps returning false.
                if (!mBody.drawTextures(gl, true)) {
                    ProfileView.this.requestRender();
                }
                gl.glPopMatrix();
            } else {
                // With no body yet, frames keep being requested, each paced by the sleep above,
                // until setAnimationBody supplies one.
                ProfileView.this.requestRender();
            }
        }
    }

    /***************************************************************************
     * MEMBER VARIABLES
     **************************************************************************/

    private final ProfileRenderer mRenderer;

    /***************************************************************************
     * METHODS
     **************************************************************************/

    public ProfileView(Context context) {
        this(context, null);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Create renderer.
        mRenderer = new ProfileRenderer();

        // Enable 32-bit color.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        // Add renderer.
        setRenderer(mRenderer);

        // Set render mode.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // Make the underlying surface translucent.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // Draw the context on top of other views.
        setZOrderOnTop(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /***************************************************************************
     * ACCESSOR METHODS
     **************************************************************************/

    public void setAnimationBody(AnimationBody body) {
        // A null body is ignored, leaving any earlier body in place.
        if (body != null) {
            mRenderer.setAnimationBody(body);
        }
    }
}
