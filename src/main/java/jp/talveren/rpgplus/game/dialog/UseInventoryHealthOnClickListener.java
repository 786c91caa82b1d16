/*
 * Handles clicks in a dialog that offers a health item from the inventory. The close button
 * dismisses the dialog and reports false. Any other view reads the health pool matching the item's
 * type and, if that pool is below the player's max health, shows a loading indicator and sends a
 * use_inventory_item command with the item id. The command result then arrives at onCommandSuccess
 * or onCommandError, which hide the indicator and report the outcome through the optional
 * callback.
 */
package jp.talveren.rpgplus.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ErrorDialogs;
import unnamed.GameState;
import unnamed.LoadingIndicator;

/**
 * Click listener that uses a health item from the inventory.
 **/
public final class UseInventoryHealthOnClickListener implements View.OnClickListener, CommandProtocol {

    /**
     * Receives true only after a successful item use, and false after a close, an error or a null
     * response.
     */
    public interface HealthFilledCallback {
        void doCallBack(boolean fightAfterRefilHealth);
    }

    private final Dialog dialog;
    private final Item healthItem;

    private final HealthFilledCallback callback;

    public UseInventoryHealthOnClickListener(Dialog dialog, Item healthItem, HealthFilledCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
        this.healthItem = healthItem;
    }

    @Override
    public final void onClick(View view) {
        // if user clicked on close button just dismiss the dialog
        if (view.getId() == R.id.close_button) {
            // Closing reports false, and a null callback is allowed.
            dialog.dismiss();
            if (callback != null) {
                callback.doCallBack(false);
            }
        } else {

            // With no item set, a non-close click does nothing.
            if (this.healthItem != null) {
                GameState gs = GameState.getInstance();
                long currentHealth;
                // The item's type string selects the health pool to check; an unrecognized type
                // falls back to energyHealth, the same pool as epicbosshealth.
                if ("raidbosshealth".equals(healthItem.mType)) {
                    currentHealth = gs.player.bossHealth.getCurrentHealth();
                } else if ("epicbosshealth".equals(healthItem.mType)) {
                    currentHealth = gs.player.energyHealth.getCurrentHealth();
                } else if ("hcb_health".equals(healthItem.mType)) {
                    currentHealth = gs.player.staminaHealth.getCurrentHealth();
                } else if ("wdhealth".equals(healthItem.mType)) {
                    currentHealth = gs.player.healthRegen.getCurrentHealth();
                } else {
                    currentHealth = gs.player.energyHealth.getCurrentHealth();
                }

                // No command is sent, and no loading indicator shown, when this health is already
                // at the player's max health.
                if (currentHealth < gs.player.player.mMaxHealth) {
                    LoadingIndicator.show(dialog.getContext());
                    ArrayList<Object> args = new ArrayList<Object>();
                    args.add(this.healthItem.mId);

                    // This listener is passed as the command's protocol, so the response comes
                    // back to the handlers below.
                    new Command(new WeakReference<Context>(dialog.getContext()), "use_inventory_item", "items.items", args, true, null,
                            this);
                }
            }
        }
    }

    @Override
    public final void onCommandError(CommandResponse response, String errorMessage, String title) {
        // On error the indicator is hidden and the error is shown before the callback reports
        // false and the dialog closes.
        LoadingIndicator.hide();
        ErrorDialogs.showDetailedError(title, errorMessage, dialog.getContext());
        if (callback != null) {
            callback.doCallBack(false);
        }
        dialog.dismiss();
    }

    @Override
    public final void onCommandSuccess(CommandResponse response) {
        LoadingIndicator.hide();

        // A null response leaves the dialog open but still reports false, so the caller is told
        // either way.
        if (response != null) {
            dialog.dismiss();
            if (callback != null) {
                callback.doCallBack(true);
            }

        } else {
            if (callback != null) {
                callback.doCallBack(false);
            }
        }
    }

}
