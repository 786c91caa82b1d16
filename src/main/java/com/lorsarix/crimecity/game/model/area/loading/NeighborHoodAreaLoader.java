/*
 * Loads a neighbor's hood through the shared loader, passing the NeighborInfo as extended data so
 * the hook can add the neighbor as a character and sort the neighbor's items into category lists
 * on that same info object.
 */
package com.lorsarix.crimecity.game.model.area.loading;

import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPlayerItem;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.datamodel.NeighborInfo;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.util.WaitForWorkDone;

import java.util.ArrayList;

public class NeighborHoodAreaLoader extends HoodAreaLoader {

	public NeighborHoodAreaLoader(final NeighborInfo neighborInfo, final AreaLoadListener pListener, final String centerCameraType,
	        final int centerCameraId) {
		super(neighborInfo.toAreaInfo(), pListener, centerCameraType, centerCameraId, neighborInfo);
	}

	@Override
	protected void addCharacterHook() throws Exception {

		// In this class extended comes only from the constructor argument, so the cast holds.
		final NeighborInfo neighborInfo = (NeighborInfo) extended;

		final CCPlayer neighbor = neighborInfo.mNeighbor;

		CCPlayerOutfit neighborOutfit = neighborInfo.mOutfit;
		if (neighborOutfit == null) {
			// Without an outfit the neighbor wears the outfit of the avatar in the city's current
			// area model.
			final CCAvatar avatar = CCMapCity.getInstance().mAreaModel.mAvatar;
			neighborOutfit = avatar.getPlayerOutfit();
		}

		final WaitForWorkDone waitFor = new WaitForWorkDone();
		final CCCharacter character = new CCCharacter(neighbor, neighborOutfit, waitFor);
		waitFor.await();
		mCharacters.add(character);

		// The lists are replaced on every load, so repeated loads do not duplicate items.
		neighborInfo.mGuns = new ArrayList<CCPlayerItem>();
		neighborInfo.mMelee = new ArrayList<CCPlayerItem>();
		neighborInfo.mExplosives = new ArrayList<CCPlayerItem>();
		neighborInfo.mArmor = new ArrayList<CCPlayerItem>();
		neighborInfo.mVehicles = new ArrayList<CCPlayerItem>();
		neighborInfo.mLoot = new ArrayList<CCPlayerItem>();
		Item item;
		for (final CCPlayerItem playerItem : neighborInfo.mNeighborItems) {
			if (playerItem != null) {
				item = Game.data().get(Item.class, playerItem.mItemId);
				// Item ids missing from game data are skipped and get no mItem.
				if (item != null) {
					playerItem.mItem = item;
					// Each item goes into at most one type list; loot is checked separately, so a
					// loot gun lands in both mGuns and mLoot.
					if (playerItem.mItem.mType.equals("gun")) {
						neighborInfo.mGuns.add(playerItem);
					} else if (playerItem.mItem.mType.equals("melee")) {
						neighborInfo.mMelee.add(playerItem);
					} else if (playerItem.mItem.mType.equals("explosive")) {
						neighborInfo.mExplosives.add(playerItem);
					} else if (playerItem.mItem.mType.equals("armor")) {
						neighborInfo.mArmor.add(playerItem);
					} else if (playerItem.mItem.mType.equals("car")) {
						neighborInfo.mVehicles.add(playerItem);
					}
					if (playerItem.mItem.mIsLoot) {
						neighborInfo.mLoot.add(playerItem);
					}
				}
			}
		}
	}

}
