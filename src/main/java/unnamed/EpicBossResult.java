/*
 * Jackson-mapped result of an epic boss fight. Status and reward start as empty objects, so they
 * stay non-null when the reply omits those keys.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;

import jp.talveren.rpgplus.data.CCEpicBossReward;
import jp.talveren.rpgplus.data.CCEpicBossStatus;

public final class EpicBossResult {
    @JsonProperty("boss_status")
    public CCEpicBossStatus bossStatus = new CCEpicBossStatus();

    @JsonProperty("is_hardcore_boss")
    public boolean isHardcoreBoss;

    @JsonProperty("reward")
    public CCEpicBossReward reward = new CCEpicBossReward();

    @JsonProperty("damage_points")
    public long damagePoints;
}
