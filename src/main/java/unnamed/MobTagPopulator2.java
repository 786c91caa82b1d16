/*
 * Shows a mob tag image on cards whose item counts as equippable, picking the drawable by a name
 * built from the item's mType.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public class MobTagPopulator2 extends AbstractCardPopulator {

	@Override
	public void populate(Object model) {
		DisplayItem item = (DisplayItem)model;
		
		// Looked up on each call instead of in the constructor; layouts without this view are left
		// untouched.
		ImageView iv = (ImageView) view.findViewById(R.id.iv_mob_tag);
		
		if (iv != null) {
			if(HeroEquipHelper.isEquipItem(item.getItem())) {
				try {
					iv.setVisibility(View.VISIBLE);
					String mobTag = "tag_mob_" + item.getItem().mType;
					iv.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, mobTag));
				} catch( IllegalArgumentException e) {
					iv.setVisibility(View.GONE);
				}
			} else {
				iv.setVisibility(View.GONE);
			}
		}
	}

	public MobTagPopulator2(View view) {
		super(view);
	}

}
