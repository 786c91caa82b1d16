/*
 * Describes a tiered spending pack offer as read by Jackson from JSON: its name and text, when it
 * starts, how long it lasts, how many tiers it has and which players may see it.
 */
package jp.talveren.rpgplus.data;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonProperty;

public class TierPackEvent {

    @JsonProperty("id")
    public int id;
    
    @JsonProperty("name")
    public String name;
    
    @JsonProperty("description")
    public String description;
    
    @JsonProperty("duration_hours")
    public int durationHours;
    
    @JsonProperty("start_time")
    public Date startTime;
    
    @JsonProperty("tiers_count")
    public int tiersCount;
    
    @JsonProperty("is_available")
    public boolean isAvailable;
    
    @JsonProperty("is_starter_pack")
    public boolean isStarterPack;
    
    @JsonProperty("min_player_level")
    public int minPlayerLevel;
    
    @JsonProperty("is_purchased")
    public boolean isPurchased;
}
