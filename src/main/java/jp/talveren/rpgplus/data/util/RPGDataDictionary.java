/*
 * Registers the metadata of each game data class with the base dictionary and adds one rule on top
 * of its lookups: any OutfitOption whose id was added through addHighlightedOutfitId is returned
 * with its waived flag set to true. One shared instance is made lazily over the application
 * context, and the public constructor also lets callers build their own. Ids must be added before
 * the lookups they should affect. This class only ever sets the flag and never clears it.
 */
package jp.talveren.rpgplus.data.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.AnimationMap;
import jp.talveren.rpgplus.data.Area;
import jp.talveren.rpgplus.data.AreaBuilding;
import jp.talveren.rpgplus.data.AreaFlag;
import jp.talveren.rpgplus.data.AreaMasteryReward;
import jp.talveren.rpgplus.data.AreaProp;
import jp.talveren.rpgplus.data.BonusCarrier;
import jp.talveren.rpgplus.data.BonusGroup;
import jp.talveren.rpgplus.data.BonusType;
import jp.talveren.rpgplus.data.Boss;
import jp.talveren.rpgplus.data.Building;
import jp.talveren.rpgplus.data.CharacterClass;
import jp.talveren.rpgplus.data.CharacterClassBuff;
import jp.talveren.rpgplus.data.Crate;
import jp.talveren.rpgplus.data.CrateItem;
import jp.talveren.rpgplus.data.GuildBonusTree;
import jp.talveren.rpgplus.data.GuildDonateables;
import jp.talveren.rpgplus.data.Item;
import jp.talveren.rpgplus.data.ItemCost;
import jp.talveren.rpgplus.data.Job;
import jp.talveren.rpgplus.data.JobReq;
import jp.talveren.rpgplus.data.Level;
import jp.talveren.rpgplus.data.LockBox;
import jp.talveren.rpgplus.data.Loot;
import jp.talveren.rpgplus.data.LootGroup;
import jp.talveren.rpgplus.data.LootGroupLocation;
import jp.talveren.rpgplus.data.Npc;
import jp.talveren.rpgplus.data.NpcOutfit;
import jp.talveren.rpgplus.data.OutfitOption;
import jp.talveren.rpgplus.data.Prop;
import jp.talveren.rpgplus.data.ScratcherReward;
import jp.talveren.rpgplus.RPGPlusApplication;

import unnamed.CachedEntity;
import unnamed.DataDictionary;
import unnamed.DataQuery;

/**
 * The data dictionary holding the metadata of the game's data classes
 */
public class RPGDataDictionary extends DataDictionary {
    /**
     * Shared dictionary handed out by getInstance. It is null until the first call.
     */
    private static RPGDataDictionary instance;

    /**
     * The dictionary the data classes look their related rows up in, made on first use over the
     * application's content provider.
     */
    public static synchronized RPGDataDictionary getInstance() {
        // The check and the assignment both run under the class lock, so concurrent first calls
        // build only one dictionary.
        if (instance == null) {
            instance = new RPGDataDictionary(RPGPlusApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Outfit ids whose OutfitOption results get waived set to true. Duplicates are kept, and
     * contains scans the whole list.
     */
    private List<Integer> highlightedOutfitIds = new ArrayList<Integer>();

    public RPGDataDictionary(Context context) {
        super(context);

        // Each put pairs one data class with the metadata from its own static getMetadata. 31
        // classes are registered here.
        metadataMap.put(AnimationMap.class, AnimationMap.getMetadata());
        metadataMap.put(AreaBuilding.class, AreaBuilding.getMetadata());
        metadataMap.put(AreaFlag.class, AreaFlag.getMetadata());
        metadataMap.put(AreaMasteryReward.class, AreaMasteryReward.getMetadata());
        metadataMap.put(AreaProp.class, AreaProp.getMetadata());
        metadataMap.put(Area.class, Area.getMetadata());
        metadataMap.put(Boss.class, Boss.getMetadata());
        metadataMap.put(Building.class, Building.getMetadata());
        metadataMap.put(CharacterClassBuff.class, CharacterClassBuff.getMetadata());
        metadataMap.put(CharacterClass.class, CharacterClass.getMetadata());
        metadataMap.put(Item.class, Item.getMetadata());
        metadataMap.put(JobReq.class, JobReq.getMetadata());
        metadataMap.put(Job.class, Job.getMetadata());
        metadataMap.put(Level.class, Level.getMetadata());
        metadataMap.put(LockBox.class, LockBox.getMetadata());
        metadataMap.put(LootGroupLocation.class, LootGroupLocation.getMetadata());
        metadataMap.put(LootGroup.class, LootGroup.getMetadata());
        metadataMap.put(Loot.class, Loot.getMetadata());
        metadataMap.put(Crate.class, Crate.getMetadata());
        metadataMap.put(CrateItem.class, CrateItem.getMetadata());
        metadataMap.put(NpcOutfit.class, NpcOutfit.getMetadata());
        metadataMap.put(Npc.class, Npc.getMetadata());
        metadataMap.put(OutfitOption.class, OutfitOption.getMetadata());
        metadataMap.put(Prop.class, Prop.getMetadata());
        metadataMap.put(BonusCarrier.class, BonusCarrier.getMetadata());
        metadataMap.put(BonusGroup.class, BonusGroup.getMetadata());
        metadataMap.put(BonusType.class, BonusType.getMetadata());
        metadataMap.put(GuildBonusTree.class, GuildBonusTree.getMetadata());
        metadataMap.put(GuildDonateables.class, GuildDonateables.getMetadata());
        metadataMap.put(ItemCost.class, ItemCost.getMetadata());
        metadataMap.put(ScratcherReward.class, ScratcherReward.getMetadata());
    }

    @Override
    public <T extends CachedEntity> T findById(Class<T> classz, int id) {
        // Only an exact match on OutfitOption.class takes the waiver step, so a subclass passed as
        // classz is returned as found. The null check guards the cast when the base lookup finds
        // nothing.
        CachedEntity e = super.findById(classz, id);

        if ((e != null) && (classz == OutfitOption.class)) {
	        if (highlightedOutfitIds.contains(((OutfitOption)e).id)) {
	            ((OutfitOption)e).waived = true;
	        }
        }
        // The unchecked cast is bounded by classz, since the base lookup was asked for that type.
        return (T) e;
    }

    @Override
    public <T extends CachedEntity> T findByQuery(Class<T> classz, DataQuery q) {
        CachedEntity e = super.findByQuery(classz, q);

        if ((e != null) && (classz == OutfitOption.class)) {
	        if (highlightedOutfitIds.contains(((OutfitOption)e).id)) {
	            ((OutfitOption)e).waived = true;
	        }
        }

        return (T) e;
    }

    @Override
    public <T extends CachedEntity> ArrayList<T> findAllByQuery(Class<T> classz, DataQuery q) {
        // Each OutfitOption in the list is marked in place, so the objects the caller receives
        // carry the flag. A null or empty list is returned unchanged.
        ArrayList<T> list = super.findAllByQuery(classz, q);

        if ((classz == OutfitOption.class) && (list != null) && (list.size() > 0)) {
	        for (CachedEntity entity : list) {
	            OutfitOption option = (OutfitOption)entity;
	            if (highlightedOutfitIds.contains(option.id)) {
	                option.waived = true;
	            }
	        }
        }

        return list;
    }

    /**
     * Appends the id without checking for duplicates. Only lookups made after this call mark the
     * matching OutfitOption as waived.
     */
    public void addHighlightedOutfitId(int id) {
        highlightedOutfitIds.add(id);
    }

    @Override
    public <T extends CachedEntity> T findFirstByQuery(Class<T> classz, DataQuery q) {
        // For OutfitOption the caller's query is changed in place: whereIn limits the id column to
        // the highlighted ids and endGroup closes the group. Reusing q afterwards keeps that
        // filter. A null query is passed on untouched.
        if (classz == OutfitOption.class) {
	        if (q != null) {
	            q.whereIn(OutfitOption.COLUMNS.ID, highlightedOutfitIds).endGroup();
	        }
        }

        CachedEntity e = super.findFirstByQuery(classz, q);

        // The membership check still runs after the filter, because a null query skips the filter,
        // so its result may not be a highlighted id.
        if ((e != null) && (classz == OutfitOption.class)) {
	        if (highlightedOutfitIds.contains(((OutfitOption)e).id)) {
	            ((OutfitOption)e).waived = true;
	        }
        }

        return (T) e;
    }
}
