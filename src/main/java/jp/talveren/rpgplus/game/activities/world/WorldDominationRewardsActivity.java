/*
 * Shows world domination rewards in a horizontal card list with two tabs, faction and individual,
 * which share one adapter and one set of subtitle views. onCreate selects the faction tab and
 * calls loadRewards. loadRewards shows a wait dialog and asks the LeaderboardManager singleton to
 * fetch data. Its success callbacks call updateRewardsView, which reads the lists and rank fields
 * left on that singleton and fills the views for whichever tab isFactionTab names. Each tab's
 * pending flag clears only after a successful fetch, and while the activity is started a local
 * broadcast also triggers a redraw.
 */
package jp.talveren.rpgplus.game.activities.world;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.ui.StyleableButton;
import jp.talveren.uilib.common.HorizontalListView;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.CardGridAdapter;
import unnamed.DisplayItem;
import unnamed.ErrorDialogs;
import unnamed.WorldDominationEventPopupDialog;
import unnamed.LeaderboardManager;
import unnamed.WaitProgressDialog;

public class WorldDominationRewardsActivity extends CCActivity {
    private static final String TAG = WorldDominationRewardsActivity.class.getSimpleName();
    private CardGridAdapter rewardsAdapter;
    private HorizontalListView rewardsList;
    /**
     * Picks which tab both loadRewards and updateRewardsView act on; starts true to match the
     * faction button shown as selected in onCreate.
     */
    private boolean isFactionTab = true;
    /**
     * These stay true until a fetch for that tab succeeds, so after a failed fetch the next click
     * on that tab fetches again instead of redrawing cached data.
     */
    private boolean factionRewardsPending = true;
    private boolean individualRewardsPending = true;
    private StyleableButton factionTabButton, individualTabButton;
    private TextView titleView;
    /**
     * Redraws whichever tab is current when the individual reward update broadcast arrives, even
     * if the faction tab is showing.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            updateRewardsView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.world_domination_rewards);
        rewardsList = (HorizontalListView) findViewById(R.id.listview);
        // The adapter starts with no items; updateRewardsView assigns its list once a fetch has
        // filled LeaderboardManager.
        rewardsAdapter = new CardGridAdapter(this, null);

        rewardsList.setAdapter(rewardsAdapter);
        titleView = (TextView) this.findViewById(R.id.wd_reward_title);
        factionTabButton = (StyleableButton) findViewById(R.id.wd_reward_faction_tab_button);
        individualTabButton = (StyleableButton) findViewById(R.id.wd_reward_individual_tab_button);
        //faction tab default selected
        factionTabButton.applyDisabledAppearance();
        // Runs while isFactionTab is still true, so the first load always fetches faction rewards.
        loadRewards();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered here and removed in onStop, so broadcasts only redraw views
        // while the activity is started.
        LocalBroadcastManager.getInstance(RPGPlusApplication.getAppContext()).registerReceiver(updateReceiver,
                new IntentFilter(LeaderboardManager.WORLD_DOMINATION_INDIVIDUAL_REWARD_UPDATE));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(RPGPlusApplication.getAppContext()).unregisterReceiver(updateReceiver);
    }

    public void onFactionTabClick(View v) {
        // The selected tab's button takes the disabled look and the other tab's button loses it,
        // which marks the current tab.
        factionTabButton.applyDisabledAppearance();
        individualTabButton.clearDisabledAppearance();
        isFactionTab = true;
        titleView.setText(R.string.world_domination_reward_tab_title);
        rewardsList.invalidate();
        // A tab with no successful fetch yet loads from the server; otherwise the lists already on
        // LeaderboardManager are redrawn.
        if (factionRewardsPending) {
            loadRewards();
        } else {
            updateRewardsView();
        }
    }

    public void onIndividualTabClick(View v) {
        individualTabButton.applyDisabledAppearance();
        factionTabButton.clearDisabledAppearance();
        isFactionTab = false;
        titleView.setText(R.string.world_domination_individual_reward_tab_title);
        rewardsList.invalidate();
        if (individualRewardsPending) {
            loadRewards();
        } else {
            updateRewardsView();
        }
    }

    private void updateRewardsView() {
        LeaderboardManager lm = LeaderboardManager.getInstance();
        View subtitleView = findViewById(R.id.wd_reward_subtitle);
        // The subtitle is hidden at the start of every redraw and shown again only when a next
        // target exists, so values from the other tab never stay visible.
        subtitleView.setVisibility(View.INVISIBLE);
        List<DisplayItem> rewards;
        CustomTextView rewardsHintTextView;
        if (isFactionTab) {
            rewards = LeaderboardManager.getInstance().leaderboardRewards;
            // On a null or empty faction list this returns before touching the adapter, so the
            // cards shown before, possibly the individual tab's, remain.
            if (rewards == null || rewards.isEmpty()) {
                return;
            }
            rewardsAdapter.items = rewards;
            rewardsAdapter.notifyDataSetChanged();
            // The hint takes the max rank of the last reward in the list; for example, if that
            // entry's max rank is 100, the formatted title shows 100.
            int maxRank = rewards.get(rewards.size() - 1).getLeaderboardReward().getMaxRank();
            rewardsHintTextView = (CustomTextView) findViewById(R.id.wd_rewards_hint);
            String rewardsHint = getString(R.string.world_domination_reward_title_text, maxRank);
            rewardsHintTextView.setVisibility(View.VISIBLE);
            rewardsHintTextView.setText(Html.fromHtml(rewardsHint));

            long factionNextPoints = lm.guildNextPoints;
            int factionNextRank = lm.guildNextRank;
            // Both values must be positive; a zero points or rank value means no target, so the
            // subtitle stays hidden.
            if (factionNextPoints > 0 && factionNextRank > 0) {
                TextView requiredPoints = (TextView) findViewById(R.id.wd_reward_required);
                TextView topRank = (TextView) findViewById(R.id.wd_reward_top_reach);
                requiredPoints.setText(String.valueOf(factionNextPoints));
                topRank.setText(getString(R.string.world_domination_reward_subtitle_end, factionNextRank));
                TextView needs = (TextView) findViewById(R.id.wd_need_textview);
                needs.setText(getResources().getString(R.string.world_domination_reward_subtitle_start));
                subtitleView.setVisibility(View.VISIBLE);
            }

            // This check comes after the target block, so a faction in first place never shows the
            // subtitle even when target values are positive.
            if (lm.guildRank == 1) {
                subtitleView.setVisibility(View.INVISIBLE);
            }

        } else {
            rewards = LeaderboardManager.getInstance().localRewards;
            rewardsHintTextView = (CustomTextView) findViewById(R.id.wd_rewards_hint);
            // The adapter gets the list before the empty check, so an empty individual list clears
            // the cards rather than leaving old ones.
            rewardsAdapter.items = rewards;
            rewardsAdapter.notifyDataSetChanged();
            if (!rewards.isEmpty()) {
                int maxRank = rewards.get(rewards.size() - 1).getLeaderboardReward().getMaxRank();
                String rewardsHint = getString(R.string.world_domination_individual_reward_title_text, maxRank);
                rewardsHintTextView.setVisibility(View.VISIBLE);
                rewardsHintTextView.setText(Html.fromHtml(rewardsHint));

                // The individual subtitle pairs playerPoints with playerNextRank, and applies the
                // same rule as the faction tab: both values must be positive.
                long nextPoints = lm.playerPoints;
                int nextRank = lm.playerNextRank;
                if (nextPoints > 0 && nextRank > 0) {
                    TextView requiredPoints = (TextView) this.findViewById(R.id.wd_reward_required);
                    TextView topRank = (TextView) this.findViewById(R.id.wd_reward_top_reach);
                    requiredPoints.setText(String.valueOf(nextPoints));
                    topRank.setText(getString(R.string.world_domination_reward_subtitle_end, nextRank));
                    TextView needsTextview = (TextView) this.findViewById(R.id.wd_need_textview);
                    // The individual label is upper-cased, whereas the faction tab sets its label
                    // as stored.
                    needsTextview.setText(getResources().getString(R.string.wd_leaderboard_individual_needs).toUpperCase());

                    subtitleView.setVisibility(View.VISIBLE);
                }
                if (lm.playerRank == 1) {
                    subtitleView.setVisibility(View.INVISIBLE);
                }
            } else {
                // With no individual rewards, the hint is hidden along with the now empty card
                // list.
                rewardsHintTextView.setVisibility(View.INVISIBLE);
            }

        }
    }

    private void loadRewards() {
        // The wait dialog shown here is not dismissed in this class. Each callback calls
        // hideDialog instead.
        WaitProgressDialog.showDialog(this);
        final LeaderboardManager lm = LeaderboardManager.getInstance();
        // The faction tab starts two fetches: rewards, and event leaderboards for the subtitle.
        // Only the rewards callbacks hide the wait dialog.
        if (isFactionTab) {
            // Passing the activity through a WeakReference lets it be garbage collected even if
            // the manager keeps the reference.
            lm.fetchGuildRewards(new WeakReference<Context>(WorldDominationRewardsActivity.this), new CommandProtocol() {
                @Override
                public final void onCommandSuccess(final CommandResponse response) {
                    updateRewardsView();
                    WaitProgressDialog.hideDialog();
                    // The flag is cleared only here, after a successful redraw, so a failed
                    // faction fetch is retried on the next faction tab click.
                    factionRewardsPending = false;
                }

                @Override
                public final void onCommandError(final CommandResponse response, final String error, String tip) {
                    String errorDetails = (response == null ? "null response" : response.toString()) + "\n" + error;
                    // The reason is read from the response's return map. Without a HashMap
                    // holding a "reason" string, GENERIC_ERROR is used.
                    final Object returnValue = response == null ? null : response.mReturnValue;
                    final Object reasonValue = returnValue instanceof HashMap ? ((HashMap) returnValue).get("reason") : null;
                    final String reason = reasonValue instanceof String ? (String) reasonValue : "GENERIC_ERROR";
                    // For example, a return map with reason WAR_ALREADY_ACTIVE shows the already
                    // in war popup, while EVENT_ENDING_SOON shows the ending popup. Any other
                    // reason, including the GENERIC_ERROR fallback, shows the detailed error with
                    // the tip and error text.
                    if (reason.equals("WAR_ALREADY_DECLARED") || reason.equals("WAR_ALREADY_ACTIVE")) {
                        WorldDominationEventPopupDialog warAlreadyDeclaredDialog = new WorldDominationEventPopupDialog(
                                WorldDominationRewardsActivity.this, R.layout.world_domination_already_in_war_dialog);
                        warAlreadyDeclaredDialog.show();
                    } else if (reason.equals("EVENT_ENDING_SOON")) {
                        WorldDominationEventPopupDialog warAlreadyDeclaredDialog = new WorldDominationEventPopupDialog(
                                WorldDominationRewardsActivity.this, R.layout.world_domination_event_ending_dialog);
                        warAlreadyDeclaredDialog.show();
                    } else {
                        ErrorDialogs.showDetailedError(tip, error, WorldDominationRewardsActivity.this);
                    }
                    WaitProgressDialog.hideDialog();
                }
            });

            lm.fetchWdEventLeaderboards(new WeakReference<Context>(WorldDominationRewardsActivity.this), new CommandProtocol() {
                @Override
                public final void onCommandSuccess(final CommandResponse response) {
                    // Fills only the subtitle, using the same positive target and rank 1 rules as
                    // updateRewardsView. This code does not fix the order of this callback against
                    // the rewards callback.
                    long factionNextPoints = lm.guildNextPoints;
                    int factionNextRank = lm.guildNextRank;
                    if (factionNextPoints > 0 && factionNextRank > 0) {
                        TextView requiredPoints = (TextView) findViewById(R.id.wd_reward_required);
                        TextView topRank = (TextView) findViewById(R.id.wd_reward_top_reach);
                        requiredPoints.setText(String.valueOf(factionNextPoints));
                        topRank.setText(getString(R.string.world_domination_reward_subtitle_end, factionNextRank));
                        View rewardsSubTitle = findViewById(R.id.wd_reward_subtitle);
                        rewardsSubTitle.setVisibility(View.VISIBLE);
                    }

                    if (lm.guildRank == 1) {
                        View rewardsSubTitle = findViewById(R.id.wd_reward_subtitle);
                        rewardsSubTitle.setVisibility(View.INVISIBLE);
                    }

                }

                @Override
                public final void onCommandError(final CommandResponse response, final String error, String tip) {
                    //dismiss leaderboard fetch error for rewards
                }
            });
        } else {
            // On both success and error the individual tab is redrawn and the wait dialog hidden,
            // but only success clears individualRewardsPending.
            lm.fetchPlayerLeaderboard(new WeakReference<Context>(WorldDominationRewardsActivity.this), new CommandProtocol() {
                @Override
                public final void onCommandSuccess(final CommandResponse response) {
                    updateRewardsView();
                    WaitProgressDialog.hideDialog();
                    individualRewardsPending = false;
                }

                @Override
                public final void onCommandError(final CommandResponse response, final String error, String tip) {
                    String errorDetails = (response == null ? "null response" : response.toString()) + "\n" + error;
                    updateRewardsView();
                    WaitProgressDialog.hideDialog();
                }
            });
        }
    }



}
