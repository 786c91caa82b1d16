/*
 * Lists the special-tab store items and routes each tap by the kind of card. Crates and scratchers
 * open a purchase dialog, the bundle card opens the tier packs screen, and neighbor items are
 * bought directly through a server command. Any other item opens a purchase dialog once the level
 * and clan-size rules are met. Between onResume and onPause the activity observes the scratcher
 * manager. PurchaseResponseHandler closes the wait dialog on either outcome and, after a
 * consumable sale purchase, updates the limit label or reloads the items.
 */
package jp.talveren.rpgplus.game.activities.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.common.activity.TierPacksActivity;
import jp.talveren.rpgplus.common.model.json.Scratcher;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.ConsumableManager;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ScratcherManager;
import unnamed.ScratcherClickListener;
import unnamed.ItemCardData;
import unnamed.PlayerStats;
import unnamed.GameState;
import unnamed.CrateClickListener;
import unnamed.StoreItemDialog;
import unnamed.WaitProgressDialog;
import unnamed.CostInfo;
import unnamed.ErrorDialogs;
import unnamed.DetailedCardPopulatorFactory;

/**
 * Shows items which are in the special tab in the new tiered store.
 */
public abstract class BaseStoreSpecialActivity extends BaseStoreActivity {
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            final ItemCardData data = (ItemCardData) v.getTag();
            final Item item = data.getItem();
            // Crate and scratcher cards are checked first, and their dialog gets no parent view.
            if (data.getCrate() != null || data.getScratcher() != null) {
                showPurchaseDialog(data, null);
            } else if (data.bundle) {
                //Show the list of tier packs if the player touches the "TierPacks" store item in the special tab.
                Intent intent = new Intent();
                intent.setClass(BaseStoreSpecialActivity.this, TierPacksActivity.class);
                startActivity(intent);
            } else if (item != null && "neighbor".equals(item.mType)) {
                TargetedSale az = GameState.getInstance().targetedSale;
                // The sale entry is looked up only while the targeted sale is available; otherwise
                // CostInfo is built with a null sale item.
                SaleItem saleItem = az.isAvailable() ? az.getByItemId(item.mId) : null;
                //Get the sale limit TextView back if it was passed to the view
                TextView saleLimit = (TextView) v.getTag(R.string.item_sale_limit_tag);
                CostInfo info = new CostInfo(item, saleItem);
                // When canAfford returns false, no command is sent and no wait dialog appears.
                if (info.canAfford(BaseStoreSpecialActivity.this, 1)) {
                    // This blocking wait dialog is hidden only by PurchaseResponseHandler's
                    // callbacks.
                    WaitProgressDialog.showDialog(BaseStoreSpecialActivity.this);
                    final ArrayList<Object> args = new ArrayList<Object>();
                    args.add(item.mId);
                    // The handler keeps the sale entry and the limit label for use after the
                    // reply; the label is null when the view carries no such tag.
                    final CommandProtocol resp = new PurchaseResponseHandler(saleItem, saleLimit);
                    // Sends "buy_and_apply" on "items.items" with the item id as the only
                    // argument, holding the activity through a WeakReference.
                    new Command(new WeakReference(BaseStoreSpecialActivity.this), "buy_and_apply", "items.items", args, true, null, resp);
                }
            } else {
                final PlayerStats player = GameState.getInstance().player;
                final boolean meetsLevelReq = player.getLevel() >= data.getItem().mUnlockLevel;
                final boolean meetsClanReq = player.getClanSize() >= data.getItem().mMinClanSize;
                // An item that fails either requirement is ignored without a message.
                if (meetsLevelReq && meetsClanReq) {
                    showPurchaseDialog(data, v);
                }
            }
        }
    };
    private final CrateClickListener lobbyPopulator = new CrateClickListener(this);
    private final ScratcherClickListener countdownPopulator = new ScratcherClickListener(this);
    /**
     * Holds the most recent purchase dialog; each showPurchaseDialog call replaces it.
     */
    private StoreItemDialog purchaseDialog;
    /**
     * Scratcher id seen at the last pause. Because it starts at 0, the first resume reloads when
     * an active scratcher with a non-zero id exists.
     */
    private int lastScratcherId = 0;


    @Override
    protected CardPopulatorFactory<ItemCardData> getFactory() {
        return new DetailedCardPopulatorFactory(this.countdownPopulator, this.lobbyPopulator, this.clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScratcherManager scratcherManager = GameState.getInstance().scratcherManager;
        // While registered, scratcher changes reach update, which forces a reload, until onPause
        // removes the observer.
        scratcherManager.addObserver(this);

        Scratcher s = scratcherManager.scratcher; 
        // Example: paused with scratcher 5 and resumed with active scratcher 7, so the items are
        // reloaded from the database; resuming with 5 still present skips the reload.
        if (s != null && s.scratcherId != lastScratcherId && scratcherManager.isScratcherActive()) {
            refreshItems(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScratcherManager scratcherManager = GameState.getInstance().scratcherManager;
        if (scratcherManager.scratcher != null) {
            // Updated only when a scratcher exists, so a null scratcher keeps the previous id.
            lastScratcherId = scratcherManager.scratcher.scratcherId;
        }
        scratcherManager.deleteObserver(this);
    }

    /**
     * Shows the purchase dialog for the given card. Triggered from the OnClickListener.
     */
    private void showPurchaseDialog(final ItemCardData data, View parentView) {
        purchaseDialog = new StoreItemDialog(BaseStoreSpecialActivity.this, data);
        // The shared dismiss listener reloads the items when the dialog closes.
        purchaseDialog.setOnDismissListener(dismissListener);
        purchaseDialog.parentView = parentView;
        purchaseDialog.show();
    }
    
    @Override
    public abstract void updateAdapterData(DatabaseAdapter adapter, List<ItemCardData> cardDatas);

    /**
     * Handles the server response to an item purchase.
     */
    final class PurchaseResponseHandler implements CommandProtocol {
        final SaleItem saleItem;
        final TextView limitText;

        private PurchaseResponseHandler(SaleItem saleItem, TextView saleLimit) {
            this.saleItem = saleItem;
            limitText = saleLimit;
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            // A null or empty message closes the wait dialog without showing any error.
            if (!TextUtils.isEmpty(errorMessage)) {
                ErrorDialogs.showError(errorMessage, BaseStoreSpecialActivity.this);
            }
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();

            // Remove the on-sale version of the item.
            if (saleItem != null && ConsumableManager.isConsumable(saleItem.item.mType)) {
                // Only a consumable bought through a sale entry changes sale state; any other
                // success only closes the wait dialog.
                GameState.getInstance().targetedSale.purchased(saleItem.itemId);
                // UI thread updates
                BaseStoreSpecialActivity.this.handler.post(new Runnable() {
                    // The handler was created in onCreate on the activity's thread, so the label
                    // change or the reload runs on the UI thread.
                    @Override
                    public final void run() {
                        // First, refresh the sale limit text
                        if (saleItem.playerLimit > 0 && limitText != null) {
                            // Example: with a player limit of 2 and a label present, the label is
                            // rewritten with 2; a limit of 0 or a missing label reloads the list
                            // instead.
                            limitText.setText(getResources().getString(R.string.item_sales_limit, saleItem.playerLimit));
                        } else {
                            // Otherwise refresh the items to trigger an adapter data update.
                            refreshItems(true);
                        }
                    }
                });
            }
        }
    }
}
