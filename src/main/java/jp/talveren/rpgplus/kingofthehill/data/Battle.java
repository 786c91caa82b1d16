package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * Parsed state of one battle round, with its regular and hotspot nodes.
 */
public class Battle {

    private static final String TAG = Battle.class.getSimpleName();

    @JsonProperty("battle_end_time")
    public Date endDate;

    @JsonProperty("war_id")
    public String warId;

    @JsonProperty("battle_round")
    public Integer round;

    @JsonProperty("player_deploy_points")
    public Long playerDeployPoints;

    @JsonProperty("node_points")
    public List<GuildNodePoints> nodePoints = new ArrayList<GuildNodePoints>();

    @JsonProperty("battle_nodes")
    public List<BattleNode> battleNodes = new ArrayList<BattleNode>();

    @JsonProperty("hotspot_battle_nodes")
    public List<BattleNode> hotspotBattleNodes = new ArrayList<BattleNode>();

    /**
     * guildDeployPointsMap is not replaced when parsed. Incoming values are merged into it
     * with putAll(), so entries missing from a later value are kept.
     */
    @JsonIgnore
    public Map<String, Long> guildDeployPointsMap = new ConcurrentHashMap<String, Long>();

    /**
     * Takes the raw value so a malformed map can be caught instead of failing the whole Battle
     * parse.
     */
    @JsonSetter("guilds_deploy_points_map")
    public void setGuildsDeployPointsMap(Object obj) {
        try {
            Map newGuildDeployPointsMap = RPGPlusApplication.getObjectMapper().convertValue(obj,
                    new TypeReference<Map<String, Long>>() {
                    });
            if (newGuildDeployPointsMap != null) {
                guildDeployPointsMap.putAll(newGuildDeployPointsMap);
            }
        } catch (IllegalArgumentException e) {
            // An invalid value leaves the existing map unchanged.
            new StringBuilder("guilds_deploy_points_map value is invalid: ").append(e);
        }
    }

    /**
     * This returns a new list made up of the all the elements in both battleNodes and
     * hotspotBattleNodes.
     *
     * @return a new List with all the battle nodes
     */
    public List<BattleNode> getAllBattleNodes() {
        List<BattleNode> all = new ArrayList<BattleNode>();
        all.addAll(battleNodes);
        all.addAll(hotspotBattleNodes);
        return all;
    }
}
