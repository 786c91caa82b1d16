/*
 * Modal dialog that shows the lockbox event leaderboard, the player's currency count, the time
 * left and the tokens needed for a reward tier. Its data comes from the shared CCGameInformation
 * instance. The constructor fills the list from the cached leaderboard, then onRefresh sends a
 * leaderboard command with this dialog as its CommandProtocol. A successful reply replaces the
 * shared list and the adapter's list. Both outcomes end in onRefreshComplete, which swaps the
 * progress bar for the list. updateLeaderboardGoals rereads the shared state on each call.
 */
package com.lorsarix.crimecity.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEvent;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.Leaderboard;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.LeaderboardAdapter;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.LeaderboardEntry;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.LeaderboardReward;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import jp.talveren.uilib.text.CustomTextView;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class LeaderboardDialog extends DialogView implements CommandProtocol, View.OnClickListener {
	private LeaderboardDialog mCallback;
	private Handler mHandler;
	private boolean mUpdateInProgress;
	private ListView mListView;
	private ProgressBar mProgressBar;
	private LeaderboardAdapter mAdapter;
	private CCLockboxEvent mActiveEvent;

	public LeaderboardDialog(final Context cntxt) {
		super(R.layout.lockbox_event_leaderboard, R.style.Theme_Translucent_Dim, cntxt, Flag.MODAL);

		mHandler = new Handler();
		mCallback = this;
		mUpdateInProgress = false;

		Leaderboard leaderboard = CCGameInformation.getInstance().mEventLeaderboard;
		mActiveEvent = CCGameInformation.getInstance().mActiveLockboxEvent;

		// With no cached leaderboard or active event, the dialog dismisses itself and wires none
		// of its views; mListView and mProgressBar then stay null, so onRefresh and
		// onRefreshComplete must not be reached on this path.
		if (leaderboard == null || mActiveEvent == null) {
			dismiss();
		} else {
			mListView = (ListView) findViewById(R.id.leaderboard_listview);
			mProgressBar = (ProgressBar) findViewById(R.id.leaderboard_progressbar);

			mAdapter = new LeaderboardAdapter(this.getContext(), leaderboard.getLeaderboard());
			mListView.setAdapter(mAdapter);

			String url = mActiveEvent.getLockboxCurrencyImageURL();
			((AsyncImageView) findViewById(R.id.currency_needed_imageview)).setUrl(url);
			((AsyncImageView) findViewById(R.id.currency_owned_imageview)).setUrl(url);
			((CustomTextView) findViewById(R.id.currency_title_textview)).setText(mActiveEvent
					.getLockboxCurrencyName());

			((ImageView) findViewById(R.id.lockbox_info_icon)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new LockBoxInfoDialog(cntxt, mActiveEvent).show();
				}
			});

			((Button) findViewById(R.id.banner_action_button)).setVisibility(View.INVISIBLE);
			((Button) findViewById(R.id.close_dialog_button)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// The timer and goals are drawn from cached data first, so the dialog has content
			// while the refresh started by onRefresh is pending.
			updateEventTimer();
			updateLeaderboardGoals();

			onRefresh();
		}
	}

	void updateEventTimer() {
		CustomTextView lockboxEventEndTimer = (CustomTextView) this
				.findViewById(R.id.lockbox_event_end_time_textview);
		if (mActiveEvent == null || lockboxEventEndTimer == null) {
			return;
		}

		long now = Game.time().inSeconds();
		// The end date is in milliseconds and the clock in seconds; the result is clamped at 0, so
		// an ended event shows zero instead of a negative countdown.
		int secondsLeft = (int) Math.max(mActiveEvent.mEndDate.getTime() / 1000 - now, 0);
		int day = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;

		if (secondsLeft == 0) {
			day = 0;
			hour = 0;
			minute = 0;
		} else {
			// Splits the seconds into days, hours and minutes; 93784 seconds gives 1 day (86400),
			// then 2 hours (7200 of the remaining 7384), then 3 minutes (180 of 184), shown as
			// 1d:02h:03m.
			day = secondsLeft / (24 * 60 * 60);
			secondsLeft -= day * (60 * 60 * 24);
			hour = secondsLeft / (60 * 60);
			secondsLeft -= hour * (60 * 60);
			minute = secondsLeft / 60;
			second = secondsLeft - minute * 60;
		}

		lockboxEventEndTimer.setText(String.format("%01dd:%02dh:%02dm", day, hour, minute));

	}

	private void showTopBar() {
	}

	@Override
	public void onCommandError(CCCommandResponse response, String errorMessage, String messageTitle) {
		onRefreshComplete();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCommandSuccess(CCCommandResponse response) {
		// Only a map-shaped return value is used; any other value skips the update and just ends
		// the refresh.
		if (response.mReturnValue instanceof HashMap<?, ?>) {
			HashMap<String, Object> returnValue = (HashMap<String, Object>) response.mReturnValue;
			final ObjectMapper mapper = CrimeCityApplication.getObjectMapper();
			ArrayList<LeaderboardEntry> leaderboard;
			// Jackson's convertValue turns the raw list under lockbox_event_leaderboard into typed
			// entries, and the TypeReference keeps the element type.
			leaderboard = (ArrayList<LeaderboardEntry>) mapper.convertValue(
					returnValue.get("lockbox_event_leaderboard"), new TypeReference<ArrayList<LeaderboardEntry>>() {
					});

			mAdapter.setList(leaderboard);
			mAdapter.notifyDataSetChanged();

			// The shared leaderboard is replaced before updateLeaderboardGoals runs, because that
			// method reads the list from CCGameInformation rather than from the adapter.
			CCGameInformation.getInstance().mEventLeaderboard.setLeaderboard(leaderboard);
			updateLeaderboardGoals();
		}
		onRefreshComplete();
	}

	public void onClick(View v) {
		// Clicks reach this branch only after updateLeaderboardGoals has bound the refresh button,
		// which it does only while the leaderboard is not frozen.
		if (v.getId() == R.id.leaderboard_refresh_button) {
			onRefresh();
		}
		if (v.getId() == R.id.close_dialog_button) {
			dismiss();
		}
	}


	private void onRefresh() {
			Leaderboard mEventLeaderboard = CCGameInformation.getInstance().mEventLeaderboard;

			// The list stays hidden and the spinner shown until one of the command handlers calls
			// onRefreshComplete.
			mListView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			new CCCommand("get_lockbox_event_leaderboard", "leaderboards.leaderboards", null, true, null, this);

			updateLeaderboardGoals();
	}

	private void onRefreshComplete() {
		mUpdateInProgress = false;
		mListView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);

		updateLeaderboardGoals();
	}

	private void updateLeaderboardGoals() {
		boolean inTier1 = false, inTier2 = false;

		// Reads the active event from CCGameInformation, which must be set; further down,
		// mLeaderboardRewards must hold at least two rewards.
		int numTokens = CCGameInformation.getInstance().mActiveLockboxEvent.getLockboxCurrencyCount();
		((CustomTextView) findViewById(R.id.currency_owned_textview)).setText(new StringBuilder().append(numTokens)
				.toString());

		ArrayList<LeaderboardEntry> leaderboard = CCGameInformation.getInstance().mEventLeaderboard.getLeaderboard();
		ArrayList<LeaderboardReward> leaderboardRewards = CCGameInformation.getInstance().mLeaderboardRewards;

		if (leaderboard != null) {
			LeaderboardReward tier1 = leaderboardRewards.get(0);
			LeaderboardReward tier2 = leaderboardRewards.get(1);

			// Orders the two rewards so tier1 has the smaller rank cutoff; with cutoffs 100 and
			// 10, tier1 becomes the 10 tier and tier2 the 100 tier.
			if (tier1.mMaxRank > tier2.mMaxRank) {
				LeaderboardReward temp = tier1;
				tier1 = tier2;
				tier2 = temp;
			}

			int minutesLeft = 0;
			long now = Game.time().inSeconds();
			int secondsLeft = (int) Math.max(mActiveEvent.mEndDate.getTime() / 1000 - now, 0);
			minutesLeft = secondsLeft / 60;

			// Refreshing is allowed only while more minutes remain than the event's freeze
			// threshold; with 90 minutes left and a threshold of 60, the refresh button is shown
			// and bound, and at 60 or fewer it is replaced by the frozen and earn-more texts.
			if (minutesLeft > mActiveEvent.mMinsToFreeze) {
				Button refreshButton = ((Button) findViewById(R.id.leaderboard_refresh_button));
				refreshButton.setOnClickListener(this);
				((CustomTextView) findViewById(R.id.lockbox_event_leaderboard_frozen_textview))
						.setVisibility(View.GONE);
				((CustomTextView) findViewById(R.id.lockbox_event_earn_more_textview)).setVisibility(View.GONE);
				((Button) findViewById(R.id.leaderboard_refresh_button)).setVisibility(View.VISIBLE);
			} else {
				((Button) findViewById(R.id.leaderboard_refresh_button)).setVisibility(View.GONE);
				((CustomTextView) findViewById(R.id.lockbox_event_leaderboard_frozen_textview)).setVisibility(
						View.VISIBLE);
				((CustomTextView) findViewById(R.id.lockbox_event_earn_more_textview)).setVisibility(View.VISIBLE);
			}

			int leaderSize = leaderboard.size();
			int tier1Tokens, tier2Tokens;
			// When the list has exactly tier1's cutoff plus one entries, the thresholds come from
			// the entries at indexes cutoff - 1 and cutoff; with a cutoff of 10, an 11-entry list
			// gives tier1Tokens from index 9 and tier2Tokens from index 10, and each in-tier flag
			// compares that entry's rank with its tier's cutoff.
			if (leaderSize == (tier1.mMaxRank + 1)) {
				inTier2 = leaderboard.get(tier1.mMaxRank).mRank < tier2.mMaxRank;
				inTier1 = leaderboard.get(tier1.mMaxRank - 1).mRank < tier1.mMaxRank;

				tier2Tokens = leaderboard.get(tier1.mMaxRank).mLockboxTokens;
				tier1Tokens = leaderboard.get(tier1.mMaxRank - 1).mLockboxTokens;
			} else {
				// With fewer than two entries the goal views are left as they were.
				if (leaderboard.size() < 2)
					return;

				// For any other list size inTier1 is forced true, so the block below always takes
				// the branch that shows the player is in the top tier1 cutoff.
				inTier1 = true;
				tier1Tokens = leaderboard.get(leaderboard.size() - 1).mLockboxTokens;
				tier2Tokens = leaderboard.get(leaderboard.size() - 2).mLockboxTokens;
			}

			// Aims for the nearer goal: below both thresholds and in neither tier, the tier2 gap
			// is shown, otherwise the tier1 gap; with 40 tokens, tier1Tokens 100 and tier2Tokens
			// 60 the text asks for 20 more to reach tier2's cutoff, and with 70 tokens it asks for
			// 30 more to reach tier1's.
			if (numTokens < tier1Tokens && !inTier1) {
				if (numTokens < tier2Tokens && !inTier2) {
					int needed = tier2Tokens - numTokens;
					((TextView) findViewById(R.id.currency_needed_textview)).setText(new StringBuilder().append(needed)
							.toString());
					((TextView) findViewById(R.id.reach_top_tier)).setText("to Reach the Top " + tier2.mMaxRank + "!");
					((TextView) findViewById(R.id.you_need_text)).setVisibility(View.VISIBLE);
					((AsyncImageView) findViewById(R.id.currency_needed_imageview)).setVisibility(View.VISIBLE);
					((CustomTextView) findViewById(R.id.currency_needed_textview)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.reach_top_tier)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.in_top_tier)).setVisibility(View.GONE);
				} else {
					int needed = tier1Tokens - numTokens;
					((TextView) findViewById(R.id.currency_needed_textview)).setText(new StringBuilder().append(needed)
							.toString());
					((TextView) findViewById(R.id.reach_top_tier)).setText("to Reach the Top " + tier1.mMaxRank + "!");
					((TextView) findViewById(R.id.you_need_text)).setVisibility(View.VISIBLE);
					((AsyncImageView) findViewById(R.id.currency_needed_imageview)).setVisibility(View.VISIBLE);
					((CustomTextView) findViewById(R.id.currency_needed_textview)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.reach_top_tier)).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.in_top_tier)).setVisibility(View.GONE);
				}
			} else {
				((TextView) findViewById(R.id.you_need_text)).setVisibility(View.GONE);
				((ImageView) findViewById(R.id.currency_needed_imageview)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.currency_needed_textview)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.reach_top_tier)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.in_top_tier)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.in_top_tier)).setText("You are in the Top " + tier1.mMaxRank + "!");
			}

		}
	}
}
