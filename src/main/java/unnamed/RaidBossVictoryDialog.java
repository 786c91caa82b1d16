/*
 * Modal dialog shown after a raid boss fight, built entirely from a FightResult and its completed
 * fight. When the boss's remaining health is zero or less, it shows the boss name with its level
 * and the player's rank or a no-rank text. It then shows either a reward card looked up in the
 * database or an explanation of the ammo needed for a reward. Otherwise it shows the escaped title
 * with the same ammo explanation. The boss is resolved by id through RaidBossManager, and both the
 * close and okay buttons dismiss the dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.data.RaidBossCompletedFight;

/**
 * RaidBossVictoryDialog notifies the user of the outcome
 */
public final class RaidBossVictoryDialog extends BaseDialog {
    /*
     * The boss, the player's rank and the reward are taken from the fight result
     */
    public RaidBossVictoryDialog(final Context context, final FightResult fightResult) {

        super(R.layout.raid_boss_victory_fragment, R.style.Theme_Translucent, context, WindowFlag.MODAL);

        RPGPlusAsyncImageView portraitLarge = (RPGPlusAsyncImageView) findViewById(R.id.raidboss_info_portrait);
        TextView bossNameText = (TextView) findViewById(R.id.raidboss_name);
        TextView yourRankText = (TextView) findViewById(R.id.your_rank);
        View rewardLayout = findViewById(R.id.item_reward_layout);
        TextView noReward = (TextView) findViewById(R.id.raidboss_no_reward_explanation);
        View noRewardLayout = findViewById(R.id.raidboss_no_reward_explanation_layout);
        RaidBossCompletedFight completedFight = fightResult.completedFight;

        // Get the boss object from the Id
        RaidBossManager manager = RaidBossManager.getInstance();
        RaidBoss boss;
        // The boss is resolved from the fight's boss id; its portrait and name are used below
        // without a null check.
        boss = manager.getBossById(completedFight.bossId);
        PlayerStats stats = GameState.getInstance().player;

        // Setup the fragment
        String path = ImagePaths.raidBossImagePath(boss.mBossPortrait);
        portraitLarge.loadPath(path);

        /*
         * Title and Message
         */
        //Boss defeated
        if (completedFight.remainingHealth <= 0) {
            // Reached when remaining health is zero or below. The level goes into the level_x
            // string, which is appended after the upper-cased name and a colon.
            String level = String.format(getContext()
                    .getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "level_x")), completedFight.bossLevel);
            String name = boss.mName.toUpperCase() + ": " + level;
            bossNameText.setText(name + "!");

            /*
             * Set the ranking
             */
            if (fightResult.rank > 0) {
                // A positive rank is formatted into rb_your_rank; zero or a negative rank shows
                // the no-rank text.
                yourRankText.setText(String.format(
                        getContext()
                                .getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "rb_your_rank")), fightResult.rank));
            } else {
                yourRankText.setText(getContext()
                        .getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "rb_no_rank_text")));
            }

            /*
             * Attempt to show the corresponding reward
             */
            boolean hasLoot = (fightResult.lootId > 0);
            // A loot id above zero means a reward was won. The reward area is shown at once and
            // the card is filled in once the database lookup returns.
            if (hasLoot) {
                noRewardLayout.setVisibility(View.GONE);
                rewardLayout.setVisibility(View.VISIBLE);
                Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent())
                        .new DatabaseTask() {
                    DisplayItem reward;

                    @Override
                    protected void doInBackground(DatabaseAdapter adapter) {
                        // If the lookup finds no card, reward stays null and onPostExecute makes
                        // the popup invisible.
                        reward = RPGPlusApplication.getCustomDatabaseTable()
                                .getCardSubject(adapter, fightResult.lootId);
                    }

                    @Override
                    protected void onPostExecute() {
                        View popup;
                        popup = findViewById(R.id.item_reward_layout);
                        if (popup != null) {
                            if (reward != null && isShowing()) {
                                // Populates only while the dialog is still showing, since it may
                                // have been dismissed during the lookup.
                                reward.setQuantity(fightResult.quantity);
                                // The card is flagged when the player's count of this item is
                                // exactly one.
                                if (stats.getItemCount(fightResult.lootId) == 1) {
                                    reward.setFlagged(true);
                                }
                                // The description comes from the game's string table, keyed by the
                                // loot id.
                                reward.setDescription(GameState.getInstance().getStringById(fightResult.lootId));
                                popup.setVisibility(View.VISIBLE);
                                ItemCardPopulatorFactory.getInstance().createCardPopulator(popup)
                                        .populate(reward);
                                new HiddenBuyButtonPopulator(popup).populate(reward);
                            } else {
                                popup.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }.executeFor(getContext());
            } else {
                //has no loot
                noRewardLayout.setVisibility(View.VISIBLE);
                rewardLayout.setVisibility(View.GONE);
                // With no loot, the explanation shows the minimum ammo from getMinAmmoRequired(0).
                // A value of Long.MAX_VALUE is treated as having no minimum and hides the
                // explanation entirely.
                long requiredAmmo = RaidBossManager.getInstance().getMinAmmoRequired(0);
                if (requiredAmmo == Long.MAX_VALUE) {
                    noRewardLayout.setVisibility(View.GONE);
                } else {
                    noReward.setText(String.format(
                            context.getResources().getString(R.string.rb_no_rewards_explanation), requiredAmmo));
                }
            }

        } else {
            // Boss Escaped
            TextView title = (TextView) findViewById(R.id.raidboss_victory_title);
            String s = context.getResources().getString(R.string.rb_escaped);
            title.setText(s);
            bossNameText.setText(boss.mName.toUpperCase());
            yourRankText.setText(context.getResources().getString(R.string.rb_has_escaped));

            // You weakling try again!
            int minAmmoRequired = RaidBossManager.getInstance().getMinAmmoRequired(0);

            // In the escaped branch the no-reward title is hidden but keeps its space, and the
            // ammo explanation is always shown.
            findViewById(R.id.raidboss_no_reward_title).setVisibility(View.INVISIBLE);
            noReward.setText(String.format(
                    context.getResources().getString(R.string.rb_no_rewards_explanation), minAmmoRequired));
            noRewardLayout.setVisibility(View.VISIBLE);
            rewardLayout.setVisibility(View.GONE);
        }

        // Close listeners
        final View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        View closeButton = findViewById(R.id.close_button);
        View okButton = findViewById(R.id.raidboss_okay_button);
        // Both buttons share one listener that only dismisses the dialog.
        closeButton.setOnClickListener(closeListener);
        okButton.setOnClickListener(closeListener);
    }
}
