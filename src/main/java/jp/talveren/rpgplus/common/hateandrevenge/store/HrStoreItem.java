/*
 * Holds one store row: the HrItem, the Item it is paid with, and its BonusType. From these it
 * derives display values. getCurrencyIconId picks a small currency icon from the currency item's
 * type. getSpanValueText describes the item's span as a count of uses or as a duration.
 * resolveColor turns a color resource name into a color value.
 */
package jp.talveren.rpgplus.common.hateandrevenge.store;

import android.content.res.Resources;

import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.HrItem;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.NumberFormatter;
import unnamed.ResourceLookup;

public class HrStoreItem {
    public static final String TAG = HrStoreItem.class.getSimpleName();
    public static final int INVALID_RESOURCE_ID = 0;
    public static final int CHANGE_INVISIBLE = 1;

    public final HrItem hrItem;
    
    public final Item currencyItem;
    
    public final BonusType bonusType;

    public HrStoreItem(HrItem hrItem, Item currencyItem, BonusType bonusType) {
        this.hrItem = hrItem;
        this.currencyItem = currencyItem;
        this.bonusType = bonusType;
    }

    /**
     * "gold", "money" and "respect" each map to their own small icon drawable. A null type or any
     * other type returns INVALID_RESOURCE_ID (0).
     */
    public final int getCurrencyIconId() {
        int iconId = INVALID_RESOURCE_ID;

        if (currencyItem.mType != null) {
            switch (currencyItem.mType) {
                case "gold":
                    return ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_gold_currency_small");
                case "money":
                    return ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_cash_currency_small");
                case "respect":
                    return ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_respect_currency_small");
                default:
                    break;
            }
        }

        return iconId;
    }
    
    public static int resolveColor(final Resources resources, final String key) {
        // The key is a resource name; it is looked up by name in the color resource class.
        return resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, key));
    }

    /**
     * A positive use count takes priority over duration. For example, countAvailable 3 gives the
     * formatted count followed by " times". countAvailable 0 with durationSeconds 3600 gives
     * formatter.format(3600). When both are 0 or less, the result is null.
     */
    public final String getSpanValueText(DurationFormatter formatter) {
        String spanValue = null;

        if (hrItem.countAvailable > 0) {
            spanValue = NumberFormatter.format((long) hrItem.countAvailable) + " times";
        } else if (hrItem.durationSeconds > 0) {
            spanValue = formatter.format(hrItem.durationSeconds);
        }

        return spanValue;
    }
    
    /**
     * This lets callers choose how seconds are rendered; it is used only when the use count is not
     * positive.
     */
    public interface DurationFormatter {
        String format(int durationSeconds);
    }
}
