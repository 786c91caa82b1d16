/*
 * Turns king-of-the-hill uplink messages into updates of the shared KingHillState. onEvent reads a
 * message's "event" name and "payload" node, maps the name to a code and the code to one parse
 * method. That method decodes the payload with the application's shared ObjectMapper, writes the
 * result into KingHillState, then sends local broadcasts so listening screens refresh. Unknown
 * event names are ignored. A payload that fails to decode is logged and dropped, so neither state
 * nor broadcasts change for that message. One instance is shared through getInstance.
 */
package jp.talveren.rpgplus.kingofthehill.uplink;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.support.v4.content.LocalBroadcastManager;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.kingofthehill.data.BattleNode;
import jp.talveren.rpgplus.kingofthehill.data.Event;
import jp.talveren.rpgplus.kingofthehill.data.Guild;
import jp.talveren.rpgplus.kingofthehill.data.HotspotReward;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardReward;
import jp.talveren.rpgplus.kingofthehill.data.Player;
import jp.talveren.rpgplus.kingofthehill.data.War;
import jp.talveren.rpgplus.kingofthehill.data.WarResult;

import unnamed.KingHillState;

public class UplinkManager {

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static UplinkManager UPLINK_MANAGER;
    private static final String POINTS_DEPLOYED_EVENT_STRING = "kinghill.PointsDeployed";
    private static final String WAR_DECLARED_EVENT_STRING = "kinghill.WarDeclared";
    private static final String NODE_LEADER_EVENT_STRING = "kinghill.NodeLeader";
    private static final String WAR_ENDED_EVENT_STRING = "kinghill.WarEnded";
    private static final String EVENT_ENDING_EVENT_STRING = "kinghill.EventEnding";
    private static final String WAR_STARTED_EVENT_STRING = "kinghill.WarStarted";
    private static final String GUILD_POINTS_EVENT_STRING = "kinghill.GuildPoints";
    private static final String HOTSPOT_NODE_LEADER_EVENT_STRING = "kinghill.HotspotNodeLeader";
    private static final String HOTSPOT_REWARD_STRING = "kinghill.HotspotReward";

    /**
     * Synchronized so two threads calling first at the same time cannot build two instances.
     */
    public static synchronized UplinkManager getInstance()
    {
        if(UPLINK_MANAGER == null)
            UPLINK_MANAGER = new UplinkManager();
        return UPLINK_MANAGER;
    }

    public void onEvent(JsonNode uplinkReponsePayloadJsonNode)
    {
        String eventFieldValue = uplinkReponsePayloadJsonNode.get("event").asText();
        // The payload stays a tree until the chosen parse method decodes it, so its expected shape
        // depends on the event name.
        JsonNode realPayload = uplinkReponsePayloadJsonNode.get("payload");
        byte commandToExecute;
        // Event names map to codes 0 to 8 in case order, and any other name gives -1, which the
        // second switch's default skips; for example "kinghill.GuildPoints" becomes 4 and goes to
        // parseGuildPointsEventPayload.
        switch(eventFieldValue){
        case WAR_DECLARED_EVENT_STRING:
            commandToExecute = 0;
            break;

        case WAR_STARTED_EVENT_STRING:
            commandToExecute = 1;
            break;

        case POINTS_DEPLOYED_EVENT_STRING:
            commandToExecute = 2;
            break;

        case NODE_LEADER_EVENT_STRING:
            commandToExecute = 3;
            break;

        case GUILD_POINTS_EVENT_STRING:
            commandToExecute = 4;
            break;

        case WAR_ENDED_EVENT_STRING:
            commandToExecute = 5;
            break;

        case EVENT_ENDING_EVENT_STRING:
            commandToExecute = 6;
            break;

        case HOTSPOT_NODE_LEADER_EVENT_STRING:
            commandToExecute = 7;
            break;

        case HOTSPOT_REWARD_STRING:
            commandToExecute = 8;
            break;

        default:
            commandToExecute = -1;
        }

        // JsonParseException and JsonMappingException both extend IOException, so they are caught
        // before it; reversing the order would not compile, since the later catches would be
        // unreachable.
        try
        {
        switch (commandToExecute) {
        case 0:
            parseWarDeclaredEventPayload(realPayload);
            break;

        case 1:
            parseWarStartedEventPayload(realPayload);
            break;

        case 2:
            parsePointsDeployedEventPayload(realPayload);
            break;

        case 3:
            parseNodeLeaderEventPayload(realPayload);
            break;

        case 4:
            parseGuildPointsEventPayload(realPayload);
            break;

        case 5:
            parseWarEndedEventPayload(realPayload);
            break;

        case 6:
            parseEventEndingEventPayload(realPayload);
            break;

        case 7:
            parseHotspotLeaderEventPayload(realPayload);
            break;

        case 8:
            parseHotspotReward(realPayload);
            break;

        default:
            break;
        }
        }
        catch(JsonParseException e) {
            Log.e(UplinkManager.class.getSimpleName(), new StringBuilder("JsonParseException occurred: ").append(e).append(" On uplink event payload: ").append(realPayload).toString(), e);
        }
        catch(JsonMappingException e) {
            Log.e(UplinkManager.class.getSimpleName(), new StringBuilder("JsonMappingException occurred: ").append(e).append(" On uplink event payload: ").append(realPayload).toString(), e);
        }
        catch(IOException e) {
            Log.e(UplinkManager.class.getSimpleName(), new StringBuilder("An IOException occurred: ").append(e).append(" Attempting to parse: ").append(realPayload).toString(), e);
        }
    }

    /**
     * Replaces the event, myGuild, player, current war and both leaderboards' reward tiers in one
     * step, then sends a single war_updated broadcast. The rewards lists filled here are the ones
     * LeaderboardInfo.updateEntries uses for its cutoff rank. A payload without a reward list
     * keeps the message's empty default, so the matching tiers are cleared.
     */
    private void parseEventEndingEventPayload(JsonNode jsonNode)
            throws IOException
    {
        EventEndingPayloadMessage message = RPGPlusApplication.getObjectMapper().readValue(jsonNode.traverse(), EventEndingPayloadMessage.class);
        Event event = message.event;
        Guild guild = message.guild;
        List leaderboardRewards = message.leaderboardRewards;
        List individualLeaderboardRewards = message.individualLeaderboardRewards;
        Player player = message.player;
        War war = message.war;
        KingHillState kingHillState = KingHillState.getInstance();
        kingHillState.setEvent(event);
        kingHillState.myGuild = guild;
        kingHillState.individualLeaderboard.rewards.clear();
        kingHillState.individualLeaderboard.rewards.addAll(individualLeaderboardRewards);
        kingHillState.guildLeaderboard.rewards.clear();
        kingHillState.guildLeaderboard.rewards.addAll(leaderboardRewards);
        kingHillState.player = player;
        kingHillState.currentWar = war;
        sendBroadcast("jp.talveren.kingofthehill.war_updated");
    }

    /**
     * Replaces in place the first hotspot node whose nodeId matches the decoded node; a node with
     * no match is not added, yet battles_updated is still sent.
     */
    private void parseHotspotLeaderEventPayload(JsonNode eventPayload)
            throws IOException
    {
        BattleNode battleNode = RPGPlusApplication.getObjectMapper().readValue(eventPayload.traverse(), BattleNode.class);
        List hotspotBattleNodes = KingHillState.getInstance().getCurrentBattle().hotspotBattleNodes;

        for(int i = 0; i < hotspotBattleNodes.size(); i++)
            if(((BattleNode)hotspotBattleNodes.get(i)).nodeId.equals(battleNode.nodeId))
            {
                hotspotBattleNodes.set(i, battleNode);
                break;
            }

        sendBroadcast("jp.talveren.kingofthehill.battles_updated");
    }

    /**
     * hotspot_reward is broadcast in every case, but the node_id extra is set and the reward
     * stored in hotspotRewards only for a non-null reward whose isNull() is false, so receivers
     * must allow for an intent without node_id.
     */
    private void parseHotspotReward(JsonNode payload)
            throws IOException
    {
        ObjectMapper objectMapper = RPGPlusApplication.getObjectMapper();
        JsonParser jsonParser = payload.traverse();

        HotspotReward hotspotReward = objectMapper.readValue(jsonParser, HotspotReward.class);

        final String HOTSPOT_REWARD_RECEIVED_SUBJECT = "jp.talveren.kingofthehill.hotspot_reward";
        Intent intent = new Intent(HOTSPOT_REWARD_RECEIVED_SUBJECT);
        if(hotspotReward != null && !hotspotReward.isNull())
        {
            String NODE_ID = "node_id";
            intent.putExtra(NODE_ID, hotspotReward.nodeId);
            KingHillState.getInstance().hotspotRewards.put(hotspotReward.nodeId, hotspotReward);
        }
        sendBroadcast(intent);
    }

    /**
     * Same replace-by-nodeId step as the hotspot handler, applied to the current battle's
     * battleNodes list.
     */
    private void parseNodeLeaderEventPayload(JsonNode eventPayload)
            throws IOException
    {
        BattleNode battleNode = RPGPlusApplication.getObjectMapper().readValue(eventPayload.traverse(), BattleNode.class);
        List battleNodes = KingHillState.getInstance().getCurrentBattle().battleNodes;

        for(int i = 0; i < battleNodes.size(); i++)
            if(((BattleNode)battleNodes.get(i)).nodeId.equals(battleNode.nodeId))
            {
                battleNodes.set(i, battleNode);
                break;
            }

        sendBroadcast("jp.talveren.kingofthehill.battles_updated");
    }

    /**
     * Decodes the payload as an object of string keys to long points and merges it into
     * guildDeployPointsMap: keys in the payload overwrite, others stay; for example stored {A=10,
     * B=5} plus payload {B=7} gives {A=10, B=7}.
     */
    private void parseGuildPointsEventPayload(JsonNode jsonNode)
            throws IOException
    {
        ObjectMapper objectMapper = RPGPlusApplication.getObjectMapper();
        JsonParser jsonParser = jsonNode.traverse();
        TypeReference typeReference = new TypeReference<HashMap<String, Long>>() {};

        Map map = (Map) objectMapper.readValue(jsonParser, typeReference);

        KingHillState.getInstance().getCurrentBattle().guildDeployPointsMap.putAll(map);
        sendBroadcast("jp.talveren.kingofthehill.battles_updated");
    }

    /**
     * The payload is not read; the handler only sends battles_updated and leaves KingHillState
     * unchanged.
     */
    private void parsePointsDeployedEventPayload(JsonNode jsonNode)
            throws IOException
    {
        sendBroadcast("jp.talveren.kingofthehill.battles_updated");
    }

    /**
     * Sets optedIn to true without reading the payload; a later war start resets it to false.
     */
    private void parseWarDeclaredEventPayload(JsonNode eventPayload)
    {
        KingHillState.getInstance().optedIn = true;
        sendBroadcast("jp.talveren.kingofthehill.war_declared");
    }

    /**
     * Only warResult changes in KingHillState before the broadcast.
     */
    private void parseWarEndedEventPayload(JsonNode jsonNode)
            throws IOException
    {
        WarResult warResult = RPGPlusApplication.getObjectMapper().readValue(jsonNode.traverse(), WarResult.class);
        KingHillState.getInstance().warResult = warResult;
        sendBroadcast("jp.talveren.kingofthehill.war_result_received");
    }

    /**
     * Both broadcasts go out after the new war is stored and optedIn cleared, war_started before
     * war_updated.
     */
    private void parseWarStartedEventPayload(JsonNode eventPayload)
            throws IOException
    {
        War war = RPGPlusApplication.getObjectMapper().readValue(eventPayload.traverse(), War.class);
        KingHillState kingHillState = KingHillState.getInstance();
        kingHillState.currentWar = war;
        kingHillState.optedIn = false;
        sendBroadcast("jp.talveren.kingofthehill.war_started");
        sendBroadcast("jp.talveren.kingofthehill.war_updated");
    }

    /**
     * Drops the broadcast silently when the application context is null; both overloads deliver
     * only within the app process.
     */
    private void sendBroadcast(String intentAction)
    {
        Context context = RPGPlusApplication.getAppContext();
        if(context != null)
        {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent(intentAction);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    private void sendBroadcast(Intent intent)
    {
        Context context = RPGPlusApplication.getAppContext();
        if(context != null)
        {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Jackson fills the fields by their JSON keys, creating the object through the private
     * constructor; "recent_war_detail" maps to war.
     */
    static class EventEndingPayloadMessage
    {
        @JsonProperty("event")
        public Event event;

        @JsonProperty("guild")
        public Guild guild;

        @JsonProperty("leaderboard_reward")
        public List<LeaderboardReward> leaderboardRewards;

        @JsonProperty("individual_leaderboard_reward")
        public List<LeaderboardReward> individualLeaderboardRewards;

        @JsonProperty("recent_war_detail")
        public War war;

        @JsonProperty("player")
        public Player player;

        private EventEndingPayloadMessage()
        {
            // Defaults that remain when the payload omits a reward list, so
            // parseEventEndingEventPayload gets an empty list instead of null.
            leaderboardRewards = new ArrayList();
            individualLeaderboardRewards = new ArrayList();
        }
    }
}
