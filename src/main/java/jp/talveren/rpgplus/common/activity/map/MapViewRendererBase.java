package jp.talveren.rpgplus.common.activity.map;

import android.graphics.PointF;
import android.view.View;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ExecutionCtxt;
import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.model.area.GameAreaView;
import jp.talveren.rpgplus.game.model.graphics.JobProgressBar;

import unnamed.Camera;
import unnamed.FrameTimer;
import unnamed.PerformanceMetrics;
import unnamed.GameSessionManager;
import unnamed.Game;
import unnamed.MapTravelController;
import unnamed.NpcCharacter;
import unnamed.HoodManager;
import unnamed.QuadBuffers;
import unnamed.SpeechBubble;
import unnamed.TexturedQuad;
import unnamed.ScreenCoords;
import unnamed.AnimationTexture;
import unnamed.BoundingBox;
import unnamed.ResourceLookup;
import unnamed.RenderScene;
import unnamed.BaseGLRenderer;

public abstract class MapViewRendererBase
        extends BaseGLRenderer {

    // members ---------------------------------------------------------------------------------------------------------------------------- 

    /**
     * Vertex and color buffers drawn untextured at the start of each frame.
     */
    private QuadBuffers meshBuffer = null;

    /**
     * Shadow sprite drawn under characters.
     */
    protected TexturedQuad shadowSprite;

    /**
     * Sprite drawn under highlighted characters.
     */
    protected TexturedQuad highlightSprite;

    /**
     * Indicates whether the onSurfaceCreated() callback has finished its load
     */
    protected boolean surfaceReady;

    /**
     * This callback can be set to run a worker function after the next map view is completely loaded.  Also see loading.
     */
    public volatile WorkDoneCallback workDoneCallback;
    private static final AtomicReferenceFieldUpdater<MapViewRendererBase, WorkDoneCallback> CALLBACK_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(MapViewRendererBase.class, WorkDoneCallback.class, "workDoneCallback");

    /**
     * Frame counter, incremented when DEBUG_FRAMERATE is set
     */
    public int frameCounter = 0;

    /**
     * Activity in which the renderer is running.  Can be null.
     */
    protected MapViewActivity activity = null;

    /**
     * If onSurfaceCreated() gets called when no activity is active, set this
     */
    protected boolean hidePopupPending = false;
    private BoundingBox verticalBounds, horizontalBounds;

    /**
     * Accumulated frame overrun of the rendered frames.
     */
    protected float frameTimeSum = 0f;

    /**
     * Used to pace the rendered frames
     */
    public volatile RenderScene frameScheduler;

    /**
     * Used to collect statistics for adjusting the base framerate.
     */
    /**
     * Frames late by this many frame intervals or more count as stalls and are left out of the
     * framerate averages.
     */
    protected float skipThreshold = 1.0f;

    protected long renderedFrames = 0;
    protected long longFrames = 0;
    protected long totalFrameTime = 0;
    protected long nextCheckTime = 0;
    protected long checkInterval = 4000;
    protected long nextSkipReportTime = 0;

    /**
     * Set to true while map setting up.  Gets set back to false when setting up completes.
     */
    protected boolean loading = true;

    private long lastFpsTime = 0;
    private long lastFpsFrames = 0;

    public MapViewRendererBase() {
        super(false);
        meshBuffer = new QuadBuffers();
        frameScheduler = ExecutionCtxt.newUiContext();
    }

    // implementation --------------------------------------------------------------------------------------------------------------------- 

    /**
     * Set the activity associated with this renderer and hide the travel popup if that was deferred.
     */
    public final void setActivity(MapViewActivity pActivity) {
        activity = pActivity;
        // Runs the bounds hand-over and the popup hide that onSurfaceCreated deferred because no
        // activity was attached at the time.
        if (hidePopupPending) {
            hidePopupPending = false;
            activity.verticalBounds = verticalBounds;
            activity.horizontalBounds = horizontalBounds;
            hideTravelPopup();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Cleared first so that onDrawFrame skips frames while the surface is being rebuilt.
        surfaceReady = false;
        AnimationTexture.currentlyLoadingAnimatonTexture = null;

        // Initialize ground engine
        initMap(gl);

        // Bind the job progress bar textures
        final JobProgressBar bar = JobProgressBar.getInstance();
        bar.background.texture.bind(gl);
        bar.leftCap.texture.bind(gl);
        bar.rightCap.texture.bind(gl);
        bar.middleFill.texture.bind(gl);
        bar.label.texture.bind(gl);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(0, 0, 0, 0.5f);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        particleAdapterOnSurfaceCreated(gl);

        shadowSprite = new TexturedQuad();
        highlightSprite = new TexturedQuad();

        shadowSprite.loadTexture(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "person_shadow"));
        shadowSprite.scale = 1.0f;
        highlightSprite.loadTexture(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "person_highlight"));
        highlightSprite.scale = 1.0f;

        Game.getCacheHolder().applyInertia();

        GameSessionManager.ViewState ds = GameSessionManager.getInstance().state;
        // Set up speech bubbles
        if (ds.mode == MapTravelController.TravelDestination.PVE) {
            new SpeechBubble("Step: 0/1").load(gl);

        } else if (ds.mode == MapTravelController.TravelDestination.RIVAL) {
            new SpeechBubble("rivalbuilding").load(gl);
            new SpeechBubble("rivalcharacter").load(gl);
        }

        // With no activity yet, hiding the popup is deferred: setActivity performs it when an
        // activity is attached.
        if (activity != null) {
            loading = true;
        } else {
            hidePopupPending = true;
        }

        setTargetFps(GameSessionManager.getInstance().getTargetFps());

        // Set before the initial draw below. This is safe because that draw calls the ground and
        // area directly rather than going through onDrawFrame.
        surfaceReady = true;

        // Draw once and bind the sprite textures
        Game.getGround().draw(gl);
        HoodManager.getInstance().area.areaView.draw(gl, Game.getCacheHolder());
        drawParticle(gl);
        highlightSprite.texture.bind(gl);
        shadowSprite.texture.bind(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The height is clamped to at least 1, which keeps GL from getting a zero-sized viewport
        // during a transient resize.
        gl.glViewport(0, 0, width, height == 0 ? 1 : height);

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        gl.glOrthof(RPGPlusApplication.sLeft, RPGPlusApplication.sRight, RPGPlusApplication.sBottom, RPGPlusApplication.sTop, -1, 1);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        // No frame is drawn until onSurfaceCreated has finished loading sprites and textures.
        if (!surfaceReady)
            return;

        super.onDrawFrame(gl);

        if (frameScheduler == null)
            return;

        GameAreaView gameArea = HoodManager.getInstance().area.areaView;

        // Only possible on GL11 contexts. If the shadow texture name is no longer valid after the
        // surface loses its context, hiding and reshowing the surface view on the UI thread makes
        // it be recreated.
        if (gl instanceof GL11 && !((GL11) gl).glIsTexture(shadowSprite.texture.textureIds[0])) {
            // The shadow texture is no longer valid: toggle the activity's view visibility
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // activity is read again on the UI thread when the runnable runs, not at
                        // the time it is posted.
                        MapViewActivity current = activity;
                        current.surfaceView.setVisibility(View.GONE);
                        current.surfaceView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        // Blocks this GL thread until the scheduler lets the next frame start; this is how the
        // framerate is paced.
        frameScheduler.waitForFrame();

        frameScheduler.beginFrame();
        if (RPGPlusApplication.getAppContext().getResources().getBoolean(ResourceLookup.getResourceId(ResourceLookup.boolClass, "DEBUG_FRAMERATE"))) {
            frameCounter++;
        }

        // Clear existing drawings and reset transform matrix
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();

        GLEditApplyAll(gl);

        // Draw the vertex/color buffers without textures
        QuadBuffers buffers = meshBuffer;

        // The untextured mesh is drawn with depth, blend and alpha test turned off, so it
        // overwrites the cleared buffer exactly; the later ground and sprite passes turn texturing
        // back on.
        gl.glDisable(GL11.GL_DEPTH_TEST);
        gl.glDisable(GL11.GL_BLEND);
        gl.glDisable(GL11.GL_ALPHA_TEST);
        gl.glDisable(GL11.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, buffers.vertexBuffer);
        gl.glColorPointer(4, GL10.GL_FLOAT, 0, buffers.colorBuffer);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
        // Three floats per vertex, matching the size passed to glVertexPointer.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, buffers.vertices.length / 3);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        Camera camera = Game.getCacheHolder();
        camera.applyInertia();
        gameArea.moveManager.update();

        // Apply camera translation and zoom
        gl.glTranslatef(camera.cameraX, camera.cameraY, 0);
        gl.glScalef(camera.zoom, camera.zoom, 1);

        // Draw the ground in a dimmed color
        gl.glColor4f(0.6f, 0.6f, 0.6f, 1);

        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        Game.getGround().draw(gl);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // render NPCs
        gameArea.reSort();

        for (NpcCharacter npc : gameArea.characters) {
            if (npc.highlighted) {
                // Marker sprites are centred horizontally on the character and offset 10 units
                // along y from its position.
                highlightSprite.setPosition(npc.posX - highlightSprite.texture.width / 2.0f, npc.posY + 10.0f);
                highlightSprite.draw(gl);
            } else {
                shadowSprite.setPosition(npc.posX - shadowSprite.texture.width / 2.0f, npc.posY + 10.0f);
                shadowSprite.draw(gl);
            }

            npc.draw(gl);
        }

        // render player
        shadowSprite.setPosition(gameArea.avatar.posX - shadowSprite.texture.width / 2.0f, gameArea.avatar.posY + 10.0f);
        shadowSprite.draw(gl);

        gameArea.avatar.draw(gl);

        // Draw the game area
        gameArea.draw(gl, camera);

        // Draw additional effects
        drawParticleAndJobProgress(gl, camera);

        frameScheduler.endFrame();

        // Update CPU-load stats
        long frameTime = elapsedTime;
        // Frame overrun as a fraction of the target interval: with frameInterval 33 and a 50 ms
        // frame, this gives 50/33 - 1 ≈ 0.52, while any frame faster than the interval gives a
        // negative value.
        float overrun = (float) frameTime / (long) frameIntervalMs - 1.0f;

        // Frames at or above 5000 ticks of frameDuration are counted as long, whether or not they
        // are skipped.
        if (frameTime >= 5000) {
            longFrames++;
        }

        // Frames whose overrun reaches skipThreshold are left out of all averages, so a single
        // stall cannot pull the framerate down. Written as a negated comparison so that a NaN
        // overrun also counts as rendered.
        if (!(overrun >= skipThreshold)) {
            renderedFrames++;
            // Only overruns are summed; early frames add zero, so frameTimeSum is a count of frame
            // intervals lost, later reported as skipped frames.
            frameTimeSum += Math.max(overrun, 0);
            totalFrameTime += frameTime;

            // The first counted frame only arms the timer; the first rate adjustment happens
            // checkInterval ms later.
            if (nextCheckTime == 0) {
                nextCheckTime = Game.getStore().getTime() + checkInterval;
            } else if (Game.getStore().getTime() > nextCheckTime) {
                // Time to adjust framerate
                long average = totalFrameTime / renderedFrames;
                int newRate;

                // Slower averages get lower rates: 15 fps below 56 ms, 10 fps from 56 ms on.
                if (average < 28) {
                    newRate = 30;
                } else if (average < 42) {
                    newRate = 20;
                } else if (average < 56) {
                    newRate = 15;
                } else {
                    newRate = 10;
                }

                setTargetFps(newRate);

                // Each check widens the interval by 4 s, up to 16 s: checks come at 4, 8, 12, 16,
                // 16, ... seconds apart. The totals are never reset, so later averages span every
                // counted frame.
                checkInterval += 4000;
                checkInterval = Math.min(checkInterval, 16000);
                nextCheckTime = Game.getStore().getTime() + checkInterval;
            }
        }

        // Publishes the counters to the session at most once per 15 s of lastFrameTime.
        if (lastFrameTime > nextSkipReportTime) {
            GameSessionManager session = GameSessionManager.getInstance();
            int rate = targetFps;
            long skipped = (long) frameTimeSum;
            long rendered = renderedFrames;
            long longCount = longFrames;
            session.frameRate = rate;
            session.skippedFrames = skipped;
            session.renderedFrames = rendered;
            session.longFrames = longCount;
            nextSkipReportTime = lastFrameTime + 15000;
        }

        // Record framerate if desired
        if (!PerformanceMetrics.isRecorded() && !loading && lastFrameTime > lastFpsTime + 10000) {
            float fps = 1000 * (float) (renderedFrames - lastFpsFrames) / (float) (lastFrameTime - lastFpsTime);
            PerformanceMetrics.setFps(fps);
            PerformanceMetrics.report();
        }

        // Loading ends on the first drawn frame after travel is no longer in progress. That frame
        // starts the fps window, hides the popup and hands the pending callback to the handler
        // service.
        if (loading && !MapTravelController.isTravelInProgress()) {
            loading = false;
            lastFpsTime = lastFrameTime;
            lastFpsFrames = renderedFrames;
            // Hide the travel popup
            hideTravelPopup();

            if (workDoneCallback != null) {
                // The field is copied before posting because it is volatile and is cleared just
                // below unless a new one was set; the posted runnable keeps the value that was read.
                final WorkDoneCallback callback = workDoneCallback;
                Game.getHandlerService().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onWorkDone();
                    }
                });
                CALLBACK_UPDATER.compareAndSet(this, callback, null);
            }
        }
    }

    /**
     * Initializes the ground and, in the hood, sets the activity's bounds from the area's grid origin.
     */
    public final void initMap(GL10 gl) {
        Game.getGround().initialize(gl);

        // Without an activity yet, setActivity hands the hood's bounds over.
        final MapViewActivity mapActivity = activity;
        HoodManager hxm = HoodManager.getInstance();
        // Offsets are the grid origin in screen units: column and row times half the grid size.
        PointF offsets = new PointF(hxm.area.gridOrigin.x * ScreenCoords.HALF_GRID_SIZE.intValue(),
                HoodManager.getInstance().area.gridOrigin.y * ScreenCoords.HALF_GRID_SIZE.intValue());
        if (GameSessionManager.getInstance().isInHood()) {
            verticalBounds = new BoundingBox(new PointF(offsets.y + 75.0f,
                    offsets.x / 2.0f), 60.0f, 575.0f);
            horizontalBounds = new BoundingBox(new PointF(offsets.y / 2.0f,
                    offsets.x + 75.0f), 575.0f, 60.0f);
            if (mapActivity != null) {
                mapActivity.verticalBounds = verticalBounds;
                mapActivity.horizontalBounds = horizontalBounds;
            }
        }
    }

    /**
     * Hides the travel popup.
     */
    private void hideTravelPopup() {
        // With no activity there is nothing to hide and the call does nothing. Callers that need a
        // deferred hide set hidePopupPending themselves.
        if (activity != null) {
            FrameTimer.addEntry(new FrameTimer.TimerEntry("Hiding travel popup"));
            Game.getHandlerService().post(new Runnable() {
                @Override
                public void run() {
                    // activity is read when the runnable runs on the handler, not when it is
                    // posted.
                    activity.travelPopup.hide();
                    activity.onTravelFinished();
                }
            });
        }
    }

    // developer hooks -------------------------------------------------------------------------------------------------------------------

    public abstract void GLEditApplyAll(GL10 gl);

    public abstract void drawParticle(GL10 gl);

    public abstract void drawParticleAndJobProgress(GL10 gl, Camera camera);

    public abstract void particleAdapterOnSurfaceCreated(GL10 gl);

}
