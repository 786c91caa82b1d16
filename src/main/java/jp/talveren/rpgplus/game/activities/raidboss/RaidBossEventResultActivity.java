/*
 * Shows the outcome of a raid boss event: the boss portrait, the player's or guild's placement,
 * and the first reward card for the leaderboard selected in an embedded
 * RaidBossLeaderboardTabsFragment. onCreate binds the views, loads the portrait from the current
 * event or the stored leaderboard result, finds or adds the fragment under the tag "leaderboard",
 * and hands it the info callback. Each time the fragment reports a selection, the callback fills
 * in the rank, the rank requirement text and the reward card. The card's item is loaded from the
 * database in a background task when the selection does not already hold a matching item.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.RaidBossEvent;
import jp.talveren.rpgplus.data.RaidBossLeaderboardResult;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.raidboss.fragment.RaidBossLeaderboardTabsFragment;
import jp.talveren.rpgplus.game.activities.raidboss.model.RaidBossLeaderboardMap;

import unnamed.CloseClickListener;
import unnamed.DisplayItem;
import unnamed.GameState;
import unnamed.HiddenBuyButtonPopulator;
import unnamed.ImagePaths;
import unnamed.ItemCardPopulatorFactory;
import unnamed.RaidBossManager;
import unnamed.ResourceLookup;
import unnamed.SelectionEntry;
import unnamed.TournamentLeaderboardEntry;

/**
 * Populates objects on the raid boss event result screen
 */
public class RaidBossEventResultActivity extends CCActivity {

    private TextView rankText, guildText;
    private View rankLayout;
    private TextView noRewardsText;
    View cardLayout;
    private RaidBossLeaderboardTabsFragment leaderboardFragment;

    private final RaidBossLeaderboardTabsFragment.OnInfoLoadedCallback infoLoadedCallback = new RaidBossLeaderboardTabsFragment.OnInfoLoadedCallback() {
        @Override
        public final void onInfoLoaded(SelectionEntry selectedInfo) {
            // selectedInfo.enabled picks guild wording over individual wording here and in the
            // requirement text; this heading string is looked up by resource name.
            if (selectedInfo != null) {
                // show leaderboard and update the leaderboard header fields
                guildText.setText(getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, (selectedInfo.enabled ? "rb_your_guild_placed" : "rb_you_placed"))));
                // look up the rank in the leaderboard if it is not known yet
                if (selectedInfo.selectedRow <= 0 && selectedInfo != null) {
                    // A rank of zero or less is treated as unknown. Guild leaderboards are
                    // searched by guild id; individual ones, or a missing guild id, fall back to
                    // the player id.
                    GameState gameState = GameState.getInstance();

                    String playerId = null;
                    GuildDetails guild = gameState.getGuildDetails();
                    if (guild != null && guild.mSummary != null)
                        playerId = guild.mSummary.mGuildId;
                    if (!selectedInfo.enabled || playerId == null || playerId.isEmpty())
                        playerId = gameState.player.player.mPlayerID;

                    if (playerId != null) {
                        final RaidBossManager rbManager = RaidBossManager.getInstance();
                        final RaidBossLeaderboardMap leaderboardMap = rbManager.getLeaderboardMap();
                        if (leaderboardMap != null) {
                            // Every matching entry overwrites selectedRow, so the last match wins.
                            // Example: the id found at rank 14 sets selectedRow to 14.
                            final List<TournamentLeaderboardEntry> entities = leaderboardMap.getEntities(selectedInfo.value);
                            if (entities != null) {
                                for (TournamentLeaderboardEntry entry : entities) {
                                    if (entry != null) {
                                        String id = entry.entryId;
                                        if (playerId.equals(id)) {
                                            selectedInfo.selectedRow = entry.getRank();
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                leaderboardFragment.refresh();

                final GameState gameState = GameState.getInstance();
                final RaidBossLeaderboardResult leaderboardJson = gameState.raidBossLeaderboard;
                if (leaderboardJson != null) {
                    final Map<String, Integer> maxRanks = leaderboardJson.maxRanks;
                    if (maxRanks != null) {
                        // maxRanks is keyed by the leaderboard value as a string, e.g. value 2
                        // becomes "2". Without a matching entry the previous text is kept.
                        final String leaderboard = String.valueOf(selectedInfo.value);
                        final Integer maxRank = maxRanks.get(leaderboard);
                        if (maxRank != null) {
                            noRewardsText.setText(String.format(getString(selectedInfo.enabled ? R.string.rb_leaderboard_req_guild : R.string.rb_leaderboard_req_individual), maxRank));
                        }
                    }
                }

                // show the first reward card if there are rewards for a placed rank
                final RaidBossManager rbManager = RaidBossManager.getInstance();
                final RaidBossLeaderboardMap leaderboardMap = rbManager.getLeaderboardMap();
                if (leaderboardMap != null) {
                    final List<LeaderboardReward> rewards = leaderboardMap.getRewards(selectedInfo.value);
                    // Only the first reward is shown. The card and the no-rewards text are toggled
                    // against each other, so exactly one of them is visible.
                    if (rewards != null && !rewards.isEmpty() && selectedInfo.selectedRow >= 0) {
                        cardLayout.setVisibility(View.VISIBLE);
                        noRewardsText.setVisibility(View.INVISIBLE);
                        final LeaderboardReward lbReward = rewards.get(0);
                        if (lbReward != null) {
                            final int rewardTypeId = lbReward.getRewardTypeId();
                            // An item already cached on the selection is reused when its id
                            // matches the reward type; otherwise a database task fetches it and
                            // shows the card when it finishes.
                            if (selectedInfo.item == null || selectedInfo.item.getItem() == null || selectedInfo.item.getItem().mId != rewardTypeId) {
                                new RaidBossRewardItem(RPGPlusApplication.getDatabaseAgent(), rewardTypeId, selectedInfo).executeFor(RaidBossEventResultActivity.this);
                            } else {
                                showRewardCard(selectedInfo);
                            }
                        }
                    } else {
                        cardLayout.setVisibility(View.GONE);
                        noRewardsText.setVisibility(View.VISIBLE);
                    }
                }

                // The rank is shown only when positive; INVISIBLE keeps the layout's space so the
                // header does not shift.
                if (selectedInfo.selectedRow > 0) {
                    rankText.setText(Integer.toString(selectedInfo.selectedRow));
                    rankLayout.setVisibility(View.VISIBLE);
                }
                else {
                    rankLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.raid_boss_event_result);

        // region Click Listeners
        findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(new WeakReference<Activity>(this)));
        // endregion

        final RaidBossEvent event = RaidBossManager.getInstance().currentEvent;

        rankText = (TextView) findViewById(R.id.rank_text);
        rankLayout = findViewById(R.id.rank_layout);
        guildText = (TextView) findViewById(R.id.guild_text);
        cardLayout = findViewById(R.id.card_layout);
        noRewardsText = (TextView) findViewById(R.id.no_rewards_text);

        RPGPlusAsyncImageView bossImage = (RPGPlusAsyncImageView) findViewById(R.id.portrait);
        String iconPath = "";

        // Without a current event, the icon comes from the stored leaderboard result; if that is
        // also absent, iconPath stays at its initial value.
        if (event == null) {
            RaidBossLeaderboardResult leaderboard = GameState.getInstance().raidBossLeaderboard;
            if (leaderboard != null) {
                iconPath = leaderboard.eventIcon;
            }
        } else {
            iconPath = event.mEventIcon;
        }

        if (bossImage != null)
            bossImage.loadPath(ImagePaths.raidBossImagePath(iconPath));

        // Looked up by tag first so a recreated activity reuses the fragment the fragment manager
        // restored instead of adding a second one.
        this.leaderboardFragment = (RaidBossLeaderboardTabsFragment) this.getSupportFragmentManager().findFragmentByTag("leaderboard");
        if (this.leaderboardFragment == null) {
            final FragmentManager fm = this.getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();

            // savedInstanceState is passed as the new fragment's arguments bundle.
            Fragment instantiate = RaidBossLeaderboardTabsFragment.instantiate(this, RaidBossLeaderboardTabsFragment.class.getName(), savedInstanceState);

            leaderboardFragment = (RaidBossLeaderboardTabsFragment) instantiate;

            ft.add(R.id.leaderboard_fragment_container, leaderboardFragment, "leaderboard");
            ft.commit();
        }
        // Set in both branches, so a restored fragment is reconnected to this activity's callback.
        leaderboardFragment.setOnInfoLoadedCallback(this.infoLoadedCallback);
    }

    /**
     * doInBackground looks up the card item for the reward type; onPostExecute applies the result
     * to the screen.
     */
    private final class RaidBossRewardItem extends DatabaseAgent.DatabaseTask {
        final int rewardTypeId;
        final SelectionEntry selectedInfo;
        DisplayItem item;

        RaidBossRewardItem(DatabaseAgent agent, int rewardTypeId, SelectionEntry selectedInfo) {
            // Needed because DatabaseTask is an inner class of DatabaseAgent and needs an
            // enclosing agent instance.
            agent.super();
            this.rewardTypeId = rewardTypeId;
            this.selectedInfo = selectedInfo;
        }

        @Override
        protected void doInBackground(DatabaseAdapter adapter) {
            item = RPGPlusApplication.getCustomDatabaseTable().getCardSubject(adapter, rewardTypeId);
        }

        @Override
        protected void onPostExecute() {
            if (cardLayout != null) {
                // Hides the card when no item was found or the activity is finishing; otherwise
                // caches the item on the selection so a later callback for the same reward skips
                // the query.
                if (item == null || isFinishing()) {
                    cardLayout.setVisibility(View.INVISIBLE);
                }
                else {
                    selectedInfo.item = item;
                    showRewardCard(selectedInfo);
                }
            }
        }
    }

    final void showRewardCard(SelectionEntry selectedInfo) {
        // Fills the card layout from the item and runs HiddenBuyButtonPopulator on the same layout
        // before making it visible.
        ItemCardPopulatorFactory.getInstance().createCardPopulator(cardLayout).populate(selectedInfo.item);
        new HiddenBuyButtonPopulator(cardLayout).populate(selectedInfo.item);
        cardLayout.setVisibility(View.VISIBLE);
    }
}
