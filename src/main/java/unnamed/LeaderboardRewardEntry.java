/*
 * Copies a leaderboard reward's fields into a read-only entry when it is built, and keeps the
 * locally known item alongside them. The getters return these copies, so later changes to the
 * source reward are not seen.
 */
package unnamed;

import android.text.TextUtils;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;

public final class LeaderboardRewardEntry implements LeaderboardRewardInterface {

	private final int rewardTypeId;
	private final String rewardType;
	private final int minRank;
	private final int maxRank;
	private final long quantity;
	private final String description;

	private final RewardItem localItem;

	public LeaderboardRewardEntry(final LeaderboardRewardInterface reward, final RewardItem localItem) {
		this.rewardTypeId = reward.getRewardTypeId();
		this.minRank = reward.getMinRank();
		this.maxRank = reward.getMaxRank();
		this.quantity = reward.getQuantity();
		this.rewardType = reward.getRewardType();
		this.localItem = localItem;
		// The description falls back in order: the reward's own if it is non-empty, then the local
		// item's, otherwise null.
		if ( !TextUtils.isEmpty( reward.getDescription() ) ) {
			description = reward.getDescription();
		} else if ( localItem != null ) {
			description = localItem.description;
		} else {
			description = null;
		}
	}

	@Override
	public final int getRewardTypeId() {
		return rewardTypeId;
	}

	@Override
	public final String getRewardType() {
		return rewardType;
	}

	@Override
	public final int getMinRank() {
		return minRank;
	}

	@Override
	public final int getMaxRank() {
		return maxRank;
	}

	@Override
	public final long getQuantity() {
		return quantity;
	}

	@Override
	public final String getDescription() {
		return description;
	}
}
