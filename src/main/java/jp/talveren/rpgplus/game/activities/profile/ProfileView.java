/*
 * Shows an animated avatar in a transparent OpenGL view drawn above other views. Either
 * setAnimationBody overload builds a south-facing "Avatar_Walk" body into a field shared with the
 * inner scene. The scene adds that body only when its surface is created, so a body loaded
 * afterwards appears only after the surface is next created.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.lorsarix.pure2D.BaseStage;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.game.model.animation.AnimationBody;
import jp.talveren.rpgplus.graphics.RPGPlusTextureManager;

import unnamed.CompassDirection;
import unnamed.Outfit;
import unnamed.GLScene;
import unnamed.Camera;
import unnamed.TextureLoader;

public class ProfileView extends BaseStage {

    private final AvatarScene     scene = new AvatarScene();
    /**
     * Replaced by each load call and read only in onSurfaceCreated.
     */
    private AniBody               animBody;

    public ProfileView(Context context) {
        this(context, null);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight bits per colour and alpha channel, 16-bit depth and no stencil; the alpha channel
        // lets the zero-alpha clear colour show content behind the view.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        setScene(scene);
    }

    public void setAnimationBody(Outfit outfit) {
        // A null outfit is ignored, keeping any body already loaded.
        if (outfit != null) {
            scene.loadOutfit(outfit);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setAnimationBody(AnimationBody aniBody) {
        if (aniBody != null) {
            scene.loadBody(aniBody);
        }
    }

    final class AvatarScene extends GLScene {

        @Override
        protected final TextureLoader createTextureLoader() {
            // The qualified this reaches the enclosing view's resources.
            return new RPGPlusTextureManager(this, ProfileView.this.getResources());
        }

        @Override
        public final void onSurfaceChanged(GL10 glUnused, int width, int height) {

            glUnused.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

            // Scale the camera so that the visible height is always 150 units
            final float outerScale = 150f, camScale = height / outerScale;

            // For a 400x600 surface, camScale is 4, giving a 100 by 150 camera extent at point (0,
            // 45); it is set before the superclass handles the change.
            setCamera(new Camera(new PointF(0f, 45f), new PointF(width / camScale, height / camScale)));
            super.onSurfaceChanged(glUnused, width, height);
        }

        @Override
        public final void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
            super.onSurfaceCreated(glUnused, config);
            if (animBody != null) {
                // Stopped at 0, so the avatar is shown still rather than walking.
                animBody.stopAt(0);
                addChild(animBody);
            }
        }

        public final void loadOutfit(Outfit outfit) {
            animBody = new AniBody("Avatar_Walk", CompassDirection.SOUTH, outfit, true, true);
        }

        public final void loadBody(AnimationBody body) {
            animBody = new AniBody("Avatar_Walk", CompassDirection.SOUTH, body.k, true, true);
        }
    }
}
