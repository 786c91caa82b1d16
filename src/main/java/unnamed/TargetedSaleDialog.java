/*
 * Presents the current targeted sale as a horizontal list of store cards with a countdown to the
 * sale's end. The constructor builds the card list in a database task from the shared
 * TargetedSale. It skips buildings the player cannot buy and items no longer purchasable, and
 * closes the dialog if nothing remains or the timer runs out. Card clicks open a StoreItemDialog,
 * open the add-funds screen, or buy directly through a Command. rebuildItemList repeats the same
 * filtering after a StoreItemDialog closes, after some direct purchases, and whenever the sale
 * notifies observers between onStart and onStop.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.AddFundsActivity;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.adapter.BaseCardSubjectAdapter;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.ConsumableManager;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.common.HorizontalListView;
import jp.talveren.uilib.text.TimerTextView;

public final class TargetedSaleDialog extends BaseDialog implements DialogInterface.OnDismissListener, Observer {

    /**
     * Held weakly so this dialog and its click listener do not keep the activity reachable. Both
     * uses check get() for null before opening a StoreItemDialog.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * The sale reference is read once when the dialog is built; the direct-purchase branch reads
     * it again from GameState.
     */
    final TargetedSale targetedSale = GameState.getInstance().targetedSale;

    /**
     * Attached to each StoreItemDialog opened from a card, so the card list is rebuilt from the
     * sale's current state once that dialog closes.
     */
    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            rebuildItemList();
        }
    };

    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the dialog.
     * PurchaseCallback uses it to update views after a purchase.
     */
    private final Handler handler;
    final FormattingTimerTextView saleTimer;

    // adapter for the sale cards
    protected BaseCardSubjectAdapter<ItemCardData> adapter;

    // List of items to fill the store with
    protected List<ItemCardData> items;

    public TargetedSaleDialog(Context context) {
        super(context, R.style.Theme_Translucent_Dim);

        setContentView(R.layout.targeted_sale_popup);

        activityRef = new WeakReference<Activity>((Activity) context);

        // listener for button to close popup
        final Button closeButton = (Button) this.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new CloseClickListener(this));

        final TextView targetedSaleTitle = (TextView) findViewById(R.id.targeted_sale_splash_subtitle);
        targetedSaleTitle.setText(Html.fromHtml(getContext().getResources().getString(R.string.item_sale_subtitle, targetedSale.eventName)));

        handler = new Handler();
        items = new ArrayList<ItemCardData>();
        saleTimer = (FormattingTimerTextView) findViewById(R.id.sale_length_timer);
        saleTimer.endTime = targetedSale.getEndTime().getTime();
        // Closes the dialog when the sale end time is reached. The paths that close the dialog for
        // other reasons clear this listener first.
        saleTimer.timeUpListener = new TimerTextView.OnTimeUpListener() {

            @Override
            public void onTimeUp() {
                TargetedSaleDialog.this.dismiss();
            }
        };

        // the list of sale cards
        final HorizontalListView horizontalListView = (HorizontalListView) this.findViewById(R.id.listview);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Get the itemCardData from the view's tag
                final ItemCardData itemCardData = (ItemCardData) v.getTag();
                // Cards with a crate or scratcher always open a StoreItemDialog, without the level
                // or clan-size checks. Bundles do not buy anything; they only open the add-funds
                // screen.
                final Item item = itemCardData.getItem();

                // If this card has neither a crate nor a scratcher
                if (itemCardData.getCrate() == null && itemCardData.getScratcher() == null) {

                    // Check to see if they selected to buy a bundle
                    if (itemCardData.bundle) {
                        final Intent launchAddFundsPageIntent = new Intent();
                        launchAddFundsPageIntent.setClass(getContext(), AddFundsActivity.class);
                        getContext().startActivity(launchAddFundsPageIntent);
                    } else if (item == null || !"neighbor".equals(item.mType)) {

                        // Get the player object for level information
                        final PlayerStats player = GameState.getInstance().player;

                        // Show the item dialog only if the player meets the requirements to purchase the item
                        if (item != null && player.getLevel() >= item.mUnlockLevel
                                && player.getClanSize() >= item.mMinClanSize) {
                            if (activityRef.get() != null) {
                                final StoreItemDialog storeItemDialog = new StoreItemDialog(activityRef.get(), itemCardData);
                                storeItemDialog.setOnDismissListener(dismissListener);
                                // parentView is set only on this path; the crate and scratcher
                                // path leaves it unset.
                                storeItemDialog.parentView = v;
                                storeItemDialog.show();
                            }
                        }
                    } else {
                        // The card stores its limit TextView as a tag keyed by this string
                        // resource, so a purchase can update the limit without rebuilding the
                        // list.
                        final TextView limitText = (TextView) v.getTag(R.string.item_sale_limit_tag);
                        final TargetedSale targetedSale = GameState.getInstance().targetedSale;
                        // The sale item is used only while the sale is available. Otherwise
                        // CostInfo gets null, and the purchase callback then skips the sale
                        // bookkeeping.
                        final SaleItem sItem = targetedSale.isAvailable() ? targetedSale.getByItemId(item.mId) : null;
                        // Before purchasing the item, double check that the player can afford it
                        final CostInfo costInfo = new CostInfo(item, sItem);
                        // Affordability is checked for a quantity of one; when it fails, no
                        // command is sent.
                        if (costInfo.canAfford(getContext(), 1)) {
                            LoadingIndicator.show(getContext());
                            final ArrayList<Object> params = new ArrayList<Object>();
                            params.add(item.mId);
                            new Command(new WeakReference<Context>(getContext()), "buy_and_apply", "items.items", params, true, null,
                                    new PurchaseCallback(sItem, limitText));
                        }
                    }
                } else {
                    if (activityRef.get() != null) {
                        final StoreItemDialog storeItemDialog = new StoreItemDialog(activityRef.get(), itemCardData);
                        storeItemDialog.setOnDismissListener(dismissListener);
                        storeItemDialog.show();
                    }
                }
            }
        };
        adapter = new SingleCardAdapter<ItemCardData>(getContext(), R.layout.store_card, new DetailedCardPopulatorFactory(onClickListener));
        final DatabaseAgent databaseAgent = RPGPlusApplication.getDatabaseAgent();
        databaseAgent.new DatabaseTask() {
            // Cards are gathered in this task-local list and copied into items only in
            // onPostExecute, so items changes in one step after loading.
            private final List<ItemCardData> loaded = new ArrayList<ItemCardData>();

            @Override
            protected void doInBackground(DatabaseAdapter databaseAdapter) {
                if (targetedSale.isAvailable()) {
                    for (final SaleItem si : targetedSale.getAll()) {
                        if (si.building != null && !TargetedSale.canPurchaseBuilding(si.building)) {
                            continue;
                        }
                        if (!si.isPurchasable()) {
                            continue;
                        }
                        final ItemCardData itemCardData = new ItemCardData(si.item, si.building);
                        // Each card's expiry is looked up by item id in the shared timestamps.
                        itemCardData.setExpiryTime(GameState.getInstance().timestampsById.get(si.itemId));
                        loaded.add(itemCardData);
                    }
                }
            }

            @Override
            protected void onPostExecute() {
                items.clear();
                items.addAll(loaded);
                // An empty result closes the dialog. The time-up listener is cleared first,
                // leaving the timer with no action.
                if (items.isEmpty()) {
                    saleTimer.timeUpListener = null;
                    TargetedSaleDialog.this.dismiss();
                } else {
                    adapter.setItems(items);
                }
            }
        }.executeFor(getContext());

        horizontalListView.setAdapter(adapter);
    }

    /**
     * Receives the result of a direct purchase started from a card. It keeps the sale item, which
     * may be null, and the card's limit text.
     */
    final class PurchaseCallback implements CommandProtocol {
        final SaleItem saleItem;
        final TextView limitText;

        private PurchaseCallback(SaleItem saleItem, TextView limitText) {
            this.saleItem = saleItem;
            this.limitText = limitText;
        }

        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String id) {
            LoadingIndicator.hide();
            if (!TextUtils.isEmpty(errorMessage)) {
                ErrorDialogs.showError(errorMessage, getContext());
            }
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            LoadingIndicator.hide();
            // Success changes local state only for a consumable sale item. For other items, or a
            // null sale item, only the loading indicator is hidden.
            if (this.saleItem != null && ConsumableManager.isConsumable(this.saleItem.item.mType)) {
                GameState.getInstance().targetedSale.purchased(this.saleItem.itemId);

                // Posted through the handler, so the limit text or list changes on the handler's
                // thread after this callback returns.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // if the item has a player limit, update the
                        // limit text
                        // else, refresh the whole list
                        if (saleItem.playerLimit > 0 && limitText != null) {
                            // A limited item refreshes only its card's limit text. Unlimited
                            // items, or cards without limit text, get the whole list rebuilt
                            // instead.
                            limitText.setText(getContext().getString(R.string.item_sales_limit, saleItem.playerLimit));
                        } else {
                            rebuildItemList();
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses the same filtering as the constructor's database task, but runs on the caller's thread
     * and writes straight into items. An empty result clears the time-up listener and dismisses.
     */
    private void rebuildItemList() {
        items.clear();
        if (targetedSale.isAvailable()) {
            for (final SaleItem si : targetedSale.getAll()) {
                if (si.building != null && !TargetedSale.canPurchaseBuilding(si.building)) {
                    continue;
                }
                if (!si.isPurchasable()) {
                    continue;
                }
                final ItemCardData itemCardData = new ItemCardData(si.item, si.building);
                itemCardData.setExpiryTime(GameState.getInstance().timestampsById.get(si.itemId));
                items.add(itemCardData);
            }
        }

        if (items.isEmpty()) {
            saleTimer.timeUpListener = null;
            TargetedSaleDialog.this.dismiss();
        } else {
            adapter.setItems(items);
        }
    }

    /**
     * The timer ticks only while the dialog is started. The sale is observed only if it is
     * available at start, and deleteObserver in onStop does nothing when it was never added.
     */
    @Override
    protected void onStart() {
        super.onStart();
        saleTimer.startTicking(1000);
        if (targetedSale.isAvailable()) {
            targetedSale.addObserver(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        saleTimer.stopTicking();
        targetedSale.deleteObserver(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stop listening for the sale timer and dismiss this dialog
        saleTimer.timeUpListener = null;
        this.dismiss();
    }

    /**
     * TargetedSale calls this when it notifies observers while registered from onStart. The cards
     * are rebuilt from the sale's current state.
     */
    @Override
    public void update(Observable observable, Object data) {
        rebuildItemList();
    }
}
