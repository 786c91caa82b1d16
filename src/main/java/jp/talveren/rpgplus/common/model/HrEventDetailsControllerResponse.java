/*
 * Jackson-bound bundle of the event, player weapon, stats, leaderboard info and item list; note
 * that the keys leaderboards_info and hr_item differ from the field names.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class HrEventDetailsControllerResponse implements Serializable
{
    
    @JsonProperty("event")
    public HrEventResponse         event;
    @JsonProperty("player_weapon")
    public HrPlayerWeapon          playerWeapon;
    @JsonProperty("player_stats")
    public HrPlayerStats           playerStats;
    @JsonProperty("leaderboards_info")
    public HrPlayerLeaderboard     leaderboard;
    @JsonProperty("hr_item")
    public ArrayList<HrPlayerItem> hrItems;
    
}
