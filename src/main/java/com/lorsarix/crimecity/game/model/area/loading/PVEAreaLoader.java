/*
 * Loads a PVE area on a background thread and hands the finished AreaModel back to an
 * AreaLoadListener on the UI thread. The constructor starts the thread. run downloads the area's
 * animation zip (except for two named areas) and waits for TileLoader to supply the grid, tiles,
 * floorings and start point. It then places buildings and props, creates NPC characters and the
 * avatar against one shared WaitForWorkDone counter, and builds subdivisions by parsing a stored
 * XML asset or generating them, saving generated ones back. The order matters: the grid must exist
 * before objects are placed, and objects before subdivisions, which must exist before the avatar
 * and NPCs are filed into them.
 */
package com.lorsarix.crimecity.game.model.area.loading;

import android.graphics.PointF;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.datamodelnew.AreaBuilding;
import com.lorsarix.crimecity.datamodelnew.AreaProp;
import com.lorsarix.crimecity.datamodelnew.Npc;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapArea;
import com.lorsarix.crimecity.game.model.CCMapAreaBuilding;
import com.lorsarix.crimecity.game.model.CCMapAreaProp;
import com.lorsarix.crimecity.game.model.CCMapDirection;
import com.lorsarix.crimecity.game.model.CCMapLocation;
import com.lorsarix.crimecity.game.model.CCMapTile;
import com.lorsarix.crimecity.game.model.CDSubdivision;
import com.lorsarix.crimecity.game.model.MapGrid;
import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.ComplexGameAreaView;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.loader.FileCache;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.IsoMath;
import com.lorsarix.crimecity.util.WaitForWorkDone;
import com.lorsarix.framework.services.assets.AssetException;
import com.lorsarix.framework.services.assets.AssetParser;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PVEAreaLoader extends Thread
{
	/**
	 * Characters built from this area's Npc rows, in database order; they are placed and filed
	 * into subdivisions by loadNPCs.
	 */
	private List<CCCharacter> mCharacters = new Vector<CCCharacter>();
	private List<CCMapAreaBuilding> mAreaBuildings = new Vector<CCMapAreaBuilding>();
	private List<CCMapAreaProp> mAreaProps = new Vector<CCMapAreaProp>();
	/**
	 * Buildings and props are added by loadBuildingAndProps, then NPCs; getCameraCenterObject
	 * searches this list and it is passed to AreaModel.
	 */
	private List<CCMapObject> mAllObjects = new ArrayList<CCMapObject>();
	private CCAvatar mAvatar;
	private Area area;
	final AreaLoadListener listener;
	private MapGrid mGrid;
	private List<CCMapTile> mTiles;
	private List<CCMapTile> mFloorings;
	private CCMapLocation mAvatarStartingPoint;
	private String mCenterCameraType;
	private int mCenterCameraId;
	private int mCenterCameraAreaId;

	/**
	 * Set whenever subdivisions are generated instead of read, so that run writes the new
	 * subdivision XML after the model is installed.
	 */
	private boolean mShouldSaveAreaXml;



	/**
	 * All fields are assigned before start(), so the loading thread sees them when run begins.
	 */
	public PVEAreaLoader(Area area, AreaLoadListener listener, String centerCameraType, int centerCameraId, int centerCameraAreaId)
	{
		this.area = area;
		this.listener = listener;
		this.mCenterCameraType = centerCameraType;
		this.mCenterCameraId = centerCameraId;
		this.mCenterCameraAreaId = centerCameraAreaId;
		start();
	}

	@Override
	public void run()
	{
		try
		{
			// Only areas other than these two download a compressed animation zip first; an
			// AssetException there reports the generic failure and returns without reaching
			// loadFailed.
			if (!(area.mName.equals("Canal Street") || area.mName.equals("East Side")))
			{
				try
				{
					Game.assets().downloadAndUnpackZip(AssetUtils.getCompressedAnimationAssetPath(area.mName));
				}
				catch (AssetException ae)
				{

					Game.scheduler().runInUI(new Runnable()
					{
						@Override
						public void run()
						{
							listener.onAreaLoadFailure(R.string.mapview_traveling_failed_generic);
						}
					});
					return;
				}

			}

			// TileLoader receives the counter and this thread blocks on await until it signals;
			// its result fields are read only after that.
			WaitForWorkDone tilesLoaded = new WaitForWorkDone();
			TileLoader tileLoader = new TileLoader(area.mName, tilesLoaded);
			tilesLoaded.await();

			if (!tileLoader.isError())
			{
				mGrid = tileLoader.mGrid;
				mTiles = tileLoader.mTiles;
				mFloorings = tileLoader.mFloorings;
				mAvatarStartingPoint = tileLoader.mAvatarStartingPoint;
			}
			else
			{
				Exception ex = tileLoader.getException();
				loadFailed(ex);
				return;
			}

			//area buildings and props
			loadBuildingAndProps();

			//Npcs
			List<Npc> neighborNpcs = Game.data().getList(Npc.class, new Criteria(CrimeCityContent.DbNpc.COLUMNS.AREA_ID, area.mId));

			// Sized to the NPC count plus one, because every CCCharacter and the avatar are given
			// the same counter; with 3 NPCs it is 4, and await returns once all of them have
			// reported.
			WaitForWorkDone characterLoaded = new WaitForWorkDone(neighborNpcs.size() + 1);
			for (Npc n : neighborNpcs)
			{
				CCCharacter npc = new CCCharacter(n, characterLoaded);
				mCharacters.add(npc);
				mAllObjects.add(npc);
			}

			//avatar
			mAvatar = new CCAvatar(characterLoaded, true);
			characterLoaded.await();

			//Create subdivisions
			createSubdivisions(area.mName);
			// Must follow createSubdivisions, because loadAvatar files the avatar into the
			// subdivision of its start tile.
			loadAvatar();

			// The camera target is chosen only now, once mAllObjects and mCharacters are filled.
			final ComplexGameAreaView areaView = new ComplexGameAreaView(mAvatar, mCharacters, mSubdivisions, mTiles, mFloorings, getCameraCenterObject());
			final AreaModel model = new AreaModel(mGrid, mAllObjects, areaView, mAvatar, mCharacters);
			model.install();

			//store updated xml subdivision data
			if (mShouldSaveAreaXml)
			{
				String xmlFilePath = AssetUtils.getSubdivisionAssetPath(area.mName.replace(" ", ""));
				Game.assets().storeTextNow(xmlFilePath, areaView.generateSubdivisionXML());
			}
			// NPC placement runs after install and after the optional XML save, so a subdivision
			// file it deletes is not rewritten during this load.
			loadNPCs();
			CCMapCity.getInstance().mAreaModel.updateMasteryArrows();
			CCGoal.updateGoalArrows();
			CCCamera.getInstance().setCameraBounds(mGrid);
			Game.scheduler().runInUI(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onAreaLoadSuccess(model);
				}
			});
		}
		catch (Exception e)
		{
			// Any other failure is logged and mapped to a user message by loadFailed on the UI
			// thread.
			Logger.logError("PVEAreaLoader failed for area: " + area.mName, e);
			loadFailed(e);
		}

	}

	/**
	 * SocketException is tested before IOException because it is a subclass of it, so network
	 * errors get their own message; other IOExceptions mean storage, and everything else is
	 * generic.
	 */
	private void loadFailed(Exception ex)
	{
		int messageId;
		if (ex instanceof SocketException)
		{
			messageId = R.string.mapview_traveling_failed_network;
		}
		else if (ex instanceof IOException)
		{
			messageId = R.string.mapview_traveling_failed_storage;
		}
		else
		{
			messageId = R.string.mapview_traveling_failed_generic;
		}

		final int resId = messageId;
		Game.scheduler().runInUI(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onAreaLoadFailure(resId);
			}
		});
	}

	/**
	 * Needs mGrid to be set; rows whose building or prop reference is null are skipped, and each
	 * kept object has its sprite updated before it is placed on the grid.
	 */
	private void loadBuildingAndProps()
	{
		//area buildings and props
		final List<AreaBuilding> areaBuildings = Game.data().getList(AreaBuilding.class, new Criteria(CrimeCityContent.DbAreaBuilding.COLUMNS.AREA_ID, area.mId));
		for (AreaBuilding ab : areaBuildings)
		{
            if (ab.mBuilding != null)
            {
			    CCMapAreaBuilding mapAreaBuilding = new CCMapAreaBuilding(ab);
			    mAreaBuildings.add(mapAreaBuilding);
			    mapAreaBuilding.updateSprite();
			    mGrid.placeObject(mapAreaBuilding);
            }
		}

		final List<AreaProp> areaProps = Game.data().getList(AreaProp.class, new Criteria(CrimeCityContent.DbAreaProp.COLUMNS.AREA_ID, area.mId));
		for (AreaProp ap : areaProps)
		{
            if (ap.mProp != null)
            {
			    CCMapAreaProp mapAreaProp = new CCMapAreaProp(ap);
			    mAreaProps.add(mapAreaProp);
			    mapAreaProp.updateSprite();
			    mGrid.placeObject(mapAreaProp);
            }
		}

		// Buildings precede props in mAllObjects, the same order generateSubdivisions and
		// SubdivisionParser use.
		mAllObjects.addAll(mAreaBuildings);
		mAllObjects.addAll(mAreaProps);

	}

	/**
	 * Requires mAvatarStartingPoint and mAvatar; the start cell is turned into camera coordinates
	 * by negating row and column times HALF_GRID_SIZE, so row 3 gives a world value of -3 ×
	 * HALF_GRID_SIZE.
	 */
	public void loadAvatar()
	{
		CCMapLocation location = mAvatarStartingPoint;

		PointF p = IsoMath.projectFromWorldToCamera(-(location.mRow * IsoMath.HALF_GRID_SIZE.intValue()), -(location.mColumn * IsoMath.HALF_GRID_SIZE.intValue()), 0);
		mAvatar.mDisplayIsoX = p.x;
		mAvatar.mDisplayIsoY = p.y;

		mAvatar.mMapArea.mLocation = location;

		CCMapTile tile = mGrid.getTileAt(mAvatar.mMapArea.mLocation);
		// A start tile with no subdivision leaves the avatar unfiled.
		if (tile.mSubdivision != null)
		{
			tile.mSubdivision.addUnsafe(mAvatar);
		}
	}

	/**
	 * A "building" target must match both the building id and the object id; an "NPC" target
	 * matches the NPC id; a null or unknown type, or no match, falls back to the avatar.
	 */
	private CCMapObject getCameraCenterObject()
	{
		CCMapObject obj;
		if (mCenterCameraType != null)
		{
			if ("building".equals(mCenterCameraType))
			{
				for (CCMapObject mapObj : mAllObjects)
				{
					if (mapObj instanceof CCMapAreaBuilding)
					{
						if (mCenterCameraId == ((CCMapAreaBuilding) mapObj).mBuildingId && mCenterCameraAreaId == ((CCMapAreaBuilding) mapObj).mObjectId)
						{
							return mapObj;
						}
					}
				}
			}
			else if ("NPC".equals(mCenterCameraType))
			{
				for(CCCharacter npc : mCharacters)
				{
					if(npc.getNpcId() == mCenterCameraId)
					{
						return npc;
					}
				}
			}
		}

		obj = mAvatar;
		return obj;
	}

	/**
	 * Replaced wholesale by SubdivisionParser or generateSubdivisions; ComplexGameAreaView
	 * receives whichever list is current when run builds it.
	 */
	List<CDSubdivision> mSubdivisions = new ArrayList<CDSubdivision>();

	/**
	 * The asset path uses the area name with spaces removed, so "East Side" becomes "EastSide".
	 * Any exception while parsing clears all tile links, regenerates and flags the result for
	 * saving.
	 */
	public void createSubdivisions(String areaName)
	{
		String path = AssetUtils.getSubdivisionAssetPath(area.mName.replace(" ", ""));
		if (Game.assets().contains(path))
		{
			try
			{
				List<CCMapObject> objects = new ArrayList<CCMapObject>();
				objects.addAll(mAreaBuildings);
				objects.addAll(mAreaProps);
				Game.assets().getAsset(path, new SubdivisionParser());
			}
			catch (Exception e)
			{
				clearTileSubdivisions();
				mShouldSaveAreaXml = true;
				mSubdivisions = generateSubdivisions(areaName);
			}
		}
		else
		{
			mShouldSaveAreaXml = true;
			mSubdivisions = generateSubdivisions(areaName);
		}
	}

	/**
	 * Walks mWidth columns by mHeight rows from the area's location, skipping cells with no tile;
	 * location (5,2) with size 2×3 covers columns 5–6 and rows 2–4, at most 6 tiles.
	 */
	public List<CCMapTile> tilesInArea(CCMapArea area)
	{
		List<CCMapTile> tiles = new ArrayList<CCMapTile>();

		int column;
		int row;

		column = 0;
		while (column < area.mSize.mWidth)
		{
			row = 0;
			while (row < area.mSize.mHeight)
			{

				CCMapLocation location = new CCMapLocation(area.mLocation.mColumn + column, area.mLocation.mRow + row);

				CCMapTile tile = mGrid.getTileAt(location);
				if (tile != null)
					tiles.add(tile);
				row++;
			}
			column++;
		}
		return tiles;
	}

	/**
	 * Only buildings and props have a footprint here; any other object yields an empty list.
	 */
	public List<CCMapTile> tilesInArea(CCMapObject mapObject)
	{
		List<CCMapTile> tiles = new ArrayList<CCMapTile>();

		int isoX;
		int isoY;
		int deltaX;
		int deltaY;

		if (mapObject instanceof CCMapAreaBuilding)
		{
			CCMapAreaBuilding building = (CCMapAreaBuilding) mapObject;

			isoX = building.mIsoX;
			isoY = building.mIsoY;

			// Facing NE or SW, length runs along x and width along y; other facings swap them. A
			// 3×2 building facing NE at (4,7) covers x 4–6 and y 7–8, six tiles.
			if ("NE".equals(building.mIsoDirection) || "SW".equals(building.mIsoDirection))
			{
				deltaX = (int) (building.mBuilding.mIsoLength);
				deltaY = (int) (building.mBuilding.mIsoWidth);
			}
			else
			{
				deltaX = (int) (building.mBuilding.mIsoWidth);
				deltaY = (int) (building.mBuilding.mIsoLength);
			}

		}
		else if (mapObject instanceof CCMapAreaProp)
		{
			CCMapAreaProp prop = (CCMapAreaProp) mapObject;

			isoX = prop.mIsoX;
			isoY = prop.mIsoY;

			if ("NE".equals(prop.mIsoDirection) || "SW".equals(prop.mIsoDirection))
			{
				deltaX = (int) (prop.mProp.mIsoLength);
				deltaY = (int) (prop.mProp.mIsoWidth);
			}
			else
			{
				deltaX = (int) (prop.mProp.mIsoWidth);
				deltaY = (int) (prop.mProp.mIsoLength);
			}
		}
		else
		{
			return tiles;
		}

		int x = 0;
		int y = 0;
		while (x < deltaX)
		{
			y = 0;
			while (y < deltaY)
			{
				CCMapTile tile = mGrid.getTileAt(isoX + x, isoY + y);
				if (tile != null)
					tiles.add(tile);
				y++;
			}
			x++;
		}
		return tiles;
	}

	/**
	 * Each character gets a start cell, a screen position and an animation; a second pass files
	 * each one into its tile's subdivision.
	 */
	public void loadNPCs()
	{
		for (CCCharacter character : mCharacters)
		{
			boolean foundANicePlaceToStart = false;
			CCMapLocation location = new CCMapLocation(0, 0);
			for (int i = 0; i < 25; i++)
			{
				// nextInt(h - 1) + 1 gives 1..h-1, so row 0 and column 0 are never drawn; with a
				// height of 40 the row is 1..39.
				location.mRow = Game.random().nextInt(mGrid.mHeight - 1) + 1;
				location.mColumn = Game.random().nextInt(mGrid.mWidth - 1) + 1;
				if (mGrid.isTileNpcWalkable(location) && location.mColumn < mGrid.mWidth && location.mRow < mGrid.mHeight)
				{
					foundANicePlaceToStart = true;
					break;
				}
			}
			// After 25 failed draws, scans column by column from (0,0); if no tile is walkable the
			// loop ends with mColumn equal to mWidth.
			if (!foundANicePlaceToStart)
			{
				// Fall back to the first walkable tile in column order
				location.mColumn = 0;
				search: while (location.mColumn < mGrid.mWidth)
				{
					location.mRow = 0;
					while (location.mRow < mGrid.mHeight)
					{
						if (mGrid.isTileNpcWalkable(location))
						{
							break search;
						}
						location.mRow++;
					}
					location.mColumn++;
				}
			}

			// During the tutorial the character for which isDavis holds gets a fixed cell and is
			// made stationary instead of a random spot.
			if (Tutorial.getInstance().isProgressing() && character.isDavis())
			{
				location = new CCMapLocation(10, 35);
				character.mIsStationary = true;
			}

			PointF p = IsoMath.projectFromWorldToCamera(-(location.mRow * IsoMath.HALF_GRID_SIZE.intValue()), -(location.mColumn * IsoMath.HALF_GRID_SIZE.intValue()), 0);
			character.mDisplayIsoX = p.x;
			character.mDisplayIsoY = p.y;

			character.mMapArea.mLocation = location;

			// That character is turned south and stopped so it stays put; all others start random
			// animation on the grid.
			if (Tutorial.getInstance().isProgressing() && character.isDavis())
			{
				character.moveCharacter(CCMapDirection.SOUTH, location, true);
				character.stopMovement();
			}
			else
			{
				character.startRandomAnimation(mGrid, true);
			}
		}

		for (CCCharacter character : mCharacters)
		{
			CCMapTile characterMapTile = mGrid.getTileAt(character.mMapArea.mLocation);
			// A character standing on a tile with no subdivision is not filed anywhere, and the
			// cached subdivision XML file for the area is deleted.
			if (characterMapTile.mSubdivision == null)
			{
				String xmlFilePath = AssetUtils.getSubdivisionAssetPath(area.mName.replace(" ", ""));
				FileCache.deleteFileFromCache(CrimeCityApplication.getContext(), xmlFilePath);
			}
			else
				characterMapTile.mSubdivision.addUnsafe(character);
		}

	}

	/**
	 * Reads subdivision rectangles from XML into mSubdivisions and links tiles and objects to
	 * them; the return value is a placeholder and is marked not cacheable.
	 */
	private class SubdivisionParser implements AssetParser<Object>
	{
		@Override
		public Class type()
		{
			return Object.class;
		}

		@Override
		public boolean resultCacheable()
		{
			return false;
		}

		@Override
		public Object parse(String path, InputStream is) throws Exception
		{

			Vector<String> keys = new Vector<String>();
			Vector<Integer> values = new Vector<Integer>();
			List<CCMapObject> objects = new Vector<CCMapObject>();
			objects.addAll(mAreaBuildings);
			objects.addAll(mAreaProps);
			try
			{
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setValidating(false);
				XmlPullParser myxml = factory.newPullParser();
				// A null encoding lets the pull parser detect it from the stream.
				myxml.setInput(is, null);
				int eventType = myxml.getEventType();
				String key = null;
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					String name = null;
					switch (eventType)
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = myxml.getName();
						// A key element's text is remembered as the current key; integers count
						// only while that key is "subdivision_record".
						if (name.equals("key"))
						{
							key = myxml.nextText();
							if (!key.equals("subdivision_record") && !key.equals("area_record"))
							{
								keys.add(key);
							}
						}
						else if (name.equals("integer"))
						{
							// An integer element before any key makes key null and throws, which
							// createSubdivisions catches and answers by regenerating.
							if (key.equals("subdivision_record"))
							{
								String text = myxml.nextText();
								values.add(Integer.parseInt(text));
							}
						}
						break;

					}
					eventType = myxml.next();
				}

			}
			catch (XmlPullParserException e)
			{
				// Parse and IO errors are swallowed, so whatever values were read before the error
				// are still turned into subdivisions and then checked below.
				e.printStackTrace();
			}
			catch (IOException e)
			{
			}

			mSubdivisions = new Vector<CDSubdivision>();
			Integer subdNumber = 0;
			// Values come in groups of four: start column, start row, end column, end row, all
			// inclusive; 0,0,2,1 covers columns 0–2 and rows 0–1, six tiles. A count that is not a
			// multiple of four throws on get and leads to regeneration.
			for (Integer i = 0; i < values.size(); i = i + 4)
			{
				CDSubdivision subdivision = new CDSubdivision();
				mSubdivisions.add(subdivision);
				subdivision.mName = subdNumber;
				subdNumber++;

				Vector<CCMapTile> currentSubdivisionTiles = new Vector<CCMapTile>();
				Integer currentSubdivisionStartX = values.get(i);
				Integer currentSubdivisionStartY = values.get(i + 1);
				Integer currentSubdivisionEndX = values.get(i + 2);
				Integer currentSubdivisionEndY = values.get(i + 3);
				for (Integer p = currentSubdivisionStartX; p <= currentSubdivisionEndX; p++)
				{
					for (Integer q = currentSubdivisionStartY; q <= currentSubdivisionEndY; q++)
					{
						CCMapLocation aLocation = new CCMapLocation(p, q);
						CCMapTile tile = mGrid.getTileAt(aLocation);
						if (tile != null)
							currentSubdivisionTiles.add(tile);
					}
				}
				subdivision.updateBounds(currentSubdivisionTiles);

				//Record the pointer to this subdivision for every tile
				for (CCMapTile tile : currentSubdivisionTiles)
				{
					tile.mSubdivision = subdivision;
				}

				//File which objects are in which subdivision
				for (CCMapObject object : objects)
				{
					// An object is filed here only when its location equals the rectangle's start
					// corner.
					if (object.mMapArea.mLocation.mColumn == currentSubdivisionStartX && object.mMapArea.mLocation.mRow == currentSubdivisionStartY)
					{
						subdivision.addUnsafe(object);
					}
				}

			}

			// Verify subdivisions loaded correctly
			boolean failedVerification = false;
			// Every grid cell must have a tile that points to a subdivision; a single gap throws
			// the parsed result away and generates fresh subdivisions that will be saved.
			outerloop: for (int y = 0; y < mGrid.mHeight; y++)
			{
				for (int x = 0; x < mGrid.mWidth; x++)
				{
					CCMapTile tile = mGrid.getTileAt(x, y);
					if (tile == null)
					{
						failedVerification = true;
						break outerloop;
					}

					if (tile.mSubdivision == null)
					{
						failedVerification = true;
						break outerloop;
					}
				}
			}

			if (failedVerification)
			{
				mSubdivisions.clear();
				clearTileSubdivisions();
				mSubdivisions = generateSubdivisions(area.mName);
				mShouldSaveAreaXml = true;
			}

			return new Object();
		}

	};

	/**
	 * Unlinks every tile so that generateSubdivisions, which treats mSubdivision == null as
	 * uncovered, starts from an empty map.
	 */
	private void clearTileSubdivisions()
	{
		for (int y = 0; y < mGrid.mHeight; y++)
		{
			for (int x = 0; x < mGrid.mWidth; x++)
			{
				CCMapTile tile = mGrid.getTileAt(x, y);
				if (tile != null)
				{
					tile.mSubdivision = null;
				}
			}
		}
	}

	/**
	 * First gives each building or prop inside the grid its own subdivision over its footprint,
	 * then covers the remaining tiles with rectangles grown greedily, and finally sorts the list.
	 */
	private Vector<CDSubdivision> generateSubdivisions(String areaName)
	{
		Vector<CDSubdivision> subdivisions = new Vector<CDSubdivision>();
		Vector<CCMapObject> objects = new Vector<CCMapObject>();
		objects.addAll(mAreaBuildings);
		objects.addAll(mAreaProps);

		int subdNumber = 0;

		// Create subdivisions for all objects
		for (CCMapObject object : objects)
		{
			if (object instanceof CCMapAreaBuilding)
			{
				CCMapAreaBuilding building = (CCMapAreaBuilding) object;
				// The bounds test allows an iso position equal to mWidth or mHeight; only negative
				// or larger positions are skipped.
				if (building.mIsoX < 0 || building.mIsoY < 0 || building.mIsoX > mGrid.mWidth || building.mIsoY > mGrid.mHeight)
					continue;
			}
			else if (object instanceof CCMapAreaProp)
			{
				CCMapAreaProp prop = (CCMapAreaProp) object;
				if (prop.mIsoX < 0 || prop.mIsoY < 0 || prop.mIsoX > mGrid.mWidth || prop.mIsoY > mGrid.mHeight)
					continue;
			}

			CDSubdivision subdivision = new CDSubdivision();
			subdivision.mName = subdNumber;
			subdNumber++;

			List<CCMapTile> tiles = tilesInArea(object);
			//Record the pointer to this subdivision for every tile
			for (CCMapTile tile : tiles)
			{
				tile.mSubdivision = subdivision;
			}

			subdivision.mLeftNode = object.mMapArea.mLocation.mColumn;
			subdivision.mTopNode = object.mMapArea.mLocation.mRow;
			// Display size in half-grid units gives the far edge; at column 4 with a display width
			// of 3 × HALF_GRID_SIZE, the right node is 4 + 3 − 1 = 6.
			subdivision.mRightNode = (int) (object.mMapArea.mLocation.mColumn + object.mDisplayIsoWidth / IsoMath.HALF_GRID_SIZE.intValue() - 1);
			subdivision.mBottomNode = (int) (object.mMapArea.mLocation.mRow + object.mDisplayIsoLength / IsoMath.HALF_GRID_SIZE.intValue() - 1);
			subdivision.updateBounds(tiles);
			subdivisions.add(subdivision);

			subdivision.addUnsafe(object);
		}

		// Create the rest of subdivisions
		Vector<CCMapTile> unincludedTiles = new Vector<CCMapTile>();

		// Any tile still without a subdivision after the object pass must be covered by a
		// rectangle.
		for (CCMapTile t : mTiles)
			if (t.mSubdivision == null)
				unincludedTiles.add(t);

		while (unincludedTiles.size() > 0)
		{
			int x = 999999;
			int y = 999999;
			CCMapTile startingPoint = null;
			for (CCMapTile t : unincludedTiles)
			{
				// A tile replaces the current pick only if its column is smaller and its row is
				// not larger; with tiles (2,0) then (1,1), (2,0) is kept because row 1 is not ≤ 0.
				if (t.mLocation.mColumn < x && t.mLocation.mRow <= y)
				{
					startingPoint = t;
					x = t.mLocation.mColumn;
					y = t.mLocation.mRow;
				}
			}
			// Each pass removes at least the starting tile from the list, so the outer loop always
			// shrinks and ends.
			unincludedTiles.remove(startingPoint);

			Vector<CCMapTile> currentSubdivisionTiles = new Vector<CCMapTile>();
			currentSubdivisionTiles.add(startingPoint);

			CDSubdivision subdivision = new CDSubdivision();
			subdivision.mName = subdNumber;
			subdNumber++;

			// Greedy algo
			Vector<CCMapTile> tileArray;

			int left = x;
			int right = x;
			int top = y;
			int bottom = y;
			boolean travelingRight = true;
			boolean travelingDown = true;
			// Grows right by one column and down by one row in turn until both directions stop,
			// keeping the covered region a rectangle from (left, top) to (right, bottom).
			while (travelingRight || travelingDown)
			{
				if (travelingRight)
				{
					if (right + 1 < mGrid.mWidth)
					{

						// The column is added tentatively; a tile that already has a subdivision
						// or an object undoes it and stops rightward growth, while cells with no
						// tile are passed over without stopping.
						right++;
						tileArray = new Vector<CCMapTile>();
						y = top;
						while (y <= bottom)
						{
							CCMapTile tile = mGrid.getTileAt(right, y);
							if (tile != null)
							{
								if (tile.mSubdivision == null && tile.mObject == null)
								{
									tileArray.add(tile);
								}
								else
								{
									travelingRight = false;
									right--;
									;
									break;
								}
							}
							y++;
						}

						// The column's tiles are committed only if none was blocked.
						if (travelingRight)
						{
							for (CCMapTile ta : tileArray)
								unincludedTiles.remove(ta);
							currentSubdivisionTiles.addAll(tileArray);
						}

					}
					else
						travelingRight = false;
				}

				if (travelingDown)
				{
					// Downward growth mirrors the rightward step, testing the new row across
					// left..right with the current right edge.
					if (bottom + 1 < mGrid.mHeight)
					{
						bottom++;
						tileArray = new Vector<CCMapTile>();
						x = left;
						while (x <= right)
						{
							CCMapTile tile = mGrid.getTileAt(x, bottom);
							if (tile != null)
							{
								if (tile.mSubdivision == null && tile.mObject == null)
								{
									tileArray.add(tile);
								}
								else
								{
									travelingDown = false;
									bottom--;
									;
									break;
								}
							}
							x++;
						}

						if (travelingDown)
						{
							for (CCMapTile ta : tileArray)
								unincludedTiles.remove(ta);
							currentSubdivisionTiles.addAll(tileArray);
						}
					}
					else
						travelingDown = false;

				}

			}

			// All rectangle tiles are linked only after growth ends, so the growth checks above
			// see just the tiles claimed by earlier subdivisions.
			for (CCMapTile tile : currentSubdivisionTiles)
			{
				tile.mSubdivision = subdivision;
			}

			subdivision.updateBounds(currentSubdivisionTiles);

			{
				subdivisions.add(subdivision);
				// The node edges record the grown rectangle, inclusive on all four sides.
				subdivision.mLeftNode = left;
				subdivision.mRightNode = right;
				subdivision.mTopNode = top;
				subdivision.mBottomNode = bottom;
			}
		}

		// Subdivisions are numbered in creation order before sorting, so after the sort mName need
		// not follow list position.
		CDSubdivision.sortSubdivisions(subdivisions);
		return subdivisions;
	}

}
