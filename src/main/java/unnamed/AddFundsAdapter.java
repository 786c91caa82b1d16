package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.TierPacksActivity;
import jp.talveren.rpgplus.common.communication.IapPlayerSyncCommand;
import jp.talveren.rpgplus.common.model.json.TierPack;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.data.CommerceProduct;
import jp.talveren.rpgplus.data.SharedGameProperty;
import jp.talveren.uilib.button.ThrottleOnClickListener;
import jp.talveren.uilib.text.TimerTextView;

/**
 * Adapter for showing In-App-Purchase SKUs from the server in a ListView
 */
public final class AddFundsAdapter extends BaseAdapter {

    /**
     * These values double as view types and as sort keys: a higher type sorts first.
     */
    public static final int TYPE_REGULAR = 1;
    public static final int TYPE_SALE_BANNER = 2;
    public static final int TYPE_TIER_PACK = 3;

    /**
     * A base representation of an item in the add funds list. This item is used to store product and
     * tier pack information and provide some metadata useful to the creation of the layout.
     * Metadata includes the view type.
     */
    public static final class CommerceItem implements Comparable {

        public int type;
        public StorePrice product;
        public TierPack tierPack;

        public CommerceItem(int type) {
            this.type = type;
        }

        public CommerceItem(StorePrice product) {
            this.product = product;
            this.type = TYPE_REGULAR;
        }

        @Override
        public int compareTo(Object another) {
            // Assumes the other object is a CommerceItem; any other type throws
            // ClassCastException.
            CommerceItem that = (CommerceItem)another;
            if (this.type != that.type) {
                // Sorts by descending type: tier pack (3) first, then sale banner (2), then
                // regular products (1).
                return that.type - this.type;
            } else if (this.type == TYPE_REGULAR){
                // Regular products sort by ascending display order, for example 1 before 4.
                return this.product.product.mDisplayOrder - that.product.product.mDisplayOrder;
            } else {
                // Tier packs sort by descending sale price. The difference is truncated to int, so
                // prices less than 1 apart compare as equal; for example 5.0 and 4.5 give (int)0.5
                // = 0.
                return (int)(that.tierPack.salePrice - this.tierPack.salePrice);
            }
        }
    }

    protected final List<CommerceItem> items;
    protected final Activity activity;

    public AddFundsAdapter(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    /**
     * Derives the list of add funds items.
     */
    public synchronized void rebuildItems() {

        // The list is rebuilt from scratch each time, so calling this twice never duplicates
        // entries.
        items.clear();

        Collection<StorePrice> availableProducts = Game.getAllProducts();

        if (availableProducts != null) {
            for (StorePrice storePrice : availableProducts) {
                String goldString      =  storePrice.getAlternatePrice();

                CommerceProduct currentProduct = storePrice.product;
                // Only "money" and "gold" products get listed, even though getView also has
                // styling for "iap".
                boolean canAddProduct = "money".equals(currentProduct.mType) ||
                                        "gold".equals(currentProduct.mType);

                // we need to make sure the price strings aren't null, or we're gonna have a bad time.
                if(canAddProduct && currentProduct.mInStore && goldString != null) {
                    items.add(new CommerceItem(storePrice));
                }
            }
        }
        // Get any items we need to add to the list, such as tier packs and sale banner.
        if (GameState.getInstance().tierPackManager.isAvailable()) {
            items.add(new CommerceItem(TYPE_TIER_PACK));
        }
        final GameState gameState = GameState.getInstance();
        if (gameState.isSaleActive() || gameState.tierPackManager.isStarterPackActive()) {
            items.add(new CommerceItem(TYPE_SALE_BANNER));
        }
        // Must come last so the banner and tier pack rows added above land in their sorted places.
        Collections.sort(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // return an Add Funds Item so holder can be created.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items have no ids of their own.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type values 1 to 3 are returned directly; BaseAdapter's default of one view type
        // means convertViews of a different kind can be passed in, and the instanceof checks below
        // handle that.
        return items.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case TYPE_REGULAR:
                final RegularHolder regularHolder;
                // A recycled view whose tag belongs to another row type is inflated again instead
                // of being reused.
                if(convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof RegularHolder)) {
                    // There is no view to reuse or the thing in the tag isn't what we are looking for
                    // load the view and grab the widgets
                    regularHolder = new RegularHolder();

                    LayoutInflater inflater = (LayoutInflater)RPGPlusApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(ResourceIds.getId(ResourceLookup.layoutClass,
                            "add_funds_item"), parent, false);
                    regularHolder.iconImage = (ImageView)convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "add_funds_icon_imageview"));
                    regularHolder.nameText = (TextView)convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "add_funds_name_textview"));
                    regularHolder.currencyImage = (ImageView)convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "add_funds_currency_imageview"));
                    regularHolder.amountText = (TextView)convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "add_funds_amount_textview"));
                    regularHolder.costText = (TextView)convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "add_funds_localized_cost_textview"));
                    regularHolder.buyButton = convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "add_funds_buy_button"));
                    regularHolder.saleCrossoutImage = (ImageView)convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "add_funds_sale_crossout_imageview"));
                    regularHolder.salePriceText = (TextView)convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "add_funds_sale_price_textview"));
                    regularHolder.salePercentText = (TextView)convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "add_funds_sale_percentage_off_textview"));
                    convertView.setTag(regularHolder);

                } else {
                    // The view can be reused and the tag is of the expected type
                    regularHolder = (RegularHolder)convertView.getTag();
                }

                CommerceItem item = items.get(position);
                StorePrice storePrice = item.product;
                CommerceProduct product = storePrice.product;
                String productType = product.mType;
                // Set item name and amount.

                regularHolder.nameText.setText(Game.identity(product.mName));

                // Set before the type branches because the "iap" branch overwrites it with an "+
                // items" suffix.
                regularHolder.amountText.setText(NumberFormatter.format(product.mCalculatedAmount));

                if("money".equals(productType)) {
                    regularHolder.iconImage.setImageResource(ResourceIds.getId(ResourceLookup.drawableClass,
                            "icon_addfunds_cash"));
                    regularHolder.currencyImage.setImageResource(ResourceIds.getId(ResourceLookup.drawableClass,
                            "icon_cash_currency_small"));
                    regularHolder.amountText.setTextColor(convertView.getResources().getColor(ResourceIds.getId(ResourceLookup.colorClass,  "money_green")));
                } else if("gold".equals(productType)) {
                    regularHolder.iconImage.setImageResource(ResourceIds.getId(ResourceLookup.drawableClass,
                            "icon_addfunds_gold"));
                    regularHolder.currencyImage.setImageResource(ResourceIds.getId(ResourceLookup.drawableClass,
                            "icon_gold_currency_small"));
                    regularHolder.amountText.setTextColor(Color.WHITE);
                } else if ("iap".equals(productType)) {
                    regularHolder.iconImage.setImageResource(ResourceIds.getId(ResourceLookup.drawableClass,
                            "icon_addfunds_fortknox"));
                    regularHolder.currencyImage.setImageResource(ResourceIds.getId(ResourceLookup.drawableClass,
                            "icon_gold_currency_small"));
                    regularHolder.amountText.setTextColor(Color.WHITE);
                    regularHolder.amountText.setText(NumberFormatter.format(product.mCalculatedAmount) + " + items");
                }

                // Handle sale price visuals.
                GameState gameState = GameState.getInstance();
                // Both the sale and no-sale branches set every sale widget, so a recycled row
                // never keeps visibility left over from its previous item.
                if (gameState.isSaleActive()) {
                    if(!productType.equals("iap")) {
                        SharedGameProperty sgp = gameState.sharedGameProperties;
                        regularHolder.saleCrossoutImage.setVisibility(View.VISIBLE);
                        regularHolder.salePriceText.setVisibility(View.VISIBLE);
                        regularHolder.salePercentText.setVisibility(View.VISIBLE);
                        regularHolder.salePriceText.setText(storePrice.getPrice());
                        regularHolder.costText.setText(storePrice.getAlternatePrice());
                        // The discount is stored as a whole number; for example 25 becomes 0.25
                        // and is shown as "25%".
                        regularHolder.salePercentText.setText(NumberFormat.getPercentInstance().format((float)sgp.mUserSaleDiscount / 100f));
                    } else {
                        regularHolder.saleCrossoutImage.setVisibility(View.INVISIBLE);
                        regularHolder.salePriceText.setVisibility(View.INVISIBLE);
                        regularHolder.salePercentText.setVisibility(View.INVISIBLE);
                        regularHolder.costText.setText(storePrice.getPrice());
                    }
                } else {
                    // in case we recycled something with no sale, but has a sale now.
                    regularHolder.saleCrossoutImage.setVisibility(View.INVISIBLE);
                    regularHolder.salePriceText.setVisibility(View.INVISIBLE);
                    regularHolder.salePercentText.setVisibility(View.INVISIBLE);
                    regularHolder.costText.setText(storePrice.getPrice());
                }
                // set up the click listener for buy button
                if (this.buyClickListener != null) {
                    regularHolder.buyButton.setOnClickListener(buyClickListener);
                }
                // The buy button carries its CommerceItem so the shared buyClickListener can tell
                // which product was tapped.
                regularHolder.buyButton.setTag(item);
                convertView.setTag(regularHolder);
                break;
            case TYPE_SALE_BANNER:

                final SaleBannerHolder bannerHolder;
                if(convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof SaleBannerHolder)) {
                    // No view to reuse, inflate the row and save the references
                    bannerHolder = new SaleBannerHolder();

                    LayoutInflater inflater = (LayoutInflater)RPGPlusApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(ResourceIds.getId(ResourceLookup.layoutClass,
                            "add_funds_first_time_sale_item"), parent, false);
                    bannerHolder.titleText = (TextView)convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "first_time_sale_textview"));
                    bannerHolder.timerText = (FormattingTimerTextView)convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass,  "sale_timer_textview"));
                    // Newly inflated banner rows never get setTag, so the next time this view is
                    // recycled the check fails and the row is inflated again.
                    bannerHolder.timerText.setTimeFormat("%1$02dd:%2$02dh:%3$02dm:%4$02ds");
                } else {
                    // Reuse the view and cast the tag to be correct
                    bannerHolder = (SaleBannerHolder)convertView.getTag();
                }

                final Context context = convertView.getContext();

                // Time to populate this banner.
                GameState bannerState = GameState.getInstance();
                // Is there a sale available?
                if (bannerState.isSaleActive()) {


                    long endtime = bannerState.saleEndDate.getTime();
                    // display 'days' 'hours' 'minutes' 'seconds'. Sale timers are usually really long.
                    bannerHolder.timerText.setTimeFormat("%1$02dd:%2$02dh:%3$02dm:%4$02ds");
                    bannerHolder.timerText.endTime = endtime;
                    // For the sale the listener is set before ticking starts; the starter pack
                    // branch below starts ticking first.
                    bannerHolder.timerText.timeUpListener = iapSyncTimeUpListener;
                    bannerHolder.timerText.startTicking(1000);
                    bannerHolder.titleText.setText(GameState.getInstance().sharedGameProperties.mUserSaleTitle);

                } else if (bannerState.tierPackManager.isStarterPackActive()) {
                    long endtime = bannerState.tierPackManager.getEndTime();
                    // display 'days' 'hours' 'minutes' 'seconds'. Sale timers are usually really long.
                    bannerHolder.timerText.setTimeFormat("%1$02dd:%2$02dh:%3$02dm:%4$02ds");
                    bannerHolder.timerText.endTime = endtime;
                    bannerHolder.timerText.startTicking(1000);
                    bannerHolder.timerText.timeUpListener = saleTimeUpListener;
                    bannerHolder.titleText.setText(context.getResources().getString(ResourceIds.getId(ResourceLookup.stringClass,
                            "sp_first_time_user_sale")));
                }

                break;
            case TYPE_TIER_PACK:
                TierPackHolder tierPackHolder;
                // get tag or create it.
                if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof TierPackHolder) {
                    tierPackHolder = (TierPackHolder) convertView.getTag();
                } else {
                    tierPackHolder = new TierPackHolder();
                    LayoutInflater inflater = (LayoutInflater) RPGPlusApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(ResourceIds.getId(ResourceLookup.layoutClass, "add_funds_tier_pack_item"), parent, false);
                    tierPackHolder.nameText = (TextView) convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass, "add_funds_name_textview"));
                    tierPackHolder.timerText = (FormattingTimerTextView) convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass, "tier_timer_textview"));
                    tierPackHolder.timerText.setTimeFormat("%1$02dd:%2$02dh:%3$02dm:%4$02ds");
                    tierPackHolder.infoButton = convertView.findViewById(ResourceIds.getId(ResourceLookup.idClass, "tier_pack_info_button"));
                    convertView.setTag(tierPackHolder);
                }
                // Assumes the tier pack manager has an event, since this row is only added when
                // isAvailable() returned true.
                TierPackManager tpm = GameState.getInstance().tierPackManager;
                tierPackHolder.nameText.setText(tpm.event.name);
                tierPackHolder.timerText.endTime = tpm.getEndTime();
                tierPackHolder.timerText.startTicking(1000);
                tierPackHolder.timerText.timeUpListener = tierTimeUpListener;
                tierPackHolder.infoButton.setOnClickListener(tierPackClickListener);
                break;
        }
        return convertView;
    }

    /**
     * Listener to help us invalidate the views when the starter pack offer is over.
     */
    public final TimerTextView.OnTimeUpListener saleTimeUpListener = new TimerTextView.OnTimeUpListener() {

        @Override
        public void onTimeUp() {
            // Rebuild all items
            rebuildItems();
            // Calls rebuildItems and notifyDataSetChanged directly with no thread switch, unlike
            // the tier timer, so this must already be running on the UI thread.
            notifyDataSetChanged();
        }
    };
    public View.OnClickListener buyClickListener;


    /**
     * Listener that opens the tier packs screen.
     */
    protected final ThrottleOnClickListener tierPackClickListener = new ThrottleOnClickListener() {
        @Override
        public void doOnClick(View v) {
            Intent i = TierPacksActivity.createIntent(activity, null);
            activity.startActivity(i);
        }
    };


    /**
     * Listener to help us invalidate the views when the tier pack offer is over.
     */
    protected final TimerTextView.OnTimeUpListener tierTimeUpListener = new TimerTextView.OnTimeUpListener() {
        // Shared by every tier pack row, so after the first expiry the rebuild never runs again.
        private boolean fired = false;

        @Override
        public void onTimeUp() {
            // Rebuild all items once
            if (!fired) {
                fired = true;
                // Rebuilds on the calling thread but only notifies the list on the UI thread.
                rebuildItems();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    };

    /**
     * Listener that syncs the player with the server when the sale is over and then invalidates the views.
     */
    public final TimerTextView.OnTimeUpListener iapSyncTimeUpListener = new TimerTextView.OnTimeUpListener() {

        @Override
        public void onTimeUp() {
            IapPlayerSyncCommand.IapUpdateListener listener = new IapPlayerSyncCommand.IapUpdateListener() {
                @Override
                public void onSuccess() {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // Rebuild all items
                    rebuildItems();
                    notifyDataSetChanged();
                }

                @Override
                public void onFail() {
                }
            };
            // Only a weak reference is passed to the sync command, so it does not keep the
            // activity alive.
            WeakReference<Context> activityRef = new WeakReference<Context>(activity);
            new IapPlayerSyncCommand(activityRef, listener);
        }
    };

    /**
     * Cache the view references in the row so they do not have to be constantly re-acquired.
     */
    final static class RegularHolder {
        ImageView iconImage;
        TextView nameText;
        ImageView currencyImage;
        TextView amountText;
        ImageView saleCrossoutImage;
        TextView costText;
        View buyButton;
        TextView salePriceText;
        TextView salePercentText;
    }

    final static class SaleBannerHolder {
        TextView titleText;
        FormattingTimerTextView timerText;
    }

    /**
     * Holder for the view that represents a tier pack.
     */
    public final static class TierPackHolder {
        /** The textview that is supposed to show the name of the tier pack.*/
        public TextView nameText;
        /** The timer that shows how long the tier pack will be active. */
        public FormattingTimerTextView timerText;
        /** The view that will trigger the tier pack activity / dialog. */
        public View infoButton;
    }

    /**
     * Get the StorePrice from this AddFunds view. Can return null in case of programmer errors or
     * they view not containing a StorePrice. This method automatically handles determining if the
     * view contains a regular store package as well as a tier pack.
     * @param convertView The view which is representing an item in the list.
     * @return The store price, with the associative product, which is contained by the view.
     */
    public static StorePrice getItemFromView(View convertView) {
        // Expects the view's tag to be a CommerceItem, such as the buy button's; a row tagged with
        // a holder throws ClassCastException here.
        CommerceItem item = (CommerceItem)convertView.getTag();
        if(item == null) {
            return null;
        } else if (item.product != null){
            return item.product;
        } else if (item.tierPack != null) {
            // A tier pack refers to its product by the product's object id.
            StorePrice price = Game.getProductByObjectId(item.tierPack.androidCommerceProductObjectId);
            return price;
        } else {
            return null;
        }
    }

}
