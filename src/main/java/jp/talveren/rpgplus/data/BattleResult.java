/*
 * Builds a successful battle result without any server response, with fixed rewards and fake
 * details and the current player as attacker.
 */
package jp.talveren.rpgplus.data;

import unnamed.GameState;

public class BattleResult extends AbstractPvpResult {
    public static BattleResult createFake(Player defender) {
        GameState.getInstance();

        // The game state's own player object is used, so setting its attack to zero and its name
        // to "You" also changes the game state's player.
        Player attacker = GameState.getInstance().player.player;
        attacker.mAttack = 0;

        BattleResult result = new BattleResult();
        result.mAttacker = attacker;
        result.mAttacker.mUsername = "You";
        result.mDefender = defender;
        result.mSuccess = true;

        result.mBattleDetails = PvpDetails.createFake();
        result.mAttackerMoneyChange = 10;
        result.mAttackerXpChange = 1;
        result.mAttackerRespectChange = 0;
        result.mAttackerLockboxChange = 0;

        // init runs only after every field above is filled.
        result.init();

        return result;
    }

}
