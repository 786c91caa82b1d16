/*
 * Computes and applies bonus factors from the items a player owns. update clears the map and walks
 * every available BonusType, its available groups and their available carriers. Each carrier item
 * the player owns adds its group to the factors stored under the type's name. apply then adjusts
 * an amount by the factors for one type name, or leaves it unchanged when there are none. Every
 * access to the map is synchronized on the map, so an update and an apply cannot interleave.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.datamodelnew.BonusCarrier;
import com.lorsarix.crimecity.datamodelnew.BonusGroup;
import com.lorsarix.crimecity.datamodelnew.BonusType;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.Game;

import java.util.HashMap;
import java.util.List;

public class PlayerBonuses {
	/**
	 * Keyed by BonusType name and rebuilt from scratch on each update.
	 */
	private HashMap<String, BonusFactors> mBonusMap;

	public PlayerBonuses() {
		mBonusMap = new HashMap<String, BonusFactors>();
	}

	public void update(final PlayerInfo pi) {
		synchronized (mBonusMap) {
			mBonusMap.clear();
			List<BonusType> types = Game.data().getList(BonusType.class, null);
			for (BonusType type : types) {
				if (type.mIsAvailable) {
					List<BonusGroup> groups = type.getBonusGroupList();
					for (BonusGroup group : groups) {
						if (!group.mIsAvailable)
							continue;
						for (BonusCarrier carrier : group.getBonusCarrierList()) {
							Item i = carrier.mCarrierItem;
							if (i != null && carrier.mIsAvailable) {
								int qty = pi.getItemQuantity(i.mId);
								// Only owned carriers count; owning 3 items of a stackable group
								// adds its bonus three times, and a non-stackable group adds it
								// once.
								if (qty > 0) {
									addBonus(type, group, qty);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Same walk as the PlayerInfo overload, but quantities are read from an active player.
	 */
	public void update(final CCActivePlayer pi) {
		synchronized (mBonusMap) {
			mBonusMap.clear();
			List<BonusType> types = Game.data().getList(BonusType.class, null);
			for (BonusType type : types) {
				if (type.mIsAvailable) {
					List<BonusGroup> groups = type.getBonusGroupList();
					for (BonusGroup group : groups) {
						if (!group.mIsAvailable)
							continue;
						for (BonusCarrier carrier : group.getBonusCarrierList()) {
							Item i = carrier.mCarrierItem;
							if (i != null && carrier.mIsAvailable) {
								int qty = pi.getItemQuantity(i.mId);
								if (qty > 0) {
									addBonus(type, group, qty);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns amount unchanged when no factors exist for bonusType, as before any update has run.
	 */
	public int apply(String bonusType, int amount) {
		synchronized (mBonusMap) {
			BonusFactors factors = mBonusMap.get(bonusType);
			if (factors != null) {
				amount = factors.apply(amount);
			}
			return amount;
		}
	}

	/**
	 * The caller must hold the mBonusMap lock; both update overloads call this inside their
	 * synchronized block.
	 */
	private void addBonus(BonusType type, BonusGroup group, int numItemsOwned) {
		BonusFactors factors;
		final String name = type.mName;

		// The first group seen for a type creates its factors; later groups of the same type add
		// to the same object.
		if (mBonusMap.containsKey(name)) {
			factors = mBonusMap.get(name);
		} else {
			factors = new BonusFactors(type);
		}
		factors.add(group, numItemsOwned);
		mBonusMap.put(name, factors);
	}

	/**
	 * Accumulates a flat scaler and a multiplier for one bonus type; whether it acts as a buff is
	 * fixed at construction from the type name.
	 */
	private static class BonusFactors {
		private float mScaler;
		private float mMultiplier;
		private boolean mIsBuff;

		public BonusFactors(BonusType type) {
			mScaler = 0.0f;
			mMultiplier = 1.0f;
			// Type names containing "increase" raise amounts; all other types lower them.
			if (type.mName.contains("increase")) {
				mIsBuff = true;
			} else {
				mIsBuff = false;
			}
		}

		public void add(BonusGroup bg) {
			add(bg, 1);
		}

		public void add(BonusGroup bg, int numItemsOwned) {
			// Non-stackable groups count once, however many carrier items are owned.
			final int applyQty = bg.mIsStackable ? numItemsOwned : 1;
			if (bg.mIsPercent) {
				addPct(bg, applyQty);
			} else {
				addScaler(bg, applyQty);
			}
		}

		/**
		 * A buff multiplies and then adds: amount 100 with multiplier 1.55 and scaler 5 gives 160.
		 * Otherwise the scaler is subtracted first: (100 - 5) * 0.81 = 76.95, truncated to 76.
		 */
		public int apply(int amount) {
			if (mIsBuff) {
				return (int) (amount * mMultiplier + mScaler);
			} else {
				return (int) ((amount - mScaler) * mMultiplier);
			}
		}

		public float getScaler() {
			return mScaler;
		}

		public float getMultiplier() {
			return mMultiplier;
		}

		private void addPct(BonusGroup bg, int numItemsOwned) {
			// Make sure to convert the percentage (ie 55) to a multiplier (ie
			// 1.55);
			if (mIsBuff) {
				// Buff percentages add linearly rather than compound: two items at 10 raise the
				// multiplier from 1.0 to 1.2.
				mMultiplier += ((float) bg.mAmount) / 100.0f * numItemsOwned;
			} else {
				// Non-buff percentages compound as powers: two items at 10 lower the multiplier
				// from 1.0 to 0.81.
				mMultiplier = (float) (mMultiplier * Math.pow(1.0f - (bg.mAmount / 100.0f), numItemsOwned));
			}
		}

		private void addScaler(BonusGroup bg, int numItemsOwned) {
			// Flat amounts add linearly: amount 5 with 3 stackable items adds 15.
			mScaler += bg.mAmount * numItemsOwned;
		}
	}
}
