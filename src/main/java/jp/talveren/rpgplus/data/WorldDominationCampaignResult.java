package jp.talveren.rpgplus.data;

import java.util.ArrayList;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;

/**
 * Result of a world domination campaign. It consists of a flag <code>mWasRewarded</code>
 * determining if the player was rewarded or not, the ranks and rewards, and the data identifying
 * whether the campaign had ended or not - see hasCampaignEnded().
 */
public final class WorldDominationCampaignResult {
    public boolean mWasRewarded;
    public ArrayList<LeaderboardRewardInterface> mIndividualRewards;
    public WorldDominationEvent mPreviousEvent;
    public ArrayList<LeaderboardReward> mRewards;
    public WorldDominationGuild mWinner;
    public int mIndividualRank;
    public int mGuildRank;

    /**
     * @return true if both the previous event and the winner are not null.
     */
    public final boolean hasCampaignEnded() {
        // Either being null means the campaign is still running.
        return mPreviousEvent!=null && mWinner!=null;
    }
}
