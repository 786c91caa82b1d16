/*
 * Draws the player's avatar on a transparent OpenGL surface that sits above the window.
 * setAnimationBody builds a south-facing walking body from an outfit and completes the scene's
 * playback ticket, and onSurfaceCreated completes the ready ticket. Both tickets belong to one
 * task group. Its runnable queues work to the rendering thread that stops the body at frame 0 and
 * adds it to the scene. onSurfaceChanged sets a camera that keeps the visible height at 150 units.
 */
package jp.talveren.rpgplus.common.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.lorsarix.pure2D.BaseStage;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.ui.animation.AniBody;
import jp.talveren.rpgplus.game.model.animation.AnimationBody;
import jp.talveren.rpgplus.graphics.RPGPlusTextureManager;

import unnamed.CompassDirection;
import unnamed.GLRenderer;
import unnamed.LocalPlayerOutfit;
import unnamed.OrthoCamera;
import unnamed.TaskGroup;
import unnamed.TextureManager;

public class ProfileView extends BaseStage {
    private final ProfileScene scene = new ProfileScene();

    public ProfileView(Context context) {
        this(context, null);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Eight bits per colour and alpha channel, a 16-bit depth buffer and no stencil. The alpha
        // channel and the translucent holder format let the cleared background show through.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        // Places the surface above the window, so its transparent pixels show the views behind it.
        this.setZOrderOnTop(true);

        setScene(this.scene);
    }

    /**
     *
     * @param animationBody to render
     */
    public final void setAnimationBody(AnimationBody animationBody) {
        if (animationBody != null) {
            setAnimationBody(animationBody.outfit);
        }
    }

    /**
     *
     * @param outfit avatar to render
     */
    public final void setAnimationBody(LocalPlayerOutfit outfit) {
        // A null outfit is ignored and any earlier body stays in place.
        if (outfit != null) {
            // Walking animation, stopped on its first frame once the surface is ready
            String animationKey = "Avatar_Walk";
            this.scene.body = new AniBody(animationKey, CompassDirection.SOUTH, outfit, true, true);
            scene.playback.complete();
        }
    }

    public final void resetRotation() {
        if (this.scene != null && this.scene.body != null) {
            this.scene.body.setRotation(0);
        }
    }

    final class ProfileScene extends GLRenderer {
        private final TaskGroup animationQueue = new TaskGroup(new Runnable() {
            @Override
            public void run() {
                // queueEvent hands this work to the rendering thread, so the body is changed and
                // added there rather than on the calling thread.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        ProfileScene.this.body.stopAt(0);
                        ProfileScene.this.addChild(ProfileScene.this.body);
                    }
                });
            }
        });

        final TaskGroup.Ticket playback = this.animationQueue.newTicket();

        private final TaskGroup.Ticket readyHandle = this.animationQueue.newTicket();

        AniBody body;

        @Override
        protected TextureManager createTextureManager() {
            return new RPGPlusTextureManager(this, ProfileView.this.getResources());
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            super.onSurfaceCreated(gl, config);

            this.readyHandle.complete();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glClearColor(0, 0, 0, 0);

            float anchorX = width;
            float anchorY = height;
            final float tileHeight = 150;
            // Example: a 300 by 600 surface gives scale 600 / 150 = 4 and a camera size of 75 by
            // 150 at (0, 25). The avatar keeps the same height at any surface size, and only the
            // width follows the aspect ratio.
            float scale = anchorY / tileHeight;
            float centerY = 25;
            setCamera(new OrthoCamera(new PointF(0, centerY), new PointF(anchorX / scale, anchorY / scale)));

            super.onSurfaceChanged(gl, width, height);
        }
    }
}
