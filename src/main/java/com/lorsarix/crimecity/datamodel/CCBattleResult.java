/*
 * Adds a fightable flag to the PvP result and can build a local sample victory without a server
 * reply.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCBattleResult extends AbstractPvpResult {

	@JsonProperty("is_fightable")
	public boolean mIsFightable;

	/**
	 * Mutates shared state: mAttacker is the same object as the active player, so that player's
	 * attack is set to 0 and its username to "You". The sample is a success worth 10 money and 1
	 * XP.
	 */
	public static CCBattleResult createFake(CCPlayer defender) {
		CCGameInformation gameInfo = CCGameInformation.getInstance();
		CCActivePlayer player = gameInfo.mActivePlayer;
		player.mAttack = 0;
		CCBattleResult battleResult = new CCBattleResult();
		battleResult.mAttacker = player;
		battleResult.mAttacker.mUsername = "You";
		battleResult.mDefender = defender;
		battleResult.mSuccess = true;
		battleResult.mBattleDetails = CCPvpDetails.createFake();

		battleResult.mAttackerMoneyChange = 10;
		battleResult.mAttackerXpChange = 1;
		battleResult.mAttackerRespectChange = 0;
		battleResult.mAttackerLockboxChange = 0;

		// Runs after the attacker changes are set, so mMoneyChange becomes 10 and
		// mExperienceChange 1. Stamina stays 0 because mAttackerStaminaChange is never set.
		battleResult.init();

		return battleResult;
	}
}
