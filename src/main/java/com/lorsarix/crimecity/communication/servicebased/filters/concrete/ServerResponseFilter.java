/*
 * Applies each server response's metadata to shared game state and then sends the command results
 * downstream as a new queue under the same message id. The status is written to the chain
 * manager's stats object, followed by player data, goals and item counts. The chain manager is set
 * in onFilterChainSetup, which must run before any message arrives, because every response writes
 * its status through it. Errors from earlier filters are forwarded unchanged.
 */
package com.lorsarix.crimecity.communication.servicebased.filters.concrete;

import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.communication.servicebased.CommandFilterChainManager;
import com.lorsarix.crimecity.communication.servicebased.filters.FilterMessage;
import com.lorsarix.crimecity.communication.servicebased.filters.PassiveFilter;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCGoalSetUpdate;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodel.communication.CCMetadata;
import com.lorsarix.crimecity.datamodel.communication.CCServerResponse;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.services.data.PlayerMd5Generator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
* Process metadata and the server response.
*
*/
public class ServerResponseFilter extends PassiveFilter {
    public static final String LOG_TAG = ServerResponseFilter.class.getSimpleName();

    public static final int PROCESS_SERVER_RESPONSE_MSG = 0;

    private CommandFilterChainManager mFilterChainManager;

    @Override
    protected void handleInputMessage(FilterMessage msg) {
        switch (msg.getMessageId()) {
            case PROCESS_SERVER_RESPONSE_MSG:
                // Metadata is applied before forwarding, so downstream filters already see the
                // updated player and goals.
                this.processServerResponse(msg);
                // Each message gets its own ConcurrentLinkedQueue filled from mServerResultList.
                // Downstream filters can drain it without touching the response's list.
                Queue<CCCommandResponse> responseQueue = new ConcurrentLinkedQueue<CCCommandResponse>();
                CCServerResponse serverResponse = (CCServerResponse) msg.getData();
                responseQueue.addAll(serverResponse.mServerResultList);
                this.notifyOutputFilters(msg.getMessageId(), responseQueue);
            default:
                break;
        }
    }

    private void processServerResponse(FilterMessage msg) {
        CCServerResponse response = (CCServerResponse) msg.getData();
        remotingCallDidFinishLoading(response);
    }

    private void remotingCallDidFinishLoading(CCServerResponse serverResponse) {
        CCMetadata metaData = serverResponse.mMetaData;
        // The status is recorded for every response, whatever the metadata holds.
        mFilterChainManager.getStateInfo().getStatsObject().mStatus = serverResponse.mStatus;

        // Metadata is applied only when both the player and the goal update are present. A
        // response with player data but no goal update leaves the player, goals and items as they
        // were.
        if (metaData != null && metaData.mPlayer != null) {
            CCGoalSetUpdate goalUpdate = metaData.mGoalUpdate;
            if (goalUpdate != null) {
                this.processMetadata(metaData);
            }
        }
    }

    private void processMetadata(CCMetadata metaData) {
        // The MD5 check gates only the player update. Goals and items below are applied even on a
        // mismatch, which is only logged.
        boolean isMd5Match = PlayerMd5Generator.doesPlayerMD5Match(metaData.mPlayerHash,
                metaData.mPlayer);
        if (isMd5Match) {
            CCGameInformation.getInstance().mActivePlayer.updateFromPlayer(metaData.mPlayer);
        } else {
            Logger.logError("ERROR: Validation failure for player md5");
        }

        CCGoalSetUpdate goalsUpdate = metaData.mGoalUpdate;
        CCGoal.updateGoalsFromGoalSetUpdate(goalsUpdate);

        // Keys are item ids looked up in game data, and values are the quantities passed to the
        // player. A null or empty map skips the loop.
        HashMap<Integer, Integer> playerItems = metaData.mPlayerItems;
        if (playerItems != null && !playerItems.isEmpty()) {
            CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
            Item item;
            Integer itemId;
            for (Iterator<Integer> iter = playerItems.keySet().iterator(); iter.hasNext();) {
                itemId = iter.next();
                // Null ids, and ids for which Game.data() returns null, are skipped, so one bad
                // entry does not stop the rest.
                if (itemId != null) {
                    // loads the item via its id
                    item = Game.data().get(Item.class, itemId);

                    if (item != null) {
                        player.setPlayerItemQty(item, playerItems.get(itemId));
                    }
                }
            }
        }
    }

    @Override
    public void onFilterChainSetup(CommandFilterChainManager filterChainManager) {
        mFilterChainManager = filterChainManager;
    }

    @Override
    protected <T> void handleErrorMessage(T errorInfoObject)   {
        // Errors from earlier filters pass through with nothing added.
        this.notifyOutputFiltersOfError(errorInfoObject);
    }
}
