/*
 * Loads a rival's hood through the shared loader, passing the RivalInfo as extended data so the
 * hook can add the rival as a character and sort the rival's items into category lists on that
 * info object.
 */
package com.lorsarix.crimecity.game.model.area.loading;

import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPlayerItem;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.datamodel.RivalInfo;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.util.WaitForWorkDone;

import java.util.ArrayList;

public class RivalHoodAreaLoader extends HoodAreaLoader {

	public RivalHoodAreaLoader(final RivalInfo rivalInfo, final AreaLoadListener pListener, final String centerCameraType, final int centerCameraId) {
		super(rivalInfo.toAreaInfo(), pListener, centerCameraType, centerCameraId, rivalInfo);
	}

	@Override
	protected void addCharacterHook() throws Exception {

		final RivalInfo rivalInfo = (RivalInfo) extended;

		final CCPlayer rival = rivalInfo.mRival;
		// Gives the rival a generic death animation before its character is built from it.
		rival.mDefaultDeathAnimation = "Avatar_Generic";

		final boolean mRivalIsBlocked = rivalInfo.mRivalIsBlocked;

		CCPlayerOutfit rivalOutfit = rivalInfo.mOutfit;
		if (rivalOutfit == null) {
			// Without an outfit the rival wears the outfit of the avatar in the city's current
			// area model.
			final CCAvatar avatar = CCMapCity.getInstance().mAreaModel.mAvatar;
			rivalOutfit = avatar.getPlayerOutfit();
		}

		final WaitForWorkDone waitFor = new WaitForWorkDone();
		final CCCharacter character = new CCCharacter(rival, rivalOutfit, waitFor);
		waitFor.await();
		mCharacters.add(character);

		// The lists are replaced on every load, so repeated loads do not duplicate items.
		rivalInfo.mGuns = new ArrayList<CCPlayerItem>();
		rivalInfo.mMelee = new ArrayList<CCPlayerItem>();
		rivalInfo.mExplosives = new ArrayList<CCPlayerItem>();
		rivalInfo.mArmor = new ArrayList<CCPlayerItem>();
		rivalInfo.mVehicles = new ArrayList<CCPlayerItem>();
		rivalInfo.mLoot = new ArrayList<CCPlayerItem>();
		Item item;
		for (final CCPlayerItem playerItem : rivalInfo.mRivalItems) {
			if (playerItem != null) {
				item = Game.data().get(Item.class, playerItem.mItemId);
				// Item ids missing from game data are skipped and get no mItem.
				if (item != null) {
					playerItem.mItem = item;
					// Each item goes into at most one type list; loot is checked separately, so a
					// loot car lands in both mVehicles and mLoot.
					if (playerItem.mItem.mType.equals("gun")) {
						rivalInfo.mGuns.add(playerItem);
					} else if (playerItem.mItem.mType.equals("melee")) {
						rivalInfo.mMelee.add(playerItem);
					} else if (playerItem.mItem.mType.equals("explosive")) {
						rivalInfo.mExplosives.add(playerItem);
					} else if (playerItem.mItem.mType.equals("armor")) {
						rivalInfo.mArmor.add(playerItem);
					} else if (playerItem.mItem.mType.equals("car")) {
						rivalInfo.mVehicles.add(playerItem);
					}
					if (playerItem.mItem.mIsLoot) {
						rivalInfo.mLoot.add(playerItem);
					}
				}
			}
		}
	}

}
