/*
 * One reward tier of a leaderboard spanning startRank to endRank, holding its reward items sorted
 * by max rank. Jackson may deliver endRank and rewards in either order, so both setters copy
 * mEndRank into each item's mMaxRank. setEndRank rewrites items already added, and the rewards
 * setter stamps new items when the end rank is already known. Tiers themselves sort by end rank.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WorldDominationRewardEntry implements Comparable<WorldDominationRewardEntry> {

    @JsonProperty("leaderboardId")
    public String mLeaderboardId;

    @JsonProperty("gameId")
    public String mGameId;

    @JsonProperty("startRank")
    public int mStartRank;

    public int mEndRank;

    public ArrayList<WorldDominationRewardItem> mRewards = new ArrayList<WorldDominationRewardItem>();

    @JsonProperty("endRank")
    public final void setEndRank(int endRank) {
        mEndRank = endRank;
        if (mRewards != null) {
            // Covers rewards read before endRank, which were added carrying their own endRank or
            // zero.
            initItems(mRewards);
            Collections.sort(mRewards);
        }
    }

    @JsonSetter("rewards")
    public final void setGuildLeaderboard(List<WorldDominationRewardItem> rewardItems) throws JsonParseException, JsonMappingException, IOException {
        for (WorldDominationRewardItem item : rewardItems) {
            // Zero means endRank has not been read yet, so the item keeps its own endRank until
            // setEndRank overwrites it.
            if (mEndRank != 0) {
                item.mMaxRank = mEndRank;
            }
            // Items are appended, so a repeated rewards key adds to the list instead of replacing
            // it.
            mRewards.add(item);
        }
        Collections.sort(mRewards);
    }

    /**
     * Overwrites each item's max rank with this tier's end rank, dropping any per-item endRank.
     */
    public final void initItems(List<WorldDominationRewardItem> items) {
        for (WorldDominationRewardItem item : items) {
            item.mMaxRank = mEndRank;
        }
    }

    @Override
    public final int compareTo(WorldDominationRewardEntry another) {
        // For example, end ranks 10 and 50 give -40, so the tier ending at rank 10 sorts first.
        return mEndRank - another.mEndRank;
    }
}
