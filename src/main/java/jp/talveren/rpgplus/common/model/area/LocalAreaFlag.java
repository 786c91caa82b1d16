package jp.talveren.rpgplus.common.model.area;

import jp.talveren.rpgplus.data.databaserow.AreaFlag;

public class LocalAreaFlag {

	public final AreaFlag mAreaFlag;

	public final boolean isInvalid;

	public final boolean[] mFlags;

	public LocalAreaFlag(AreaFlag pAreaFlag) {
		mAreaFlag = pAreaFlag;
		// The field is split on commas, and only the exact value "1" counts as true. An empty
		// string yields one empty entry, and isInvalid is then set.
		final String[] flags = mAreaFlag.mFlags.split(",");
		final int n = flags.length;
		isInvalid = n == 0 || flags[0].length() == 0;
		mFlags = new boolean[n];
		for (int i = n - 1; i >= 0; --i) {
			mFlags[i] = flags[i].equals("1");
		}
	}

	public boolean isWalkable(int pX, int pY) {
		// Flags are stored column by column: index = x * isoHeight + y. For example, with
		// isoHeight 40, cell (2,3) maps to index 83.
		final int index = pX * mAreaFlag.mIsoHeight + pY;
		if (index >= 0 && index < mFlags.length) {
			return mFlags[index];
		} else {
			return false;
		}
	}
}
