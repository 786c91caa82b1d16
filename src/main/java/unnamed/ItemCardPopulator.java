/*
 * Sets a card's title and item image. The image comes either straight from a resource id or from
 * an asynchronous load of the item's cache key.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class ItemCardPopulator extends AbstractCardPopulator<DisplayItem> {

	private final TextView title;
	private final RPGPlusAsyncImageView itemImage;

	public ItemCardPopulator(final View cardView) {
		super(cardView);
		// grab views
		title = (TextView) cardView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"));
		itemImage = (RPGPlusAsyncImageView) cardView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_imageview"));
	}

	@Override
	public final void populate(final DisplayItem cardData) {
		// The title is set on every populate call, so a reused card view shows the new item's
		// name.
		ViewUtils2.setText(title, cardData.getName());
		
		// a positive resource id is shown directly, otherwise the image is loaded from its path
		final int optionCardResource = cardData.getWeaponType();
		// The id is read from getWeaponType. Only the path load below is guarded against a missing
		// image view.
		if (optionCardResource > 0) {
			ViewUtils2.setImageResource(itemImage, optionCardResource);
		} else if (itemImage != null) {
			itemImage.loadPath(cardData.getImageCacheKey());
		}
	}

}
