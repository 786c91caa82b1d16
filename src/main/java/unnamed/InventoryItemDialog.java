/*
 * Shows a confirmation dialog for one inventory reward item and, when the player taps use, sends a
 * server command to open a crate or use a scratcher. The constructor fills in the item's name and
 * image and wires the three buttons to onClick. A use tap shows a wait dialog and sends a Command
 * that names this dialog as its CommandProtocol. The reply comes back through onCommandError or
 * onCommandSuccess. Success opens either the scratcher activity or a crate result dialog, then
 * refreshes the owned count or asks the listener's adapter to reload.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.scratcher.ScratcherMainActivity;
import jp.talveren.rpgplus.common.model.json.PlayerScratcher;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.CrateResult;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Implementing CommandProtocol lets the dialog pass itself to each Command and receive that
 * command's reply callbacks.
 */
public final class InventoryItemDialog extends BaseDialog implements View.OnClickListener, CommandProtocol {
    private final RewardItem item;
    /**
     * This view is not set in this class, so onCommandSuccess changes its text only when other
     * code has assigned it.
     */
    TextView quantityView;
    /**
     * The listener may be null; it is used only to reload its adapter once the item's owned count
     * reaches zero.
     */
    private final ConsumableListener listener;

    public InventoryItemDialog(Context context, RewardItem item, ConsumableListener listener) {
        super(context, R.style.Theme_Translucent_Dim);
        this.item = item;
        this.listener = listener;

        setContentView(R.layout.inventory_item_confirmation);

        // cache some views
        final TextView titleView = (TextView) findViewById(R.id.tv_item_title);
        final RPGPlusAsyncImageView itemImage = (RPGPlusAsyncImageView) findViewById(R.id.aiv_item_image);

        // bind data to views
        titleView.setText(item.getName());
        itemImage.loadPath(item.getImageKey());

        // setup ui listeners
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.close_button).setOnClickListener(this);
        findViewById(R.id.btn_use).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
            case R.id.btn_cancel:
                dismiss();
                break;
            // The wait dialog is shown before any command is sent, and both reply callbacks hide
            // it. A crate is checked first, so an item with both a crate and a sourceItem is
            // opened as a crate.
            case R.id.btn_use:
                WaitProgressDialog.showDialog(getContext());
                if (item.crate != null) {
                    useCrateFromInventory();
                } else if (item.sourceItem != null) {
                    useScratcher();
                }
                break;
        }
    }

    @Override
    public final void onCommandError(CommandResponse response, String errorMessage, String title) {
        // Every reply path closes the wait dialog and dismisses this dialog before showing any
        // follow-up dialog.
        WaitProgressDialog.hideDialog();
        dismiss();

        // A non-empty server message takes precedence; otherwise the fallback text depends on the
        // service. For example, an empty message from "crates.crates" shows
        // crate_invalid_use_message.
        if (!TextUtils.isEmpty(errorMessage))
            ErrorDialogs.showError(errorMessage, getContext());
        else if (response.mService.equals("crates.crates"))
            ErrorDialogs.showError(getContext().getString(R.string.crate_invalid_use_message), getContext());
        else if (response.mService.equals("scratchers.scratchers"))
            ErrorDialogs.showError(getContext().getString(R.string.scratcher_invalid_use_message), getContext());
        else
            ErrorDialogs.showError(getContext().getString(R.string.inventory_invalid_use_message), getContext());
    }

    @Override
    public final void onCommandSuccess(CommandResponse response) {
        WaitProgressDialog.hideDialog();
        dismiss();
        // The return value is cast to a map, and its "generated_scratcher" entry is converted by
        // Jackson; the anonymous TypeReference carries the target type.
        if (response.mService.equals("scratchers.scratchers")) {
            HashMap<String, Object> returnedMap = (HashMap<String, Object>) response.mReturnValue;
            PlayerScratcher scratcher = RPGPlusApplication.getObjectMapper().convertValue(returnedMap.get("generated_scratcher"),
                    new TypeReference<PlayerScratcher>() {
                    });
            // A null result, for example when the key is absent from the map, shows an error
            // dialog instead of starting the activity.
            if (scratcher != null) {
                Intent intent = new Intent(getContext(), ScratcherMainActivity.class);
                Bundle args = new Bundle();
                args.putParcelable("SCRATCHER", scratcher);
                intent.putExtras(args);
                getContext().startActivity(intent);
            } else {
                new ErrorDialogBuilder(getContext())
                        .setTitle("Scratcher Error")
                        .setMessage("Error occurred while using the scratcher")
                        .showDialog();
            }
        } else if (response.mService.equals("crates.crates")) {
            HashMap<String, Object> returnedMap = (HashMap<String, Object>) response.mReturnValue;
            // The "crate_results" entry is converted into a list of CrateResult and handed whole
            // to CrateResultDialog.
            ArrayList<CrateResult> crateResults = RPGPlusApplication.getObjectMapper().convertValue(returnedMap.get("crate_results"),
                    new TypeReference<ArrayList<CrateResult>>() {
                    });
            CrateResultDialog crateResultDialog = new CrateResultDialog(getContext(), crateResults);
            crateResultDialog.show();
        }

        // The count is read after the reply. For example, a count of 3 shows "x3"; a count of 0
        // makes the listener reload its adapter instead.
        final long count = item.getOwnedCount();
        if (count > 0) {
            // just update the count
            if (quantityView != null) {
                quantityView.setText("x" + count);
            }
        } else if (listener != null) {
            listener.adapter.reload();
        }
    }

    private void useCrateFromInventory() {
        RewardItem item = this.item;
        final ArrayList<Object> params = new ArrayList<Object>(1);
        params.add(item.crate.mId);
        // The single parameter is the crate's id, and the service name "crates.crates" is the
        // value that the reply callbacks match on.
        new Command(new WeakReference(getContext()), "use_crate_from_inventory", "crates.crates", params, true, null, this);
    }

    private void useScratcher() {
        RewardItem item = this.item;
        Integer quantity = 1;
        final ArrayList<Object> params = new ArrayList<Object>(2);
        params.add(quantity);
        // The parameters go in as quantity 1 first and the target id second; the reply arrives
        // under the service "scratchers.scratchers".
        params.add(item.sourceItem.mTargetId);
        new Command(new WeakReference(getContext()), "use_scratcher", "scratchers.scratchers", params, true, null, this);
    }
}
