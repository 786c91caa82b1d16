/*
 * Sets a card's title, title colour and item image. Money and respect items are shown by formatted
 * quantity with a scratcher-sized icon, and other items by name with either a local drawable or a
 * cached remote image. The quantity view is always removed. When an Observable is given, this
 * populator registers on it. Boolean notifications then set a hidden flag: while it is true,
 * images are assigned without being loaded.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.Item;

public class ItemSummaryPopulator extends AbstractCardPopulator implements Observer {

    private static final String TAG = ItemSummaryPopulator.class.getSimpleName();
    private final TextView titleText;
    private final TextView quantityText;
    private final RPGPlusAsyncImageView itemImage;
    /**
     * This is the title colour at construction time. It is restored for non-money items so that a
     * recycled card does not keep the money green.
     */
    private final int titleColor;
    private boolean hidden = false;

    public ItemSummaryPopulator(View v, Observable observable) {
        super(v);
        this.titleText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"));
        this.quantityText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "quantity_textview"));
        this.itemImage = (RPGPlusAsyncImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview"));
        this.titleColor = this.titleText.getCurrentTextColor();
        if (observable != null) {
            observable.addObserver(this);
        }
    }

    @Override
    public void populate(Object obj) {
        DisplayItem displayItem = (DisplayItem) obj;
        Item item = displayItem.getItem();
        boolean isResource = item != null && ("money".equals(item.mType));
        boolean isRespect = item != null && ("respect".equals(item.mType));

        String name;
        int titleTextColor;
        String imagePath = null;

        if (isResource) {
            // For example, quantity 500 gives a title of "$" followed by the formatted 500; the
            // money icon is picked by the scratcher item's match count.
            name = "$" + NumberFormatter.format(displayItem.getQuantity());
            titleTextColor = view.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "money_green"));
            // Lower-casing the literal gives "cash" as the icon name passed to the path builder.
            imagePath = ImagePaths.scratcherSizedIconPath("Cash".toLowerCase(), displayItem.scratcherItem.numMatches);
        } else if (isRespect) {
            name = NumberFormatter.format(displayItem.getQuantity());
            titleTextColor = titleColor;
            imagePath = ImagePaths.scratcherSizedIconPath("respect", displayItem.scratcherItem.numMatches);
        } else {
            name = displayItem.getName();
            titleTextColor = titleColor;
            displayItem.getQuantity();
            int itemImageResource = displayItem.getWeaponType();
            // A positive value is used as a local drawable resource id. When that value is not
            // positive, or while the card is hidden, the cached image key is used instead.
            if (itemImageResource > 0 && !hidden) {
                // a local image resource replaces the remote image
                ViewUtils2.setImageResource(itemImage, itemImageResource);
            } else {
                imagePath = displayItem.getImageCacheKey();
            }
        }

        ViewUtils.setText(this.titleText, name);
        ViewUtils2.setTextColor(this.titleText, titleTextColor);
        this.quantityText.setVisibility(View.GONE);

        // imagePath stays null when the local drawable was set, so that image is not replaced
        // here.
        if (itemImage != null && imagePath != null) {
            if (!hidden) {
                itemImage.loadPath(imagePath);
                ViewUtils2.setVisibility(this.itemImage, View.VISIBLE);
            } else {
                // While hidden, the path is stored without loading and the drawable is cleared, so
                // the previous item's picture does not show.
                ViewUtils2.setVisibility(this.itemImage, View.INVISIBLE);
                itemImage.setPath(imagePath);
                itemImage.setImageDrawable(null);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only a change in the Boolean value is acted on; repeated values and non-Boolean data are
        // ignored. Unhiding restores visibility only; this method does not call loadPath.
        if (data instanceof Boolean && (Boolean) data != hidden) {
            hidden = (Boolean) data;
            if (!hidden) {
                ViewUtils2.setVisibility(this.itemImage, View.VISIBLE);
            }
        }
    }
}
