/*
 * Draws the player's outfit as an animated avatar on a transparent GL surface, and lets the outfit
 * and the facing direction be changed while it runs. The constructor works on a clone of the map
 * avatar's outfit. onSurfaceChanged sets up 2D orthographic state and a scale that fits the
 * avatar's height to the view. Each onDrawFrame runs queued GL work under the execution context,
 * then draws one animation frame and advances to the next. Outfit changes and rotations first turn
 * off mDrawing and show the view's spinner, then queue their work onto the GL thread, which turns
 * drawing back on. onStart must run before the first frame, because onDrawFrame binds ctxt.
 */
package com.lorsarix.crimecity.activities.avatarcreator.renderer;

import android.opengl.GLSurfaceView;

import com.lorsarix.crimecity.activities.map.CCRenderer;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.game.model.animation.AnimationBody;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.util.WorkDoneCallback;
import com.lorsarix.framework.ExecutionCtxt;

import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the avatar shown by AvatarView
 * 
 */
public class AvatarRenderer extends CCRenderer implements GLSurfaceView.Renderer {
    /**
     * Avatar units mapped onto the full view height; for example, a view 230 pixels high gives a
     * scale of 2.
     */
    private static final int AVATAR_HEIGHT = 115;
    private float mAvatarScale;
    private float mAvatarX;
    private float mAvatarY;

    private boolean mSurfaceChanged = false;
    /**
     * While this is false, onDrawFrame skips the avatar so a half-loaded body is not drawn; it is
     * written both from the caller's thread and from queued GL-thread work.
     */
    private boolean mDrawing;
    private AvatarView mView;
    private ExecutionCtxt.GL ctxt;

    /**
     * Keyed by the outfit's toString(), so outfits with equal strings share one body; entries are
     * only added, never removed.
     */
    private HashMap<String, AnimationBody> mAnimationBodyCache;
    public CCPlayerOutfit mPlayerOutfit;
    public CustomAvatar mAvatar; // this is all the data that the renderer cares about

    public AvatarRenderer(final AvatarView view) {
        super(true);

        mView = view;
        mDrawing = true;

        mAnimationBodyCache = new HashMap<String, AnimationBody>();

        mPlayerOutfit = CCMapCity.getInstance().mAreaModel.mAvatar.getPlayerOutfit().clone();
        // The callback is empty, so nothing here waits for the first load to finish.
        mAvatar = new CustomAvatar(mPlayerOutfit, new WorkDoneCallback() {

            public void onWorkDone() {

            }
        });

    }

    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        super.onSurfaceCreated(gl, config);
    }

    public void onStart() { // including onResume

        // Each start makes a fresh GL context; onStop terminates whichever context was made last.
        ctxt = ExecutionCtxt.newGLCtxt();
    }

    public void onStop() { // onPause
        // The null check covers onStop being called before any onStart.
        if (ctxt != null) {
            ctxt.terminate();
        }
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {

        gl.glDisable(GL10.GL_DITHER);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glClearColor(0f, 0f, 0f, 0f); // transparent
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

        // If there is an avatar, its GL resources are created now; otherwise the flag makes
        // onDrawFrame do it once one exists.
        if (mAvatar != null) {
            initAvatar(gl);
        }
        else {
            mSurfaceChanged = true;
        }

        mAvatarScale = height / (float)AVATAR_HEIGHT;
        // mAvatarX is in unscaled units, so it lands on the centre after glScalef: width 300 and
        // scale 2 give 75, and 75 × 2 = 150.
        mAvatarX = width / (2f * mAvatarScale);
        mAvatarY = 30; // magic number
        gl.glViewport(0, 0, width, height);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // Pixel coordinates with the origin at the bottom left, which matches the translate in
        // onDrawFrame.
        gl.glOrthof(0f, width, 0, height, -1f, 1f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);

        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        gl.glLoadIdentity();

    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        super.onDrawFrame(gl);

        clear();

        // Binding before execRunnables makes queued work, such as outfit loads and rotations, run
        // with this context current.
        ctxt.bind();
        ctxt.execRunnables();
        if (mSurfaceChanged && mAvatar != null) {
            initAvatar(gl);
            mSurfaceChanged = false;
        }

        if (mDrawing && mAvatar != null) {
            // Push/pop keeps the scale and translate from building up across frames.
            gl.glPushMatrix();
            {
                gl.glScalef(mAvatarScale, mAvatarScale, 1);
                gl.glTranslatef(mAvatarX, mAvatarY, 0);

                mAvatar.checkAnimationQueue(gl, true); // prepare animation from Queue
                // The spinner is hidden only once drawTextures reports true while the spinner is
                // still showing.
                boolean ready = mAvatar.mAnimationBody.drawTextures(gl, true);
                mAvatar.advanceFrame(); // advance to the next animation frame

                gl.glPopMatrix();
                if (mView.isShowingProgress() && ready) {
                    mView.queueEvent(new Runnable() {

                        public void run() {
                            onLoadEnd(); // hide progress
                        }

                    });
                }
            }
        }
        ctxt.unbind();
    }

    /**
     * Set new Player Outfit
     * 
     * @param outfit
     */
    public void setPlayerOutfit(final CCPlayerOutfit outfit) {
        mPlayerOutfit = outfit;
        mDrawing = false;
        mView.showProgress(true);
        mView.queueEvent(new Runnable() {

            public void run() {
                if (mView.mListener != null) {
                    mView.mListener.onLoadStart();
                }
                // On a hit, the stored body is swapped in without rebuilding it. On a miss, the
                // callback stores the new body and only then re-enables drawing.
                final AnimationBody cachedBody = mAnimationBodyCache.get(outfit.toString());

                if (cachedBody == null) // not cached yet
                {
                    mAvatar.setPlayerOutfit(outfit, true, true, true, new WorkDoneCallback() {

                        public void onWorkDone() {
                            mAnimationBodyCache.put(outfit.toString(), mAvatar.mAnimationBody); // cache it for later
                                                                                                // use
                            mAvatar.mAnimationBody.startAnimating(); // turn on animation
                            mDrawing = true;

                            onLoadEnd();
                        }
                    });
                }
                else // use cached body
                {
                    mAvatar.mAnimationBody = cachedBody;
                    mAvatar.mAnimationBody.startAnimating();
                    mDrawing = true;
                    onLoadEnd();
                }
            }
        });
    }

    private void initAvatar(final GL10 gl) {
        // Stores the starting body under the starting outfit, so switching back to it later hits
        // the cache. Its GL resources are then created and the animation started.
        final AnimationBody body = mAnimationBodyCache.get(mPlayerOutfit.toString());
        if (body == null) // not cached yet
        {
            mAnimationBodyCache.put(mPlayerOutfit.toString(), mAvatar.mAnimationBody); // cache the default outfit
        }
        mAvatar.mAnimationBody.onSurfaceCreated(gl, true);
        mAvatar.mAnimationBody.startAnimating();
    }

    /**
     * Hides the spinner and tells the view's listener, if any, that loading finished.
     */
    private void onLoadEnd() {
        mView.showProgress(false);
        if (mView.mListener != null) {
            mView.mListener.onLoadEnd();
        }
    }

    /**
     * Get the current player outfit
     * 
     * @return CCPlayerOutfit
     */
    public CCPlayerOutfit getPlayerOutfit() {
        return mPlayerOutfit;
    }

    /**
     * Save avatar image
     * 
     * @param callback
     */
    public void saveToImage(final WorkDoneCallback callback) {
        // Passes null as the target and the caller's callback for completion.
        mAvatar.mAnimationBody.setOrSaveImage(null, true, callback);
    }

    /**
     * Turns the current direction by 45° and restarts the "Avatar_Walk" animation facing it;
     * drawing and the spinner are handled as in setPlayerOutfit, but the listener is not notified.
     */
    public void rotate(final boolean ccw) {
        mDrawing = false;
        mView.showProgress(true);

        mView.queueEvent(new Runnable() {

            public void run() {
                mAvatar.mAnimationBody.prepareNewAnimation("Avatar_Walk",
                        mAvatar.mAnimationBody.getDirection().rotate45(ccw), true, true,
                        null);
                mAvatar.mAnimationBody.startAnimating();
                mDrawing = true;

                mView.showProgress(false);
            }
        });

    }
}
