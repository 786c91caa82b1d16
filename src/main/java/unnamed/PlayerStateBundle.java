/*
 * Serializable Jackson target grouping the event, the player's weapon and stats, leaderboard info
 * and item slots under their JSON keys.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public final class PlayerStateBundle implements Serializable {
    @JsonProperty("event")
    public HrEvent event;
    @JsonProperty("player_weapon")
    public HrRewardWeapon playerWeapon;
    @JsonProperty("player_stats")
    public HrPlayerStats playerStats;
    @JsonProperty("leaderboards_info")
    public HrLeaderboardsHolder leaderboardsInfo;
    @JsonProperty("hr_item")
    public ArrayList<HrItemSlot> hrItems;
}
