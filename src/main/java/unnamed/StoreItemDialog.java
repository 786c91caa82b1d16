/*
 * Shows one store entry in a popup and lets the player buy it. The constructor stores the entry,
 * and onCreate picks one of three populate methods from which of crate, scratcher or item is set.
 * The buy button runs onClick, which takes the same crate, scratcher, item order as onCreate. An
 * item purchase passes this dialog as the command callback, so the server result comes back
 * through onCommandSuccess or onCommandError. The limited-time timer is started while populating
 * an item and is stopped in onStop.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.Scratcher;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.ConsumableManager;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.store.ItemAdapter;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.datamodel.communication.CratePurchaseCommand;
import jp.talveren.uilib.text.FloatingTextsView;

/**
 * Store popup for one entry: an item, a crate or a scratcher. It shows the entry's card and price
 * and buys one unit with the buy button; a bought item's owned count is updated at once in the
 * dialog and in the store row it was opened from (parentView).
 */
public final class StoreItemDialog extends BaseDialog implements View.OnClickListener, CommandProtocol {

    /**
     * A weak reference, so an open dialog does not keep a finished activity alive; onClick gives
     * up when the activity has been collected.
     */
    private final WeakReference<Activity> activityRef;
    private final Item item;
    private final Crate crate;
    private final Scratcher scratcher;
    /**
     * Null when opened from item card data; onCommandSuccess then has no store list to refresh.
     */
    private final BaseAdapter storeAdapter;

    /**
     * The store row the dialog was opened from; its count text follows purchases. May stay null.
     */
    public View parentView;

    private TextView quantityTextView;
    private TextView ownedTextView;
    private FormattingTimerTextView limitedTimer;

    /**
     * Opened from an item card rather than a store row, so no store adapter is passed and a
     * purchase refreshes no list.
     */
    public StoreItemDialog(Activity activity, ItemCardData data) {
        this(activity, data.getItem(), data.getCrate(), data.getScratcher(), null);
    }

    public StoreItemDialog(Activity activity, ItemAdapter.StoreItemEntry entry, BaseAdapter storeAdapter) {
        this(activity, entry.item, entry.crate, entry.scratcher, storeAdapter);
    }

    /**
     * Callers pass the entry's item, crate and scratcher together; the one that is non-null
     * decides the layout and the purchase path, with crate winning over scratcher and item used
     * when both are null.
     */
    private StoreItemDialog(Activity activity, Item item, Crate crate, Scratcher scratcher, BaseAdapter storeAdapter) {
        super(activity, R.style.Theme_Translucent_Dim);
        this.activityRef = new WeakReference<Activity>(activity);
        this.item = item;
        this.crate = crate;
        this.scratcher = scratcher;
        this.storeAdapter = storeAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_item_dialog);

        quantityTextView = (TextView) findViewById(R.id.owned_item_count_textview);
        ownedTextView = (TextView) findViewById(R.id.owned_textview);
        // These three views are looked up once here because the populate methods, updateOwnedCount
        // and onStop all reuse them.
        limitedTimer = (FormattingTimerTextView) findViewById(R.id.limited_lower_timer);

        // A crate is tested before a scratcher, as the buy click does.
        if (crate != null) {
            populateLayoutForCrate();
        } else if (scratcher != null) {
            populateLayoutForScratcher();
        } else {
            populateLayoutForItem();
        }

        findViewById(R.id.store_equipment_dialog_buy_item_button).setOnClickListener(this);
        final View closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final View parent = findViewById(R.id.parent_layout);
        // Posted so the close button has its laid-out bounds when the touch area grows.
        parent.post(new Runnable() {
            @Override
            public void run() {
                expandTouchArea(closeButton, parent);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        limitedTimer.stopTicking();
    }

    /**
     * Item layout: name, image, attack and defence, sale-aware price, consumable tag, limited
     * countdown and owned count; the crate info button is removed because it only applies to
     * crates.
     */
    private void populateLayoutForItem() {
        ((TextView) findViewById(R.id.store_equipment_dialog_title_textview)).setText(item.mName);
        ((RPGPlusAsyncImageView) findViewById(R.id.store_equipment_buy_image_asyncimageview))
                .loadPath(ImagePaths.storeItemPath2x(item.mBaseCacheKey));
        ((TextView) findViewById(R.id.attack_value_textview)).setText(TextFormatUtils.formatCount(item.mAttack));
        ((TextView) findViewById(R.id.defense_value_textview)).setText(TextFormatUtils.formatCount(item.mDefense));
        findViewById(R.id.crates_info_bt).setVisibility(View.GONE);

        // The price shown is the sale price while a targeted sale covers the item.
        final CostInfo costInfo = new CostInfo(item, getSaleItem());
        final TextView priceTextView = (TextView) findViewById(R.id.store_equipment_dialog_currency_value_textview);
        final ImageView currencyIcon = (ImageView) findViewById(R.id.store_equipment_dialog_currency_image_imageview);
        priceTextView.setText(TextFormatUtils.formatCount(costInfo.totalCost));
        priceTextView.setTextColor(getContext().getResources().getColor(costInfo.textColor));
        // A zero icon resource means no currency icon, so the layout's default image is left in
        // place.
        if (costInfo.currencyIcon != 0) {
            currencyIcon.setImageResource(costInfo.currencyIcon);
        }
        // Loot and items that are not in the store show no price.
        if (item.mIsLoot != 0 || item.mIsInStore == 0) {
            priceTextView.setVisibility(View.GONE);
            currencyIcon.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the tag's space, so the layout does not shift between
        // consumable and other items.
        findViewById(R.id.consumed_textview).setVisibility(ConsumableManager.isConsumable(item.mType) ? View.VISIBLE : View.INVISIBLE);

        // A limited item counts down to the end of its availability; other items hide the banner.
        if (OutfitUtils.isItemLimitedAvailable(item)) {
            findViewById(R.id.limited_banner).setVisibility(View.VISIBLE);
            limitedTimer.setVisibility(View.VISIBLE);
            limitedTimer.setTimeFormat("%1$02dd:%2$02dh:%3$02dm:%4$02ds");
            // Duration is in hours and is turned into milliseconds with long arithmetic; for
            // example 48 hours adds 48 × 3600 × 1000 = 172,800,000 ms to the start time.
            limitedTimer.endTime = item.mStartDate.getTime() + item.mDuration * 3600L * 1000L;
            // Ticks once a second in the days:hours:minutes:seconds format set above; onStop stops
            // it.
            limitedTimer.startTicking(1000);
        } else {
            hideLimited();
        }

        updateOwnedCount();
    }

    /**
     * Crates have no stats, no limited banner and no owned count; INVISIBLE keeps the count's
     * space in the layout, unlike the scratcher layout, which uses GONE.
     */
    private void populateLayoutForCrate() {
        ((TextView) findViewById(R.id.store_equipment_dialog_title_textview)).setText(crate.mName);
        ((RPGPlusAsyncImageView) findViewById(R.id.store_equipment_buy_image_asyncimageview))
                .loadPath(ImagePaths.storeItemPath2x(crate.mBaseCacheKey));
        hideStats();
        hideLimited();
        quantityTextView.setVisibility(View.INVISIBLE);
        ownedTextView.setVisibility(View.INVISIBLE);
        // Crates are priced in gold with no sale lookup.
        showGoldPrice(crate.mGoldCost);
        // The info button shows what the crate can hold.
        findViewById(R.id.crates_info_bt).setOnClickListener(new CrateClickListener(getContext(), crate));
    }

    /**
     * Scratchers hide the owned count with GONE, so its space collapses, and are priced in gold.
     */
    private void populateLayoutForScratcher() {
        ((TextView) findViewById(R.id.store_equipment_dialog_title_textview)).setText(scratcher.name);
        ((RPGPlusAsyncImageView) findViewById(R.id.store_equipment_buy_image_asyncimageview))
                .loadPath(ImagePaths.scratcherStorePath(scratcher.baseCacheKey));
        hideStats();
        hideLimited();
        quantityTextView.setVisibility(View.GONE);
        ownedTextView.setVisibility(View.GONE);
        showGoldPrice(scratcher.goldCost);
        // The info button opens the scratcher payouts.
        findViewById(R.id.crates_info_bt).setOnClickListener(new ScratcherClickListener(getContext()));
    }

    private void hideStats() {
        findViewById(R.id.attack_value_textview).setVisibility(View.INVISIBLE);
        findViewById(R.id.defense_value_textview).setVisibility(View.INVISIBLE);
        findViewById(R.id.attack_icon_imageview).setVisibility(View.INVISIBLE);
        findViewById(R.id.defense_icon_imageview).setVisibility(View.INVISIBLE);
        findViewById(R.id.consumed_textview).setVisibility(View.INVISIBLE);
    }

    private void hideLimited() {
        findViewById(R.id.limited_banner).setVisibility(View.GONE);
        limitedTimer.setVisibility(View.GONE);
    }

    /**
     * Gold icon and white text are set every time, overriding whatever colour an item price might
     * use.
     */
    private void showGoldPrice(long goldCost) {
        final TextView priceTextView = (TextView) findViewById(R.id.store_equipment_dialog_currency_value_textview);
        ((ImageView) findViewById(R.id.store_equipment_dialog_currency_image_imageview)).setImageResource(R.drawable.icon_gold_currency_small);
        priceTextView.setTextColor(getContext().getResources().getColor(R.color.white));
        priceTextView.setText(TextFormatUtils.formatCount(goldCost));
    }

    /**
     * Returns null when no targeted sale is running or the sale has no entry for this item id;
     * CostInfo then uses the regular price.
     */
    private SaleItem getSaleItem() {
        final TargetedSale targetedSale = GameState.getInstance().targetedSale;
        return targetedSale.isAvailable() ? targetedSale.getByItemId(item.mId) : null;
    }

    /**
     * Shows the owned count; with none owned, the count and its label are hidden.
     */
    private void updateOwnedCount() {
        // Read from the player's live state each call, so it reflects any change made by a
        // purchase.
        final long quantity = GameState.getInstance().player.getItemCount(item.mId);
        final int visibility = quantity > 0 ? View.VISIBLE : View.INVISIBLE;
        quantityTextView.setText(TextFormatUtils.formatCount(quantity));
        quantityTextView.setVisibility(visibility);
        ownedTextView.setVisibility(visibility);
    }

    /**
     * The buy button: crates and scratchers go through their own purchase commands; an item is
     * bought once when the player can afford it, else the matching "need more" dialog shows.
     */
    @Override
    public void onClick(View view) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Crate purchases show a wait dialog first, because the crate result arrives from a
        // separate command and not through this dialog's callbacks.
        if (crate != null) {
            WaitProgressDialog.showDialog(activity);
            new CratePurchaseCommand(activity, crate).execute();
        } else if (scratcher != null) {
            new ScratcherPurchaser(new WeakReference<Context>(activity), scratcher.goldCost).purchase();
        } else {
            final CostInfo costInfo = new CostInfo(item, getSaleItem());
            // Affordability is checked for one unit at the current, possibly discounted, cost;
            // when the player cannot afford it, this dialog does nothing further.
            if (costInfo.canAfford(activity, 1)) {
                // Floating text over the buy button: the red cost, then the item name in green.
                final String cost;
                // Gold is checked before respect, and cash is the fallback; a 250-gold item gives
                // "-250 " followed by the gold currency word, while a cash item gives "-$250".
                if (costInfo.hasGoldCost()) {
                    cost = "-" + costInfo.totalCost + " " + getContext().getString(R.string.store_currency_gold);
                } else if (costInfo.hasRespectCost()) {
                    cost = "-" + costInfo.totalCost + " " + getContext().getString(R.string.store_currency_respect);
                } else {
                    cost = "-$" + costInfo.totalCost;
                }
                final int[] location = new int[2];
                // Window coordinates of the button; the text starts at its horizontal centre and
                // 50 pixels above its top edge.
                view.getLocationInWindow(location);
                final List<String> texts = Arrays.asList(cost, item.mName);
                final List<Integer> colors = Arrays.asList(Color.RED, Color.GREEN);
                ((FloatingTextsView) findViewById(R.id.floater)).addTexts(texts, colors,
                        location[0] + view.getMeasuredWidth() / 2, location[1] - 50, FloatingTextsView.AnimationType.GOING_UP);

                // Buys one unit and passes this dialog as the command callback.
                new BuyItemCommand(new WeakReference<Context>(activity), new RewardItem(item), 1L, null, this);

                // The owned counts follow the purchase at once, without waiting for the server.
                updateOwnedCount();
                if (parentView != null) {
                    // Store rows may show the count at the top or the bottom, so the top view is
                    // tried first and the bottom one is the fallback.
                    View countView = parentView.findViewById(R.id.equipment_item_count_top_textview);
                    if (countView == null) {
                        countView = parentView.findViewById(R.id.equipment_item_count_bottom_textview);
                    }
                    if (countView != null) {
                        countView.setVisibility(View.VISIBLE);
                        ((TextView) countView).setText("x" + TextFormatUtils.formatCount(GameState.getInstance().player.getItemCount(item.mId)));
                    }
                }
            }
        }
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        // Refreshes the store list only when the dialog was opened from a store row with an
        // adapter.
        if (storeAdapter != null) {
            storeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String title) {
        // A null or empty message shows no error dialog.
        if (!TextUtils.isEmpty(errorMessage)) {
            ErrorDialogs.showError(errorMessage, getContext());
        }
    }
}
