/*
 * Draws the player's avatar on a GL surface. The constructor takes a copy() of the current
 * player's outfit model and builds a body loader for it. onSizeChanged fits the scale and origin
 * to the view and starts the animation, or leaves that to onDrawFrame through pendingInit. Each
 * frame clears and draws the scene layers, then draws the body and skeleton under a pushed matrix
 * and advances one frame. Once the skeleton reports loaded while the popup is showing, the popup
 * is hidden on the main thread. startWalk stops body drawing, queues a walk animation on the
 * render thread, then turns drawing back on.
 */
package unnamed;

import android.opengl.GLSurfaceView;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.game.avatar.renderer.AvatarView;
import jp.talveren.rpgplus.game.model.animation.AnimationBody;

/**
 * Renders an avatar
 */
public final class AvatarGLRenderer extends BaseGLRenderer implements GLSurfaceView.Renderer {

    final AvatarView avatarView;
    private float scale;
    private float originX;
    private float originY;

    public RenderScene scene;
    public AvatarBodyLoader bodyLoader;
    public LocalPlayerOutfit model;
    /**
     * Cleared by startWalk and set again on the render thread once the walk is queued; while
     * false, only the scene layers are drawn.
     */
    boolean shouldDraw;

    // animation bodies cached by outfit
    private final HashMap<String, AnimationBody> animationCache;

    /**
     * Set when onSizeChanged runs with no body loader; onDrawFrame then loads the animation on the
     * first frame that has one.
     */
    private boolean pendingInit = false;

    public AvatarGLRenderer(AvatarView avatarView) {
        super(true);
        this.avatarView = avatarView;
        shouldDraw = true;
        animationCache = new HashMap<>();
        // The model's toString also serves as the key of animationCache.
        model = HoodManager.getInstance().area.player.model.copy();
        bodyLoader = new AvatarBodyLoader(model, new WorkDoneCallback() {

            @Override
            public final void onWorkDone() {
                //NO-OP
            }
        });
    }

    @Override
    protected final void onSizeChanged(GL10 gl, int width, int height) {
        // without a body loader, loading is deferred to the next frame
        if (bodyLoader != null) {
            loadAnimation(gl);
        } else {
            pendingInit = true;
        }
        // Scale fits 115 units of height to the view. At height 460 the scale is 4.0, and a width
        // of 320 gives originX = 320 / 4 / 2 = 40, which is mid-width in scaled units.
        this.scale = height / 115.0F;
        this.originX = (width / this.scale) / 2;
        this.originY = 30.0F;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        this.prepareFrame();

        this.scene.clear();

        this.scene.drawLayers();

        // Finishes the deferred load from onSizeChanged, then clears the flag so it runs only
        // once.
        if (this.pendingInit) {
            if (this.bodyLoader != null) {
                this.loadAnimation(gl);
                this.pendingInit = false;
            }
        }

        if (this.shouldDraw && this.bodyLoader != null) {
            gl.glPushMatrix();

            // Scale and move the origin
            gl.glScalef(this.scale, this.scale, 1);
            gl.glTranslatef(this.originX, this.originY, 0);

            this.bodyLoader.draw(gl);

            // The skeleton's return value is the loaded signal that lets the popup be hidden
            // below.
            boolean loaded = this.bodyLoader.animation.drawSkeleton(gl, true);

            this.bodyLoader.advanceFrame();

            // Remove changes to origin
            gl.glPopMatrix();

            // Hide the loading popup once the avatar has been drawn
            if (this.avatarView.popup.isShowing() && loaded) {
                // Checked on every frame, so more than one hide may be posted before the popup
                // closes. The view and its listener are touched only after passing through the
                // view's event queue and then the main-thread executor.
                this.avatarView.queueEvent(new Runnable() {

                    @Override
                    public final void run() {
                        Game.getMainThreadExecutor().execute(new Runnable() {

                            @Override
                            public final void run() {
                                AvatarGLRenderer.this.avatarView.setPopupVisible(false);
                                if (AvatarGLRenderer.this.avatarView.loadListener != null) {
                                    AvatarGLRenderer.this.avatarView.loadListener.onLoadEnd();
                                }
                            }
                        });
                    }
                });
            }
        }

        // Runs last, after all drawing for this frame.
        this.scene.processPendingChanges();
    }

    /**
     * Cache the current avatar's animation and start it
     */
    private void loadAnimation(GL10 gl) {
        // Only the first animation stored under a given outfit string is kept. The cached value is
        // not read back here: the loader's own animation is always the one drawn and started.
        AnimationBody animation = this.animationCache.get(this.model.toString());

        if (animation == null) {
            this.animationCache.put(this.model.toString(), this.bodyLoader.animation);
        }

        this.bodyLoader.animation.draw(gl, true);
        this.bodyLoader.animation.startAnimation();
    }

    public final void startWalk(final boolean shouldFaceCamera) {
        // Body drawing stops and the popup shows until the render thread has queued the walk.
        this.shouldDraw = false;

        this.avatarView.setPopupVisible(true);

        // Run these calls on the render thread
        this.avatarView.queueEvent(new Runnable() {

            @Override
            public final void run() {
                // Queues the walk in the current display direction, turned toward the camera or
                // not as the flag asks.
                AvatarGLRenderer.this.bodyLoader.animation.queueAnimation("Avatar_Walk", AvatarGLRenderer.this.bodyLoader.animation
                        .getDisplayDirection().facingCamera(shouldFaceCamera), true, true, null);

                AvatarGLRenderer.this.bodyLoader.animation.startAnimation();
                AvatarGLRenderer.this.shouldDraw = true;

                Game.getMainThreadExecutor().execute(new Runnable() {

                    @Override
                    public final void run() {
                        AvatarGLRenderer.this.avatarView.setPopupVisible(false);
                    }
                });
            }
        });
    }
}
