/*
 * Shows a category tag image on equippable items, using a drawable named after the item type, and
 * otherwise hides the tag.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public class MobTagPopulator extends AbstractCardPopulator {

	public MobTagPopulator(View view) {
		super(view);
	}

	@Override
	public void populate(Object obj) {
		DisplayItem displayItem = (DisplayItem) obj;
		// The tag view is looked up again on every populate call rather than being kept in a
		// field; layouts without it are skipped.
		ImageView tagImageView = (ImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "iv_mob_tag"));
		if (tagImageView != null) {
			if (HeroEquipHelper.isEquipItem(displayItem.getItem())) {
				try {
					String fieldName = "tag_mob_" + displayItem.getItem().mType;
					// For example, item type "weapon" looks up the drawable named
					// "tag_mob_weapon".
					int resId = ResourceLookup.getResourceId(ResourceLookup.drawableClass, fieldName);
					tagImageView.setImageResource(resId);
					tagImageView.setVisibility(View.VISIBLE);
				} catch (IllegalArgumentException e) {
					tagImageView.setVisibility(View.GONE);
				}
			} else {
				tagImageView.setVisibility(View.GONE);
			}
		}
	}

}
