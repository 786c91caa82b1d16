/*
 * Builds a modal result popup that runs in one of two modes, chosen by constructor. The damage
 * constructor works synchronously: it shows the hard-core boss info container with the damage
 * dealt, hides the reward card and attaches a shared close listener. The loot constructor looks
 * the reward up through a database task, then fills the reward card in onPostExecute and attaches
 * the dismiss and touch-area handlers only after that. The task's fields carry its lookup results
 * from doInBackground to onPostExecute.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.EpicBossLoot;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Loot;

public final class EpicBossVictoryPopup extends BaseDialog {

    final EpicBossLoot loot;

    public EpicBossVictoryPopup( final Context context, final long damageDealt) {
        super(R.layout.epic_boss_victory_popup, R.style.Theme_Translucent, context, WindowFlag.MODAL);

        // INVISIBLE rather than GONE, so the empty card still takes up its space in the layout.
        this.findViewById(R.id.epic_boss_item_reward_card).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.hcb_info_container).setVisibility(View.VISIBLE);
        ((ImageView) this.findViewById(R.id.panel_bg)).setImageResource(R.drawable.overlay_panel_refill);

        // This mode has no loot, and nothing in this constructor reads the field.
        this.loot = null;

        final TextView damage = (TextView)this.findViewById(R.id.hardcoreboss_damage_value);
        damage.setText(String.valueOf(damageDealt));

        // One listener instance serves both the close button and the okay button.
        final View.OnClickListener dismissClickListener = new CloseClickListener(this);
        this.findViewById(R.id.close_button).setOnClickListener(dismissClickListener);
        this.findViewById(R.id.epic_boss_victory_popup_okay_button).setOnClickListener(dismissClickListener);
    }

    public EpicBossVictoryPopup( final Context context, final EpicBossLoot loot) {
        super(R.layout.epic_boss_victory_popup, R.style.Theme_Translucent, context, WindowFlag.MODAL);
        this.loot = loot;

        // Lookups run in doInBackground. Views are touched only in onPostExecute, which reads
        // whichever of these four fields the lookup filled.
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            Item rewardItem;
            RewardItem localItem;
            Loot rewardLoot;
            LootReward localLoot;

            @Override
            protected void doInBackground( final DatabaseAdapter database ) {
                // A non-zero item id means the reward is an item. Otherwise the loot row is
                // fetched by the loot's own id.
                if (EpicBossVictoryPopup.this.loot.mItemId != 0) {
                    // Need to get item data from game data database
                    this.rewardItem = RPGPlusApplication.getCustomDatabaseTable().getItem(database, EpicBossVictoryPopup.this.loot.mItemId);
                    // And need to represent that as LocalItem for the UI
                    this.localItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(database, this.rewardItem);
                } else {
                    this.rewardLoot = RPGPlusApplication.getCustomDatabaseTable().getLoot(database, EpicBossVictoryPopup.this.loot.mId);
                    // If no loot row is found, localLoot stays null, and onPostExecute then hides
                    // the reward section.
                    if (this.rewardLoot != null) {
                        this.localLoot = RPGPlusApplication.getCustomDatabaseTable().getLocalLoot(database, this.rewardLoot);
                    }
                }
            }

            @Override
            protected void onPostExecute() {
                final TextView rewardName = (TextView)EpicBossVictoryPopup.this.findViewById(R.id.epic_boss_victory_popup_reward_name);
                final View itemRewardCard = EpicBossVictoryPopup.this.findViewById(R.id.epic_boss_item_reward_card);
                final PlayerStats player = GameState.getInstance().player;

                // Any missing item piece falls back to the loot path. For example, mItemId 0
                // leaves rewardItem null, so the loot reward is shown instead.
                if (this.rewardItem == null || this.rewardItem.mId == 0 || this.localItem == null) {
                    if (this.localLoot != null && this.localLoot.reward != null) {
                        itemRewardCard.setVisibility(View.VISIBLE);

                        final DisplayItem displayItem = this.localLoot.reward.buildDisplayReward((LeaderboardRewardInterface) null);
                        final long itemCount = player.getItemCount(this.localLoot.reward.item.mId);
                        // The card is flagged only when the player holds exactly one of the item;
                        // counts of 0 or 2 or more leave it unflagged.
                        if (itemCount == 1) {
                            displayItem.setFlagged(true);
                        }

                        displayItem.setDescription(GameState.getInstance().getStringById(this.localLoot.reward.item.mId));

                        ShopCardPopulatorFactory.getInstance().createCardPopulator(itemRewardCard).populate(displayItem);
                    } else {
                        new StringBuilder("Failed to find loot item for id: ").append(EpicBossVictoryPopup.this.loot.mId).append(".");
                        // No item and no loot reward: the "you receive" label, the name and the
                        // card are all hidden.
                        EpicBossVictoryPopup.this.findViewById(R.id.epic_boss_victory_popup_you_receive).setVisibility(View.INVISIBLE);
                        rewardName.setVisibility(View.INVISIBLE);
                        itemRewardCard.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Only the item path sets the reward name; the loot path leaves the text as
                    // the layout has it.
                    rewardName.setText(this.rewardItem.mName);
                    itemRewardCard.setVisibility(View.VISIBLE);

                    final DisplayItem displayItem = this.localItem.buildDisplayReward((LeaderboardRewardInterface) null);
                    final long itemCount = player.getItemCount(this.localItem.item.mId);
                    if (itemCount == 1) {
                        displayItem.setFlagged(true);
                    }

                    displayItem.setDescription(GameState.getInstance().getStringById(this.localItem.item.mId));

                    ShopCardPopulatorFactory.getInstance().createCardPopulator(itemRewardCard).populate(displayItem);
                }

                // Both buttons dismiss the popup
                final View.OnClickListener dismissClickListener = new DebouncedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( final View v ) {
                        EpicBossVictoryPopup.this.dismiss();
                    }
                });
                // In this mode the buttons get their listeners only here, after the lookup has
                // finished.
                EpicBossVictoryPopup.this.findViewById(R.id.close_button).setOnClickListener(dismissClickListener);
                EpicBossVictoryPopup.this.findViewById(R.id.epic_boss_victory_popup_okay_button).setOnClickListener(dismissClickListener);

                // Expand the hit area of the close button
                final View parentView = EpicBossVictoryPopup.this.findViewById(R.id.parent_layout);
                // Posting runs the expansion after the view has been laid out, when the close
                // button's bounds are known.
                parentView.post(new Runnable() {

                    @Override
                    public void run() {
                        final Button closeBtn = (Button)EpicBossVictoryPopup.this.findViewById(R.id.close_button);
                        EpicBossVictoryPopup.this.expandTouchArea(closeBtn, parentView);
                    }
                });
            }
        }.executeFor(this.getContext());
    }
}
