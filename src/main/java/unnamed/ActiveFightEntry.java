/*
 * Pairs a raid boss with its active fight. Entries are equal when their boss ids match, and they
 * sort by boss level with the highest first.
 */
package unnamed;

import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.data.RaidBossActiveFight;

public final class ActiveFightEntry implements Comparable {
	public final RaidBoss boss;
	public final RaidBossActiveFight activeFight;

	public ActiveFightEntry(RaidBoss boss, RaidBossActiveFight activeFight) {
		this.boss = boss;
		this.activeFight = activeFight;
		// A null fight is allowed; otherwise the fight's time is set from its raw data once, here.
		if (this.activeFight != null)
			this.activeFight.setTimeFromRaw();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		} else if (!(other instanceof ActiveFightEntry)) {
			return false;
		} else {
			ActiveFightEntry po = (ActiveFightEntry) other;
			return this.boss.mBossId == po.boss.mBossId;
		}
	}

	@Override
	public int compareTo(Object other) {
		ActiveFightEntry po = (ActiveFightEntry) other;
		// Levels are reversed so higher sorts first: with levels 5 and 3, the level-5 entry gets
		// -1 and comes first.
		if (this.boss.mLevel < po.boss.mLevel)
			return 1;
		else if (this.boss.mLevel > po.boss.mLevel)
			return -1;
		else
			return 0;
	}
}
