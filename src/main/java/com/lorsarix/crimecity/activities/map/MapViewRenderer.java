/*
 * Draws the isometric city map on the GL thread and adapts the target frame rate to measured frame
 * times. onSurfaceCreated sets fixed GL state, builds the floor corner buffer, expand icons and
 * hotspots through createFloor, and makes the shadow and highlight quads. onDrawFrame then draws,
 * in order, the screen-fixed background, the camera-transformed shadow box, the ground map, the
 * expand icons, the characters with the avatar, and the area view, then feeds the frame time to
 * updateStats. setMapViewActivity may run before or after the surface exists, so mCallOnSet
 * carries the hotspot hand-over and popup hide until the activity arrives.
 */
package com.lorsarix.crimecity.activities.map;

import android.graphics.PointF;
import android.opengl.GLSurfaceView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapLocation;
import com.lorsarix.crimecity.game.model.CCMapTile;
import com.lorsarix.crimecity.game.model.animation.AnimationTexture;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.GLEditor;
import com.lorsarix.crimecity.game.model.area.GameAreaView;
import com.lorsarix.crimecity.game.model.graphics.Background;
import com.lorsarix.crimecity.game.model.graphics.BuildingPopup;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.game.model.graphics.CDGroundMap;
import com.lorsarix.crimecity.game.model.graphics.Hotspot;
import com.lorsarix.crimecity.game.model.graphics.JobProgressBar;
import com.lorsarix.crimecity.game.model.graphics.TexturedQuad;
import com.lorsarix.crimecity.util.IsoMath;
import com.lorsarix.crimecity.util.WorkDoneCallback;
import com.lorsarix.framework.ExecutionCtxt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.pure2D.Stage;

public class MapViewRenderer extends CCRenderer implements
		GLSurfaceView.Renderer {

	public interface MapEventListener {
		public void onSelect(CCMapObject mapObject);
	}

	/**
	 * Holds four xyz vertices (top, left, right, bottom of the city diamond) built by createFloor,
	 * so the triangle strip of 0,1,2 and 1,2,3 covers the whole diamond; null until createFloor
	 * runs.
	 */
	private FloatBuffer mCornerBuffer = null;
	private TexturedQuad mShadowQuad;
	private TexturedQuad mHighlightQuad;
	/**
	 * Created only when createFloor runs in the hometown and null otherwise, hence the null checks
	 * before drawing.
	 */
	private TexturedQuad mExpandSEQuad, mExpandSWQuad;
	private Hotspot mSWHotSpot, mSEHotSpot;
	private Background mBackground = null;

	/**
	 * Volatile so a value set off the GL thread is seen there; it is posted to the UI thread after
	 * the first frame and then cleared, so it fires at most once.
	 */
	public volatile WorkDoneCallback mReadyCallback;

	/**
	 * Made by onResume and terminated by onPause; onDrawFrame uses it with no null check, so
	 * onResume must run before the first frame.
	 */
	public volatile ExecutionCtxt.GL ctxt;

	/*************************************** FrameRate stats *************************************************************************/
	private static final long LONG_INTERVAL = 15000;
	/**
	 * Counted only while the DEBUG_FRAMERATE resource is true and never reset in this class.
	 */
	public int mFrameRate = 0;
	/**
	 * Frame start time after which stats are next reported; starting at 0 makes the first frame
	 * report.
	 */
	private long mLogTime = 0;

	/**************************************** END Frame Rate Stats ***************************************************************/

	/**************************************** Adaptive Framerate Algorithm *******************************************************/
	private MapViewActivity mMapView = null;
	/**
	 * Set when the surface was created with no activity attached, so setMapViewActivity must
	 * finish the hand-over.
	 */
	private boolean mCallOnSet = false;

	/**
	 * Sum of positive overruns in units of target frame durations; 0.5 means half a frame late.
	 */
	private float mFrameOverrun = 0;
	private long mFramesRendered = 0;
	private long mTotalRenderTime = 0;
	private long mNextFramerateUpdate = 0;
	/**
	 * Length of the stats window in ms: 4000 at first, then 4000 more per update up to 16000.
	 */
	private long mCollectionPeriod = 4000;

	public MapViewRenderer(Stage stage) {
		super(false);

		mBackground = new Background();
	}

	/**
	 * Starts true so the first drawn frame hides the travel popup and fires mReadyCallback;
	 * onSurfaceCreated re-arms it when an activity is attached.
	 */
	private boolean mIsFirstFrame = true;

	public void setMapViewActivity(MapViewActivity activity) {
		mMapView = activity;
		// The surface was created before the activity was attached, so the hotspots and the popup
		// hide that were deferred then are done now.
		if (mCallOnSet) {
			mCallOnSet = false;
			mMapView.mSWHotSpot = mSWHotSpot;
			mMapView.mSEHotSpot = mSEHotSpot;
			hideTravelPopup();
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		AnimationTexture.currentlyLoadingAnimatonTexture = null;

		// Runs first because the shadow box, ground map and hotspots all depend on the current
		// grid size.
		createFloor(gl);

		// common OpenGL settings
		gl.glEnable(GL10.GL_TEXTURE_2D);// Enable Texture Mapping
		gl.glShadeModel(GL10.GL_SMOOTH);// Enable Smooth Shading
		gl.glClearColor(0, 0, 0, 0.5f);// Black Background
		gl.glClearDepthf(1);// Depth Buffer Setup
		gl.glEnable(GL10.GL_DEPTH_TEST);// Enables Depth Testing
		gl.glDepthFunc(GL10.GL_LEQUAL);// The Type Of Depth Testing To Do

		// Really Nice Perspective Calculations
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		mShadowQuad = new TexturedQuad();
		mHighlightQuad = new TexturedQuad();
		mShadowQuad.setTexture(R.drawable.person_shadow);
		mShadowQuad.mMultiplier = 1.0f;
		mHighlightQuad.setTexture(R.drawable.person_highlight);
		mHighlightQuad.mMultiplier = 1.0f;

		JobProgressBar.newInstance();
		CCMapCity.getInstance().mAreaModel.mAreaView.onSurfaceCreated(gl);

		CCGameController.AreaIdentifier areaIdent = CCGameController.getInstance().mCurrentAreaIdentifier;
		if (areaIdent.type == MapViewActivity.TravelType.PVE) {
			// These popups are kept only long enough to run their onSurfaceCreated; this class
			// stores no reference to them.
			BuildingPopup mPopup = new BuildingPopup("Step: 0/1");
			mPopup.onSurfaceCreated(gl);
		} else if (areaIdent.type == MapViewActivity.TravelType.RIVAL) {
			BuildingPopup rivBuilding = new BuildingPopup("rivalbuilding");
			rivBuilding.onSurfaceCreated(gl);
			BuildingPopup rivCharacter = new BuildingPopup("rivalcharacter");
			rivCharacter.onSurfaceCreated(gl);
		}

		// Without an activity there is nothing to hide yet, so the hide, like the hand-over of the
		// hotspots built in createFloor, is deferred to setMapViewActivity.
		if (mMapView != null) {
			mIsFirstFrame = true;
		} else {
			mCallOnSet = true;
		}
		// Seeds the rate from the controller; updateTargetFramerate replaces it once stats are
		// collected.
		setFramerate(CCGameController.getInstance().getTargetFps());
	}

	public void onPause() {
		if (ctxt != null)
			ctxt.terminate();
	}

	public void onResume() {
		ctxt = ExecutionCtxt.newGLCtxt();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Clamped to 1 so the viewport is never zero pixels high.
		if (height == 0) {
			height = 1;
		}

		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The projection comes from the application's static bounds, not from width and height,
		// with depth -1..1 enclosing everything drawn at z 0.
		gl.glOrthof(CrimeCityApplication.sLeft, CrimeCityApplication.sRight,
				CrimeCityApplication.sBottom, CrimeCityApplication.sTop, -1, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		ctxt.bind();
		ctxt.execRunnables();

		super.onDrawFrame(gl);

		if (CrimeCityApplication.getContext().getResources()
				.getBoolean(R.bool.DEBUG_FRAMERATE)) {
			mFrameRate++;
		}

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();

		CCMapCity mapCity = CCMapCity.getInstance();
		GameAreaView gameAreaView = mapCity.mAreaModel.mAreaView;

		GLEditor.applyAll(this, gl);

		// draw background
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		mBackground.draw(gl);

		// Update camera
		CCCamera cam = CCCamera.getInstance();
		cam.update();
		// Translate then scale maps a world point p to cam + zoom·p; with mX 100 and zoom 2, world
		// x 10 lands at x 120.
		gl.glTranslatef(cam.mX, cam.mY, 0);
		gl.glScalef(cam.mZoom, cam.mZoom, 1.0f);

		// draw top shadow box
		gl.glColor4f(0.6f, 0.6f, 0.6f, 1);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mCornerBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// Turns texturing and blending back on with (ONE, ONE_MINUS_SRC_ALPHA) for every textured
		// draw after this point.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glColor4f(1, 1, 1, 1);

		// draw map
		CDGroundMap.getInstance().draw(gl);

		// The icons exist only if the hometown held when the surface was created, so both this
		// check and the null checks are needed.
		if (CCGameController.getInstance().isHometown()) {
			if (mExpandSEQuad != null) {
				mExpandSEQuad.drawTexture(gl);
			}
			if (mExpandSWQuad != null) {
				mExpandSWQuad.drawTexture(gl);
			}
		}

		// draw characters
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Tweens advance once per frame before any character position is read.
		gameAreaView.mTweenManager.update();

		// Each character gets the highlight if selected and the shadow otherwise, centred under
		// its display x and shifted 10 on y; at x 200 with a 40-wide texture the quad starts at x
		// 180.
		for (CCCharacter c : gameAreaView.mCharacters) {
			if (c.mSelected) {
				mHighlightQuad.setPosition(c.mDisplayIsoX
						- (mHighlightQuad.mTexture.mWidth / 2.0f),
						c.mDisplayIsoY + 10.0f, 0);
				mHighlightQuad.drawTexture(gl);
			} else {
				mShadowQuad.setPosition(c.mDisplayIsoX
						- (mShadowQuad.mTexture.mWidth / 2.0f),
						c.mDisplayIsoY + 10.0f, 0);
				mShadowQuad.drawTexture(gl);
			}
			// Runs after the shadow or highlight so anything the animation draws lands over it.
			c.checkAnimationQueue(gl, false);
		}

		// draw avatar
		mShadowQuad.setPosition(
				gameAreaView.mAvatar.mDisplayIsoX
						- (mShadowQuad.mTexture.mWidth / 2),
				gameAreaView.mAvatar.mDisplayIsoY + 10, 0);
		mShadowQuad.drawTexture(gl);
		gameAreaView.mAvatar.checkAnimationQueue(gl, false);

		// draw static on top of everything
		gameAreaView.draw(gl, cam);

		ctxt.unbind();

		updateStats(this.getFrameDeltaTime());

		// Reports the target fps, the overrun sum truncated to long, and the frame count about
		// once every 15 seconds.
		if (this.getFrameStartTime() > mLogTime) {
			CCGameController.getInstance().setFrameStats(getTargetFps(),
					(long) mFrameOverrun, mFramesRendered);
			mLogTime = getFrameStartTime() + LONG_INTERVAL;
		}

		if (mIsFirstFrame) {
			mIsFirstFrame = false;
			hideTravelPopup();
			if (mReadyCallback != null) {
				// not in UI thread, need to wrap
				final WorkDoneCallback callback = mReadyCallback;
				Game.scheduler().runInUI(new Runnable() {
					@Override
					public void run() {
						callback.onWorkDone();
					}
				});
				mReadyCallback = null;
			}
		}
	}

	/**
	 * Computes the city diamond corners in camera space from the grid size, uploads them, loads
	 * the ground map, and in the hometown places the expand icons and hotspots.
	 */
	public void createFloor(GL10 gl) {
		if (CCGameController.getInstance().isHometown()) {
			mExpandSEQuad = new TexturedQuad();
			mExpandSEQuad.setTexture(R.drawable.icon_taptoexpand_se);
			mExpandSWQuad = new TexturedQuad();
			mExpandSWQuad.setTexture(R.drawable.icon_taptoexpand_sw);
		}

		// pointer to vertex coordinates in world space
		float[] corners = new float[12];
		corners[0] = 0;
		corners[1] = 8;

		// The world point is negated and swapped before projection, then nudged 16 inward; the
		// right corner is handled the same way, nudged 16 the other way.
		PointF left = new PointF(CCMapCity.getInstance().mAreaModel.mGrid.mWidth
				* IsoMath.HALF_GRID_SIZE.intValue(), 0.0f);
		PointF cityLeft = IsoMath.projectFromWorldToCamera(-left.y, -left.x, 0);
		corners[3] = cityLeft.x + 16;
		corners[4] = cityLeft.y;

		PointF right = new PointF(0.0f,
				CCMapCity.getInstance().mAreaModel.mGrid.mHeight
						* IsoMath.HALF_GRID_SIZE.intValue());
		PointF cityRight = IsoMath.projectFromWorldToCamera(-right.y, -right.x, 0);
		corners[6] = cityRight.x - 16;
		corners[7] = cityRight.y;

		PointF bot = new PointF(CCMapCity.getInstance().mAreaModel.mGrid.mWidth
				* IsoMath.HALF_GRID_SIZE.intValue(),
				CCMapCity.getInstance().mAreaModel.mGrid.mHeight
						* IsoMath.HALF_GRID_SIZE.intValue());
		PointF botLeft = IsoMath.projectFromWorldToCamera(-bot.y, -bot.x, 0);
		corners[9] = botLeft.x;
		corners[10] = botLeft.y - 8;

		// 12 floats × 4 bytes is 48 direct native-order bytes, the layout GL reads client arrays
		// from; position is reset so reading starts at the first vertex.
		ByteBuffer cornerByteBuffer = ByteBuffer.allocateDirect(corners.length
				* 4);
		cornerByteBuffer.order(ByteOrder.nativeOrder());
		mCornerBuffer = cornerByteBuffer.asFloatBuffer();
		mCornerBuffer.put(corners);
		mCornerBuffer.position(0);

		CDGroundMap.getInstance().loadMapFromImageArray(gl);

		/* hotspot */
		float halfTap = 75.0f;
		if (CCGameController.getInstance().isHometown()) {
			// Each icon sits at the midpoint of a lower edge of the diamond, moved 75 sideways and
			// 37.5 on y.
			PointF p = new PointF((cityLeft.x + botLeft.x) / 2.0f + halfTap,
					(cityLeft.y + botLeft.y) / 2.0f - (halfTap / 2));
			mExpandSEQuad.setCenteredPosition(p.x, p.y, 0);

			p = new PointF((cityRight.x + botLeft.x) / 2.0f - halfTap,
					(cityRight.y + botLeft.y) / 2.0f - (halfTap / 2));
			mExpandSWQuad.setCenteredPosition(p.x, p.y, 0);

			halfTap = 75.0f;
			// Hotspots use the unprojected world extents in bot, not the projected corners: a 60
			// by 575 area and its mirror, 575 by 60.
			PointF tl = new PointF(bot.y + halfTap, bot.x / 2);
			mSWHotSpot = new Hotspot("SE", tl, 60.0f, 575.0f);

			PointF br = new PointF(bot.y / 2, bot.x + halfTap);
			mSEHotSpot = new Hotspot("SW", br, 575.0f, 60.0f);
			// Without an activity yet, setMapViewActivity hands the hotspots over.
			if (mMapView != null) {
				mMapView.mSWHotSpot = mSWHotSpot;
				mMapView.mSEHotSpot = mSEHotSpot;
			}

		}
	}

	/**
	 * Draws every tile as a translucent diamond, green when the grid marks it NPC-walkable and red
	 * otherwise; a tile projects from column and row scaled by 24.
	 */
	protected void debugTiles(GL10 gl) {
		float[] tcoord = new float[12];

		FloatBuffer charVertexBuffer = ByteBuffer.allocateDirect(tcoord.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();

		for (CCMapTile t : CCMapCity.getInstance().mAreaModel.mAreaView.mTiles) {

			gl.glDisableClientState(GL10.GL_TEXTURE_2D);

			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

			gl.glEnableClientState(GL10.GL_LINE_SMOOTH);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

			PointF ff = IsoMath.projectFromWorldToScreen(
					t.mLocation.mColumn * 24.0f,
					t.mLocation.mRow * 24.0f, 0.0f);

			// Strip order is top, right, left, bottom; for ff (100,200) that gives (100,199),
			// (122,188), (78,188), (100,178).
			tcoord[0] = ff.x;
			tcoord[1] = ff.y - 1;
			tcoord[2] = 0;

			tcoord[3] = ff.x + 22.0f;
			tcoord[4] = ff.y - 12.0f;
			tcoord[5] = 0;

			tcoord[9] = ff.x;
			tcoord[10] = ff.y - 22.0f;
			tcoord[11] = 0;

			tcoord[6] = ff.x - 22.0f;
			tcoord[7] = ff.y - 12.0f;
			tcoord[8] = 0;

			// The buffer holds exactly 12 floats, so the position reset after each put is what
			// lets the next tile's put fit.
			charVertexBuffer.put(tcoord);
			charVertexBuffer.position(0);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, charVertexBuffer);
			if (CCMapCity.getInstance().mAreaModel.mGrid
					.isTileNpcWalkable(new CCMapLocation(t.mLocation.mColumn,
							t.mLocation.mRow))) {
				gl.glColor4f(0, 1, 0, 0.2f);
			} else {
				gl.glColor4f(1, 0, 0, 0.2f);
			}
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		gl.glColor4f(1, 1, 1, 1);
		gl.glEnableClientState(GL10.GL_TEXTURE_2D);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Posts the hide to the UI thread; with no activity attached it does nothing, which is why the
	 * call is deferred.
	 */
	private void hideTravelPopup() {
		if (mMapView != null) {
			// not in UI thread, need to wrap
			Game.scheduler().runInUI(new Runnable() {
				@Override
				public void run() {
					mMapView.hideTravelToPopup();
					mMapView.hideSplashScreenAndShowStartupPopup();
				}
			});
		}
	}

	/**
	 * 
	 * Update frame rate stats.
	 * 
	 * @param frameDuration
	 *            duration of last frame's update and render.
	 */
	private void updateStats(long frameDuration) {

		// Ratio of the frame to the target duration, minus one: with a 33 ms target a 50 ms frame
		// gives about 0.52 and a 33 ms frame gives 0.
		float framesOverrun = (float) frameDuration / getTargetFrameDuration() - 1;

		// Skip frames that overran badly so they don't skew the stats
		if (!(framesOverrun >= this.getTargetFps())) {
			// Update stats
			mFramesRendered += 1;
			mFrameOverrun += Math.max(framesOverrun, 0);
			mTotalRenderTime += frameDuration;

			// The first counted frame only opens the window; no rate change happens yet.
			if (mNextFramerateUpdate == 0) {
				mNextFramerateUpdate = Game.time().inMillis()
						+ mCollectionPeriod;
			} else if (Game.time().inMillis() > mNextFramerateUpdate) {
				// The totals are never cleared, so this is the integer mean over all counted
				// frames so far; mFramesRendered is at least 1 here.
				updateTargetFramerate(mTotalRenderTime / mFramesRendered);

				/* Lengthen the next collection period, up to 16 seconds */
				mCollectionPeriod += 4000;
				mCollectionPeriod = Math.min(mCollectionPeriod, 16000);

				mNextFramerateUpdate = Game.time().inMillis()
						+ mCollectionPeriod;
			}
		}
	}

	/**
	 * Sets the target framerate from the mean frame duration.
	 * 
	 * @param meanFrameDuration
	 *            mean duration of the collected frames in milliseconds.
	 */
	private void updateTargetFramerate(long meanFrameDuration) {

		// Bands are 28, 42 and 56 ms: a 30 ms mean selects 20 fps, 27 ms selects 30, and 60 ms
		// selects 10.
		if (meanFrameDuration < 28) {
			setFramerate(30);
		} else if (meanFrameDuration < 42) {
			setFramerate(20);
		} else if (meanFrameDuration < 56) {
			setFramerate(15);
		} else {
			setFramerate(10);
		}
	}

}
