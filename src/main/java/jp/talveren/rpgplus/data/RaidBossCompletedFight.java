/*
 * A Jackson-mapped record of a finished boss fight. It holds the guild, event, boss and level,
 * whether the boss was defeated, and its maximum and remaining health. Start and end times bind
 * directly as Date fields, so Jackson's own date handling decides which formats parse.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class RaidBossCompletedFight {
    @JsonProperty(value = "boss_id")
    public int bossId;
    @JsonProperty(value = "boss_level")
    public int bossLevel;
    @JsonProperty(value = "is_defeated")
    public boolean defeated;
    @JsonProperty(value = "end_time")
    public Date endTime;
    @JsonProperty(value = "event_id")
    public int eventId;
    @JsonProperty(value = "fight_id")
    public int fightId;
    @JsonProperty(value = "guild_id")
    public String guildId;
    @JsonProperty(value = "id")
    public String id;
    @JsonProperty(value = "max_health")
    public long maxHealth;
    @JsonProperty(value = "remaining_health")
    public long remainingHealth;
    @JsonProperty(value = "start_time")
    public Date startTime;
}
