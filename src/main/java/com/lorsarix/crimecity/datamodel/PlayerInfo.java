/*
 * Derives a player's mafia attack, defense and equipment counts from owned items and buildings.
 * setItems must run first, because it stores the items, indexes them by id and refreshes the
 * bonuses that getItemQuantity and the final step rely on. For each of five item types,
 * updatePlayerStats ranks copies of the matching items and counts at most mClanSize units per type
 * toward attack and toward defense. It then adds defense buildings and writes the totals, with
 * bonuses applied, onto mActivePlayer.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.game.CCActivePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class PlayerInfo {

	/**
	 * Created in the constructor and refreshed by setItems; updatePlayerStats reads it for the
	 * final totals.
	 */
	public PlayerBonuses mBonuses;
	public ArrayList<CCPlayerItem> mItems;
	public ArrayList<CCPlayerBuilding> mBuildings;
	/**
	 * Built by setItems and read by getItemQuantity, which PlayerBonuses.update calls.
	 */
	public HashMap<Integer, CCPlayerItem> mItemsOwned;
	public ArrayList<CCPlayerItem> mGuns;
	public ArrayList<CCPlayerItem> mExplosives;
	public ArrayList<CCPlayerItem> mMelee;
	public ArrayList<CCPlayerItem> mArmor;
	public ArrayList<CCPlayerItem> mVehicles;
	public ArrayList<CCPlayerItem> mLoot;

	public CCActivePlayer mActivePlayer;

	/**
	 * Item types scanned by updatePlayerStats, in this order; its per-type counter arrays hold
	 * five entries to match.
	 */
	private final String[] typeArray = new String[] { "gun", "explosive", "melee", "armor", "car" };

	public PlayerInfo() {
		mBonuses = new PlayerBonuses();
	}
	
	public void updatePlayerStats() {
		int numMafiaWeapons = 0;
		int numMafiaArmors = 0;
		int numMafiaVehicles = 0;
		
		int numOffense = 0;
		int numDefense = 0;
		
		final int[] numAttack = new int[5];
		final int[] numDefence = new int[5];
		final int typeArrayLength = typeArray.length;
		
		for (int index = 0; index < typeArrayLength; index++) {
			
			String type = typeArray[index];
			
			// Two separate copies are made, so sorting one by attack leaves the other free to be
			// sorted by defense.
			ArrayList<CCPlayerItem> attack = getItemArrayList(type);
			ArrayList<CCPlayerItem> defense = getItemArrayList(type);

			// Rank by attack
			Collections.sort(attack, new Comparator<CCPlayerItem>() {

				@Override
				public int compare(CCPlayerItem i1, CCPlayerItem i2) {
					return i1.mItem.mAttack < i2.mItem.mAttack ? -1 : i1.mItem.mAttack == i2.mItem.mAttack ? 0 : 1;
				}
			});

			// Rank by defense
			Collections.sort(defense, new Comparator<CCPlayerItem>() {

				@Override
				public int compare(CCPlayerItem i1, CCPlayerItem i2) {
					return i1.mItem.mDefense < i2.mItem.mDefense ? -1 : i1.mItem.mDefense == i2.mItem.mDefense ? 0 : 1;
				}
			});

				// Walking down from the end of each ascending sort takes the strongest items
				// first, so the clan-size cap keeps only the best units. For example, with clan
				// size 2 and guns of attack 8 (quantity 3) and 5 (quantity 1), attack gains 16 and
				// the 5 is skipped. Both lists hold the same items, so they share one index range.
				for (int i = attack.size() - 1; i >= 0; i--) {
				CCPlayerItem attackItem = attack.get(i);
				CCPlayerItem defenceItem = defense.get(i);
					for (int j = 0; j < attackItem.mQuantity; j++) {
					if (numAttack[index] < mActivePlayer.mClanSize) {
						numOffense += attackItem.mItem.mAttack;
						numAttack[index]++;
					}
				}
					for (int j = 0; j < defenceItem.mQuantity; j++) {
					if (numDefence[index] < mActivePlayer.mClanSize) {
						numDefense += defenceItem.mItem.mDefense;
						numDefence[index]++;
					}
				}
				
				// count owned armor, vehicles and weapons by quantity
				if (type.equals("armor")) {
						// Quantities are summed over every position, so taking them from the
						// attack list gives the full count for the type, not capped by clan size.
						numMafiaArmors += attackItem.mQuantity;
				} else if (type.equals("car")) {
						numMafiaVehicles += attackItem.mQuantity;
				} else {
						numMafiaWeapons += attackItem.mQuantity;
						}
				}
			}
		
			// Defense buildings add their harvest quantity after the item loop, so they are never
			// limited by clan size.
			for (CCPlayerBuilding building : mBuildings) {
			if (building.isDefense()) {
					numDefense += building.harvestQuantity();
				}
			}
		
		mActivePlayer.mMafiaWeapons = numMafiaWeapons;
		mActivePlayer.mMafiaArmors = numMafiaArmors;
		mActivePlayer.mMafiaVehicles = numMafiaVehicles;
		
		// Bonuses apply to the final sums: numOffense 100 with multiplier 1.1 and no scaler
		// becomes 110.
		mActivePlayer.mTotalMafiaAttack = mBonuses.apply("mafia_attack_increase", numOffense);
		mActivePlayer.mTotalMafiaDefense = mBonuses.apply("mafia_defense_increase", numDefense);
		
		}

	/**
	 * Copies the entries whose item type matches, so sorting the result leaves mItems in its
	 * original order; entries with a null mItem are skipped.
	 */
	public ArrayList<CCPlayerItem> getItemArrayList(String itemType) {
		HashMap<Integer, CCPlayerItem> hashmapItems = new HashMap<Integer, CCPlayerItem>();
		int itemArraySize = mItems.size();
		for (int i = 0; i < itemArraySize; i++) {
			CCPlayerItem playerItem = mItems.get(i);
			if (playerItem.mItem != null) {
				if (playerItem.mItem.mType.equals(itemType)) {
					CCPlayerItem newPlayerItem = new CCPlayerItem();
					newPlayerItem.mItemId = playerItem.mItemId;
					newPlayerItem.mItem = playerItem.mItem;
					newPlayerItem.mQuantity = playerItem.mQuantity;
					// Keyed by item id, so a repeated id keeps only the last entry's quantity
					// instead of summing them.
					hashmapItems.put(playerItem.mItemId, newPlayerItem);
					}
				}
			}
		// HashMap order is unspecified, which is why callers sort the returned list.
		return new ArrayList<CCPlayerItem>(hashmapItems.values());
	}

	/**
	 * As in getItemArrayList, a duplicate item id keeps the last entry. The bonus refresh must
	 * come after the index is built, because update reads quantities through getItemQuantity.
	 */
	public void setItems(ArrayList<CCPlayerItem> items) {
		mItems = items;
		mItemsOwned = new HashMap<Integer, CCPlayerItem>();
		for (CCPlayerItem item : items) {
			mItemsOwned.put(item.mItemId, item);
		}
		mBonuses.update(this);
	}

	/**
	 * Returns 0 for items not owned; setItems must have run first, since mItemsOwned is only built
	 * there.
	 */
	public int getItemQuantity(int itemId) {
		CCPlayerItem item = mItemsOwned.get(itemId);
		return (item == null ? 0 : item.mQuantity);
	}
}
