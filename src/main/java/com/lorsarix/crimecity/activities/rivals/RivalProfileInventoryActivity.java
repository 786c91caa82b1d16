/*
 * Fills the inventory list from the rival's per-category item lists in mRivalInfo, choosing the
 * list by the selected category toggle button.
 */
package com.lorsarix.crimecity.activities.rivals;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.profile.ProfileInventoryActivity;
import com.lorsarix.crimecity.datamodel.CCPlayerItem;
import com.lorsarix.crimecity.game.CCGameController;

import java.util.ArrayList;

/**
 * Goal: Inherit different sources for the player's inventory.
 */

public class RivalProfileInventoryActivity extends ProfileInventoryActivity {

    @Override
    protected void updateAdapterContent() {
        ArrayList<CCPlayerItem> itemList = null;

        // Set the correct player list
        if (CCGameController.getInstance().mRivalInfo != null) {
            // A null mRivalInfo or an id matching no case leaves itemList null, and the list ends
            // up empty.
            switch (mSelectedButtonResId) {
                case R.id.guns_togglebutton:
                    itemList = CCGameController.getInstance().mRivalInfo.mGuns;
                    break;
                case R.id.melee_togglebutton:
                    itemList = CCGameController.getInstance().mRivalInfo.mMelee;
                    break;
                case R.id.explosives_togglebutton:
                    itemList = CCGameController.getInstance().mRivalInfo.mExplosives;
                    break;
                case R.id.armor_togglebutton:
                    itemList = CCGameController.getInstance().mRivalInfo.mArmor;
                    break;
                case R.id.vehicles_togglebutton:
                    itemList = CCGameController.getInstance().mRivalInfo.mVehicles;
                    break;
                case R.id.loot_togglebutton:
                    itemList = CCGameController.getInstance().mRivalInfo.mLoot;
                    break;
            }
        }

        // Update the adapter data set
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        if (itemList != null && itemList.size() > 0) {
            for (CCPlayerItem item : itemList) {
                mAdapter.add(item);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

}
