/*
 * Builds and handles the player sync request. The constructor gathers the device push token,
 * frame-rate counters, heap use, time since game start and a sync counter, then passes them to a
 * new CCCommand with this object as the callback. On success, each section of the response map is
 * converted with the shared Jackson mapper and stored in the CCGameInformation singleton or a
 * related static holder. Most sections keep their previous values when missing or empty. Errors
 * change nothing.
 */
package com.lorsarix.crimecity.game;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.activities.map.HoodExpander;
import com.lorsarix.crimecity.activities.news.GameEvent;
import com.lorsarix.crimecity.activities.news.GameObserver;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCAssetMD5;
import com.lorsarix.crimecity.datamodel.CCBattleListOpponent;
import com.lorsarix.crimecity.datamodel.CCBattleListResponse;
import com.lorsarix.crimecity.datamodel.CCCommerceProduct;
import com.lorsarix.crimecity.datamodel.CCNewspaper;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPlayerWall;
import com.lorsarix.crimecity.datamodel.CCPopup;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.LeaderboardEntry;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.model.RGRival;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSyncCommand implements CommandProtocol
{
    /**
     * Shared by every instance and starting at 0 for the process; getAndIncrement sends the
     * current value and then bumps it, so the first sync sends 0, the next 1, and so on, even
     * across threads.
     */
    private static volatile AtomicInteger mSyncNumber = new AtomicInteger(0);

    public PlayerSyncCommand()
    {
        String deviceToken = Game.preferences().getString("googleC2DMId", "");
        CCGameController gameCtrlr = CCGameController.getInstance();
        // The three controller counters are packed into one JSON string, e.g.
        // {"calculated_fps":30,...}; if any put fails, the empty default is sent instead.
        JSONObject fpsStats = new JSONObject();
        String statsString = "";
        try
        {
            fpsStats.put("calculated_fps", gameCtrlr.mCalculatedFps);
            fpsStats.put("frames_skipped", gameCtrlr.mFramesSkipped);
            fpsStats.put("frames_rendered", gameCtrlr.mFramesRendered);
            statsString = fpsStats.toString();
        }
        catch (JSONException e)
        {
            // Leave default value of empty string
        }
        // Heap in use: the VM's allocated total minus the free part of it, e.g. 48 MB total with
        // 12 MB free gives 36 MB.
        long vmMemUsage = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        // The order of these values is the request's argument order; play time goes as text, e.g.
        // "125 seconds".
        ArrayList<Object> params = CCCommand.makeParams(
                mSyncNumber.getAndIncrement(),
                deviceToken,
                1,
                0,
                String.valueOf(Game.time().sinceGameStart()) + " seconds",
                vmMemUsage,
                null,
                null,
                statsString);
        new CCCommand("player_sync", "profile.profile", params, true, null, this);
    }

    /**
     * Failures are ignored, so all cached sync data keeps its last values.
     */
    @Override
    public void onCommandError(CCCommandResponse result, String errorMessage, String title)
    {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCommandSuccess(CCCommandResponse result)
    {
        @SuppressWarnings("rawtypes")
        HashMap returnValue = (HashMap) result.mReturnValue;
        ObjectMapper mapper = CrimeCityApplication.getObjectMapper();
        CCGameInformation gameInformationHandle = CCGameInformation.getInstance();

        // Battle List
        ArrayList<CCBattleListOpponent> battleList = mapper.convertValue(returnValue.get("battle_list"),
                                                                         new TypeReference<ArrayList<CCBattleListOpponent>>() {});
        // A missing or empty battle list leaves the previous rivals in place; otherwise the
        // opponents are wrapped in a response object only to reuse its conversion into RGRival
        // entries.
        if (null != battleList && !battleList.isEmpty())
        {
            CCBattleListResponse battleListResponse = new CCBattleListResponse();
            battleListResponse.mOpponents = battleList;
            List<RGRival> rivalsList = battleListResponse.toRivalsList();

            gameInformationHandle.mRivalsList = rivalsList;
        }

        // check for game event map piece update
        Boolean hoodExpansionFinished = (Boolean) result.getField("hood_expansion_finished");
        // The field may be absent, hence the null check before unboxing; the expansion is applied
        // only when it is explicitly true.
        if (hoodExpansionFinished != null && hoodExpansionFinished.booleanValue())
        {
            HoodExpander.applyHoodExpansion(result);
        }

        // Neighbor list
        ArrayList<CCPlayer> neighborList = mapper.convertValue(returnValue.get("neighbors"),
                                                               new TypeReference<ArrayList<CCPlayer>>() {});
        if (null != neighborList && !neighborList.isEmpty())
        {

            CCGameInformation.getInstance().mNeighbors = neighborList;
        }

        // newspaper
        CCNewspaper newsPaper = mapper.convertValue(returnValue.get("newspaper"), CCNewspaper.class);
        // Unlike the other sections, a missing newspaper or one with an empty feed resets the news
        // feed to a fresh empty newspaper rather than keeping the old one.
        if (null != newsPaper && null != newsPaper.mFeed && !newsPaper.mFeed.isEmpty())
        {
            CCGameController.getInstance().updateNewspaper(newsPaper);
        }
        else
        {
            //update news feed
            gameInformationHandle.mNewsFeed = new CCNewspaper();
        }

        // posts
        ArrayList<CCPlayerWall> playerWallPosts = mapper.convertValue(returnValue.get("posts"),
                                                                      new TypeReference<ArrayList<CCPlayerWall>>() {});
        if (null != playerWallPosts && !playerWallPosts.isEmpty())
        {
            gameInformationHandle.mWallPosts = playerWallPosts;
        }

        // requesters
        ArrayList<CCPlayer> requesterList = mapper.convertValue(returnValue.get("requesters"),
                                                                new TypeReference<ArrayList<CCPlayer>>() {});
        if (null != requesterList && !requesterList.isEmpty())
        {
            gameInformationHandle.mRequesters = requesterList;
            // The event fires only when the stored requesters include new ones, carrying their
            // count as its payload.
            int newRequestCount = gameInformationHandle.getNewRequestsCount();
            if (newRequestCount > 0)
            {
                GameEvent event = new GameEvent(2, new Integer(newRequestCount));
                GameObserver.mNewsObserverable.setChanged();
                GameObserver.mNewsObserverable.notifyObservers(event);
            }
        }

        // Commerce Products
        ArrayList<CCCommerceProduct> commerceProductList = mapper.convertValue(returnValue.get("commerce_products"),
                                                                               new TypeReference<ArrayList<CCCommerceProduct>>() {});
        if (null != commerceProductList && !commerceProductList.isEmpty())
        {
            // The product table is emptied and refilled keyed by object id, so a product missing
            // from the response disappears and a duplicate id keeps the later entry; an empty or
            // missing list keeps the old table.
            CCCommerceProduct.sCCCommerceProductManager.clear();
            for (CCCommerceProduct commerceProduct : commerceProductList)
            {
                CCCommerceProduct.sCCCommerceProductManager.put(commerceProduct.mObjectId, commerceProduct);
            }
        }

        // MD5 Value
        ArrayList<CCAssetMD5> assetMD5List = mapper.convertValue(returnValue.get("assets"), new TypeReference<ArrayList<CCAssetMD5>>() {});
        if (null != assetMD5List && !assetMD5List.isEmpty())
        {
            gameInformationHandle.mAssetMD5List = assetMD5List;
        }

        // Popup
        CCPopup popup = mapper.convertValue(returnValue.get("popup"), CCPopup.class);
        // A popup is only ever set here, never cleared, so an earlier popup stays stored when the
        // response has none.
        if (null != popup)
        {
            gameInformationHandle.mPopup = popup;
        }

        // Lockbox Event Leaderboard
        if (returnValue.containsKey("lockbox_event_leaderboard"))
        {
            // Read only when the key exists; unlike the other lists, an empty leaderboard is still
            // applied, while a null value leaves the current one untouched.
            ArrayList<LeaderboardEntry> leaderboard = mapper.convertValue(returnValue.get("lockbox_event_leaderboard"),
                                                                          new TypeReference<ArrayList<LeaderboardEntry>>() {});
            if (null != leaderboard)
            {
                gameInformationHandle.mEventLeaderboard.setLeaderboard(leaderboard);
            }
        }

    }
}
