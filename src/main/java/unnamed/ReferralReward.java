/*
 * Presents a tiered invitation reward as a leaderboard reward: the number of referrals needed to
 * unlock it serves as the maximum rank, the minimum rank is 0, and the quantity is always 1. The
 * item and description stay null until loadItem looks them up, so getRewardTypeId returns 0 before
 * that call.
 */
package unnamed;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.TieredInvitationReward;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class ReferralReward implements Comparable, LeaderboardRewardInterface {
	public TieredInvitationReward reward;
	public Item item;
	public String description;

	public ReferralReward(TieredInvitationReward reward) {
		this.reward = reward;
	}

	@Override
	public int getRewardTypeId() {
		return (item != null ? item.mId : 0);
	}

	@Override
	public String getRewardType() {
		return reward.typeOfReward;
	}

	@Override
	public long getQuantity() {
		return 1;
	}

	@Override
	public int getMinRank() {
		return 0;
	}

	@Override
	public int getMaxRank() {
		return reward.numberReferralsToUnlock;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public int compareTo(Object otherObject) {
		// Subtracting the unlock counts sorts ascending: 5 versus 10 gives -5. Passing any other
		// type throws ClassCastException.
		ReferralReward otherReward = (ReferralReward) otherObject;

		// Ordered by the number of referrals needed to unlock.
		return reward.numberReferralsToUnlock - otherReward.reward.numberReferralsToUnlock;
	}

	/**
	 * Fetch item data read from table by the reward's item ID, and its description.
	 */
	public void loadItem(DatabaseAdapter adapter) {

		item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, reward.itemId);

		// The description is set only when a real item with a nonzero id is found; otherwise it
		// keeps its previous value.
		if (item != null && item.mId != 0) {
			description = GameState.getInstance().getStringById(item.mId);
		}
	}
}
