package jp.talveren.rpgplus.game.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lorsarix.crimecity.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.LockboxLeaderboardEntry;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.BaseDialog;
import unnamed.GameState;
import unnamed.LockboxLeaderboardAdapter;
import unnamed.LockboxEventInfoDialog;
import unnamed.LockboxEventLeaderboardDialog;
import unnamed.LockboxLeaderboard;
import unnamed.ServerClock;

/**
 * Base leaderboard dialog: shows the list, a refresh button and an event timer; subclasses fetch
 * and parse data and render the tier info.
 */
public abstract class LeaderboardDialog extends BaseDialog implements View.OnClickListener, CommandProtocol {
    protected Context context;

    protected GenericEvent event;

    protected ListView leaderboardList;
    protected LockboxLeaderboardAdapter adapter;
    private ProgressBar progressBar;

    /**
     * Creates the leaderboard dialog to show.
     */
    public static LeaderboardDialog createDialog(Context context) {
        return new LockboxEventLeaderboardDialog(context);
    }

    public LeaderboardDialog(Context context, int contentResId) {
        super(contentResId, R.style.Theme_Translucent_Dim, context, WindowFlag.MODAL);
        this.context = context;
        
        LockboxLeaderboard leaderboard = GameState.getInstance().fightState;
        event = GameState.getInstance().activeEvent;

        // Without leaderboard or event data the dialog closes right away and none of the views or
        // listeners are set up.
        if (leaderboard == null || event == null) {
            dismiss();
            return;
        }

        leaderboardList = (ListView) findViewById(R.id.leaderboard_listview);
        progressBar = (ProgressBar) findViewById(R.id.leaderboard_progressbar);

        adapter = new LockboxLeaderboardAdapter(getContext(), leaderboard.entries);
        leaderboardList.setAdapter(adapter);

        // Unused in current leaderboard. Disable.
        findViewById(R.id.banner_action_button).setVisibility(View.INVISIBLE);

        findViewById(R.id.leaderboard_refresh_button).setOnClickListener(this);
        findViewById(R.id.close_dialog_button).setOnClickListener(this);
        findViewById(R.id.lockbox_info_icon).setOnClickListener(this);
        
        CustomTextView timerTextView = (CustomTextView) findViewById(R.id.lockbox_event_end_time_textview);
        if (event != null && timerTextView != null) {
            long now = ServerClock.getStore().getTimeSeconds();
            // mEndDate is in milliseconds and the clock in seconds, so the end date is divided by
            // 1000 before subtracting.
            long secondsLeft = event.mEndDate.getTime() / 1000 - now;
            secondsLeft = (int) Math.max(secondsLeft, 0);

            // When the event has ended, the timer text is left unchanged.
            if (secondsLeft != 0) {
                int days = (int) secondsLeft / 86400;
                // Example: 93784 s gives 1 day and 10984 s left, then 3 h, 4 min and 4 s, shown as
                // "1d:03h:04m".
                long remainder = secondsLeft - days * 3600 * 24;
                int hours = (int) remainder / 3600;
                remainder = remainder - hours * 3600;
                int mins = (int) remainder / 60;
                remainder = remainder - mins * 60;
                int secs = (int) remainder;

                if (days != 0) {
                    timerTextView.setText(String.format("%01dd:%02dh:%02dm", days, hours, mins));
                } else {
                    timerTextView.setText(String.format("%02dh:%02dm:%02ds", hours, mins, secs));
                }
            }
        }

        refreshLeaderboard();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leaderboard_refresh_button) {
            refreshLeaderboard();
        } else if (id == R.id.close_dialog_button) {
            dismiss();
        } else if (id == R.id.lockbox_info_icon) {
            // Open Info Box
            LockboxEventInfoDialog infoDialog = new LockboxEventInfoDialog(context, event);
            infoDialog.show();
        }
    }

    /**
     * Sends a command to the server to get the updated leaderboard. Use
     * parseLeaderboards to get the output from the command sent. The command
     * response is sent to onCommandSuccess.
     */
    protected abstract void requestLeaderboard();

    /**
     * Receives the command response for the command to refresh the leaderboards
     * and looks for the leaderboard for this specific leaderboard.
     */
    protected abstract void parseLeaderboards(HashMap<String, Object> returnValueMap);

    /**
     * Displays the tier information for the player.
     * 
     * @param isLastReward indicates whether the player is in the highest reward tier.
     * @param finalRank the rank the player should use to advance further in the event.
     * @param numTokensNeeded the number of tokens needed to advance to the next tier.
     */
    protected abstract void displayTierInfo(boolean isLastReward, long finalRank, long numTokensNeeded);

    /**
     * Calculates the number of tokens needed to get to the next reward tier.
     */
    protected abstract long getNumTokensNeeded(long rank);

    private void refreshLeaderboard() {
        leaderboardList.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        requestLeaderboard();
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String errorTitle) {
        updateDisplay();
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        // Display state is restored even when the response is malformed or unsuccessful, so the
        // spinner is always hidden.
        if (response != null && response.mReturnValue instanceof HashMap<?, ?>) {
            HashMap<String, Object> returnValues = (HashMap<String, Object>) response.mReturnValue;
            // Unboxing throws if "success" is missing from the map.
            if (returnValues != null && (Boolean) returnValues.get("success")) {
                parseLeaderboards(returnValues);
            }
        }
        updateDisplay();
    }

    private void updateDisplay() {
        leaderboardList.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);

        long numTokensPlayerOwns = GameState.getInstance().activeEvent.getCurrencyCount();

        // Displays the token currency gained currently.
        CustomTextView currencyOwnedTextView = (CustomTextView) findViewById(R.id.currency_owned_textview);
        currencyOwnedTextView.setText("" + numTokensPlayerOwns);

        List<LockboxLeaderboardEntry> entries = GameState.getInstance().fightState.entries;
        List<LeaderboardReward> leaderboardRewards = GameState.getInstance().leaderboardRewards;

        if (entries == null || entries.isEmpty() || leaderboardRewards == null || leaderboardRewards.isEmpty()) {
            return;
        }

        // Find the player on the current leaderboard.
        int currentRank = -1;
        // Entries are assumed to be ordered best-first: the first entry whose ranking value the
        // player meets or exceeds gives the player's rank. If none matches, the rank stays -1.
        for (LockboxLeaderboardEntry entry : entries) {
            if (numTokensPlayerOwns >= entry.getRankingValue()) {
                currentRank = entry.getRank();
                break;
            }
        }

        // Get the time left in the event and compare to the minutes for freeze.
        long now = ServerClock.getStore().getTimeSeconds();
        long secondsLeft = event.mEndDate.getTime() / 1000 - now;
        int minutesLeft = (int) Math.max(secondsLeft, 0) / 60;

        // Refresh is hidden once the time left is at or below the freeze threshold in minutes.
        setRefreshVisible(minutesLeft > event.mMinsToFreeze);

        Collections.sort(leaderboardRewards);
        // Find the tier containing the player's rank and the tier right before it.
        LeaderboardReward previousReward = null;
        LeaderboardReward curReward = null;
        // After sorting, this finds the first tier whose max rank covers the player's rank;
        // previousReward is the tier just before it.
        for (LeaderboardReward reward : leaderboardRewards) {
            if (currentRank > 0 && currentRank <= reward.getMaxRank()) {
                curReward = reward;
                break;
            }
            previousReward = reward;
        }

        // The player is in the top tier only when the matching tier is the first one in the sorted
        // list.
        boolean lastReward = previousReward == null && curReward != null;

        // If there is no matching tier and no previous tier, previousReward is null here.
        long finalRank = lastReward ? curReward.mMaxRank : previousReward.mMaxRank;
        // Tokens needed are the ranking value of the entry at the previous tier's last rank (its
        // 0-based index is max rank - 1) minus the tokens the player owns; this is 0 when that
        // entry does not exist.
        long numTokensNeeded = !lastReward && previousReward != null && entries.size() > previousReward.mMaxRank - 1
                ? entries.get(previousReward.mMaxRank - 1).getRankingValue() - numTokensPlayerOwns
                : 0L;
        displayTierInfo(lastReward, finalRank, numTokensNeeded);
    }

    /**
     * @return the number of current tokens for the event.
     */
    protected long getPlayerAmount() {
        return GameState.getInstance().activeEvent.getCurrencyCount();
    }

    /**
     * Controls whether the refresh button is visible.
     * 
     * @param visible Whether the refresh button is visible.
     */
    protected void setRefreshVisible(boolean visible) {
        if (visible) {
            findViewById(R.id.leaderboard_refresh_button).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.leaderboard_refresh_button).setVisibility(View.GONE);
        }
    }
}
