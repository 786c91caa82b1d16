/*
 * Records one player's effective attacks against a boss, either as a running total or wrapped by
 * the boss's click count.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.datamodelnew.Boss;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCPlayerBoss extends CCGamePlayerObject {
	@JsonProperty("boss_id")
	public int mBossId;

	@JsonProperty("effective_attacks")
	public int mEffectiveAttacks;

	public CCPlayerBoss() {

	}

	public CCPlayerBoss(int bossId) {
		this.mBossId = bossId;
		this.mEffectiveAttacks = 0;
	}

	public void addAttack() {
		this.mEffectiveAttacks += 1;
	}

	@JsonProperty("effective_attacks")
	public void setEffectiveAttacks(int effectiveAttacks) {
		this.mEffectiveAttacks = effectiveAttacks;
	}

	/**
	 * With a boss, returns the count modulo mNumClicks, so 7 attacks against 5 clicks gives 2;
	 * with null it returns the raw total, the same as getTotalAttacks.
	 */
	public int getEffectiveAttacks(Boss boss) {
		if (boss == null) {
			return mEffectiveAttacks;
		}

		return (mEffectiveAttacks % boss.mNumClicks);
	}

	public int getTotalAttacks() {
		return mEffectiveAttacks;
	}
}
