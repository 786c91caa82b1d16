/*
 * Sends a "deploy" command that places the units in itemMap on a node for a given battle round,
 * then reconciles local state with the reply. getParameters sends node_id, battle_round and
 * itemMap serialized to JSON. On success the protocol copies the returned player, point totals and
 * node guild points into KingHillState's current battle, subtracts the sent items from
 * DeployUnitsTracker, posts a DeploymentEvent and broadcasts a battles-updated intent. On error it
 * also subtracts the items and posts an event, so the tracker's pending counts are released either
 * way. The protocol subtracts its own itemMap, not the command's, so callers pass the same map to
 * both.
 */
package jp.talveren.rpgplus.kingofthehill.command;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.kingofthehill.commandprotocol.KingOfTheHillCommandProtocol;
import jp.talveren.rpgplus.kingofthehill.data.Battle;
import jp.talveren.rpgplus.kingofthehill.data.Deploy;
import jp.talveren.rpgplus.kingofthehill.data.Guild;
import jp.talveren.rpgplus.kingofthehill.data.GuildNodePoints;

import unnamed.KingHillState;
import unnamed.DeployUnitsTracker;
import unnamed.DeploymentEvent;

public class DeployUnitsCommand extends KingOfTheHillCommand {

    private final static String COMMAND_NAME = "deploy";

    private static final String TAG = DeployUnitsCommand.class.getSimpleName();

    private final int nodeId;
    private final int battleRound;
    /**
     * Kept as passed and serialized only when execute calls getParameters, so changes made to the
     * map before execute are what get sent.
     */
    private final Map<Integer, Integer> itemMap;

    public DeployUnitsCommand(WeakReference<Context> callerContext, int nodeId, int battleRound,
            Map<Integer, Integer> itemMap, DeployUnitsCommandProtocol protocol) {
        super(callerContext, protocol);
        this.nodeId = nodeId;
        this.battleRound = battleRound;
        this.itemMap = itemMap;
    }

    public static abstract class DeployUnitsCommandProtocol extends KingOfTheHillCommandProtocol<Deploy> {

        private final static String TAG = DeployUnitsCommandProtocol.class.getSimpleName();

        /**
         * A single static Intent with only an action string, shared by every protocol instance and
         * rebroadcast after each success.
         */
        private static final Intent BATTLES_UPDATED_INTENT = new Intent("jp.talveren.kingofthehill.battles_updated");

        protected final int nodeId;
        protected final Map<Integer, Integer> itemMap;

        public DeployUnitsCommandProtocol(Context context, int nodeId,
                Map<Integer, Integer> itemMap) {
            super(context);
            this.nodeId = nodeId;
            this.itemMap = itemMap;
        }

        /**
         * Called when an error message is received
         * 
         * @param errorCode
         * @return Boolean to tell onError logic if the error was handled locally
         */
        @Override
        public boolean onError(String errorCode) {
            // Rolls back the pending counts for these items even though the server rejected the
            // deploy.
            DeployUnitsTracker tracker = DeployUnitsTracker.getInstance();
            tracker.subtractDeployed(itemMap);
            // Event type 2 marks the failure path; success posts 0 or 1 below.
            tracker.postEvent(new DeploymentEvent(2, nodeId));
            // Every error code is reported as handled, so none is left for further handling.
            return true;
        }

        @Override
        protected final void onSuccess(Deploy deploy) {
            KingHillState state = KingHillState.getInstance();
            Integer nodeId = this.nodeId;
            Battle currentBattle = state.getCurrentBattle();

            /* if the returned data was invalid, don't bother updating state */
            if (deploy != null && currentBattle != null) {

                // The player object is replaced wholesale with the one from the response.
                state.player = deploy.player;

                currentBattle.playerDeployPoints = deploy.playerPoints;

                /* Update guild node points */
                if (nodeId != null) {
                    // Linear scan for the matching node; only the first match is updated, then the
                    // loop stops.
                    for (GuildNodePoints nodePoints : currentBattle.nodePoints) {
                        if (nodePoints.nodeId.equals(nodeId)) {
                            nodePoints.guildPoints = deploy.nodeGuildPoints;
                            break;
                        }
                    }
                }

                /* Update the points on the current player's guild */
                Guild guild = state.myGuild;
                // Without a known guild the per-guild map is left untouched while the other fields
                // are still updated.
                if (guild != null) {
                    currentBattle.guildDeployPointsMap.put(guild.id, deploy.guildPoints);
                }
            }

            // Runs even when the response or current battle was null, so the tracker is cleared of
            // these items regardless.
            final DeployUnitsTracker tracker = DeployUnitsTracker.getInstance();
            tracker.subtractDeployed(itemMap);

            DeploymentEvent event;
            // Type 1 is posted when this node differs from the tracker's battleId or no deployed
            // counts remain after subtraction; otherwise 0. Example: battleId 7, nodeId 7 and
            // counts still non-empty gives 0; nodeId 3 gives 1.
            if (this.nodeId != tracker.battleId) {
                event = new DeploymentEvent(1, this.nodeId);
            } else if (tracker.deployedCounts.isEmpty()) {
                event = new DeploymentEvent(1, this.nodeId);
            } else {
                event = new DeploymentEvent(0, this.nodeId);
            }
            tracker.postEvent(event);

            Context context = contextRef.get();
            // The local broadcast is skipped if the context has been collected; state above is
            // updated regardless.
            if (context != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(BATTLES_UPDATED_INTENT);
            }
        }

        @Override
        protected Class<Deploy> parseTo() {
            return Deploy.class;
        }

        @Override
        protected String getObjectKey() {
            // No wrapper key is named for this command; this is paired with
            // shouldUseReturnMapDirectly returning true below.
            return "";
        }

        @Override
        protected boolean shouldUseReturnMapDirectly() {
            return true;
        }
    }

    @Override
    protected String getCommandName() {
        return COMMAND_NAME;
    }

    /**
     * get the parameters of the request
     */
    @Override
    protected ArrayList<Object> getParameters() {
        // Keys are the server's parameter names; Command.makeParams turns the map into the
        // parameter list.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("node_id", nodeId);
        paramMap.put("battle_round", battleRound);
        paramMap.put("item_map", getItemMapString());
        return Command.makeParams(paramMap);
    }

    /**
     * get item map string (convert the itemMap object to a json string)
     */
    private String getItemMapString() {
        // Default used if serialization throws; the exception is not rethrown, so the request then
        // carries an empty JSON object.
        String result = "{}";
        ObjectMapper jsonMapper = RPGPlusApplication.getObjectMapper();
        try {
            result = jsonMapper.writeValueAsString(itemMap);
        } catch (IOException e) {
            new StringBuilder("getItemMapString: ").append(e);
        }
        return result;
    }
}
