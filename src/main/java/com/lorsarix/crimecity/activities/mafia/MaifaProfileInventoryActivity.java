/*
 * Fills the inherited inventory table from the visited neighbor's item lists. It picks the list
 * that matches the selected category toggle: guns, melee, explosives, armor, vehicles or loot.
 */
package com.lorsarix.crimecity.activities.mafia;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.profile.ProfileInventoryActivity;
import com.lorsarix.crimecity.datamodel.CCPlayerItem;
import com.lorsarix.crimecity.game.CCGameController;

import java.util.ArrayList;

public class MaifaProfileInventoryActivity extends ProfileInventoryActivity {

	@Override
	protected void updateAdapterContent() {

		ArrayList<CCPlayerItem> itemList = null;
		// With no neighbor info or an unmatched toggle id, itemList stays null and the table ends
		// up empty.
		if (CCGameController.getInstance().mNeighborInfo != null) {
			switch (mSelectedButtonResId) {
			case R.id.guns_togglebutton:
				itemList = CCGameController.getInstance().mNeighborInfo.mGuns;
				break;
			case R.id.melee_togglebutton:
				itemList = CCGameController.getInstance().mNeighborInfo.mMelee;
				break;
			case R.id.explosives_togglebutton:
				itemList = CCGameController.getInstance().mNeighborInfo.mExplosives;
				break;
			case R.id.armor_togglebutton:
				itemList = CCGameController.getInstance().mNeighborInfo.mArmor;
				break;
			case R.id.vehicles_togglebutton:
				itemList = CCGameController.getInstance().mNeighborInfo.mVehicles;
				break;
			case R.id.loot_togglebutton:
				itemList = CCGameController.getInstance().mNeighborInfo.mLoot;
				break;
			default:
				break;
			}
		}

		// setup the table
		mAdapter.setNotifyOnChange(false);
		// Change notification is switched off first so the clear and each add do not refresh the
		// table; the single notifyDataSetChanged at the end refreshes it once.
		mAdapter.clear();
		if (itemList != null && itemList.size() > 0) {
			for (CCPlayerItem weapon : itemList) {
				mAdapter.add(weapon);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

}
