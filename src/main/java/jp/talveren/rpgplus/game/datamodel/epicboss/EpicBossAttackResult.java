/*
 * Holds the result of an epic boss attack, mapping the boss status and the reward from JSON; both
 * start as empty objects.
 */
package jp.talveren.rpgplus.game.datamodel.epicboss;

import org.codehaus.jackson.annotate.JsonProperty;

public class EpicBossAttackResult
{
	/** Boss status. */
	@JsonProperty("boss_status")
	public CCEpicBossStatus mEpicBossStatus = new CCEpicBossStatus();
	
	/** Reward of the attack. */
	@JsonProperty("reward")
	public CCEpicBossReward mEpicBossReward = new CCEpicBossReward();}
