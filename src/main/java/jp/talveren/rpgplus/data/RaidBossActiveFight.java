/*
 * A Jackson-mapped running boss fight. Its start time arrives as text and becomes a Date only when
 * setTimeFromRaw is called after mapping.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import unnamed.Game;

public class RaidBossActiveFight {
    @JsonProperty(value = "boss_id")
    public int bossId;
    @JsonProperty(value = "current_health")
    public long currentHealth;
    @JsonProperty(value = "event_id")
    public int eventId;
    @JsonProperty(value = "fight_id")
    public int fightId;
    @JsonProperty(value = "guild_id")
    public String guildId;
    @JsonProperty(value = "id")
    public String id;
    @JsonProperty(value = "start_time")
    public String rawStartTime;

    /**
     * Stays null until setTimeFromRaw runs, because the start_time key binds to rawStartTime
     * instead.
     */
    public Date startTime;

    /**
     * Convert rawStartTime into a usable Date object, startTime.
     */
    public void setTimeFromRaw() {
        startTime = Game.getStore().parseDate(rawStartTime);
    }
}
