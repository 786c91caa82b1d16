/*
 * Pairs a completed fight with the player's loot and sorts the entries by fight end time.
 */
package unnamed;

import jp.talveren.rpgplus.data.RaidBossCompletedFight;
import jp.talveren.rpgplus.data.RaidBossPlayerLoot;

public final class CompletedFightEntry implements Comparable {
	public final RaidBossCompletedFight completedFight;
	public final RaidBossPlayerLoot loot;

	public CompletedFightEntry(RaidBossCompletedFight completedFight, RaidBossPlayerLoot loot) {
		this.completedFight = completedFight;
		this.loot = loot;
	}

	@Override
	public int compareTo(Object other) {
		// The operands are swapped, so a later end time sorts earlier and the newest fight comes
		// first.
		return ((CompletedFightEntry) other).completedFight.endTime.compareTo(this.completedFight.endTime);
	}
}
