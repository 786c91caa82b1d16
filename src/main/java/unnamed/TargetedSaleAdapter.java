/*
 * Lists the items of the current targeted sale for a list view, one item per row or, when
 * doubleColumn is set, two per row. refreshSaleItems rebuilds the list from GameState, drops
 * buildings that cannot be purchased and calls the dismiss listener when nothing is left. getView
 * inflates a row or reuses one through holder objects stored in the view tag, then bindItem picks
 * a building, guild currency, consumable or equipment layout, shows only that sub-view and sets
 * price, lock state and click listener. As a dialog click listener, the positive button opens the
 * map activity and notifies the dismiss listener.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.CommerceProduct;
import jp.talveren.rpgplus.data.ConsumableManager;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

/**
 * Provides an adapter for a list of SaleItems listed on the targeted sales thing
 */
public final class TargetedSaleAdapter extends BaseAdapter implements DialogInterface.OnClickListener{

    /**
     * Backing list, cleared and refilled in place by refreshSaleItems rather than replaced.
     */
    private List<SaleItem> saleItems = new ArrayList<SaleItem>();

    /**
     * interface OnClickListener for the various types of Sale objects we can have
     */
    public View.OnClickListener buildingClickListener;
    /**
     * Attached by bindItem to guild currency and consumable rows.
     */
    private View.OnClickListener itemClickListener;
    /**
     * Attached by bindItem to rows that fall to its last, equipment branch.
     */
    private View.OnClickListener equipmentClickListener;

    /**
     * Our currently saved inflater
     */
    private LayoutInflater inflater;

    /**
     * Are we going to show the banner on each cost view?
     */
    private boolean showProgress;

    /**
     * This adapter shows two sale items per row
     */
    private boolean doubleColumn;

    /**
     * This is our activity that we are on right now
     */
    private Activity activity;

    /**
     * Notified when there is nothing left to show or the battle map is opened
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Get the SaleItem at the given position
     */
    @Override
    public Object getItem(int position) {
        // Indexes the flat item list, so in double-column mode the position here is an item index,
        // not a row index; an empty list gives null.
        return getSaleItem(position);
    }

    /**
     * Reloads the sale items from the current targeted sale
     */
    public void refreshSaleItems() {
        // A missing sale or one that is not available leaves the list empty.
        TargetedSale targetedSale = GameState.getInstance().targetedSale;
        // Clearing first means stale items never survive a refresh, even when the sale is gone.
        saleItems.clear();
        if (targetedSale != null && targetedSale.isAvailable()) {
            // Items with no building always pass; buildings pass only when
            // TargetedSale.canPurchaseBuilding allows them.
            for (SaleItem saleItem : targetedSale.getAll()) {
                //Skip buildings that can't be purchased
                if (saleItem.building == null || TargetedSale.canPurchaseBuilding(saleItem.building)) {
                    saleItems.add(saleItem);
                }
            }
        }
        if (saleItems.isEmpty()) {
            // An empty result, whether from no sale, an unavailable sale or every building
            // filtered out, notifies the dismiss listener with a null dialog.
            dismissListener.onDismiss(null);
        }
    }

    /**
     * Create a view for a given position and possibly pass in an already occupied data structure
     * for it's resources so it can be reused
     */
    @Override
    public View getView(final int position, View v, final ViewGroup parent) {
        // The two modes use different layouts and holder types; a reused view is cast to the
        // current mode's holder, so it must have been built in the same mode.
        if(this.doubleColumn) {
            SalePairHolder pairHolder = null;
            if (v == null) {
                v = inflater.inflate(R.layout.small_item_targeted_sale_double, null);
                // The pair holder's sub-holders store the building and item of the items at
                // creation time; bindItem below rebinds the shown data on every call.
                pairHolder = new SalePairHolder(v, position, saleItems);
                v.setTag(pairHolder);
            } else {
                pairHolder = (SalePairHolder) v.getTag();
            }

            // Each row holds two sale items
            SaleItem topSaleItem = saleItems.get(position << 1);
            // Row position p maps to list index 2p for the top half and 2p+1 for the bottom; for
            // example row 2 shows items 4 and 5.
            bindItem(pairHolder.topHolder, topSaleItem);

            // An odd-sized list has no bottom item in its last row; for 5 items, row 2 checks 5 <
            // 5, which fails, so the bottom half is hidden. A reused row is made visible again
            // when it does have a bottom item.
            if ((position << 1) + 1 < saleItems.size()) {
                pairHolder.bottomView.setVisibility(View.VISIBLE);
                SaleItem bottomSaleItem = saleItems.get((position << 1) + 1);
                bindItem(pairHolder.bottomHolder, bottomSaleItem);
            } else {
                pairHolder.bottomView.setVisibility(View.GONE);
            }
        }
        else {
            // In single-column mode the row position is the item index.
            SaleItem saleItem = getSaleItem(position);
            SaleItemHolder holder;
            if (v == null) {
                v = inflater.inflate(R.layout.small_item_targeted_sale, null);
                // The holder stores the building and item of the item this row was first built
                // for.
                holder = new SaleItemHolder(v, position, saleItem);
                v.setTag(holder);
            } else {
                holder = (SaleItemHolder) v.getTag();
            }
            bindItem(holder, saleItem);
        }


        // Returns the inflated or reused row.
        return v;
    }

    private SaleItem getSaleItem(int position){
        // Gives null for an empty list instead of throwing; a position past the end of a non-empty
        // list still throws IndexOutOfBoundsException.
        return saleItems != null && saleItems.size() != 0 ? saleItems.get(position) : null;
    }

    /**
     * Retrieve how many elements are supposed to be in this amount of items
     */
    @Override
    public int getCount() {
        // Single column has one row per item. Double column rounds size/2 up: 5 items give 5/2 + 1
        // = 3 rows, 4 items give 2 rows, and an empty list gives 0.
        return !doubleColumn ? saleItems.size()
                : saleItems.isEmpty() ? 0
                : saleItems.size() % 2 == 0 ? saleItems.size() / 2 : saleItems.size() / 2 + 1;
    }

    /**
     * Provide the id by which we need to define this item
     */
    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids do not tell rows apart.
        return 0;
    }

    //Holders for views

    final static class SaleItemHolder {
        /**
         * Row position at creation time; bindItem does not read it.
         */
        public int position;
        public View view;
        public SaleViewBinder.SaleViewHolder costView;
        public View buyButton;
        public View[] views;

        public TextView titleText;

        public View background;
        public View lockImage;

        public DefenseBuildingHolder defenseHolder;
        public MoneyBuildingHolder moneyHolder;
        public EquipmentHolder equipmentHolder;
        public ConsumableHolder consumableHolder;
        public GuildCurrencyHolder guildCurrencyHolder;

        /**
         * Looks up the views shared by every sale kind and builds one sub-holder per kind against
         * the same row view; bindItem later shows exactly one of them.
         */
        public SaleItemHolder(View v, int position, SaleItem saleItem) {
            this.position = position;
            this.view = v;
            titleText = (TextView) v.findViewById(R.id.title_textview);
            background = v.findViewById(R.id.background);
            buyButton = v.findViewById(R.id.buy_button);
            lockImage = v.findViewById(R.id.lock_imageview);
            costView = SaleViewBinder.getInstance().createHolder((RelativeLayout) v.findViewById(R.id.sale_cost));
            // saleItem.building may be null for non-building items; these sub-holders only store
            // it.
            defenseHolder = new DefenseBuildingHolder(v, saleItem.building);
            moneyHolder = new MoneyBuildingHolder(v, saleItem.building);
            equipmentHolder = new EquipmentHolder(v, saleItem.item);
            consumableHolder = new ConsumableHolder(v);
            guildCurrencyHolder = new GuildCurrencyHolder(v, saleItem.item);
            // Lists every kind's container so showOnlyView can hide all but the chosen one; a new
            // kind of sub-holder needs its container added here.
            views = new View[]{
                    defenseHolder.container,
                    moneyHolder.container,
                    equipmentHolder.itemContainer,
                    consumableHolder.container,
                    guildCurrencyHolder.container
            };
        }
    }

    /**
     * Holds the two halves of a double-column row, each bound through its own SaleItemHolder.
     */
    final static class SalePairHolder {
        public View bottomView;
        public SaleItemHolder topHolder;
        public SaleItemHolder bottomHolder;

        public SalePairHolder(View v, int position, List<SaleItem> list){
            View topView = v.findViewById(R.id.top_view_holder);
            bottomView = v.findViewById(R.id.bottom_view_holder);
            topHolder = new SaleItemHolder(topView, position, list.get(position << 1));
            if ((position << 1) + 1 < list.size()) {
                bottomHolder = new SaleItemHolder(bottomView, position, list.get((position << 1) + 1));
            } else {
                // With no second item, the bottom holder is built from an empty SaleItem so
                // bottomHolder is never null, and the bottom half starts hidden.
                bottomHolder = new SaleItemHolder(bottomView, position, new SaleItem());
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Views for a building whose output is defense: its image and defense value.
     */
    final static class DefenseBuildingHolder {
        public View container;
        public RPGPlusAsyncImageView image;
        public TextView skillText;

        public Building building;

        public DefenseBuildingHolder(View v, Building building){
            container = v.findViewById(R.id.defense_building_container);
            image = (RPGPlusAsyncImageView) v.findViewById(R.id.defense_building_image_asyncimageview);
            skillText = (TextView) v.findViewById(R.id.defense_building_skill_value_textview);

            this.building = building;
        }
    }

    /**
     * Views for a building that produces income: image, income amount and collect time.
     */
    final static class MoneyBuildingHolder {
        public View container;
        public RPGPlusAsyncImageView image;
        public TextView incomeText;
        public TextView collectTimeText;

        public Building building;

        public MoneyBuildingHolder(View v, Building building){
            image = (RPGPlusAsyncImageView) v.findViewById(R.id.money_building_image_asyncimageview);
            incomeText = (TextView) v.findViewById(R.id.money_building_income_value_textview);
            collectTimeText = (TextView) v.findViewById(R.id.money_building_collect_time_textview);
            container = v.findViewById(R.id.money_building_container);

            this.building = building;
        }
    }

    /**
     * Views for equipment: image, attack and defense values.
     */
    final static class EquipmentHolder {
        public View itemView;
        public RPGPlusAsyncImageView image;
        public View secondLayout;
        public RPGPlusAsyncImageView secondImage;
        public TextView attackText;
        public TextView defenseText;
        public View itemContainer;

        public Item item;

        public EquipmentHolder(View v, Item item){
            itemView = v.findViewById(R.id.equipment_item_view_relativelayout);
            // The image is looked up inside itemView, so that layout must exist in the row or this
            // throws NullPointerException.
            image = (RPGPlusAsyncImageView) itemView.findViewById(R.id.equipment_image_asyncimageview);
            secondLayout = v.findViewById(R.id.equipment_item_view_second_linearlayout);
            // Likewise, secondLayout must exist in the row before its image can be looked up.
            secondImage = (RPGPlusAsyncImageView) secondLayout.findViewById(R.id.equipment_image_second_asyncimageview);
            attackText = (TextView) v.findViewById(R.id.attack_skill_value_textview);
            defenseText = (TextView) v.findViewById(R.id.defense_skill_value_textview);
            itemContainer = v.findViewById(R.id.equipment_item_container);

            this.item = item;
        }
    }

    /**
     * Views for a consumable: its container and image.
     */
    final static class ConsumableHolder {
        public View container;
        public RPGPlusAsyncImageView image;

        public ConsumableHolder(View v){
            container = v.findViewById(R.id.consumable_item_container);
            image = (RPGPlusAsyncImageView) v.findViewById(R.id.consumable_image_asyncimageview);
        }
    }

    /**
     * Views for a guild currency item: its container and image.
     */
    final static class GuildCurrencyHolder {
        public View container;
        public RPGPlusAsyncImageView image;
        public Item item;

        public GuildCurrencyHolder(View v, Item item){
            container = v.findViewById(R.id.guild_currency_item_container);
            image = (RPGPlusAsyncImageView) v.findViewById(R.id.guild_currency_image_asyncimageview);
            this.item = item;
        }
    }

    /**
     * Bind a the item to this view
     */
    private void bindItem(final SaleItemHolder holder, final SaleItem saleItem) {
        // The clickable view is the buy button if the layout has one, otherwise the whole row; it
        // gets the SaleItem as its tag and, under item_sale_limit_tag, the cost view's limit text,
        // and it receives the click listener below.
        if(holder.buyButton != null){
            holder.buyButton.setTag(saleItem);
            if(holder.costView != null) holder.buyButton.setTag(R.string.item_sale_limit_tag, holder.costView.limitText);
        } else {
            holder.view.setTag(saleItem);
            if(holder.costView != null) holder.view.setTag(R.string.item_sale_limit_tag, holder.costView.limitText);
        }
        // The branch is chosen by item type: "building", then "guild_currency", then any type
        // ConsumableManager reports as consumable, else equipment. This first test calls equals on
        // mType, so a null type throws here, while the later tests compare from the literal side.
        if (saleItem.item.mType.equals("building")) {
            final Building building = saleItem.building;

            // Building rows read the building's name, unlock level and minimum clan size, so
            // saleItem.building must be set for building-type items.
            bindAvailability(holder, building.mName, building.mUnlockLevel, building.mMinClanSize);

            long respect = GameState.getInstance().getRespectCost(saleItem.item);
            long cash = GameState.getInstance().getMoneyCost(saleItem.item);
            long gold = GameState.getInstance().getGoldCost(saleItem.item);
            // Every branch passes the respect, cash and gold costs from GameState and a final
            // argument of 1.
            SaleViewBinder.getInstance().bindPrice(activity, holder.costView, saleItem, gold, cash, respect, 1);

            // Building outputs
            if (building.mOutputType.equals("defense")) {
                // Any output type other than "defense" uses the money building layout.
                showOnlyView(holder.defenseHolder.container, holder);
                holder.defenseHolder.image.loadPath(ImagePaths.storeBuildingPath(building.mBaseCacheKey));
                holder.defenseHolder.skillText.setText(TextFormatUtils.formatAbbreviated(building.mItemDefense, true));
            } else {
                showOnlyView(holder.moneyHolder.container, holder);
                holder.moneyHolder.image.loadPath(ImagePaths.storeBuildingPath(building.mBaseCacheKey));
                holder.moneyHolder.incomeText.setText(TextFormatUtils.formatAbbreviated((int) building.mBaseOutputQty, true));

                // Output times under one hour are shown in minutes, the rest in hours.
                float baseHoursToOutput = building.mBaseHoursToOutput;
                if (baseHoursToOutput < 1) {
                    // Adding 0.1 before flooring absorbs float error: 0.1666 h gives 9.996 + 0.1 =
                    // 10.096, floored to 10 minutes, and 0.25 h gives 15 minutes.
                    float minutes = (int) Math.floor(60 * baseHoursToOutput + 0.1f);
                    // The minutes value is cast to int so the text reads as a whole number
                    // followed by the localized minutes string.
                    holder.moneyHolder.collectTimeText.setText(String.valueOf((int) minutes + activity.getResources().getString(R.string.minutes)));
                }
                else {
                    // Hours are truncated toward zero, so 2.5 shows as 2 hours.
                    holder.moneyHolder.collectTimeText.setText(String.valueOf((int) building.mBaseHoursToOutput + activity.getResources().getString(R.string.hours)));
                }

            }

            // Building rows share buildingClickListener.
            if(holder.buyButton != null) holder.buyButton.setOnClickListener(buildingClickListener);
            else holder.view.setOnClickListener(buildingClickListener);
        } else if("guild_currency".equals(saleItem.item.mType)) {
            final Item item = saleItem.item;

            bindAvailability(holder, item.mName, item.mUnlockLevel, item.mMinClanSize);

            long respect = GameState.getInstance().getRespectCost(saleItem.item);
            long cash = GameState.getInstance().getMoneyCost(saleItem.item);
            long gold = GameState.getInstance().getGoldCost(saleItem.item);
            SaleViewBinder.getInstance().bindPrice(activity, holder.costView, saleItem, gold, cash, respect, 1);
            // Guild currency shows its own container and the item's store image.
            showOnlyView(holder.guildCurrencyHolder.container, holder);
            holder.guildCurrencyHolder.image.loadPath(ImagePaths.storeItemPath(item.mBaseCacheKey));
            if(holder.buyButton != null) holder.buyButton.setOnClickListener(itemClickListener);
            else holder.view.setOnClickListener(itemClickListener);
        } else if (ConsumableManager.isConsumable(saleItem.item.mType)) {
            final Item item = saleItem.item;
            bindAvailability(holder, item.mName, item.mUnlockLevel, item.mMinClanSize);

            long respect = GameState.getInstance().getRespectCost(saleItem.item);
            long cash = GameState.getInstance().getMoneyCost(saleItem.item);
            long gold = GameState.getInstance().getGoldCost(saleItem.item);
            SaleViewBinder.getInstance().bindPrice(activity, holder.costView, saleItem, gold, cash, respect, 1);
            showOnlyView(holder.consumableHolder.container, holder);
            // Looks up a store product by the item's target id; the product's type decides which
            // icon to show.
            StorePrice productForSaleItem = Game.getProductByObjectId(saleItem.item.mTargetId);

            // Clears any image left from a reused row before choosing what to show.
            holder.consumableHolder.image.setImageDrawable(null);
            if(productForSaleItem != null) {
                CommerceProduct product = productForSaleItem.product;
                Drawable drawable = null;
                // Energy, neighbor and stamina use fixed drawables, any other non-empty type loads
                // the item's store image, and an empty type leaves the image cleared.
                if ("energy".equals(product.mType))
                    drawable = activity.getResources().getDrawable(R.drawable.icon_energy_90);
                else if ("neighbor".equals(product.mType))
                    drawable = activity.getResources().getDrawable(R.drawable.icon_mafia_90);
                else if ("stamina".equals(product.mType))
                    drawable = activity.getResources().getDrawable(R.drawable.icon_stamina_90);
                else if(!TextUtils.isEmpty(product.mType)) // any other non-empty type loads the item's own image
                    holder.consumableHolder.image.loadPath(ImagePaths.storeItemPath(item.mBaseCacheKey));
                // Only the three fixed types set a drawable here; the loaded image path is left
                // alone.
                if(drawable != null) holder.consumableHolder.image.setImageDrawable(drawable);
            } else {
                // Without a product, the 2x store image is loaded when a cache key exists;
                // otherwise the image stays empty.
                if(!TextUtils.isEmpty(item.mBaseCacheKey))
                    holder.consumableHolder.image.loadPath(ImagePaths.storeItemPath2x(item.mBaseCacheKey));
                else
                    holder.consumableHolder.image.setImageDrawable(null);
            }
            if(holder.buyButton != null) holder.buyButton.setOnClickListener(itemClickListener);
            else holder.view.setOnClickListener(itemClickListener);
        } else {
            final Item item = saleItem.item;
            bindAvailability(holder, item.mName, item.mUnlockLevel, item.mMinClanSize);

            long respect = GameState.getInstance().getRespectCost(saleItem.item);
            long cash = GameState.getInstance().getMoneyCost(saleItem.item);
            long gold = GameState.getInstance().getGoldCost(saleItem.item);
            SaleViewBinder.getInstance().bindPrice(activity, holder.costView, saleItem, gold, cash, respect, 1);
            // Anything not matched above is shown as equipment.
            showOnlyView(holder.equipmentHolder.itemContainer, holder);

            // Equipment stats
            holder.equipmentHolder.defenseText.setText(TextFormatUtils.formatCount(item.mDefense));
            // Text color is set to white on every bind, whatever a reused row held before.
            holder.equipmentHolder.defenseText.setTextColor(activity.getResources().getColor(R.color.white));
            holder.equipmentHolder.attackText.setText(TextFormatUtils.formatCount(item.mAttack));
            holder.equipmentHolder.attackText.setTextColor(activity.getResources().getColor(R.color.white));
            holder.equipmentHolder.image.loadPath(ImagePaths.storeItemPath(item.mBaseCacheKey));
            if(holder.buyButton != null) holder.buyButton.setOnClickListener(equipmentClickListener);
            else holder.view.setOnClickListener(equipmentClickListener);
        }
        // The banner is set visible only when showProgress is true; this method never hides it.
        if (showProgress) {
            SaleViewBinder.getInstance().setBannerVisible(holder.costView, true);

        }
        // Limit binding runs last, for every item type.
        SaleViewBinder.getInstance().bindLimit(activity, holder.costView, saleItem);
    }

    /**
     * Shows the item as locked or unlocked for the player's level and clan size
     * and returns whether it is locked
     */
    private Boolean bindAvailability(SaleItemHolder holder, String name, int levelRequirement, int clanSizeRequirement){
        // Player level and clan size decide the locked state.
        PlayerStats player = GameState.getInstance().player;
        int clanSize = player.getClanSize();
        boolean locked = false;
        // An item is locked when the player is below either requirement; for example level 10
        // against a requirement of 12 locks it. The background drawable also depends on the column
        // mode.
        if (player.getLevel() < levelRequirement || clanSize < clanSizeRequirement) {
            if(doubleColumn) holder.background.setBackgroundResource(R.drawable.panel_store_blue);
            else holder.background.setBackgroundResource(R.drawable.targeted_sale_panel_blue);
            holder.lockImage.setVisibility(View.VISIBLE);

            holder.titleText.setTextColor(activity.getResources().getColor(R.color.cyan));
            locked = true;
            // Locked rows hide their buy button but keep its space.
            if(holder.buyButton != null) holder.buyButton.setVisibility(View.INVISIBLE);

            // If both requirements fail, the clan-size message is shown.
            if (clanSize < clanSizeRequirement) {
                // The clan-size requirement fills the format string's placeholder.
                String levelReq = String.format(activity.getResources().getString(R.string.store_equipment_needs_mafia), clanSizeRequirement);
                holder.titleText.setText(levelReq);
            } else{
                // The level message is the localized text, a space, then the required level.
                String levelReq = activity.getResources().getString(R.string.store_equipment_needs_level) + " " + levelRequirement;
                holder.titleText.setText(levelReq);
            }
        } else {
            if(doubleColumn) holder.background.setBackgroundResource(R.drawable.panel_store);
            else holder.background.setBackgroundResource(R.drawable.targeted_sale_panel);
            holder.lockImage.setVisibility(View.INVISIBLE);
            // Unlocked rows show the name passed through Game.identity in white.
            holder.titleText.setText(Game.identity(name));
            holder.titleText.setTextColor(activity.getResources().getColor(R.color.white));
            if(holder.buyButton != null) holder.buyButton.setVisibility(View.VISIBLE);
        }
        return locked;
    }

    /**
     * Shows the chosen container and sets every other container in holder.views to INVISIBLE,
     * keeping its space; containers are compared by reference.
     */
    private static void showOnlyView(View container, SaleItemHolder holder){
        container.setVisibility(View.VISIBLE);
        for(View v : holder.views){
            if(v != container) v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * We are clicking this button
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive opens MapViewActivity with a type extra of 15, notifies the dismiss listener if
        // one is set, then dismisses the dialog; negative only dismisses, and any other button
        // does nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent();
                intent.putExtra("jp.talveren.rpgplus.extras.type", 15);
                intent.setClass(activity, MapViewActivity.class);
                activity.startActivity(intent);
                if (dismissListener != null) {
                    dismissListener.onDismiss(null);
                }
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
        }
    }
}
