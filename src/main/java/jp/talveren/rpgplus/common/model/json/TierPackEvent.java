/*
 * Describes a tiered pack event: its name, timing, eligibility flags and tier count, read from a
 * JsonNode. The constructor also derives eventType from the flags, since that field has no server
 * key of its own.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Date;

public final class TierPackEvent {
    @JsonProperty("id")
    public int id;
    @JsonProperty("name")
    public String name;
    @JsonProperty("is_targeted_pack")
    public boolean isTargetedPack;
    @JsonProperty("description")
    public String description;
    /**
     * Defaults to the epoch so the field is non-null when the node is null or when Jackson binds
     * an object without start_time.
     */
    @JsonProperty("start_time")
    public Date startTime = new Date(0);
    @JsonProperty("duration_hours")
    public int durationHours;
    @JsonProperty("is_spender")
    public boolean isSpender;
    @JsonProperty("duration_hours_not_spending")
    public int durationHoursNotSpending;
    @JsonProperty("is_starter_pack")
    public boolean isStarterPack;
    @JsonProperty("min_player_level")
    public int minPlayerLevel;
    @JsonProperty("is_purchased")
    public boolean isPurchased;
    @JsonProperty("is_available")
    public boolean isAvailable;
    @JsonProperty("tiers_count")
    public int tiersCount;

    /**
     * Not annotated and not read from JSON; the node constructor sets it, and it stays null when
     * the node is null.
     */
    public TierPackEventType eventType;

    public TierPackEvent() {
    }

    /* Deserialization constructor */
    public TierPackEvent(JsonNode jsonNode) {
        if ((jsonNode != null) && !jsonNode.isNull()) {
            this.id = JsonParserSupport.getInt("id", jsonNode);
            this.isStarterPack = JsonParserSupport.getBoolean("is_starter_pack", jsonNode);
            this.isTargetedPack = JsonParserSupport.getBoolean("is_targeted_pack", jsonNode);
            this.isSpender = JsonParserSupport.getBoolean("is_spender", jsonNode);
            this.durationHoursNotSpending = JsonParserSupport.getInt("duration_hours_not_spending", jsonNode);
            this.isAvailable = JsonParserSupport.getBoolean("is_available", jsonNode);
            this.tiersCount = JsonParserSupport.getInt("tiers_count", jsonNode);
            this.name = JsonParserSupport.getString("name", jsonNode);
            this.description = JsonParserSupport.getString("description", jsonNode);
            // Replaces the epoch default with whatever getDate returns for this key.
            this.startTime = JsonParserSupport.getDate("start_time", jsonNode);
            this.durationHours = JsonParserSupport.getInt("duration_hours", jsonNode);
            this.minPlayerLevel = JsonParserSupport.getInt("min_player_level", jsonNode);

            // Targeted takes precedence over starter, so a node with both flags true becomes
            // TARGETED; with neither flag it becomes BUNDLE.
            if (isTargetedPack) {
                eventType = TierPackEventType.TARGETED;
            } else if (isStarterPack) {
                eventType = TierPackEventType.STARTER;
            } else {
                eventType = TierPackEventType.BUNDLE;
            }
        }
    }
}
