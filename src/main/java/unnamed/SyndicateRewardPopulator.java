/*
 * Finds the banner view once, then on each populate call sets it visible or invisible from the
 * card's leaderboard reward. Layouts without the banner are skipped.
 */
package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

/**
 * Shows the syndicate reward banner only for cards whose leaderboard reward is a guild item.
 * 
 */
public final class SyndicateRewardPopulator extends AbstractCardPopulator<DisplayItem> {

	private final View rewardBanner;

	public SyndicateRewardPopulator(final View cardView) {
		super(cardView);

		rewardBanner = cardView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "syndicate_reward_banner"));
	}

	@Override
	public final void populate(final DisplayItem cardData) {
		if (rewardBanner != null) {
			final LeaderboardRewardInterface leaderboardReward = cardData.getLeaderboardReward();

			final int visibility;
            final String rewardType = leaderboardReward != null ? leaderboardReward.getRewardType() : null;
            // A null reward, or any type other than guild_item, hides the banner with INVISIBLE,
            // which keeps its layout space. Calling equals on the literal also covers a null type.
            visibility = (leaderboardReward != null && "guild_item".equals(rewardType)) ? View.VISIBLE : View.INVISIBLE;
			ViewUtils2.setVisibility(rewardBanner, visibility);
		}
	}

}
