/*
 * Builds a player's neighborhood map on its own thread. TileLoader supplies the grid and tiles,
 * saved buildings and props are placed on the grid, and everything is grouped into one
 * subdivision. The avatar and any extra characters are then created, the resulting AreaModel is
 * installed, and only after that are NPCs positioned. The listener hears success, or a generic
 * failure code, on the UI thread. A second path rebuilds an already installed model synchronously,
 * reusing its objects, avatar and characters, and subclasses add characters through
 * addCharacterHook using their own data from extended.
 */
package com.lorsarix.crimecity.game.model.area.loading;

import android.graphics.PointF;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodel.CCPlayerProp;
import com.lorsarix.crimecity.datamodel.PlayerAreaInfo;
import com.lorsarix.crimecity.datamodel.PlayerMapObject;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapDirection;
import com.lorsarix.crimecity.game.model.CCMapLocation;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.CCMapPlayerProp;
import com.lorsarix.crimecity.game.model.CCMapTile;
import com.lorsarix.crimecity.game.model.CDSubdivision;
import com.lorsarix.crimecity.game.model.MapGrid;
import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.SimpleGameAreaView;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.util.IsoMath;
import com.lorsarix.crimecity.util.WaitForWorkDone;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The asynchronous constructor starts the thread itself, so callers must not call start again,
 * which would throw IllegalThreadStateException; the reload constructor never starts it.
 */
public class HoodAreaLoader extends Thread {

	/** used to rebuild the area of an existing AreaModel synchronously */
	public HoodAreaLoader(final PlayerAreaInfo pArea, final AreaModel pToReload) {
		area = pArea;
		listener = null;
		toReload = pToReload;
		mCenterCameraType = null;
		mCenterCameraId = 0;
		// Runs on the calling thread with listener null and mCharacters unset, which reload
		// tolerates because it reads only the characters of pToReload and notifies no one.
		reload();
	}

	protected HoodAreaLoader(final PlayerAreaInfo pArea, final AreaLoadListener pListener, final String centerCameraType, final int centerCameraId,
	        final Object extended) {
		area = pArea;
		listener = pListener;
		// Set before start so the hook, running on the new thread, sees the subclass's source
		// data.
		this.extended = extended;
		mCenterCameraType = centerCameraType;
		mCenterCameraId = centerCameraId;
		mCharacters = new ArrayList<CCCharacter>();
		// Loading begins here, so anything a subclass constructor does after super runs
		// concurrently with run.
		this.start();
	}

	public HoodAreaLoader(final PlayerAreaInfo pArea, final AreaLoadListener pListener, final String centerCameraType, final int centerCameraId) {
		this(pArea, pListener, centerCameraType, centerCameraId, null);
	}

	/**
	 * Runs on the loader thread after the avatar is placed and before characters join mAllObjects;
	 * any exception it throws becomes a load failure.
	 */
	protected void addCharacterHook() throws Exception {

	}

	protected final PlayerAreaInfo area;
	protected final AreaLoadListener listener;
	protected final int mCenterCameraId;
	protected final String mCenterCameraType;
	protected MapGrid mGrid;
	protected List<CCMapTile> mTiles;
	protected List<CCMapTile> mFloorings;
	protected List<CCCharacter> mCharacters;
	protected List<CCMapObject> mAllObjects = new ArrayList<CCMapObject>();
	protected CCAvatar mAvatar;
	protected CDSubdivision subdivision;
	protected Object extended;
	protected AreaModel toReload;

	/**
	 * Only the terrain is rebuilt; every object, the avatar and the characters come from toReload,
	 * and loadNPCs is not called, so NPCs keep their current locations.
	 */
	private void reload() {

		final TileLoader tileLoader = new TileLoader(area);
		mGrid = tileLoader.mGrid;
		mTiles = tileLoader.mTiles;
		mFloorings = tileLoader.mFloorings;

		// Assigns the old model's list reference rather than a copy, so both models share the same
		// object list.
		mAllObjects = toReload.mAllObjects;
		for (final CCMapObject obj : toReload.mAllObjects) {
			// Only PlayerMapObject instances are placed on the new grid; other objects stay in the
			// list unplaced.
			if (obj instanceof PlayerMapObject) {
				mGrid.placeObject(obj);
			}
		}

		createSimpleSubdivision();
		CCCamera.getInstance().setCameraBounds(mGrid);

		// create area view
		final SimpleGameAreaView areaView = new SimpleGameAreaView(toReload.mAvatar, toReload.mCharacters, subdivision, mTiles, mFloorings, null);
		// With no center object and centering disabled, the view does not move the camera onto any
		// object during the rebuild.
		areaView.mDisableCenterCamera = true;

		new AreaModel(mGrid, mAllObjects, areaView, toReload.mAvatar, toReload.mCharacters).install();
	}

	@Override
	public void run() {

		try {

			final TileLoader tileLoader = new TileLoader(area);
			mGrid = tileLoader.mGrid;
			mTiles = tileLoader.mTiles;
			mFloorings = tileLoader.mFloorings;

			// Must precede createSimpleSubdivision, which adds whatever mAllObjects holds at that
			// moment; characters appended later are not added to the subdivision.
			loadBuildingsAndProps();

			createSimpleSubdivision();

			// create avatar here
			final WaitForWorkDone waitFor = new WaitForWorkDone("Avatar_Walk_S");
			mAvatar = new CCAvatar(waitFor, false);
			// Blocks this thread until the avatar's walk animation work is done, so loadAvatar and
			// the view get a ready avatar.
			waitFor.await();
			loadAvatar();
			addCharacterHook();
			// The avatar itself is not added to mAllObjects; it reaches the model through its own
			// argument.
			mAllObjects.addAll(mCharacters);

			CCGoal.updateGoalArrows();

			CCCamera.getInstance().setCameraBounds(mGrid);

			// create area view
			final SimpleGameAreaView areaView = new SimpleGameAreaView(mAvatar, mCharacters, subdivision, mTiles, mFloorings, getCameraCenterObject());

			final AreaModel model = new AreaModel(mGrid, mAllObjects, areaView, mAvatar, mCharacters);

			model.install();

			// NPCs are positioned only after install, once the model is live.
			loadNPCs();

			if (area.mIsHometown) {
				// Only the hometown sets up the city's player area manager; neighbor and rival
				// areas skip it.
				CCMapCity.getInstance().initPlayerAreaManager(model);
			}

			// Posted to the UI thread because this method runs on the loader thread.
			Game.scheduler().runInUI(new Runnable() {

				@Override
				public void run() {
					listener.onAreaLoadSuccess(model);

				}
			});

		} catch (final Exception e) {

			// Any exception above, including from addCharacterHook or from nextInt in loadNPCs,
			// ends here; it is logged and the listener gets a string resource id as failCode.
			if (area.mIsHometown) {
				Logger.logError("HoodAreaLoader failed to load hometown.", e);
			} else {
				Logger.logError("RivalHoodAreaLoader failed to load rival player: " + area.mPlayerId, e);
			}

			Game.scheduler().runInUI(new Runnable() {

				@Override
				public void run() {
					listener.onAreaLoadFailure(R.string.mapview_traveling_failed_generic);
				}
			});

		}

	}

	private void loadBuildingsAndProps() {
		for (final CCPlayerBuilding playerBuilding : area.mBuildings) {
			if (playerBuilding != null) {
				final CCMapPlayerBuilding mapPlayerBuilding = new CCMapPlayerBuilding(playerBuilding);
				add(mapPlayerBuilding);
			}
		}

		for (final CCPlayerProp playerProp : area.mProps) {
			if (playerProp != null) {
				final CCMapPlayerProp mapPlayerProp = new CCMapPlayerProp(playerProp);
				add(mapPlayerProp);
			}
		}
	}

	/**
	 * Centers on the avatar by default, on the building whose mObjectId equals mCenterCameraId
	 * when the type is exactly "building", or on the character with that NPC id when it is "NPC".
	 * For example "building" with id 7 and no building 7 falls back to the avatar.
	 */
	private CCMapObject getCameraCenterObject() {

		CCMapObject centerOn = mAvatar;
		if (mCenterCameraType != null) {
			if ("building".equals(mCenterCameraType)) {
				for (final CCMapObject obj : mAllObjects) {
					if (obj instanceof CCMapPlayerBuilding) {
						if (mCenterCameraId == obj.mObjectId) {
							centerOn = obj;
							break;
						}
					}
				}
			} else if ("NPC".equals(mCenterCameraType)) {
				for (final CCCharacter character : mCharacters) {
					if (character.getNpcId() == mCenterCameraId) {
						centerOn = character;
						break;
					}
				}
			}
		}
		return centerOn;
	}

	public void loadAvatar() {
		// Puts the avatar on tile 13,13: world offsets are tile indices times HALF_GRID_SIZE,
		// negated, the same mapping loadNPCs uses.
		final PointF avatarLogicalLocation = IsoMath.projectFromWorldToCamera(-(IsoMath.HALF_GRID_SIZE.intValue() * 13), -(IsoMath.HALF_GRID_SIZE.intValue() * 13), 0);

		mAvatar.mDisplayIsoX = avatarLogicalLocation.x;
		mAvatar.mDisplayIsoY = avatarLogicalLocation.y;

		mAvatar.mMapArea.mLocation = new CCMapLocation(13, 13);

	}

	public void loadNPCs() {

		for (final CCCharacter npc : mCharacters) {
			boolean foundANicePlaceToStart = false;

			// first try 25 random spots, if those arent good, then go to a fixed map scan after this loop
			CCMapLocation position = new CCMapLocation(0, 0);
			// Random tries draw rows 1 to mHeight-1 and columns 1 to mWidth-1, so index 0 is
			// reached only by the scan, and nextInt throws if either dimension is below 2. The
			// location is new for each NPC because it is stored by reference in its map area.
			for (int i = 0; i < 25; i++) {
				position.mRow = Game.random().nextInt(mGrid.mHeight - 1) + 1;
				position.mColumn = Game.random().nextInt(mGrid.mWidth - 1) + 1;

				if (mGrid.isTileNpcWalkable(position) && position.mColumn < mGrid.mWidth && position.mRow < mGrid.mHeight) {
					foundANicePlaceToStart = true;
					break;
				}
			}
			// if nice place wasnt found above, just do a scan until you find a place to start
			if (!foundANicePlaceToStart) {
				// Scans column by column, rows within each, stopping at the first walkable tile
				// with its indices left in position.
				scan: for (position.mColumn = 0; position.mColumn < mGrid.mWidth; position.mColumn++) {
					for (position.mRow = 0; position.mRow < mGrid.mHeight; position.mRow++) {
						if (mGrid.isTileNpcWalkable(position)) {
							break scan;
						}
					}
				}
			}

			// During the tutorial the Davis character is pinned to a fixed tile and made
			// stationary, overriding any tile found above.
			if (Tutorial.getInstance().isProgressing() && npc.isDavis()) {
				position = new CCMapLocation(10, 35);
				npc.mIsStationary = true;
			}

			final PointF tileLocation = IsoMath.projectFromWorldToCamera(-(position.mRow * IsoMath.HALF_GRID_SIZE.intValue()), -(position.mColumn * IsoMath.HALF_GRID_SIZE.intValue()), 0);
			npc.mDisplayIsoX = tileLocation.x;
			npc.mDisplayIsoY = tileLocation.y;

			npc.mMapArea.mLocation = position;
			if (Tutorial.getInstance().isProgressing() && npc.isDavis()) {
				// The pinned character faces south and halts; every other NPC starts random
				// animation on the grid.
				npc.moveCharacter(CCMapDirection.SOUTH, position, true);
				npc.stopMovement();
			} else
				npc.startRandomAnimation(mGrid, true);

		}

	}

	/**
	 * Groups every tile and flooring into one subdivision named 0, bounded by the tiles, registers
	 * it with the grid and adds the objects now in mAllObjects.
	 */
	private void createSimpleSubdivision() {
		final int NAME = 0;

		subdivision = new CDSubdivision();

		for (final CCMapTile node : mTiles)
			node.mSubdivision = null;

		subdivision.mName = NAME;

		final Vector<CCMapTile> iso = new Vector<CCMapTile>(mTiles);

		subdivision.updateBounds(iso);

		for (final CCMapTile node : iso)
			node.mSubdivision = subdivision;

		for (final CCMapTile node : mFloorings)
			node.mSubdivision = subdivision;

		mGrid.addSimpleSubdivision(subdivision);

		subdivision.addAll(mAllObjects);
	}

	/**
	 * Placing on the grid and recording in mAllObjects together keeps the subdivision and model in
	 * step with the grid.
	 */
	public void add(final CCMapPlayerBuilding building) {
		mGrid.placeObject(building);
		mAllObjects.add(building);
	}

	public void add(final CCMapPlayerProp prop) {
		mGrid.placeObject(prop);
		mAllObjects.add(prop);
	}

	@SuppressWarnings("unused")
	private void reclaim(final AreaModel pAreaModel) {
	}
}
