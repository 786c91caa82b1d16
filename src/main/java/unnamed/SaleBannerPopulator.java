/*
 * Prices a card and sets its sale and limited banners. populate reads limited-time data from the
 * card's building, item, scratcher or tier pack bundle, compares the normal price from GameState
 * with any purchasable targeted sale for the item, picks one currency to show, fills the old and
 * new price views scaled by quantity, the percent off and the per-player limit, and ends with
 * updateBannerVisibility. The discounted field is set during each populate and read by that last
 * call; every view is resolved by name in the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;
import jp.talveren.rpgplus.common.model.json.Scratcher;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class SaleBannerPopulator extends AbstractCardPopulator {

    private final View saleBanner;
    private final ImageView currencyImage;
    private final TextView currencyValue;
    private final ImageView oldCurrencyImage;
    private final TextView oldCurrencyValue;
    private final TextView percentOffView;
    private final TextView limitView;
    private final View nowText;
    private final ImageView limitedItemBanner;
    private final ImageView targetedSaleBanner;

    /**
     * Recomputed on every populate before it is read, so a value from an earlier model never
     * reaches the banners.
     */
    private boolean discounted;

    @Override
    public final void populate( Object model ) {
        ItemCardData cardData = (ItemCardData) model;

        Building building = cardData.getBuilding();
        Item item = cardData.getItem();
        Crate crate = cardData.getCrate();
        Scratcher scratcher = cardData.getScratcher();

        // Timing comes from the first source present: building, then item, then scratcher, then
        // bundle. A scratcher counts as limited only with a start date and a positive duration; a
        // bundle always counts as limited and uses the tier pack event's start time and duration
        // in hours.
        long duration = 0L;
        Date startDate = null;
        boolean isLimited = false;
        if ( building != null ) {
            isLimited = building.mIsLimited;
            startDate = building.mStartDate;
            duration = building.mDuration;
        }
        else if ( item != null ) {
            isLimited = item.mIsLimited == 1;
            startDate = item.mStartDate;
            duration = item.mDuration;
        }
        else if ( scratcher != null ) {
            isLimited = scratcher.startDate != null && scratcher.duration > 0;
            startDate = scratcher.startDate;
            duration = scratcher.duration;
        }
		else if ( cardData.bundle) {
			TierPackManager tierPackManager = GameState.getInstance().tierPackManager;
			isLimited = true;
			startDate = tierPackManager.event.startTime;
			duration = tierPackManager.event.durationHours;
		}
        // Cards without an item get the banners reset to their non-sale state here; the call at
        // the end of populate sets them again from the final values.
        if ( item == null ) {
            updateBannerVisibility( false, isLimited );
        }

        // Without an item the lookup uses id 0. A sale found here changes prices only when it is
        // purchasable.
        SaleItem saleItem = GameState.getInstance().targetedSale.getByItemId( item != null ? item.mId : 0 );
        boolean targetedSaleItem = saleItem != null && saleItem.isPurchasable();

        // Zero or negative quantities count as one, so prices are shown for at least one unit; for
        // example quantity 3 at 200 each shows 600 in abbreviated form.
        long quantity = cardData.getQuantity() > 0 ? cardData.getQuantity() : 1;

        DatabaseRow databaseRow = cardData.getDatabaseRow();
        long cashNew = 0L;
        long cashOld = 0L;
        long respectNew = 0L;
        long respectOld = 0L;
        long goldNew = 0L;
        long goldOld = 0L;
        // Entries with a database row take their normal prices from GameState, and the new price
        // equals the old one unless a targeted sale applies. Without a row, crates and scratchers
        // have only a gold price with old and new equal, so they never show a discount.
        if ( databaseRow != null ) {
            respectOld = GameState.getInstance().getRespectCost( databaseRow ); // Normal non-discounted price
            cashOld = GameState.getInstance().getMoneyCost( databaseRow );
            goldOld = GameState.getInstance().getGoldCost( databaseRow );

            respectNew = targetedSaleItem ? saleItem.respectCost : respectOld;
            cashNew = targetedSaleItem ? saleItem.moneyCost : cashOld;
            goldNew = targetedSaleItem ? saleItem.goldCost : goldOld;
        }
        else if ( crate != null ) {
            goldNew = crate.mGoldCost;
            goldOld = goldNew;
        }
        else if ( scratcher != null ) {
            goldNew = scratcher.goldCost;
            goldOld = goldNew;
        }

        // Currency icon and text colour for the shown prices: gold first, then respect, then cash.
        long showNew = -1;
        long showOld = -1;
        int resource;
        int textResource;
        // A positive gold price on either side wins, then a positive respect price, then cash in
        // green. For example gold 0 and 0 with respect 50 old and 40 new shows respect in white,
        // and all-zero prices fall through to cash.
        if ( goldNew <= 0 && goldOld <= 0 ) {

            /*
             * No gold price; fall back to respect, then to cash.
             */
            if ( respectNew <= 0 && respectOld <= 0 ) {
                resource = ResourceLookup.getResourceId( ResourceLookup.drawableClass, "icon_cash_currency_small");
                textResource = ResourceLookup.getResourceId( ResourceLookup.colorClass, "money_green");
                showNew = cashNew;
                showOld = cashOld;
            }
            else {
                resource = ResourceLookup.getResourceId( ResourceLookup.drawableClass, "icon_respect_currency_small");
                textResource = ResourceLookup.getResourceId( ResourceLookup.colorClass, "white");
                showNew = respectNew;
                showOld = respectOld;
            }
        }
        else {
            resource = ResourceLookup.getResourceId( ResourceLookup.drawableClass, "icon_gold_currency_small");
            textResource = ResourceLookup.getResourceId(ResourceLookup.colorClass, "white");
            showNew = goldNew;
            showOld = goldOld;
        }

        // Discounted when the old price is above the new one.
        this.discounted = showOld - showNew > 0;

        // Price shown in the main currency views.
        long showPrice;
        if ( !this.discounted && showNew < showOld ) {
            showPrice = showOld;
        }
        else {
            // The old price views get showOld times quantity here; whether they stay visible is
            // decided by updateBannerVisibility at the end, which hides them unless discounted.
            String currencyString = TextFormatUtils.formatAbbreviated( showOld * quantity, false );
            ViewUtils2.setImageResource(this.oldCurrencyImage, resource);
            this.oldCurrencyValue.setTextColor(this.view.getResources().getColor(textResource));
            ViewUtils2.setText(this.oldCurrencyValue, currencyString);
            ViewUtils2.setVisibility(this.oldCurrencyImage, View.VISIBLE);
            ViewUtils2.setVisibility(this.oldCurrencyValue, View.VISIBLE);
            showPrice = showNew;
        }
        // A zero price, for example a free entry or one with no price source, hides the price
        // views.
        if ( showPrice > 0 ) {
            String currencyString = TextFormatUtils.formatAbbreviated( quantity * showPrice, false );
            ViewUtils2.setImageResource(this.currencyImage, resource);
            this.currencyValue.setTextColor(this.view.getResources().getColor(textResource));
            ViewUtils2.setText(this.currencyValue, currencyString);
            ViewUtils2.setVisibility(this.currencyValue, View.VISIBLE);
            ViewUtils2.setVisibility(this.currencyImage, View.VISIBLE);
        }
        else {

            /*
             * Keep the layout space of the price views, but hide them.
             */
            ViewUtils2.setVisibility(this.currencyValue, View.INVISIBLE);
            ViewUtils2.setVisibility(this.currencyImage, View.INVISIBLE);
        }
        if ( this.discounted ) {
            // Percent off comes from the unscaled prices, so quantity does not change it.
            String percentOff = TextFormatUtils.formatSalesOff( showNew, showOld );
            ViewUtils2.setText(this.percentOffView, percentOff);
            ViewUtils2.setVisibility(this.saleBanner, View.VISIBLE);
            ViewUtils2.setVisibility(this.percentOffView, View.VISIBLE);
        }
        else {
            ViewUtils2.setVisibility(this.saleBanner, View.GONE);
            ViewUtils2.setVisibility(this.percentOffView, View.GONE);
        }
        // The per-player limit text appears only for a purchasable targeted sale whose limit and
        // playerLimit are both positive, and it shows playerLimit.
        if ( targetedSaleItem && saleItem.limit > 0 && saleItem.playerLimit > 0 ) {
            ViewUtils2.setText(
                    this.limitView,
                    this.view.getResources().getString(ResourceLookup.getResourceId( ResourceLookup.stringClass, "item_sales_limit"),
                            saleItem.playerLimit ) );
            ViewUtils2.setVisibility(this.limitView, View.VISIBLE);
        }
        else {
            ViewUtils2.setVisibility(this.limitView, View.GONE);
        }

        // Must stay last, because it overrides the old price visibility set above. The limited
        // banner needs the entry to be limited and the store to report the window starting at
        // startDate for duration as active.
        updateBannerVisibility( discounted, isLimited && Game.getStore().isActive( startDate, duration ) );
    }

    /**
     * @param view The card view.
     */
    public SaleBannerPopulator( View view ) {
        super( view );

        // The ids are resolved by name at runtime, so a missing name gives whatever ResourceLookup
        // returns for it.
        int saleBannerId = ResourceLookup.getResourceId( ResourceLookup.idClass, "sale_banner");
        this.saleBanner = this.view.findViewById( saleBannerId );
        int percentOffId = ResourceLookup.getResourceId( ResourceLookup.idClass, "percent_off_textview");
        this.percentOffView = (TextView) this.view.findViewById( percentOffId );
        int limitId = ResourceLookup.getResourceId( ResourceLookup.idClass, "limit_textview");
        this.limitView = (TextView) this.view.findViewById( limitId );

        // Price views.
        int resourceId = ResourceLookup.getResourceId( ResourceLookup.idClass, "old_currency_image_imageview");
        this.oldCurrencyImage = (ImageView) this.view.findViewById( resourceId );
        resourceId = ResourceLookup.getResourceId( ResourceLookup.idClass, "old_currency_value_textview");
        this.oldCurrencyValue = (TextView) this.view.findViewById( resourceId );
        resourceId = ResourceLookup.getResourceId( ResourceLookup.idClass, "currency_image_imageview");
        this.currencyImage = (ImageView) this.view.findViewById( resourceId );
        resourceId = ResourceLookup.getResourceId( ResourceLookup.idClass, "currency_value_textview");
        this.currencyValue = (TextView) this.view.findViewById( resourceId );
        int nowId = ResourceLookup.getResourceId( ResourceLookup.idClass, "now_text");
        this.nowText = this.view.findViewById( nowId );

        // The two banner image views are shown or hidden only by updateBannerVisibility.
        resourceId = ResourceLookup.getResourceId( ResourceLookup.idClass, "targeted_sale_banner");
        this.targetedSaleBanner = (ImageView) this.view.findViewById( resourceId );
        resourceId = ResourceLookup.getResourceId( ResourceLookup.idClass, "limited_item_banner");
        this.limitedItemBanner = (ImageView) this.view.findViewById( resourceId );
    }

    /**
     * The sale flag moves the old price views, the targeted sale banner and the now label
     * together; the limited flag controls only the limited item banner.
     */
    private void updateBannerVisibility( boolean isOnSale, boolean isLimitedItem ) {
        int saleVisibility = isOnSale ? View.VISIBLE : View.GONE;
        int limitedVisibility = isLimitedItem ? View.VISIBLE : View.GONE;

        ViewUtils2.setVisibility(this.oldCurrencyValue, saleVisibility);
        ViewUtils2.setVisibility(this.oldCurrencyImage, saleVisibility);
        ViewUtils2.setVisibility(this.targetedSaleBanner, saleVisibility);
        ViewUtils2.setVisibility(this.nowText, saleVisibility);

        ViewUtils2.setVisibility(this.limitedItemBanner, limitedVisibility);
    }
}
