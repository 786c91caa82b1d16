/*
 * Asks the player to confirm buying or upgrading a guild fortification, showing the icons and
 * abbreviated amounts of the first two resource costs. On confirm it shows the shared wait dialog
 * and builds a guilds.guilds Command with a protocol object as its callback: buy_fortification
 * when the first cost's level is 1, upgrade_fortification otherwise. On success the protocol
 * writes the returned fortification list into the cached GuildState load, reapplies upgrades,
 * updates resources, rebuilds the owning activity's tabs and closes both dialogs. On error it only
 * hides the wait dialog before the base handling runs.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildBuyFortificationResult;
import jp.talveren.rpgplus.data.GuildFortificationLoad;
import jp.talveren.rpgplus.data.GuildFortificationUpgradeCosts;
import jp.talveren.rpgplus.data.GuildPurchaseFortParam;
import jp.talveren.rpgplus.data.GuildUpgradeFortParam;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class FactionUpgradePurchaseDialog extends UncrashableDialog implements View.OnClickListener {

    private final int mRankLevel;
    private final int mResourceType;

    public FactionUpgradePurchaseDialog(Context pContext, List<GuildFortificationUpgradeCosts> pRequired, Map<Integer, Item> pItemMap) {
        super(pContext, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));

        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_upgrade_purchase_dialog"));
        // pRequired needs at least two entries. Only the first two are shown, and the level and
        // resource type for the request come from the first.
        GuildFortificationUpgradeCosts first = pRequired.get(0);
        GuildFortificationUpgradeCosts second = pRequired.get(1);
        mRankLevel = first.mLevel;
        mResourceType = first.type;

        final RPGPlusAsyncImageView firstIcon = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "first_item_icon"));
        final RPGPlusAsyncImageView secondIcon = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "second_item_icon"));
        // Icons are looked up in pItemMap by each cost's resource type id.
        GuildResourceManager.setItemIcon(firstIcon, pItemMap.get(first.mResourceTypeId));
        GuildResourceManager.setItemIcon(secondIcon, pItemMap.get(second.mResourceTypeId));
        ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "first_item_cost"))).setText(NumberFormatter.formatAbbreviated(first.mResourceAmount));
        ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "second_item_cost"))).setText(NumberFormatter.formatAbbreviated(second.mResourceAmount));
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "neg_button")).setOnClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "pos_button")).setOnClickListener(this);
    }

    public final void onClick(View v) {
        if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")) {
            dismiss();
        } else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "neg_button")) {
            dismiss();
        } else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "pos_button")) {

            // The wait dialog is shown before the command starts; the success callback dismisses
            // this dialog and closes the wait dialog.
            WaitProgressDialog.showDialog(getContext());
            Context context = getContext();
            // Level 1 sends a purchase for the resource type. Any other level sends an upgrade
            // with level minus one, so level 3 gives GuildUpgradeFortParam(2, type); this path
            // also passes the first parameter's toString() where the buy path passes null.
            if (mRankLevel == 1) {
                ArrayList<Object> params = new ArrayList<>();
                params.add(new GuildPurchaseFortParam(mResourceType));

                // The protocol gets this purchase dialog as the dialog it dismisses on success.
                BuyFortificationProtocol callback = new BuyFortificationProtocol(context, this);
                new Command(new WeakReference<Context>(getContext()), "buy_fortification", "guilds.guilds", params, Command.SYNCHRONOUS, null, callback);

            } else {
                ArrayList<Object> params = new ArrayList<Object>();
                params.add(new GuildUpgradeFortParam(mRankLevel - 1, mResourceType));

                UpgradeFortificationProtocol callback = new UpgradeFortificationProtocol(context, this);
                new Command(new WeakReference<Context>(getContext()), "upgrade_fortification", "guilds.guilds", params, Command.SYNCHRONOUS, params.get(0).toString(), callback);
            }
        }
    }

    /**
     * Shares the success and error handling of BuyFortificationProtocol and changes only the
     * actionable error list. The list drops INSUFFICIENT_RESOURCES and NOT_IN_GUILD and adds
     * MISSING_FORTIFICATION.
     */
    final class UpgradeFortificationProtocol extends BuyFortificationProtocol {
        protected UpgradeFortificationProtocol(Context pContext, Dialog pWaitDialog) {
            super(pContext, pWaitDialog);
        }

        @Override
        protected final List<FactionErrorCode> getActionableErrors() {
            return Arrays.asList(FactionErrorCode.INSUFFICIENT_RANK, FactionErrorCode.MISSING_FORTIFICATION);
        }
    }

    /**
     * A non-static inner class, so the success handler can reach the enclosing dialog's owner
     * activity.
     */
    class BuyFortificationProtocol extends GuildCommandProtocol {

        private final Dialog mWaitDialog;

        protected BuyFortificationProtocol(Context pContext, Dialog pWaitDialog) {
            super(pContext);
            this.mWaitDialog = pWaitDialog;
        }

        public void onCommandSuccess(CommandResponse pResponse) {
            // Both buy and upgrade responses are read as GuildBuyFortificationResult, because the
            // upgrade protocol inherits this method.
            GuildBuyFortificationResult parsed = (GuildBuyFortificationResult) pResponse.mReturnValue;

            // The cached load object is updated in place: only its fortification list is replaced
            // before applyUpgrades reads it.
            GuildFortificationLoad loadResponse = GuildFragmentActivity.GuildState.getInstance().fortificationLoad;
            loadResponse.mFortificationList = parsed.mFortificationList;
            GuildFragmentActivity.GuildState.getInstance().applyUpgrades(loadResponse);
            GuildResourceManager.getInstance().updateResources(parsed.mResourcesList);

            // Tabs are rebuilt only when the owner activity is a GuildFragmentActivity; otherwise
            // the state is updated without refreshing the screen.
            final Activity activityContext = FactionUpgradePurchaseDialog.this.getOwnerActivity();
            if (activityContext instanceof GuildFragmentActivity) {
                ((GuildFragmentActivity) activityContext).setupTabHost();
            }

            WaitProgressDialog.hideDialog();
            mWaitDialog.dismiss();
        }

        /**
         * This override doesn't dismiss the purchase dialog, so it stays open after an error.
         */
        public void onCommandError(CommandResponse pResponse, String pOrigin, String pMessage) {

            // The wait dialog is closed before the base error handling runs.
            WaitProgressDialog.hideDialog();
            super.onCommandError(pResponse, pOrigin, pMessage);
        }

        /**
         * Replaces the base protocol's list for the buy command; the upgrade subclass replaces it
         * again.
         */
        @Override
        protected List<FactionErrorCode> getActionableErrors() {
            return Arrays.asList(FactionErrorCode.INSUFFICIENT_RANK, FactionErrorCode.INSUFFICIENT_RESOURCES, FactionErrorCode.NOT_IN_GUILD);
        }
    }

}
