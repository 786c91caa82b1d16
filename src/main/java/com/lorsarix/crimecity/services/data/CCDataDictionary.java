/*
 * Maps each game data class to its database metadata for the inherited DataDictionary lookups, and
 * layers an unlocked state onto OutfitOption results. The constructor fills mMetadataMap with one
 * entry per supported class. Unlocked outfit option ids are held in memory, added through
 * addUnlockOutfitOption, and then consulted by get, getList and getRandom, which mark matching
 * OutfitOption objects as unlocked after the superclass loads them. Ids must therefore be added
 * before the lookups whose results should carry the flag.
 */
package com.lorsarix.crimecity.services.data;

import android.content.Context;

import com.lorsarix.crimecity.datamodelnew.AnimationMap;
import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.datamodelnew.AreaBuilding;
import com.lorsarix.crimecity.datamodelnew.AreaFlag;
import com.lorsarix.crimecity.datamodelnew.AreaMasteryReward;
import com.lorsarix.crimecity.datamodelnew.AreaProp;
import com.lorsarix.crimecity.datamodelnew.BonusCarrier;
import com.lorsarix.crimecity.datamodelnew.BonusGroup;
import com.lorsarix.crimecity.datamodelnew.BonusType;
import com.lorsarix.crimecity.datamodelnew.Boss;
import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.datamodelnew.CharacterClass;
import com.lorsarix.crimecity.datamodelnew.CharacterClassBuff;
import com.lorsarix.crimecity.datamodelnew.Crate;
import com.lorsarix.crimecity.datamodelnew.CrateItem;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.Job;
import com.lorsarix.crimecity.datamodelnew.JobReq;
import com.lorsarix.crimecity.datamodelnew.Level;
import com.lorsarix.crimecity.datamodelnew.LockBox;
import com.lorsarix.crimecity.datamodelnew.Loot;
import com.lorsarix.crimecity.datamodelnew.LootGroup;
import com.lorsarix.crimecity.datamodelnew.LootGroupLocation;
import com.lorsarix.crimecity.datamodelnew.Npc;
import com.lorsarix.crimecity.datamodelnew.NpcOutfit;
import com.lorsarix.crimecity.datamodelnew.OutfitOption;
import com.lorsarix.crimecity.datamodelnew.Prop;
import com.lorsarix.crimecity.datamodelnew.ScratcherReward;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.DataDictionary;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;
import java.util.List;

public class CCDataDictionary extends DataDictionary {

	/**
	 * Ids of unlocked outfit options, kept only in memory for this dictionary's lifetime;
	 * duplicates are not filtered, and membership is checked with a linear contains.
	 */
	private List<Integer> mUnlockedOutfitOptionList = new ArrayList<Integer>();

	public CCDataDictionary(Context context) {
		super(context);

		// Entries are keyed by the exact Class object, so a subclass of a registered type has no
		// entry of its own here.
		mMetadataMap.put(AnimationMap.class, CrimeCityContent.DbAnimationMap.getMetadata());
		mMetadataMap.put(AreaBuilding.class, CrimeCityContent.DbAreaBuilding.getMetadata());
		mMetadataMap.put(AreaFlag.class, CrimeCityContent.DbAreaFlag.getMetadata());
		mMetadataMap.put(AreaMasteryReward.class, CrimeCityContent.DbAreaMasteryReward.getMetadata());
		mMetadataMap.put(AreaProp.class, CrimeCityContent.DbAreaProp.getMetadata());
		mMetadataMap.put(Area.class, CrimeCityContent.DbArea.getMetadata());
		mMetadataMap.put(Boss.class, CrimeCityContent.DbBoss.getMetadata());
		mMetadataMap.put(Building.class, CrimeCityContent.DbBuilding.getMetadata());
		mMetadataMap.put(CharacterClassBuff.class, CrimeCityContent.DbCharacterClassBuff.getMetadata());
		mMetadataMap.put(CharacterClass.class, CrimeCityContent.DbCharacterClass.getMetadata());
		mMetadataMap.put(Item.class, CrimeCityContent.DbItem.getMetadata());
		mMetadataMap.put(JobReq.class, CrimeCityContent.DbJobReq.getMetadata());
		mMetadataMap.put(Job.class, CrimeCityContent.DbJob.getMetadata());
		mMetadataMap.put(Level.class, CrimeCityContent.DbLevel.getMetadata());
		mMetadataMap.put(LockBox.class, CrimeCityContent.DbLockBox.getMetadata());
		mMetadataMap.put(LootGroupLocation.class, CrimeCityContent.DbLootGroupLocation.getMetadata());
		mMetadataMap.put(LootGroup.class, CrimeCityContent.DbLootGroup.getMetadata());
		mMetadataMap.put(Loot.class, CrimeCityContent.DbLoot.getMetadata());
		mMetadataMap.put(Crate.class, CrimeCityContent.DbCrate.getMetadata());
		mMetadataMap.put(CrateItem.class, CrimeCityContent.DbCrateItem.getMetadata());
		mMetadataMap.put(NpcOutfit.class, CrimeCityContent.DbNpcOutfit.getMetadata());
		mMetadataMap.put(Npc.class, CrimeCityContent.DbNpc.getMetadata());
		mMetadataMap.put(OutfitOption.class, CrimeCityContent.DbOutfitOption.getMetadata());
		mMetadataMap.put(Prop.class, CrimeCityContent.DbProp.getMetadata());
		mMetadataMap.put(BonusCarrier.class, CrimeCityContent.DbBonusCarrier.getMetadata());
		mMetadataMap.put(BonusGroup.class, CrimeCityContent.DbBonusGroup.getMetadata());
		mMetadataMap.put(BonusType.class, CrimeCityContent.DbBonusType.getMetadata());
		mMetadataMap.put(ScratcherReward.class, CrimeCityContent.DbScratcherReward.getMetadata());
	}

	/**
	 * The flag is only ever set to true here, never cleared, so an OutfitOption whose id is not in
	 * the list keeps whatever mIsUnlocked value the superclass returned. Example: after
	 * addUnlockOutfitOption(5), get(OutfitOption.class, 5) returns the option with mIsUnlocked
	 * true, while id 6 is returned as loaded.
	 */
	@Override
	public <T extends Data> T get(Class<T> classType, int id) {
		T retVal = super.get(classType, id);

		// if the object is an outfit option and is unlocked, set it
		if ((null != retVal) && (OutfitOption.class == classType)
				&& mUnlockedOutfitOptionList.contains(((OutfitOption) retVal).mId)) {
			((OutfitOption) retVal).mIsUnlocked = true;
		}
		return retVal;
	}

	/**
	 * Applies the same unlock marking as the id-based get to the single object the criteria
	 * selects; other types and null results pass through unchanged.
	 */
	@Override
	public <T extends Data> T get(Class<T> classType, Criteria criteria) {
		T retVal = super.get(classType, criteria);

		// if the object is an outfit option and is unlocked, set it
		if ((null != retVal) && (OutfitOption.class == classType)
				&& mUnlockedOutfitOptionList.contains(((OutfitOption) retVal).mId)) {
			((OutfitOption) retVal).mIsUnlocked = true;
		}
		return retVal;
	}

	@Override
	public <T extends Data> ArrayList<T> getList(Class<T> classType, Criteria criteria) {
		ArrayList<T> list = super.getList(classType, criteria);

		// The class check comes first, so the cast inside the loop runs only when the elements are
		// OutfitOption objects; a null or empty list is returned as is.
		if ((OutfitOption.class == classType) && (null != list) && (0 < list.size())) {
			// iterate through the list of outfit options and set the unlocked values
			for (T object : list) {
				if (mUnlockedOutfitOptionList.contains(((OutfitOption) object).mId)) {
					((OutfitOption) object).mIsUnlocked = true;
				}
			}
		}
		return list;
	}

	/**
	 * Objects already returned are not updated by this call; only later get, getList or getRandom
	 * calls see the new id.
	 */
	public void addUnlockOutfitOption(int id) {
		mUnlockedOutfitOptionList.add(Integer.valueOf(id));
	}

	@Override
	public <T extends Data> T getRandom(Class<T> classType, Criteria criteria) {
		// restrict outfit options to the unlocked ids
		if ((OutfitOption.class == classType) && (null != criteria)) {
			// Adds an IN condition on the id column to the caller's own criteria object, so the
			// random pick is drawn only from unlocked options and the passed criteria is changed
			// in place. With a null criteria no restriction is added and any outfit option may be
			// returned.
			criteria.addInList(CrimeCityContent.DbOutfitOption.COLUMNS.ID, mUnlockedOutfitOptionList).endSubCriteria();
		}

		T retVal = super.getRandom(classType, criteria);

		// if the object is an outfit option and is unlocked, set it
		if ((null != retVal) && (OutfitOption.class == classType)
				&& mUnlockedOutfitOptionList.contains(((OutfitOption) retVal).mId)) {
			((OutfitOption) retVal).mIsUnlocked = true;
		}
		return retVal;
	}
}
