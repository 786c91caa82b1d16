package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildBuyItemParam;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildInventory;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.databaserow.GuildBonusTree;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.ItemCost;
import jp.talveren.rpgplus.game.activities.faction.GuildActivity;
import jp.talveren.rpgplus.game.activities.faction.GuildDonateActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;

/**
 * The guild screen's dialog for one guild bonus: its next level's price, and a buy button that
 * spends guild money on one more level. The guild's donated items and the member's permissions are
 * those the enclosing GuildActivity holds; a purchase replaces them with the guild details the
 * server returns.
 */
public final class BonusDonateDialog extends UncrashableDialog implements View.OnClickListener {
    private final GuildActivity guildActivity;
    private final GuildDonateActivity donateActivity;
    private final Item item;
    private final GuildActivity.GuildRestarter restarter;
    GuildBonusTree bonusTree;
    long nextCost;
    long ownedQuantity;
    long maxLevel;

    public BonusDonateDialog(GuildActivity guildActivity, GuildDonateActivity donateActivity, final Item item, GuildActivity.GuildRestarter restarter) {
        super(guildActivity, R.style.Theme_Translucent_Dim);
        setContentView(R.layout.faction_bonus_dialog);
        this.guildActivity = guildActivity;
        this.donateActivity = donateActivity;
        this.item = item;
        this.restarter = restarter;
        Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
            String infoText;

            @Override
            protected void doInBackground(DatabaseAdapter adapter) {
                bonusTree = RPGPlusApplication.getCustomDatabaseTable().getGuildBonusTree(adapter, item.mId);
                maxLevel = bonusTree.mMaxLevel;
                // No inventory map or no entry counts as none donated yet.
                Map<Integer, GuildInventory> inventory = BonusDonateDialog.this.guildActivity.inventoryByItemId;
                ownedQuantity = (inventory == null || !inventory.containsKey(item.mId)) ? 0L : inventory.get(item.mId).mQuantity;
                // The last cost row is the price of the next level; without rows the item's own
                // price applies.
                List<ItemCost> costs = RPGPlusApplication.getCustomDatabaseTable().getItemCosts(adapter, item.mId, ownedQuantity);
                nextCost = costs != null ? costs.get(costs.size() - 1).mMoneyCost : item.mMoneyCost;
                infoText = GameState.getInstance().getStringById(item.mId);
            }

            @Override
            protected void onPostExecute() {
                ((TextView) findViewById(R.id.title_textview)).setText(item.mName);
                ((RPGPlusAsyncImageView) findViewById(R.id.bonus_asyncimageview)).loadPath(ImagePaths.storeItemPath(item.mBaseCacheKey));
                ((TextView) findViewById(R.id.info_textview)).setText(infoText != null ? infoText : "");
                if (!canBuy()) {
                    // Without a purchase to make, the buy button only closes the dialog.
                    ((TextView) findViewById(R.id.buy_button)).setText(R.string.faction_ok);
                    if (bonusTree.mPrereqCount > BonusDonateDialog.this.guildActivity.totalQuantity) {
                        ((TextView) findViewById(R.id.info_textview)).setText(getContext().getString(R.string.faction_purchase_needed, bonusTree.mPrereqCount));
                    }
                } else {
                    ((TextView) findViewById(R.id.buy_button)).setText(R.string.faction_buy);
                    ((TextView) findViewById(R.id.cost_textview)).setText("$" + NumberFormatter.format2(nextCost));
                }
                findViewById(R.id.close_button).setOnClickListener(BonusDonateDialog.this);
                findViewById(R.id.buy_button).setOnClickListener(BonusDonateDialog.this);
            }
        }.executeFor(guildActivity);
    }

    /**
     * A level can be bought with the buy permission, once the guild has donated enough items for
     * the bonus's prerequisite, and while the bonus is below its top level.
     */
    private boolean canBuy() {
        String permissions = guildActivity.playerMember.mPermissions;
        return permissions != null && permissions.contains("buy")
                && bonusTree != null
                && bonusTree.mPrereqCount <= guildActivity.totalQuantity
                && ownedQuantity < maxLevel;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.buy_button || !canBuy()) {
            dismiss();
            return;
        }
        // Guild money is read at tap time.
        long cash = GuildResourceManager.getInstance().getAmount("money");
        if (nextCost > cash) {
            new NeedDialog.CashNeedDialog(getContext(), nextCost, cash).show();
            return;
        }
        WaitProgressDialog.show4(getContext());
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(new GuildBuyItemParam(1L, item.mId));
        new Command(new WeakReference<Context>(donateActivity), "buy_item", "guilds.guilds", params,
                Command.SYNCHRONOUS, params.get(0).toString(), new BuyItemProtocol(donateActivity));
    }

    /**
     * Replaces the guild screen's guild details, donated items and guild money with the returned
     * guild, then closes the dialog.
     */
    final class BuyItemProtocol extends GuildCommandProtocol {
        BuyItemProtocol(Context context) {
            super(context);
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.setupImmersiveMode();
            Map<String, Object> payload = (Map<String, Object>) response.mReturnValue;
            GuildDetails details = RPGPlusApplication.getObjectMapper().convertValue(payload.get("guild_details"), GuildDetails.class);
            details.updateMemberRanks();
            for (Object member : details.mGuildMembers.toArray()) {
                if (((GuildMember) member).mPlayerID.equals(GameState.getInstance().player.player.mPlayerID)) {
                    guildActivity.playerMember = (GuildMember) member;
                }
            }
            Map<Integer, GuildInventory> inventory = new HashMap<Integer, GuildInventory>();
            int total = 0;
            for (GuildInventory entry : details.mInventoryList) {
                inventory.put(entry.mItemId, entry);
                total += entry.mQuantity;
            }
            guildActivity.guildDetails = details;
            guildActivity.inventoryByItemId = inventory;
            guildActivity.totalQuantity = total;
            GuildResourceManager.getInstance().updateResources(details.mResourceList);
            GameState.getInstance().updateGuildDetails(details);
            guildActivity.refreshGuildCash();
            dismiss();
        }

        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.setupImmersiveMode();
            super.onCommandError(response, errorMessage, title);
            dismiss();
        }

        @Override
        protected void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos) {
            RestartOnClickListener restartGuild = new RestartOnClickListener(restarter);
            errorInfos.put(GuildActivity.GuildErrorCode.INSUFFICIENT_RANK,
                    new ErrorInfo(R.string.faction_error_title_insufficient_rank, R.string.faction_error_insufficient_rank, restartGuild));
            errorInfos.put(GuildActivity.GuildErrorCode.INSUFFICIENT_RESOURCES,
                    new ErrorInfo(R.string.faction_error_title_insufficient_resources, R.string.faction_error_insuffcient_resources, new DismissOnClickListener()));
            errorInfos.put(GuildActivity.GuildErrorCode.NOT_IN_GUILD,
                    new ErrorInfo(R.string.faction_error_title_not_in_guild, R.string.faction_error_not_in_guild, restartGuild));
        }

        @Override
        protected DialogInterface.OnClickListener getFallbackOnClickListener() {
            return new DismissOnClickListener();
        }
    }
}
