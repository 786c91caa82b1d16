/*
 * Draws the game map with OpenGL ES 1.x on the GLSurfaceView's render thread. onSurfaceCreated
 * builds the marker quad, scroll bounds, expansion sprites and shadow sprites and loads shared
 * textures. It sets surfaceReady last, and onDrawFrame draws nothing until then. Each drawn frame
 * paces itself through the base class, checks for a lost texture, and runs queued GL work. It then
 * draws the scene, background mesh, marker quad, overlays, expansion sprites, the objects with
 * shadows or highlights, and the player, and adapts the target frame rate from measured frame
 * times. The activity can be attached before or after surface setup: activityPending and the
 * scroll-bounds handoff in CCMapView.setMapViewActivity cover the later case, and refreshes are
 * posted to the main queue.
 */
package jp.talveren.rpgplus.game.activities.map;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import jp.talveren.rpgplus.ExecutionCtxt;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.game.model.area.GameAreaView;
import jp.talveren.rpgplus.game.model.graphics.JobProgressBar;
import jp.talveren.rpgplus.game.model.graphics.Texture;

import unnamed.AnimationManager;
import unnamed.Camera;
import unnamed.GameWorld;
import unnamed.GridMesh;
import unnamed.IsoProjection;
import unnamed.MapObject;
import unnamed.MapState;
import unnamed.OverlayManager;
import unnamed.ScrollBounds;
import unnamed.SceneDrawer;
import unnamed.ServerClock;
import unnamed.Sprite;
import unnamed.TextLabel;
import unnamed.TravelManager;
import unnamed.WorldObject;

public final class MapViewRenderer extends CCRenderer {

	/**
	 * Vertices of the map marker quad
	 */
	private FloatBuffer markerVertices = null; 
	// Background mesh
	private GridMesh vertexData = null;

	/**
	 * Only incremented when the DEBUG_FRAMERATE boolean resource is true.
	 */
	public int frameCount = 0;
	/***************************************************************************
	 * 
	 * Activity Presets
	 * 
	 **************************************************************************/
	MapViewActivity activity = null;
	/**
	 * Set when surface setup ends before an activity is attached. CCMapView.setMapViewActivity
	 * clears it, hands over the scroll bounds and refreshes.
	 */
	boolean activityPending = false;
	/**
	 * Only built by setupOverlays when expansion is available; otherwise they keep their previous
	 * values, null at first.
	 */
	ScrollBounds verticalScrollBounds, horizontalScrollBounds;

	/***************************************************************************
	 * 
	 * FPS metrics, periodically saved to MapState
	 * 
	 **************************************************************************/
	private float fpsSum = 0;
	/**
	 * Counts the frames that enter the average; frames with an extreme overrun are left out.
	 */
	private long frameSamples = 0;
	/**
	 * Counts frames of 5000 ms or more, including frames left out of the average.
	 */
	private long longFrameCount = 0;
	private long totalFrameTime = 0;
	/**
	 * Zero means no adjustment is scheduled yet; the first counted frame schedules one.
	 */
	private long nextAdjustTime = 0;
	/**
	 * Grows by 4000 ms after each adjustment, up to 16000 ms.
	 */
	private long adjustInterval = 4000;
	private long nextSaveTime = 0;

	/***************************************************************************
	 * 
	 * Shadow and expansion sprites
	 * 
	 **************************************************************************/
	private Sprite personShadowSprite;
	private Sprite personHighlightSprite;
	private Sprite expandSpriteSe;
	private Sprite expandSpriteSw;
	/**
	 * onDrawFrame returns at once while this is false, because it dereferences sprites that
	 * sharedSetup creates.
	 */
	private boolean surfaceReady;

	/***************************************************************************
	 * 
	 * MISC
	 * 
	 **************************************************************************/
	public volatile ExecutionCtxt.GlContext renderTimer;
	private final GLSurfaceView view;
	/**
	 * Run on the main queue after the next refresh that onDrawFrame performs, then cleared.
	 */
	public volatile WorkDoneCallback pendingCallback;
	private static final AtomicReferenceFieldUpdater<MapViewRenderer, WorkDoneCallback> PENDING_UPDATER =
			AtomicReferenceFieldUpdater.newUpdater(MapViewRenderer.class, WorkDoneCallback.class, "pendingCallback");
	/**
	 * Starts true, so the first ready frame outside travel refreshes the activity.
	 */
	private boolean needsRefresh = true;
	protected Matrix transform = new Matrix();



	/* MapViewRenderer ****************************************************************************/



	public MapViewRenderer(GLSurfaceView view) {
		// Passing false makes the base create the texture cache and initialise AnimationManager
		// for the map rather than the avatar creator.
		super(false);
		vertexData = new GridMesh();
		this.view = view;
		// Queues GL work for the render thread; if this is null, frames stop right after pacing.
		renderTimer = ExecutionCtxt.newGlContext();
	}

	@Override
	public final void onSurfaceCreated(final GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		// Reset so that a recreated surface is not drawn until sharedSetup has run again.
		surfaceReady = false;

		// Despite being a callback object, this runs synchronously at the end of texture loading
		// below, not on another thread.
		WorkDoneCallback sharedSetup = new WorkDoneCallback() {
			@Override
			public void onWorkDone() {
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glShadeModel(GL10.GL_SMOOTH);
				gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
				gl.glClearDepthf(1.0f);
				gl.glEnable(GL10.GL_DEPTH_TEST);
				gl.glDepthFunc(GL10.GL_LEQUAL);
				gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

				personShadowSprite = new Sprite();
				personHighlightSprite = new Sprite();
				personShadowSprite.loadImage(R.drawable.person_shadow);
				personShadowSprite.scale = 1;
				personHighlightSprite.loadImage(R.drawable.person_highlight);
				personHighlightSprite.scale = 1;

				Camera.instance().update();

				MapState.Config mapConfig = MapState.instance().config;
				// Only PVE and RIVAL modes draw labels here; other modes draw none.
				if (mapConfig.mode == TravelManager.Mode.PVE) {
					new TextLabel("Step: 0/1").draw(gl);
				} else if (mapConfig.mode == TravelManager.Mode.RIVAL) {
					new TextLabel("rivalbuilding").draw(gl);
					new TextLabel("rivalcharacter").draw(gl);
				}
				// Without an activity, the refresh is handed to CCMapView.setMapViewActivity
				// through activityPending.
				if (activity != null) {
					needsRefresh = true;
				} else {
					activityPending = true;
				}

				// Starts at the maximum allowed rate; onDrawFrame lowers it later from measured
				// frame times.
				applyFrameRate(MapState.instance().getMaxFps());

				// Set last, so no frame can see half-built sprites.
				surfaceReady = true;
			}
		};

		AnimationManager.currentlyLoadingAnimatonTexture = null;

		// When expansion is available, this writes scroll bounds into activity, or, without one
		// yet, leaves them for CCMapView.setMapViewActivity.
		setupOverlays(gl);

		// Load shared textures
		// JobView progress bar images
		JobProgressBar bar = JobProgressBar.instance();
		bar.barSprite.texture.load(gl);
		bar.fillSprite.texture.load(gl);
		bar.frameSprite.texture.load(gl);
		bar.iconSprite.texture.load(gl);
		bar.shield.texture.load(gl);
		
		sharedSetup.onWorkDone();

		// These sprites exist only if setupOverlays created them under the same condition.
		if (MapState.instance().isExpansionAvailable()) {
			if (expandSpriteSe != null) {
				expandSpriteSe.texture.load(gl);
			}
			if (expandSpriteSw != null) {
				expandSpriteSw.texture.load(gl);
			}
		}
		OverlayManager.instance().draw(gl);

		GameWorld.instance().state.areaView.draw(gl, Camera.instance());
		personHighlightSprite.texture.load(gl);
		personShadowSprite.texture.load(gl);
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		// A zero height is replaced by 1 so the viewport is never empty.
		gl.glViewport(0, 0, width, (height == 0) ? 1 : height);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		// The projection uses application-wide bounds, not width and height. Because super is not
		// called, the base class's GL state setup and onSurfaceSized do not run here.
		gl.glOrthof(RPGPlusApplication.sLeft, RPGPlusApplication.sRight, RPGPlusApplication.sBottom, RPGPlusApplication.sTop, -1, 1);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		// This return also skips base pacing, so lastFrameTime does not advance while setup is
		// pending.
		if (!surfaceReady) {
			return;
		}
		// Sleeps to hold the target interval and sets frameElapsedMs, which the adaptation below
		// reads.
		super.onDrawFrame(gl);
		if (renderTimer == null) {
			return;
		}

		// Texture lost: hide and show the map view again on the UI thread
		Texture shadowTexture = personShadowSprite.texture;
		boolean valid = true;
		// glIsTexture needs GL11; on a plain GL10 context the texture is assumed valid.
		if (gl instanceof GL11) {
			valid = ((GL11) gl).glIsTexture(shadowTexture.textureIds[0]);
		}
		// The UI work is posted again on every frame while the texture stays invalid and an
		// activity is attached.
		if (!valid && activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					MapViewActivity m = activity;
					m.mapView.setVisibility(View.GONE);
					m.mapView.setVisibility(View.VISIBLE);
				}
			});
		}

		// Queued GL work runs before anything is drawn, so its results show in this frame.
		renderTimer.begin();    
		renderTimer.runPending();    

		if (RPGPlusApplication.getInstance().getResources().getBoolean(R.bool.DEBUG_FRAMERATE)) {
			frameCount++;
		}
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		gl.glLoadIdentity();
		

		GameAreaView area = GameWorld.instance().state.areaView;

		SceneDrawer.draw(this, gl);


		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glDisable(GL10.GL_TEXTURE_2D);

		// The background mesh is drawn in screen space with blending disabled. Each vertex has 3
		// position floats, hence the division by 3 for the vertex count.
		GridMesh vbo = vertexData;
		{
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vbo.positionData);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, vbo.colorData);

			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vbo.vertices.length / 3);

			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}

		// The camera transform is applied only after the background, so everything from the marker
		// quad on is drawn in world coordinates.
		Camera camera = Camera.instance();
		camera.update();

		gl.glTranslatef(camera.offsetX, camera.offsetY, 0);
		gl.glScalef(camera.scale, camera.scale, 1);

		// Map marker quad
		gl.glColor4f(0.6f, 0.6f, 0.6f, 1.0f);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// The 4 vertices (12 floats) built in setupOverlays are drawn untextured in grey.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, markerVertices);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);


		// Texturing and blending are restored for sprites, using premultiplied-alpha blending.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		
		gl.glColor4f(1, 1, 1, 1);
		OverlayManager.instance().draw(gl);

		if (MapState.instance().isExpansionAvailable()) {
			if (expandSpriteSe != null) {
				expandSpriteSe.draw(gl);
			}
			if (expandSpriteSw != null) {
				expandSpriteSw.draw(gl);
			}
		}


		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Objects are drawn in the order the sorter leaves them, each after its shadow or
		// highlight.
		area.objectSorter.sort();
		for (WorldObject p : area.objects) {

			if (p.highlighted) {
				// Centres the sprite horizontally on the object's x and offsets it 10 units in y.
				personHighlightSprite.moveTo(p.x - personHighlightSprite.texture.width / 2, p.y + 10);
				personHighlightSprite.draw(gl);
			} else {
				personShadowSprite.moveTo(p.x - personShadowSprite.texture.width / 2, p.y + 10);
				personShadowSprite.draw(gl);
			}
			p.draw(gl);
		}

		// The player always gets a shadow, never a highlight.
		personShadowSprite.moveTo(area.player.x - personShadowSprite.texture.width / 2, area.player.y + 10);
		personShadowSprite.draw(gl);

		area.player.draw(gl);
		area.draw(gl, camera);

		renderTimer.end();

		// Adapt the frame rate to the measured frame times
		{
			long elapsed = frameElapsedMs;

			// For example, at 30 fps frameIntervalMs is 1000/30 = 33, so a 50 ms frame gives over
			// ≈ 0.52. The check below drops frames with over ≥ targetFps from the averages; at 30
			// fps that means frames of about 1023 ms or more.
			float over = ((float) elapsed / (long) this.frameIntervalMs) - 1;
			if (elapsed >= 5000) {
				longFrameCount++;
			}
			if (!(over >= targetFps)) {
				frameSamples++;
				fpsSum += Math.max(over, 0);
				totalFrameTime += elapsed;
				if (nextAdjustTime == 0) {
					// The first counted frame only schedules the first adjustment, 4000 ms ahead.
					nextAdjustTime = ServerClock.instance().now() + adjustInterval;
				} else {
					if (ServerClock.instance().now() > nextAdjustTime) {

						// The average covers every counted frame since creation and is never
						// reset. For example, an average of 35 ms selects 20 fps; applyFrameRate
						// still caps the rate at MapState's maximum.
						long avgTime = totalFrameTime / frameSamples;
						if (avgTime < 28) {
							applyFrameRate(30);
						} else if (avgTime < 42) {
							applyFrameRate(20);
						} else if (avgTime < 56) {
							applyFrameRate(15);
						} else {
							applyFrameRate(10);
						}

						// Successive intervals are 8000, 12000, then 16000 ms, after which they
						// stay at 16000 ms.
						adjustInterval += 4000;
						adjustInterval = Math.min(adjustInterval, 16000);
						nextAdjustTime = ServerClock.instance().now() + adjustInterval;
					}
				}
			}

			// Saves at most once every 15000 ms of server time. fpsSum is truncated to a long when
			// saved.
			if (lastFrameTime > nextSaveTime) {
				MapState mapState = MapState.instance();
				mapState.savedFps = targetFps;
				mapState.savedFpsSum = (long) fpsSum;
				mapState.savedFrameSamples = frameSamples;
				mapState.savedLongFrameCount = longFrameCount;
				nextSaveTime = lastFrameTime + 15000;
			}

		}

		// While travelling, the refresh is deferred; needsRefresh stays true until travel ends.
		if (needsRefresh && !TravelManager.sIsTraveling) {
			needsRefresh = false;
			refreshMapView();
			if (pendingCallback != null) {
				final WorkDoneCallback pending = pendingCallback;
				ServerClock.mainQueue().post(new Runnable() {
					public void run() {
						pending.onWorkDone();
					}
				});
				// Cleared only if the field still holds the callback just posted, so a callback
				// set meanwhile by another thread is kept for a later refresh.
				PENDING_UPDATER.compareAndSet(this, pending, null);
			}

		}

	}
	
	/**
	 * Projects three corners of the map grid, with the fourth at the origin, and builds the marker
	 * quad from them, widened by 16 sideways and 8 up and down.
	 */
	public final void setupOverlays(GL10 gl) {
		// Terrain blockades
		if (MapState.instance().isExpansionAvailable()) {
			expandSpriteSe = new Sprite();
			expandSpriteSe.loadImage(R.drawable.icon_taptoexpand_se);

			expandSpriteSw = new Sprite();
			expandSpriteSw.loadImage(R.drawable.icon_taptoexpand_sw);
		}

		float[] markerData;

		PointF left = new PointF(0, GameWorld.instance().state.gridSize.columns * IsoProjection.HALF_GRID_SIZE.intValue());
		PointF leftIso = IsoProjection.project(-left.y, -left.x, 0);

		PointF right = new PointF(GameWorld.instance().state.gridSize.rows * IsoProjection.HALF_GRID_SIZE.intValue(), 0);
		PointF rightIso = IsoProjection.project(-right.y, -right.x, 0);

		PointF bottom = new PointF(GameWorld.instance().state.gridSize.rows * IsoProjection.HALF_GRID_SIZE.intValue(), GameWorld.instance().state.gridSize.columns * IsoProjection.HALF_GRID_SIZE.intValue());
		PointF bottomIso = IsoProjection.project(-bottom.y, -bottom.x, 0);

		// Vertex order is top, right, left, bottom, so the triangle strip forms two triangles
		// covering the diamond.
		markerData = new float[] { 0, 8, 0, rightIso.x + 16, rightIso.y, 0, leftIso.x - 16, leftIso.y, 0, bottomIso.x, bottomIso.y - 8, 0, };

		// GL reads vertex arrays from a direct buffer in native byte order, at 4 bytes per float.
		ByteBuffer tbb = ByteBuffer.allocateDirect(markerData.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		markerVertices = tbb.asFloatBuffer();
		markerVertices.put(markerData);
		markerVertices.position(0);

		OverlayManager.instance().prepare(gl);

		if (MapState.instance().isExpansionAvailable()) {
			float spriteSize = 75;

			// Each expansion sprite sits at the midpoint of a lower edge, pushed 75 units outward
			// and 37.5 units down.
			PointF centerSe = new PointF((rightIso.x + bottomIso.x) / 2 + spriteSize, (rightIso.y + bottomIso.y) / 2 - (spriteSize / 2));
			expandSpriteSe.setPosition(centerSe.x, centerSe.y);

			PointF centerSw = new PointF((leftIso.x + bottomIso.x) / 2 - spriteSize, (leftIso.y + bottomIso.y) / 2 - (spriteSize / 2));
			expandSpriteSw.setPosition(centerSw.x, centerSw.y);

			// The scroll bounds are built from the unprojected bottom corner, offset by the sprite
			// size.
			PointF worldBottomIso = new PointF(bottom.y + spriteSize, bottom.x / 2);
			verticalScrollBounds = new ScrollBounds(worldBottomIso, 60, 575);

			PointF worldLeftIso = new PointF(bottom.y / 2, spriteSize + bottom.x);
			horizontalScrollBounds = new ScrollBounds(worldLeftIso, 575, 60);
			// Without an activity, the bounds wait for CCMapView.setMapViewActivity to copy them.
			if (activity != null) {
				activity.verticalScrollBounds = verticalScrollBounds;
				activity.horizontalScrollBounds = horizontalScrollBounds;
			}
		}

	}

	/**
	 * Refreshes the activity's map state on the main queue.
	 */
	void refreshMapView() {
		// Does nothing without an activity. The HUD and map refresh are posted to the main queue
		// rather than run on the render thread.
		if (activity != null) {
			ServerClock.mainQueue().post(new Runnable() {
				public void run() {
					activity.hud.refresh();
					activity.refreshMap();
				}
			});
		}
	}


    public interface MapEventListener {
        public abstract void onSelect(MapObject p) ;
    }
}
