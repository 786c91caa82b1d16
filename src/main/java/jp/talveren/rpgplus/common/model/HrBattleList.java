/*
 * Jackson-mapped holder for the rival battle list and the player's weapon, read from battle_list
 * and player_weapon.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class HrBattleList {

    @JsonProperty("battle_list")
    public List<HrRival> battleList;

    @JsonProperty("player_weapon")
    public HrPlayerWeapon playerWeapon;
}
