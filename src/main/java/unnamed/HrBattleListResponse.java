/*
 * Jackson target for a battle list response: its opponent entries and the player's weapon.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public final class HrBattleListResponse {
    @JsonProperty("battle_list")
    public List<HrOpponentEntry> battles;
    @JsonProperty("player_weapon")
    public HrRewardWeapon playerWeapon;
}
