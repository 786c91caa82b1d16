/*
 * Shows one guild bonus item with its picture, description and next-level price, and lets a member
 * with the "buy" permission buy it through a server command. The constructor captures the member's
 * permissions. A database task then loads the bonus tree, the owned quantity and the next cost in
 * the background, and afterwards fills the views and attaches the click handlers. onClick rechecks
 * the same eligibility before sending the buy_item command. BuyItemCallback rebuilds the shared
 * guild state from the returned guild details before dismissing: the current member, the owner
 * name, the inventory map and total, and the resources.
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
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.common.faction.GuildFragmentActivity.GuildState;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildBuyItemParam;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.databaserow.GuildBonusTree;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.ItemCost;

public final class GuildBonusDialog extends UncrashableDialog implements View.OnClickListener {
    final Item item;
    /**
     * Money price of the next level. It stays 0 until the database task runs.
     */
    long nextCost;
    final String permissions;
    /**
     * Quantity the guild holds of this item, taken from inventoryByItem. It is compared against
     * maxLevel.
     */
    long ownedQuantity;
    GuildBonusTree bonusTree;
    long maxLevel;

    public GuildBonusDialog(Context context, final Item item) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_bonus_dialog"));
        this.item = item;
        // Permissions are read once here, so later changes to the member in GuildState do not
        // affect this dialog.
        permissions = GuildState.getInstance().member.mPermissions;
        Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
            String infoText;

            @Override
            protected void doInBackground(DatabaseAdapter adapter) {
                GuildBonusDialog.this.bonusTree = RPGPlusApplication.getCustomDatabaseTable().getGuildBonusTree(adapter, item.mId);
                long maxLevel = GuildBonusDialog.this.bonusTree.mMaxLevel;
                // Owned quantity is 0 when the inventory map is null or has no entry for this
                // item.
                long owned = (GuildState.getInstance().inventoryByItem == null || !GuildState.getInstance().inventoryByItem.containsKey(item.mId))
                        ? 0L
                        : GuildState.getInstance().inventoryByItem.get(item.mId).mQuantity;
                long fallbackCost = item.mMoneyCost;
                List<ItemCost> costs = RPGPlusApplication.getCustomDatabaseTable().getItemCosts(adapter, item.mId, owned);
                // The last cost row is the price of the next level; without rows the item's own price applies
                long nextCost = costs != null ? costs.get(costs.size() - 1).mMoneyCost : fallbackCost;
                GuildBonusDialog.this.nextCost = nextCost;
                // This text may be null. onPostExecute then clears the info view instead of
                // showing it.
                this.infoText = GameState.getInstance().getStringById(item.mId);
                GuildBonusDialog.this.ownedQuantity = owned;
                GuildBonusDialog.this.maxLevel = maxLevel;
            }

            @Override
            protected void onPostExecute() {
                ((TextView) GuildBonusDialog.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"))).setText(GuildBonusDialog.this.item.mName);
                ((RPGPlusAsyncImageView) GuildBonusDialog.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_asyncimageview")))
                        .loadPath(ImagePaths.storeItemPath(GuildBonusDialog.this.item.mBaseCacheKey));
                if (this.infoText != null) {
                    ((TextView) GuildBonusDialog.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "info_textview"))).setText(this.infoText);
                } else {
                    ((TextView) GuildBonusDialog.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "info_textview"))).setText("");
                }
                // The button shows an OK label, with no price, when the "buy" permission is
                // missing, when the guild's total inventory is below the prerequisite count, or
                // when owned is at or above the maximum. For example, a maximum of 5 with 5 owned
                // gives OK. Only the prerequisite case replaces the info text.
                if (!GuildBonusDialog.this.permissions.contains("buy")
                        || GuildBonusDialog.this.bonusTree.mPrereqCount > GuildState.getInstance().totalInventory
                        || GuildBonusDialog.this.ownedQuantity >= GuildBonusDialog.this.maxLevel) {
                    ((TextView) GuildBonusDialog.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_button")))
                            .setText(GuildBonusDialog.this.getContext().getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_ok")));
                    if (GuildBonusDialog.this.bonusTree.mPrereqCount > GuildState.getInstance().totalInventory) {
                        ((TextView) GuildBonusDialog.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "info_textview")))
                                .setText(GuildBonusDialog.this.getContext().getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass,
                                        "faction_purchase_needed"), GuildBonusDialog.this.bonusTree.mPrereqCount));
                    }
                } else {
                    ((TextView) GuildBonusDialog.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_button")))
                            .setText(GuildBonusDialog.this.getContext().getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_buy")));
                    ((TextView) GuildBonusDialog.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "cost_textview")))
                            .setText("$" + NumberFormatter.format(GuildBonusDialog.this.nextCost));
                }
                // Listeners are attached only after loading, so onClick cannot run before
                // bonusTree, nextCost and maxLevel are set.
                GuildBonusDialog.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(GuildBonusDialog.this);
                GuildBonusDialog.this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_button")).setOnClickListener(GuildBonusDialog.this);
            }
        }.executeFor(getContext());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")) {
            // Clicks from any view other than the close and buy buttons are ignored.
            if (view.getId() != ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_button")) {
                return;
            }
            long cash = GuildResourceManager.getInstance().getAmount("money");
            // Repeats the display conditions and adds a null check on bonusTree. When the member
            // cannot buy, the buy button simply dismisses.
            if (!this.permissions.contains("buy")
                    || this.bonusTree == null
                    || this.bonusTree.mPrereqCount > GuildState.getInstance().totalInventory
                    || this.ownedQuantity >= this.maxLevel) {
                dismiss();
                return;
            }
            // Compares the price against the guild's money. For example, a price of 1000 with 800
            // held opens a cash shortage dialog and keeps this dialog open.
            if (this.nextCost > cash) {
                new NeedDialog.CashNeedDialog(getContext(), this.nextCost, cash).show();
                return;
            }
            // The wait dialog is shown before the command is created, and both callback paths hide
            // it.
            WaitProgressDialog.showDialog(getContext());
            List<Object> params = new ArrayList<>();
            params.add(new GuildBuyItemParam(1L, this.item.mId));
            new Command(
                    new WeakReference(getContext()),
                    "buy_item",
                    "guilds.guilds",
                    (ArrayList) params,
                    Command.SYNCHRONOUS,
                    params.get(0).toString(),
                    new BuyItemCallback(getContext(), this)
            );
            return;
        }
        dismiss();
    }

    /**
     * Handles the buy_item result. The dialog passed in is this GuildBonusDialog, which is
     * dismissed on both success and error.
     */
    final class BuyItemCallback extends GuildCommandProtocol {
        private final Dialog dialog;

        protected BuyItemCallback(Context context, Dialog dialog) {
            super(context);
            this.dialog = dialog;
        }

        @Override
        public void onCommandError(CommandResponse response, String message, String title) {
            // The wait dialog is closed first on both outcomes because the progress dialog was
            // shown before the command.
            WaitProgressDialog.hideDialog();
            super.onCommandError(response, message, title);
            this.dialog.dismiss();
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();
            // Expects the return value to be a map with a "guild_details" entry, which is
            // converted into GuildDetails.
            Map<String, Object> payload = (Map<String, Object>) response.mReturnValue;
            GuildDetails details = RPGPlusApplication.getObjectMapper().convertValue(payload.get("guild_details"), GuildDetails.class);
            details.updateMemberRanks();
            Object[] roster = details.mGuildMembers.toArray();
            // Sets the current member to the roster entry matching the player's id. It takes the
            // owner name from the member with rank 1, and if several match, the last one wins.
            for (Object member : roster) {
                if (((GuildMember) member).mPlayerID.equals(GameState.getInstance().player.player.mPlayerID)) {
                    GuildState.getInstance().member = (GuildMember) member;
                }
                if (((GuildMember) member).mRankId == 1) {
                    details.mSummary.mOwnerName = ((GuildMember) member).mUsername;
                }
            }
            Map inventory = GuildState.getInstance().inventoryByItem;
            // Inventory and total are reset before refilling, so they reflect only the returned
            // list. Quantities of 2 and 3 give a total of 5.
            inventory.clear();
            GuildState.getInstance().totalInventory = 0;
            for (int i = 0; i < details.mInventoryList.size(); i++) {
                inventory.put(details.mInventoryList.get(i).mItemId, details.mInventoryList.get(i));
                GuildState state0 = GuildState.getInstance();
                state0.totalInventory += details.mInventoryList.get(i).mQuantity;
            }
            GuildResourceManager.getInstance().updateResources(details.mResourceList);
            // Tabs are rebuilt only when the owning activity is a GuildFragmentActivity.
            Activity owner = GuildBonusDialog.this.getOwnerActivity();
            if (owner instanceof GuildFragmentActivity) {
                ((GuildFragmentActivity) owner).setupTabHost();
            }
            GameState.getInstance().updateGuildDetails(details);
            this.dialog.dismiss();
        }

        @Override
        protected List<FactionErrorCode> getActionableErrors() {
            return Arrays.asList(
                    FactionErrorCode.INSUFFICIENT_RANK,
                    FactionErrorCode.INSUFFICIENT_RESOURCES,
                    FactionErrorCode.NOT_IN_GUILD
            );
        }
    }
}
