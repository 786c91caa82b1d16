package jp.talveren.rpgplus.common.lockbox;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.LockboxLeaderboardEntry;
import jp.talveren.rpgplus.data.LockboxResult;

/**
 * Callback contract for lockbox operations; results come back through Callback rather than return
 * values.
 */
public class LockboxUseCase {

    private static final String TAG = LockboxUseCase.class.getSimpleName();

    public interface Callback {

        void onPostRewardsDataLoaded (final LockboxRewardsData lockboxRewardsData);

        /**
         * Called once the lockbox has been opened.
         *
         * @param playerEvent LockboxPlayerEvent with updated 'available time'
         * @param result      Result containing reward
         */
        void onPostOpenLockbox (final LockboxPlayerEventInterface playerEvent, final LockboxResult result);

        /**
         * Called once the lockbox availability has been reset
         *
         * @param playerEvent LockboxPlayerEvent with updated 'available time'
         */
        void onPostResetTime (final LockboxPlayerEventInterface playerEvent);

        /**
         * Reports which resource fell short and how much of it the attempted action needed.
         */
        void onReceivedInsufficientResourcesError (final String resource, final int amountRequired);

        void onPostFetchLeaderboard (final ArrayList<LockboxLeaderboardEntry> leaderboard);

        /**
         * Generic completion signal for commands that carry no payload beyond success or failure.
         */
        void onPostCommand (boolean success);

    }

    /**
     * Carries no fields, so onPostRewardsDataLoaded delivers only the signal that loading
     * finished.
     */
    public static final class LockboxRewardsData {
    }

}
