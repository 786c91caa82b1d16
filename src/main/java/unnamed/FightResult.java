/*
 * Builds one fight result from either a fight player record or a player loot record. A null source
 * gives loot 0, rank -1, not rewarded and quantity 1.
 */
package unnamed;

import jp.talveren.rpgplus.data.RaidBossCompletedFight;
import jp.talveren.rpgplus.data.RaidBossFightPlayer;
import jp.talveren.rpgplus.data.RaidBossPlayerLoot;

/** A fight result. */
public final class FightResult {

	public final RaidBossCompletedFight completedFight;
	public final int lootId;
	public final int rank;
	public final boolean rewarded;
	public final int quantity;

	public FightResult(RaidBossCompletedFight completedFight, RaidBossFightPlayer fightPlayer) {
		this.completedFight = completedFight;
		if (fightPlayer != null) {
			this.rewarded = fightPlayer.mRewarded;
			// The loot id is kept only when the player was rewarded, so an unrewarded player
			// reports loot 0.
			this.lootId = this.rewarded ? fightPlayer.mLootId : 0;
			this.rank = fightPlayer.mRank;
			this.quantity = fightPlayer.mQuantity;
		} else {
			this.lootId = 0;
			this.rank = -1;
			this.rewarded = false;
			this.quantity = 1;
		}
	}

	public FightResult(RaidBossCompletedFight completedFight, RaidBossPlayerLoot playerLoot) {

		this.completedFight = completedFight;
		if (playerLoot != null) {
			this.lootId = playerLoot.lootId;
			// Here the rewarded flag is derived from the loot id: a loot id of 7 counts as
			// rewarded, and 0 or below does not.
			this.rewarded = this.lootId > 0;
			this.rank = playerLoot.rank;
			this.quantity = playerLoot.quantity;
		} else {
			this.lootId = 0;
			this.rank = -1;
			this.rewarded = false;
			this.quantity = 1;
		}
	}

}
