/*
 * Confirmation dialog for using one consumable inventory item. The constructor shows the item's
 * icon and, for most resource types, the matching current player stat as a value and a bar or an
 * ammo count. Use shows a wait dialog and sends a "use_inventory_item" command, with this dialog
 * as its response handler. On success it updates the row's quantity label or reloads the
 * callback's adapter, then dismisses. For a skill reset item it also replaces the inventory screen
 * with the profile screen. On error it dismisses and shows the server's message or a generic one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.inventory.InventoryActivity;
import jp.talveren.rpgplus.game.activities.profile.ProfileTabActivity;
import jp.talveren.rpgplus.game.activities.raidboss.RaidBossAmmoView;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.utils.ProgressBarUtil;

public final class ConsumableUseDialog extends BaseDialog implements View.OnClickListener, CommandProtocol {
    private final Context context;
    /**
     * Quantity label of the row that opened the dialog. It may be null, in which case a successful
     * use with units left updates no label.
     */
    private final TextView quantityView;
    private final RewardItem entry;
    /**
     * Its adapter is reloaded when no units remain after a use. A null callback skips that reload.
     */
    private final ConsumableListener callback;

    public ConsumableUseDialog(Context context, RewardItem entry, TextView view, ConsumableListener callback) {
        super(context, R.style.Theme_Translucent_Dim);
        this.entry = entry;
        this.quantityView = view;
        this.callback = callback;
        this.context = context;

        setContentView(R.layout.inventory_consumable_confirmation);

        RPGPlusAsyncImageView itemIcon = (RPGPlusAsyncImageView) findViewById(R.id.iv_item_image);
        TextView Hints = (TextView) findViewById(R.id.tv_item_hint);
        RelativeLayout mProgressBarLayout = (RelativeLayout) findViewById(R.id.progress_bar_layout);
        ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.pb_current_amount);
        RPGPlusAsyncImageView smallItemIcon = (RPGPlusAsyncImageView) findViewById(R.id.iv_item_image_small);
        TextView valueText = (TextView) findViewById(R.id.tv_current_amount);
        RaidBossAmmoView ammoView = (RaidBossAmmoView) findViewById(R.id.ammo_count_layout);

        // A resource id of -1 means there is no bundled drawable, so both image views load the
        // item's image by key instead.
        int img = entry.getIconResId();
        if (img != -1) {
            itemIcon.setImageDrawable(context.getResources().getDrawable(img));
            smallItemIcon.setImageDrawable(context.getResources().getDrawable(img));
        } else {
            itemIcon.loadPath(entry.getImageKey());
            smallItemIcon.loadPath(entry.getImageKey());
        }

        // Each resource mType picks which stat to show. A type not listed here leaves the layout
        // as inflated.
        if (entry.resourceItem != null) {
            PlayerStats ps = GameState.getInstance().player;
            if ("energy".equals(entry.resourceItem.mType)) {
                valueText.setText(String.valueOf(ps.getCurrentEnergy()));
                mProgressBar.setMax(ps.getMaxEnergy());
                mProgressBar.setProgress(ps.getCurrentEnergy());
                Hints.setText(context.getString(R.string.inventory_current_energy_level));
            } else if ("raidbosshealth".equals(entry.resourceItem.mType)) {
                // Ammo replaces the bar with its own count view.
                mProgressBarLayout.setVisibility(View.GONE);
                ammoView.setVisibility(View.VISIBLE);
                Hints.setText(context.getString(R.string.inventory_current_ammo));
                ammoView.setAmmo(GameState.getInstance().player.getBulletCount());
            } else if ("epicbosshealth".equals(entry.resourceItem.mType)) {
                valueText.setText(String.valueOf(ps.energyHealth.getCurrentHealth()));
                // All three boss health types share the player's max health as their bar limit.
                ProgressBarUtil.updateProgressBar(mProgressBar, ps.energyHealth.getCurrentHealth(), ps.player.mMaxHealth);
                Hints.setText(context.getString(R.string.inventory_current_health_level));
            } else if ("hcb_health".equals(entry.resourceItem.mType)) {
                valueText.setText(String.valueOf(ps.staminaHealth.getCurrentHealth()));
                ProgressBarUtil.updateProgressBar(mProgressBar, ps.staminaHealth.getCurrentHealth(), ps.player.mMaxHealth);
                Hints.setText(context.getString(R.string.inventory_current_health_level));
            } else if ("wdhealth".equals(entry.resourceItem.mType)) {
                valueText.setText(String.valueOf(ps.healthRegen.getCurrentHealth()));
                ProgressBarUtil.updateProgressBar(mProgressBar, ps.healthRegen.getCurrentHealth(), ps.player.mMaxHealth);
                Hints.setText(context.getString(R.string.inventory_current_health_level));
            } else if ("stamina".equals(entry.resourceItem.mType)) {
                valueText.setText(String.valueOf(ps.getCurrentStamina()));
                mProgressBar.setMax(ps.getMaxStamina());
                mProgressBar.setProgress(ps.getCurrentStamina());
                Hints.setText(context.getString(R.string.inventory_current_stamina_level));
            } else if ("neighbor".equals(entry.resourceItem.mType)) {
                // Neighbor items show no stat at all, so the bar and the hint are hidden.
                mProgressBarLayout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);
                Hints.setVisibility(View.GONE);
            }
        } else if (entry.item != null && "skillreset".equals(entry.item.mType)) {
            // Hide the progress bar, value, and hints TextView for Skill Reset items
            valueText.setVisibility(View.GONE);
            mProgressBarLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            Hints.setVisibility(View.GONE);
        }

        // Use, Cancel and the close button share this dialog's onClick, which tells them apart by
        // view id.
        View button = findViewById(R.id.btn_use);
        button.setOnClickListener(this);
        button = findViewById(R.id.btn_cancel);
        button.setOnClickListener(this);
        button = findViewById(R.id.close_button);
        button.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_use:
                // disable the dialog until we've got the message back
                WaitProgressDialog.showDialog(getContext());

                // send a message to the server
                new Command(new WeakReference<Context>(getContext()), "use_inventory_item", "items.items", Command.makeParams(entry.item.mId), true, null, this);
                break;
            case R.id.close_button:
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMsg, String httpMsg) {
        // Both replies call hideDialog before leaving the dialog.
        WaitProgressDialog.hideDialog();
        dismiss();
        // A null or empty server message falls back to the generic invalid-use string.
        if (!TextUtils.isEmpty(errorMsg)) {
            ErrorDialogs.showError(errorMsg, getContext());
        } else {
            ErrorDialogs.showError(getContext().getString(R.string.inventory_invalid_use_message), getContext());
        }
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        WaitProgressDialog.hideDialog();
        // if we have some left, decrease the text
        long newQuantity = entry.getOwnedCount();
        // Example: a count of 2 sets the label to "x2". A count of zero or less leaves the label
        // alone and relies on the adapter reload instead.
        if (newQuantity > 0) {
            if (quantityView != null) {
                quantityView.setText("x" +  newQuantity);
            }
        } else {
            // none left: let the callback refresh
            if(callback != null) {
                callback.adapter.reload();
            }
        }
        // The dialog is closed before the skill reset branch can finish its owning activity.
        dismiss();

        // Some consumables require an immediate action.
        if ("skillreset".equals(entry.item.mType) && (context instanceof InventoryActivity)) {
            InventoryActivity activity = (InventoryActivity) context;
            activity.finish();
            // The profile screen opens on tab 2 when player history is visible and on tab 1
            // otherwise. The intent extra passes that choice to ProfileTabActivity.
            int startTab = GameState.getInstance().sharedGameProperties.playerHistoryVisibility ? 2 : 1;
            Intent profileActivity = new Intent();
            profileActivity.setClass(activity, ProfileTabActivity.class);
            profileActivity.putExtra("jp.talveren.rpgplus.extras.startingTab", startTab);
            activity.startActivity(profileActivity);
        }
    }
}
