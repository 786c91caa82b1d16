/*
 * A Jackson-mapped bundle of boss event state: active bosses, running and finished fights, the
 * players in those fights, and the guild's event totals. Any key absent from the input leaves its
 * field null.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RaidBossUpdate {
    @JsonProperty(value = "active_bosses")
    public List<RaidBoss> mRaidBossActiveBosses;
    @JsonProperty(value = "active_raidboss_fights")
    public List<RaidBossActiveFight> mRaidBossActiveFights;
    @JsonProperty(value = "completed_raidboss_fights")
    public List<RaidBossCompletedFight> mRaidBossCompletedFights;
    @JsonProperty(value = "fight_players")
    public List<RaidBossFightPlayer> mRaidBossFightPlayers;
    @JsonProperty(value = "event_guild")
    public RaidBossGuildDetails mRaidBossGuildDetails;
}
