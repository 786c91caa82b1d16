/*
 * Loads what the attack result dialog needs from the database and then writes it into the dialog's
 * widgets. doInBackground looks up the four outfit options, the loot item, the event lockbox item
 * when one was won, and fills the dialog's two item adapters. onPostExecute then binds both player
 * panels, switches the reward rows between the win and loss layouts, attaches the adapters and,
 * for robs, swaps the action buttons. It uses the dialog's package-private fields directly, so the
 * dialog's views, panels and adapters must exist before the task runs.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.AbstractPvpResult;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.PvpDetails;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;

final class AttackResultLoadTask extends DatabaseAgent.DatabaseTask {
    final AttackResultDialog dialog;
    final PlayerOutfit attackerOutfit;
    final PlayerOutfit defenderOutfit;
    final AbstractPvpResult result;
    final GenericEvent event;
    final List attackerItems;
    final List defenderItems;
    final Player attacker;
    final Player defender;
    /**
     * Set in doInBackground and read in onPostExecute, which relies on doInBackground having run
     * first.
     */
    OutfitOption attackerHairOption;
    OutfitOption attackerBodyOption;
    OutfitOption defenderHairOption;
    OutfitOption defenderBodyOption;
    Item lootItem;
    Item lockboxItem;

    AttackResultLoadTask(AttackResultDialog dialog, DatabaseAgent databaseAgent, PlayerOutfit attackerOutfit, PlayerOutfit defenderOutfit, AbstractPvpResult result, GenericEvent event,
            List attackerItems, List defenderItems, Player attacker, Player defender) {
        // DatabaseTask is an inner class of DatabaseAgent
        databaseAgent.super();
        this.dialog = dialog;
        this.attackerOutfit = attackerOutfit;
        this.defenderOutfit = defenderOutfit;
        this.result = result;
        this.event = event;
        this.attackerItems = attackerItems;
        this.defenderItems = defenderItems;
        this.attacker = attacker;
        this.defender = defender;
    }

    @Override
    protected void doInBackground(DatabaseAdapter databaseAdapter) {
        // outfit
        attackerBodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, attackerOutfit.mBody);
        attackerHairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, attackerOutfit.mHair);
        defenderBodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, defenderOutfit.mBody);
        defenderHairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(databaseAdapter, defenderOutfit.mHair);

        // item
        lootItem = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, result.mLootItemID);
        // The lockbox item is only looked up when an event is active and the attacker gained
        // lockboxes; onPostExecute checks the same condition before showing it.
        if (event != null && result.mAttackerLockboxChange > 0) {
            lockboxItem = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, event.mEventItemID);
        }

        // setup listview
        dialog.playerItemsAdapter.setItems(attackerItems, databaseAdapter);
        dialog.opponentItemsAdapter.setItems(defenderItems, databaseAdapter);

    }

    @Override
    protected void onPostExecute() {
        PvpDetails details;
        // Robs take their panel data from mRobDetails and battles from mBattleDetails, so the
        // isRob flag decides which side stats are shown.
        if (dialog.isRob) {
            details = result.mRobDetails;
        } else {
            details = result.mBattleDetails;
        }
        Activity activity = dialog.mActivity.get();
        // The panels are only bound while the activity is still alive; otherwise they keep their
        // layout content.
        if (activity != null) {
            dialog.playerPanel.bind(activity, new PvpPlayerSide(attacker, details, true));
            dialog.opponentPanel.bind(activity, new PvpPlayerSide(defender, details, false));
        }
        // On a win the attacker side gets the win panel background and the reward rows are shown;
        // on a loss the backgrounds are swapped.
        if (result.mSuccess) {
            dialog.titleTextView.setText(R.string.rivals_attack_result_title_won);
            dialog.playerPanel.setBackgroundRes(R.drawable.panel_win);
            dialog.opponentPanel.setBackgroundRes(R.drawable.panel_lost);
            dialog.playerItems.setBackgroundResource(R.drawable.panel_win);
            dialog.opponentItems.setBackgroundResource(R.drawable.panel_lost);

            dialog.worldImageView.setVisibility(View.VISIBLE);
            dialog.worldTextView.setVisibility(View.VISIBLE);

            dialog.moneyTextView.setText(NumberFormatter.format(result.mAttackerMoneyChange));
            dialog.worldTextView.setText(NumberFormatter.format(result.mAttackerWdPointsChange));
            dialog.xpTextView.setText(NumberFormatter.format(result.mAttackerXpChange));

            // Respect and battle points are shown only for a positive change; zero or a negative
            // change hides both the number and its icon.
            if (result.mAttackerRespectChange > 0) {
                dialog.respectTextView.setText(NumberFormatter.format(result.mAttackerRespectChange));
            } else {
                dialog.respectTextView.setVisibility(View.GONE);
                dialog.respectImageView.setVisibility(View.GONE);
            }

            if (result.mAttackerBattlePointChange > 0) {
                dialog.battlePointTextView.setText(NumberFormatter.format(result.mAttackerBattlePointChange));
            } else {
                dialog.battlePointTextView.setVisibility(View.GONE);
                dialog.battlePointImageView.setVisibility(View.GONE);
            }

            // When a lockbox was won but the item is missing or has id 0, the lockbox view keeps
            // whatever visibility the layout gave it.
            if (event != null && result.mAttackerLockboxChange > 0) {
                if (lockboxItem != null && lockboxItem.mId != 0) {
                    dialog.lockboxImageView.loadPath(ImagePaths.storeImagePath(lockboxItem));
                    dialog.lockboxImageView.setVisibility(View.VISIBLE);
                }
            } else {
                dialog.lockboxImageView.setVisibility(View.GONE);
            }

            // An item id of 0 is treated the same as no loot item and hides the loot image.
            if (lootItem != null && lootItem.mId != 0) {
                dialog.lootImageView.loadPath(ImagePaths.storeImagePath(lootItem));
                dialog.lootImageView.setVisibility(View.VISIBLE);
            } else {
                dialog.lootImageView.setVisibility(View.GONE);
            }

            // Stamina is hidden on a win; on a loss it is the one extra row shown, with the
            // attacker's stamina change.
            dialog.staminaImageView.setVisibility(View.GONE);
            dialog.staminaTextView.setVisibility(View.GONE);

        } else {
            // A loss colours the title and money red and hides the world points, xp, respect and
            // battle point rows.
            dialog.titleTextView.setText(R.string.rivals_attack_result_title_lost);

            dialog.playerPanel.setBackgroundRes(R.drawable.panel_lost);
            dialog.opponentPanel.setBackgroundRes(R.drawable.panel_win);
            dialog.playerItems.setBackgroundResource(R.drawable.panel_lost);
            dialog.opponentItems.setBackgroundResource(R.drawable.panel_win);

            dialog.titleTextView.setTextColor(Color.RED);
            dialog.moneyTextView.setText(NumberFormatter.format(result.mAttackerMoneyChange));
            dialog.moneyTextView.setTextColor(Color.RED);

            dialog.worldImageView.setVisibility(View.GONE);
            dialog.worldTextView.setVisibility(View.GONE);

            dialog.xpImageView.setVisibility(View.GONE);
            dialog.xpTextView.setVisibility(View.GONE);

            dialog.respectTextView.setVisibility(View.GONE);
            dialog.respectImageView.setVisibility(View.GONE);

            dialog.battlePointTextView.setVisibility(View.GONE);
            dialog.battlePointImageView.setVisibility(View.GONE);

            dialog.staminaTextView.setText(NumberFormatter.format(result.mAttackerStaminaChange));
        }

        dialog.playerItemList.setAdapter(dialog.playerItemsAdapter);
        dialog.opponentItemList.setAdapter(dialog.opponentItemsAdapter);

        // For a rob, the attack again, rob and done buttons are hidden and only the red rob button
        // is shown.
        if (dialog.isRob) {
            dialog.findViewById(R.id.rivals_attack_result_attack_again_button).setVisibility(View.GONE);
            dialog.findViewById(R.id.rivals_attack_result_rob_button).setVisibility(View.GONE);
            dialog.findViewById(R.id.rivals_attack_result_rob_button_red).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.rivals_attack_done_button).setVisibility(View.GONE);
        }
    }
}
