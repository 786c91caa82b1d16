/*
 * Holds the objects of one game area: the grid, the full object list, the view, the avatar, the
 * characters and the map items. The empty constructor builds a trivial model backed by a
 * NullAreaView and empty lists. The full constructor takes the caller's lists and shares the
 * view's item list. add and remove keep the grid and the object list in step. install makes a
 * model current. The find methods scan the lists in order and return the first match or null. The
 * mastery-arrow methods set or clear job icons from preference and progress data.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapAreaBuilding;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.MapGrid;
import com.lorsarix.crimecity.game.model.graphics.MapItem;

import java.util.Collections;
import java.util.List;

public class AreaModel {
	public final GameAreaView mAreaView;
	public final List<CCMapObject> mAllObjects;
	public final MapGrid mGrid;
	public final CCAvatar mAvatar;
	public final List<CCCharacter> mCharacters;
	public final List<MapItem> mMapItems;
	/**
	 * True only for the model built by the empty constructor.
	 */
	public final boolean mIsTrivial;
	

	public AreaModel() {
		// The trivial model gets a grid with no objects and zero size.
		mGrid = new MapGrid(false, Collections.emptyList(), 0, 0);
		mAllObjects = Collections.emptyList();
		mAreaView = new NullAreaView();
		// The avatar, characters and items all come from the NullAreaView, so this model and its
		// view share the same list objects.
		mAvatar = mAreaView.mAvatar;
		mCharacters = mAreaView.mCharacters;
		mMapItems = mAreaView.mMapItems;
		mIsTrivial = true;
	}
	
	public AreaModel(MapGrid grid, List<CCMapObject> allObjects, GameAreaView areaView, CCAvatar avatar, List<CCCharacter> characters) {
		mGrid = grid;
		mAllObjects = allObjects;
		mAreaView = areaView;    
		mAvatar = avatar;
		mCharacters = characters;
		// mMapItems is the view's own list, so clear() on this model also empties the view's
		// items.
		mMapItems = mAreaView.mMapItems;
		mIsTrivial = false;
	}	
	
	/**
	 * Cleanup for the old area.
	 */
	public void clear() {
	    // Detaching the animation bodies first means a later TweenManager.moveObject on these
	    // characters no longer records tweens on their bodies.
	    for(CCCharacter mapObject : mCharacters) {
	        mapObject.mAnimationBody = null;
	    }
		mCharacters.clear();
		mAllObjects.clear();
		mMapItems.clear();
		mGrid.clear();
	}
	
	/**
	 * The grid placement and the object list must change together; finders scan mAllObjects, while
	 * the grid holds placement.
	 */
	public void add(CCMapObject object) {
		mGrid.placeObject(object);
		mAllObjects.add(object);
	}
	
	public void remove(CCMapObject obj)
	{
		mGrid.removeObject(obj);
		mAllObjects.remove(obj);
	}
	
	public GameAreaView getView() {
		return mAreaView;
	}
	
	/**
	 * Sets this model as the mAreaModel of the instance returned by CCMapCity.getInstance().
	 */
	public void install() {
		CCMapCity.getInstance().mAreaModel = this;
	}
	
	public CCCharacter findNpc(int characterId) {
		for (final CCCharacter character : mCharacters) {
			if (character.getNpcId() == characterId) {
				return character;
			}
		}
		
		return null;
	}
	
	/**
	 * An areaBuildingId of 0 or less matches any object id. With buildingId 7 and areaBuildingId
	 * 0, the first area building with mBuildingId 7 is returned. With areaBuildingId 12, only the
	 * one whose mObjectId is 12 is returned.
	 */
	public CCMapAreaBuilding findMapAreaBuilding(int buildingId, int areaBuildingId) {
		for (final CCMapObject o : mAllObjects) {
			if (!(o instanceof CCMapAreaBuilding)) {
				continue;
			}
			
			final CCMapAreaBuilding ab = (CCMapAreaBuilding) o;
			if (ab.mBuildingId != buildingId) {
				continue;
			}
			
			if (areaBuildingId <= 0 || ab.mObjectId == areaBuildingId) {
				return ab;
			}
		}
		
		return null;
	}
	
	/**
	 * Matches on the building id and then on the job group of the building's map job. The first
	 * area building that matches both is returned.
	 */
	public CCMapAreaBuilding findMapAreaBuildingForJob(int areaBuildingId, int jobId) {
		for (final CCMapObject o : mAllObjects) {
			if (!(o instanceof CCMapAreaBuilding)) {
				continue;
			}
			
			final CCMapAreaBuilding ab = (CCMapAreaBuilding) o;
			if (ab.mBuildingId != areaBuildingId) {
				continue;
			}
			
			if (ab.mMapJob.mJobGroup == jobId) {
				return ab;
			}
			
		}
		
		return null;
	}
	
	public CCMapPlayerBuilding findMapPlayerBuilding(int areaBuildingId) {
		for (final CCMapObject mapObject : mAllObjects) {
        	if (mapObject.mObjectId == areaBuildingId && mapObject instanceof CCMapPlayerBuilding) {
        		return (CCMapPlayerBuilding) mapObject;
        	}
		}
		return null;
	}
	
	public CCCharacter findDavis() {
		for (CCCharacter character : mCharacters) {
			if (character.isDavis()) {
				return character;
			}
		}
		
		return null;
	}
	
	public CCMapAreaBuilding findMiniMart() {
		for (final CCMapObject obj : mAllObjects) {
			if (obj instanceof CCMapAreaBuilding && ((CCMapAreaBuilding)obj).isMiniMart()) {
				return (CCMapAreaBuilding) obj;
			}
		}
		
		return null;
	}
	
	public CCMapPlayerBuilding findPizzaParlor() {
		for (final CCMapObject obj : mAllObjects) {
			if (obj instanceof CCMapPlayerBuilding && ((CCMapPlayerBuilding)obj).isPizzaParlor()) {
				return (CCMapPlayerBuilding) obj;
			}
		}
		
		return null;
	}
	
	public CCMapPlayerBuilding findLaundromat() {
		for (final CCMapObject obj : mAllObjects) {
			if (obj instanceof CCMapPlayerBuilding && ((CCMapPlayerBuilding)obj).isLaundromat()) {
				return (CCMapPlayerBuilding) obj;
			}
		}
		
		return null;
	}

	/**
	 * Counts every area building and every character in mAllObjects as one job each. For example,
	 * 3 buildings and 2 characters give 5.
	 */
	public int getTotalNumberOfJobs() {
		int result = 0;
		for (final CCMapObject object : mAllObjects) {
			if (object instanceof CCMapAreaBuilding || object instanceof CCCharacter) {
				result += 1;
			}
		}
		return result;
	}

	public void updateMasteryArrows() {
		// The arrows are hidden unless the showMasteryArrows preference is set; it defaults to
		// false.
		boolean showArrow = Game.preferences().getBoolean("showMasteryArrows", false);
		drawMasteryArrows(R.drawable.arrow_down_nuf_gl, showArrow);
	}

	/**
	 * Objects without a map job are left unchanged. For an object whose mastery job is not
	 * complete, and with draw true, the arrow is shown while the area's mastery level is 5 or
	 * below and cleared above that. In every other case the icons are removed.
	 */
	public void drawMasteryArrows(int imgId, boolean draw) {
		for (CCMapObject mapObj : mAllObjects) {
			if (mapObj.mMapJob != null) {
  				if(!CCGameInformation.getInstance().isAreaMasteryJobComplete(mapObj.mMapJob)) {
					if (draw) {
						Area area = Game.data().get(Area.class, mapObj.mMapJob.mAreaId);
						if (area != null) {
							if (CCGameInformation.getInstance().getMasteryLevel(area.mId) <= 5) {
								mapObj.setIconImages(imgId);
							} else {
								mapObj.removeIconImages();
							}
						} else {
							// When the area lookup fails, only a log entry is written, and the
							// object's icons stay as they were.
							Logger.logInfo("AreaModel drawMasteryArrows null area for ID " + mapObj.mMapJob.mAreaId + " and job ID " + mapObj.mMapJob.mId);
						}
					} else {
						mapObj.removeIconImages();
					}
				} else {
					mapObj.removeIconImages();
				}
			}
		}
	}
}
