package com.lorsarix.crimecity.game;

import android.os.Handler;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.MapViewActivity.TravelType;
import com.lorsarix.crimecity.activities.news.GameEvent;
import com.lorsarix.crimecity.activities.news.GameObserver;
import com.lorsarix.crimecity.communication.CCCommandDispatcher;
import com.lorsarix.crimecity.communication.CommandQueue;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.config.Config;
import com.lorsarix.crimecity.datamodel.CCCommerceProduct;
import com.lorsarix.crimecity.datamodel.CCLoginResult;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.datamodel.CCNewspaper;
import com.lorsarix.crimecity.datamodel.CCPlayerItem;
import com.lorsarix.crimecity.datamodel.GameDataChange;
import com.lorsarix.crimecity.datamodel.NeighborInfo;
import com.lorsarix.crimecity.datamodel.PlayerAreaInfo;
import com.lorsarix.crimecity.datamodel.RivalInfo;
import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.datamodelnew.AreaFlag;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapAreaBuilding;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.animation.AnimationSkeleton;
import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.CCPlayerAreaManager;
import com.lorsarix.crimecity.game.model.area.loading.AreaLoadListener;
import com.lorsarix.crimecity.game.model.area.loading.HoodAreaLoader;
import com.lorsarix.crimecity.game.model.area.loading.NeighborHoodAreaLoader;
import com.lorsarix.crimecity.game.model.area.loading.PVEAreaLoader;
import com.lorsarix.crimecity.game.model.area.loading.RivalHoodAreaLoader;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.StoreData;
import com.lorsarix.framework.services.data.provider.Criteria;

public class CCGameController {
    public static final String CENTER_CAMERA_TYPE_NPC = "NPC";
    public static final String CENTER_CAMERA_TYPE_BUILDING = "building";

    private static final CCGameController sInstance = new CCGameController();
    private static boolean sIsGameRunning = true;
    private static final String LOG_TAG = CCGameController.class.getSimpleName();

    /**
     * Instance data
     */

    public AreaIdentifier mCurrentAreaIdentifier = new AreaIdentifier();
    /**
     * mArea and mAreaFlag are only set by loadPvEArea. Other area loads leave earlier values in
     * place, and clear resets them.
     */
    public Area mArea;
    public AreaFlag mAreaFlag;
    // information about our current neighbor hood
    public NeighborInfo mNeighborInfo;
    // information about our current rivals hood
    public RivalInfo mRivalInfo;
    /**
     * Type of object we center the camera on
     */
    public String mCenterCameraType = null;
    /**
     * id of the object we center the camera on
     */
    public int mCenterCameraId = 0;
    /**
     * area id of the object we center the camera on (required for finding this object)
     */
    public int mCenterCameraAreaId = -1;
    /**
     * ID of the last loaded area
     */
    public int mPreviousLoadedArea;
    
    /**
     * We'll try this fps
     */
    private int mTargetFps = -1;
    public int mCalculatedFps = 0;
    public long mFramesSkipped = 0L;
    public long mFramesRendered = 0L;

    // Posts the player sync here
    private final Handler mHandler = new Handler();

    // Syncs the player once a minute
    private Runnable mSyncPlayer = new Runnable() {
        @Override
        public void run() {
            // sync the player
            new PlayerSyncCommand();

            // Drop any already-queued copy before scheduling the next run, so repeated starts
            // never leave two sync loops running side by side.
            mHandler.removeCallbacks(mSyncPlayer);
            // Re-posting itself makes the sync repeat every 60 seconds on the handler's thread
            // until stopPlayerSyncs or stopPlayerSyncOnError removes it.
            mHandler.postDelayed(mSyncPlayer, 60000L);
        }
    };

    private CCGameController() {
    }

    public void stopPlayerSyncOnError() {
        mHandler.removeCallbacks(mSyncPlayer);
    }

    public static CCGameController getInstance() {
        return sInstance;
    }

    private void clear() {
        mCurrentAreaIdentifier = new AreaIdentifier();
        mArea = null;
        mAreaFlag = null;
        mNeighborInfo = null;
        mRivalInfo = null;
        mCenterCameraType = null;
        // The constructor starts this at 0, but clear sets it to -1.
        mCenterCameraId = -1;
        mCenterCameraAreaId = -1;
        mPreviousLoadedArea = -1;
    }

    public void updateModelWithLoadGameResult(CCLoginResult response) {
        Config.ASSET_NETWORK_CDN.setValue(response.mCdnUrl);
        // could be the first time we are updating the model or being called multiple times
        CCGameInformation.getInstance().updateUsingLoginResult(response);

        // Update models
        for (CCCommerceProduct commerceProduct : response.mCommerceProducts) {
            // Products with the same mObjectId replace earlier entries, which lets this method run
            // again on later login results.
            CCCommerceProduct.sCCCommerceProductManager.put(commerceProduct.mObjectId, commerceProduct);
        }

        // set the player items
        CCPlayerItem.updateItems(response.mPlayerItems);

        // apply the store data changes
        for (GameDataChange gameDataChange : response.mGameDataChanges) {
            // An mInStore value of exactly 1 means the item is in the store, and any other value
            // means it is not.
            Game.data().addNetworkData(StoreData.getClassFromTypeString(gameDataChange.mTargetType), gameDataChange.mTargetId,
                    new StoreData.NetworkStoreData(gameDataChange.mMoneyCost, gameDataChange.mGoldCost, gameDataChange.mRespectCost, (gameDataChange.mInStore==1)? true: false));
        }

        // A zero target from the server means it was not given, so the default of 30 is used.
        if (response.mTargetFps != 0)
            setTargetFps(response.mTargetFps);
        else {
            setTargetFps(30);
        }
    }

    public static boolean isGameRunning() {
        return sIsGameRunning;
    }

    public static void setGameRunning() {
        sIsGameRunning = true;
        // Restarting wipes all per-area and camera state kept by the singleton, which outlives a
        // single game session.
        sInstance.clear();
    }

    public void startGame() {
        startPlayerSyncs();
    }

    public void startPlayerSyncs() {
        // Removing before posting keeps a second call from doubling the sync rate. The first sync
        // runs at once, and the later ones come every minute.
        mHandler.removeCallbacks(mSyncPlayer);
        mHandler.post(mSyncPlayer);
    }
    
    public void stopPlayerSyncs() {
        mHandler.removeCallbacks(mSyncPlayer);        
    }

    public void endGame() {
        // This is cleared before shutting things down so that isGameRunning reports false while
        // the syncs, the area manager and the command queue stop.
        sIsGameRunning = false;

        stopPlayerSyncs();
        CCPlayerAreaManager playerAreaManager = CCMapCity.getInstance().mPlayerAreaMgr;
        if (playerAreaManager != null) {
            playerAreaManager.stop();
        }
        CommandQueue.getInstance().shutdown();

        CCCommandDispatcher.sIsStartupComplete = false;
    }

    public void loadRivalArea(RivalInfo rivalInfo, String displayName, AreaLoadListener listener) {
        // The old area's view and animations are cleared before the new area state is set and the
        // loader is created.
        wipeCurrentAreaClean();

        mCurrentAreaIdentifier.type = TravelType.RIVAL;
        mCurrentAreaIdentifier.displayName = displayName;
        mRivalInfo = rivalInfo;

        // The loader is built with the camera target chosen before this call, so mCenterCameraType
        // and mCenterCameraId must be set first.
        new RivalHoodAreaLoader(rivalInfo, listener, mCenterCameraType, mCenterCameraId);

    }

    public void loadNeighborArea(NeighborInfo neighborInfo, String displayName, AreaLoadListener listener) {
        wipeCurrentAreaClean();

        mCurrentAreaIdentifier.type = TravelType.NEIGHBOR;
        mCurrentAreaIdentifier.displayName = displayName;
        mNeighborInfo = neighborInfo;

        new NeighborHoodAreaLoader(neighborInfo, listener, mCenterCameraType, mCenterCameraId);
    }

    /**
     * Loads the player's own hood
     */
    public void loadHood(String displayName, AreaLoadListener listener) {
        wipeCurrentAreaClean();

        mCurrentAreaIdentifier.type = TravelType.HOOD;
        mCurrentAreaIdentifier.displayName = displayName;

        CCGameInformation gameInfo = CCGameInformation.getInstance();

        new HoodAreaLoader(gameInfo.toPlayerAreaInfo(), listener, mCenterCameraType, mCenterCameraId);
    }

    /**
     * This loads a PVE Area using the area name.
     * If no area matches, the listener is notified of the failure.
     * 
     * @param areaName - this needs to match the area NAME
     */
    public void loadPvEArea(final String areaName, AreaLoadListener listener) {
        Area area = Game.data().get(Area.class, new Criteria(CrimeCityContent.DbArea.COLUMNS.NAME, areaName));

        // The listener is told about a failed lookup here, and the current area is left as it was.
        if (area == null) {
            listener.onAreaLoadFailure(R.string.mapview_traveling_failed_generic);
            Logger.logError("loadPVEArea Failed, Area not found for area name: " + areaName);
        } else {
            wipeCurrentAreaClean();

            mCurrentAreaIdentifier.type = TravelType.PVE;
            mCurrentAreaIdentifier.displayName = areaName;
            // mPreviousLoadedArea and lastVisitedArea are only updated for PvE areas. Hood,
            // neighbor and rival loads leave them as they are.
            mPreviousLoadedArea = area.mId;

            Game.preferences().startEdit()
            .putString("lastVisitedArea", area.mName)
                    .commit();

            mArea = area;
            mAreaFlag = Game.data().get(AreaFlag.class, new Criteria(CrimeCityContent.DbAreaFlag.COLUMNS.AREA_ID, area.mId));

            new PVEAreaLoader(area, listener, mCenterCameraType, mCenterCameraId, mCenterCameraAreaId);
        }

    }

    /**
     * Reloads the given player area into the current area model
     */
    public void reloadPlayerArea(PlayerAreaInfo area) {
        new HoodAreaLoader(area, CCMapCity.getInstance().mAreaModel);
    }

    public void updateCamera() {
        // default type. center the camera on our avatar
        CCMapCity mapCity = CCMapCity.getInstance();
        // If no area model is loaded yet, the camera is centred on null unless a requested target
        // is found.
        CCMapObject objectToCenter = (mapCity.mAreaModel == null) ? null : mapCity.mAreaModel.mAvatar;

        // try to set our center object to what we want instead
        if (mCenterCameraType != null) {
            if (CENTER_CAMERA_TYPE_BUILDING.equals(mCenterCameraType)) {
                // In the player's own hood the buildings are looked up by id alone. Other areas
                // also need mCenterCameraAreaId to find the building.
                if (mCurrentAreaIdentifier.type == TravelType.HOOD) {
                    // This path uses mAreaModel without a null check, unlike the avatar default
                    // above.
                    CCMapPlayerBuilding building = CCMapCity.getInstance().mAreaModel.findMapPlayerBuilding(mCenterCameraId);
                    if (building != null) objectToCenter = building;
                } else {
                    CCMapAreaBuilding building = CCMapCity.getInstance().mAreaModel.findMapAreaBuilding(mCenterCameraId, mCenterCameraAreaId);
                    if (building != null) objectToCenter = building;
                }
            } else if (CENTER_CAMERA_TYPE_NPC.equals(mCenterCameraType)) {
                CCCharacter character = CCMapCity.getInstance().mAreaModel.findNpc(mCenterCameraId);
                if (character != null) objectToCenter = character;
            }
        }

        // center around whatever we decided
        CCCamera.getInstance().setCameraBounds();
        CCCamera.getInstance().centerCameraOver(objectToCenter);
    }

    public boolean isHometown() {
        return mCurrentAreaIdentifier.type == TravelType.HOOD;
    }

    public String previousLoadedAreaName() {
        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        String areaName;
        String previousArea = Game.preferences().getString("lastVisitedArea", null);
        // With no stored name, the highest-unlock available area at or below the player level is
        // picked and saved, so later calls take the stored branch.
        if (previousArea == null) {
            // no previous area stored, pick the highest unlocked one
            Area area = Game.data().get(
                    Area.class,
                    // Has to be enabled
                    new Criteria(CrimeCityContent.DbArea.COLUMNS.IS_AVAILABLE, 1)
                    // From all the enabled areas, only take the ones unlocked up to the player level
                    .addLt(CrimeCityContent.DbArea.COLUMNS.UNLOCK_LEVEL, player.getLevel(), true)
                    // Exclude hometown
                    .addNe(CrimeCityContent.DbArea.COLUMNS.NAME, "Hometown")
                    // Get the one with max unlock level
                    .addSortOrder(CrimeCityContent.DbArea.COLUMNS.UNLOCK_LEVEL, false));
            // No area matched the query, so a fixed name is returned and nothing is saved.
            if (area == null) {
                // fall back to a fixed area name
                areaName = "Canal Street";
            } else {
                // update the last visited area
                Game.preferences().startEdit()
                        .putString("lastVisitedArea", area.mName)
                        .commit();
                areaName = area.mName;
            }
        } else {
            areaName = Game.preferences().getString("lastVisitedArea", null);
        }
        return areaName;
    }

    private void wipeCurrentAreaClean() {
        AreaModel model = CCMapCity.getInstance().mAreaModel;
        if (model != null && model.mAreaView != null) {
            model.mAreaView.clear();
        }
        // The animation manager is global and is cleared on every area change, whether or not a
        // model exists.
        AnimationSkeleton.sAnimationManager.clear();
    }

    /**
     * Snaps any requested rate down to one of 30, 20, 15 or 10. For example, 25 gives 20, 16 gives
     * 15, 15 gives 15, 14 gives 10 and 60 gives 30.
     */
    protected void setTargetFps(int targetFps) {
        if (targetFps >= 30)
            mTargetFps=30;
        else if(targetFps >= 20)
            mTargetFps=20;
        else if(targetFps >= 15)
            mTargetFps=15;
        else
            mTargetFps=10;
    }

    public int getTargetFps() {
        // -1 means no login result has set a rate yet, and 30 is used until one does.
        return mTargetFps==-1 ? 30 : mTargetFps;
    }
    
    public void setFrameStats(int calculatedFps, long skippedFrames, long renderedFrames) {
        mCalculatedFps=calculatedFps;
        mFramesSkipped=skippedFrames;
        mFramesRendered=renderedFrames;
    }

    // -1 means no news count has been recorded yet
    private int mNewsShownCount = -1;

    public void resetNewsCount() {
        mNewsShownCount = 0; // reset
    }

    public void updateNewspaper(CCNewspaper newspaper) {
        CCGameInformation gameInformationHandle = CCGameInformation.getInstance();
        gameInformationHandle.mNewsFeed = newspaper;

        if (newspaper != null && newspaper.hasNewStories()) {
            // when activity resumes the count is valid but new items were downloaded
            int newItems = newspaper.getNewCount();
            // Only a rise above the count already recorded fires an event. The first count after a
            // reset to -1 is only stored, so news already seen at startup does not raise a notice.
            if (mNewsShownCount != -1 && newItems > mNewsShownCount) {
                mNewsShownCount = newItems;
                // the game event is the number of items to display
                GameEvent gameEvent = new GameEvent(1, new Integer(mNewsShownCount));

                // setChanged must come before notifyObservers, or java.util.Observable skips
                // notifying.
                GameObserver.mNewsObserverable.setChanged();
                GameObserver.mNewsObserverable.notifyObservers(gameEvent);
            } else if (mNewsShownCount == -1) {
                // set the news counter and don't show
                mNewsShownCount = newItems;
            }
        }
    }

    /**
     * This is an inner class that holds the kind of area being shown and its display name. The
     * type is INVALID until an area load sets it.
     */
    public class AreaIdentifier {
        public TravelType type = TravelType.INVALID;
        public String displayName = null;
    }
}
