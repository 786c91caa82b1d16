/*
 * Shows a walking avatar on a translucent Pure2D stage whose AvatarScene holds an AniBody dressed
 * in a LocalPlayerOutfit copied from game state. Swipes turn the body one direction step through
 * playWalkAnimation, and setLocalPlayerOutfit rebuilds the body for a new outfit. Both follow the
 * same order: show the spinner popup on the calling thread, queue the body change onto the GL
 * thread with queueEvent, and from the AniBody's WorkDoneCallback post back to the view to hide
 * the popup. LoadListener is told of start and end only for outfit changes, not for swipes.
 */
package jp.talveren.rpgplus.game.avatar.renderer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.lorsarix.crimecity.R;
import com.lorsarix.pure2D.BaseStage;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.avatar.SwipeDetector;
import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.common.ui.animation.AniBody;
import jp.talveren.rpgplus.graphics.RPGPlusTextureManager;

import unnamed.CompassDirection;
import unnamed.GameState;
import unnamed.GLRenderer;
import unnamed.LocalPlayerOutfit;
import unnamed.OrthoCamera;
import unnamed.TextureManager;

public class AvatarViewP2D extends BaseStage implements SwipeDetector.SwipeListener {

    private final AvatarScene scene;
    private final AvatarPopup popup;
    public LoadListener loadListener;

    public AvatarViewP2D(Context context) {
        this(context, null);
    }

    public AvatarViewP2D(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.popup = new AvatarPopup(context, this);
        this.scene = new AvatarScene();
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        setScene(this.scene);
    }

    public final LocalPlayerOutfit getLocalPlayerOutfit() {
        return this.scene.outfit;
    }

    public final void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * The 30 is handed to SwipeDetector as its setting; clearing the touch listener removes all
     * touch handling, not just rotation.
     */
    public final void setAllowRotationBySwipe(boolean allow) {
        if (allow) {
            setOnTouchListener(new SwipeDetector(this, 30));
        } else {
            setOnTouchListener(null);
        }
    }

    /**
     * The outfit field changes at once on the calling thread, so getLocalPlayerOutfit returns the
     * new outfit even before the queued rebuild has run on the GL thread.
     */
    public final void setLocalPlayerOutfit(final LocalPlayerOutfit outfit) {
        this.scene.outfit = outfit;

        setPopupVisible(true);

        this.scene.queueEvent(new Runnable() {

            @Override
            public void run() {
                // onLoadStart is posted from inside the GL event, so it reaches the listener on
                // the UI thread only after the rebuild has begun, not at the moment this method is
                // called.
                post(new Runnable() {

                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onLoadStart();
                        }
                    }
                });

                // Set a new walk up body
                final AniBody newWalkBody = new AniBody("Avatar_Walk", AvatarViewP2D.this.scene.walkBody.getDisplayDirection(), outfit, true, true, new WorkDoneCallback() {

                    @Override
                    public void onWorkDone() {
                        post(new Runnable() {

                            @Override
                            public void run() {
                                setPopupVisible(false);
                                if (loadListener != null) {
                                    loadListener.onLoadEnd();
                                }
                            }
                        });
                    }
                });

                // The old body is stopped and detached before the field is replaced and the new
                // body attached and played, so the scene holds a single walk body and onDrawFrame
                // updates whichever one the field now refers to.
                AvatarViewP2D.this.scene.walkBody.stop();
                AvatarViewP2D.this.scene.removeChild(AvatarViewP2D.this.scene.walkBody);
                AvatarViewP2D.this.scene.walkBody = newWalkBody;
                AvatarViewP2D.this.scene.addChild(AvatarViewP2D.this.scene.walkBody);
                AvatarViewP2D.this.scene.walkBody.play();

            }
        });
    }

    @Override
    public void onSwipeTopToBottom() {
        // Do nothing
    }

    @Override
    public void onSwipeRightToLeft() {
        this.scene.playWalkAnimation(false);
    }

    @Override
    public void onSwipeLeftToRight() {
        this.scene.playWalkAnimation(true);
    }

    @Override
    public void onSwipeBottomToTop() {
        // Do nothing
    }

    public final void setPopupVisible(boolean visible) {
        // Shows the popup over the view, or dismisses it; repeated calls with the same value do
        // nothing.
        if (this.popup != null) {
            if (visible) {
                // Same centring as the popup in AvatarView, with this stage as the anchor; e.g. a
                // 300 px tall stage and a 48 px bar give a y offset of -174.
                final int xOffSet = (popup.anchor.getMeasuredWidth() - popup.progressBar.getMeasuredWidth()) / 2;
                final int yOffSet = -(popup.anchor.getMeasuredHeight() + popup.progressBar.getMeasuredHeight()) / 2;
                this.popup.showAsDropDown(this.popup.anchor, xOffSet, yOffSet);
            } else {
                this.popup.dismiss();
            }
        }
    }

    final class AvatarPopup extends PopupWindow {

        final View anchor;
        final ProgressBar progressBar;

        public AvatarPopup(final Context context, final View anchor) {
            super(context);
            this.anchor = anchor;
            // The cast assumes the root of the inflated layout is a ProgressBar; any other root
            // throws ClassCastException while the stage is being constructed.
            this.progressBar = (ProgressBar) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.appcompat_progress, null);
            this.progressBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            this.progressBar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            setContentView(this.progressBar);
            setWidth(LayoutParams.WRAP_CONTENT);
            setHeight(LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(null);
        }
    }

    public static interface LoadListener {
        void onLoadStart();

        void onLoadEnd();
    }

    public final class AvatarScene extends GLRenderer {

        public LocalPlayerOutfit outfit;
        AniBody walkBody;

        public AvatarScene() {
            super();
            // Starts from a copy of the local player's current outfit, so the login must already have
            // set it; the creator's changes reach the player only through Save.
            this.outfit = GameState.getInstance().playerState.copy();
            // The first body faces south and is built without a completion callback, so no spinner
            // or listener call accompanies the initial load.
            this.walkBody = new AniBody("Avatar_Walk", CompassDirection.SOUTH, this.outfit, true, true);
        }

        @Override
        protected final TextureManager createTextureManager() {
            return new RPGPlusTextureManager(this, AvatarViewP2D.this.getResources());
        }

        @Override
        public final void onDrawFrame(GL10 gl) {
            super.onDrawFrame(gl);
            if (this.walkBody != null) {
                this.walkBody.update();
            }
        }

        @Override
        public final void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glClearColor(0, 0, 0, 0);
            // The visible height is always 130 world units whatever the surface size; e.g. an 800
            // x 650 px surface gives 5 px per unit and a visible area of 160 x 130 units, with the
            // camera's corner at (0, 30).
            final float pixelsPerBlock = (float) height / 130;
            final float originX = 0, originY = 30;
            final float visibleWidth = width / pixelsPerBlock, visibleHeight = height / pixelsPerBlock;

            final PointF visiblePosition = new PointF(originX, originY);
            final PointF visibleSize = new PointF(visibleWidth, visibleHeight);
            final OrthoCamera orthoCamera = new OrthoCamera(visiblePosition, visibleSize);

            // A new camera is built for every size change and installed before the base class
            // handles the change.
            setCamera(orthoCamera);

            super.onSurfaceChanged(gl, width, height);
        }

        @Override
        public final void onSurfaceCreated(GL10 config, EGLConfig unused) {
            // Re-add the walk body once the surface has been set up
            removeChild(this.walkBody);

            // Detaching before the base setup and attaching afterwards means the body is attached
            // once, after the surface exists, each time the surface is created again.
            super.onSurfaceCreated(config, unused);

            addChild(this.walkBody);
        }

        /**
         * Each swipe queues its own rotation, so several quick swipes queue several steps; the
         * first one that reports done hides the spinner even while later steps are still queued.
         */
        public final void playWalkAnimation(final boolean clockwise) {
            setPopupVisible(true);

            queueEvent(new Runnable() {

                @Override
                public void run() {
                    // rotate(clockwise) turns the current display direction by one step, and the
                    // walk animation plays in that new direction.
                    AvatarScene.this.walkBody.playAction("Avatar_Walk", AvatarScene.this.walkBody.getDisplayDirection().rotate(clockwise), true, true, new WorkDoneCallback() {

                        @Override
                        public void onWorkDone() {
                            AvatarViewP2D.this.post(new Runnable() {

                                @Override
                                public void run() {
                                    setPopupVisible(false);
                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
