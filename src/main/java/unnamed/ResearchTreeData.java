/*
 * Loads released researches, their upgrades, reward items, bonus groups and materials from the
 * database into lookup maps, then works out the guild's research levels and which researches are
 * unlocked. Upgrade material costs and completion seconds are scaled in place by the player's item
 * bonuses before they are indexed. Levels and unlock flags come from the building's research lists
 * and stay empty when it has none. computeUnlocked runs last because it reads researchById and the
 * already filtered research list.
 */
package unnamed;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcGuildResearch;
import jp.talveren.rpgplus.common.model.json.AcResearchBuilding;
import jp.talveren.rpgplus.data.databaserow.AcMaterial;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.AcResearchUpgrade;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class ResearchTreeData {
    //这是科技树中包含的所有科技。
    public HashMap<Integer, AcResearch> researchById;
    protected HashMap<Integer, AcResearchUpgrade> upgradeById;
    protected HashMap<String, ArrayList<AcResearch>> researchesByType;
    /**
     * Keyed by (research id, level); a later upgrade with the same pair replaces the earlier one.
     */
    protected HashMap<Pair<Integer, Integer>, AcResearchUpgrade> upgradesByRequirement;
    protected HashMap<Integer, ArrayList<AcResearchUpgrade>> upgradesByResearch;
    protected HashMap<Integer, Item> itemById;
    protected HashMap<Integer, BonusGroup> bonusGroupByUpgrade;
    protected HashMap<Integer, AcMaterial> materialById;
    /**
     * Research id to its current level, merged from the building's three research lists.
     */
    protected HashMap<Integer, Integer> researchLevels;

    //这是科技树中每个科技的解锁状态。
    protected HashMap<Integer, Boolean> unlockedById;

    public ResearchTreeData(DatabaseAdapter databaseAdapter, AcResearchBuilding researchBuilding) {
        this.researchById = new HashMap<Integer, AcResearch>();
        this.upgradeById = new HashMap<Integer, AcResearchUpgrade>();
        this.researchesByType = new HashMap<String, ArrayList<AcResearch>>();
        this.upgradesByRequirement = new HashMap<Pair<Integer, Integer>, AcResearchUpgrade>();
        this.upgradesByResearch = new HashMap<Integer, ArrayList<AcResearchUpgrade>>();
        this.itemById = new HashMap<Integer, Item>();
        this.bonusGroupByUpgrade = new HashMap<Integer, BonusGroup>();
        this.materialById = new HashMap<Integer, AcMaterial>();
        this.researchLevels = new HashMap<Integer, Integer>();
        this.unlockedById = new HashMap<Integer, Boolean>();
        List<AcResearch> researches = RPGPlusApplication.getCustomDatabaseTable().getValidAcResearchs(databaseAdapter);

        Iterator<AcResearch> rIt = researches.iterator();
        AcResearch research;
        while(rIt.hasNext()) {
            research = rIt.next();
            // 忽略尚未发布的科技
            if(!Game.getStore().isFutureDate(research.release_date)) {
                this.researchById.put(research.id, research);
                ArrayList<AcResearch> rList;
                // Groups researches by type in load order, starting a new list with the first
                // research of each type.
                if(this.researchesByType.containsKey(research.type)) {
                    rList = this.researchesByType.get(research.type);
                } else {
                    rList = new ArrayList<AcResearch>();
                }
                rList.add(research);
                this.researchesByType.put(research.type, rList);
            } else {
                // Unreleased researches are also removed from the list itself, so computeUnlocked
                // later sees only released ones.
                rIt.remove();
            }
        }

        List<AcResearchUpgrade> upgrades = RPGPlusApplication.getCustomDatabaseTable().getValidAcResearchUpgrades(databaseAdapter);
        //调整研究费用和时间
        BonusManager bm = GameState.getInstance().player.itemBonuses;
        // The upgrade objects are changed in place, so every map below holds the scaled values;
        // all four material quantities use the ac_research_cost_down bonus and the completion time
        // uses ac_research_timecost_down.
        for (AcResearchUpgrade upgrade : upgrades) {
            upgrade.required_ac_material_quantity1 = (long)bm.scaleByMultiplier("ac_research_cost_down", upgrade.required_ac_material_quantity1);
            upgrade.required_ac_material_quantity2 = (long)bm.scaleByMultiplier("ac_research_cost_down", upgrade.required_ac_material_quantity2);
            upgrade.required_ac_material_quantity3 = (long)bm.scaleByMultiplier("ac_research_cost_down", upgrade.required_ac_material_quantity3);
            upgrade.required_ac_material_quantity4 = (long)bm.scaleByMultiplier("ac_research_cost_down", upgrade.required_ac_material_quantity4);
            upgrade.seconds_to_complete = (int)bm.scaleByMultiplier("ac_research_timecost_down", upgrade.seconds_to_complete);
        }

        for (AcResearchUpgrade upgrade : upgrades) {
            this.upgradeById.put(upgrade.id, upgrade);
            this.upgradesByRequirement.put(new Pair<Integer, Integer>(upgrade.research_id, upgrade.level), upgrade);
            // Keyed by reward item id, so upgrades that share a reward item share one entry.
            this.itemById.put(upgrade.reward_item_id, RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, upgrade.reward_item_id));
            ArrayList<AcResearchUpgrade> uList;
            if(this.upgradesByResearch.containsKey(upgrade.research_id)) {
                uList = this.upgradesByResearch.get(upgrade.research_id);
            } else {
                uList = new ArrayList<AcResearchUpgrade>();
            }
            uList.add(upgrade);
            this.upgradesByResearch.put(upgrade.research_id, uList);
            // An upgrade's bonus group is reached through the bonus carrier of its reward item.
            BonusCarrier carrier = RPGPlusApplication.getCustomDatabaseTable().getBonusCarrier(databaseAdapter, upgrade.reward_item_id);
            BonusGroup bonus = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(databaseAdapter, carrier.mBonusGroupId);
            this.bonusGroupByUpgrade.put(upgrade.id, bonus);
        }

        List<AcMaterial> materials = RPGPlusApplication.getCustomDatabaseTable().getAcMaterials(databaseAdapter);
        for (AcMaterial material : materials) {
            this.materialById.put(material.id, material);
        }

        // Without a research list, researchLevels and unlockedById keep the empty maps made above,
        // so no research has a recorded level or an unlock flag.
        if (null != researchBuilding.researchList) {
            this.researchLevels = buildLevelMap(researchBuilding.researchList);
            this.unlockedById = computeUnlocked(researches, researchLevels);
        }
    }

    /**
     * Merges the resources, time and boosts lists into one research id to level map; a null list
     * is skipped, and an id found in several lists keeps the level from the later list, boosts
     * last.
     */
    private static HashMap<Integer, Integer> buildLevelMap(AcResearchBuilding.AcGuildResearchList acGuildResearchList) {
        HashMap<Integer, Integer> levelMap = new HashMap<Integer, Integer>();
        List<ArrayList<AcGuildResearch>> researchLists = Arrays.asList(acGuildResearchList.resources, acGuildResearchList.time, acGuildResearchList.boosts);
        for(List<AcGuildResearch> rList : researchLists) {
            if(null != rList) {
                for(AcGuildResearch gr : rList) {
                    levelMap.put(gr.researchId, gr.level);
                }
            }
        }
        return levelMap;
    }

    /**
     * Maps each research in the given list to its isUnlocked result, which relies on researchById
     * already being filled.
     */
    private HashMap<Integer, Boolean> computeUnlocked(List<AcResearch> researches, HashMap<Integer, Integer> researchLevels) {
        HashMap<Integer, Boolean> unlockedList = new HashMap<Integer, Boolean>();

        for(AcResearch research : researches) {
            unlockedList.put(research.id, isUnlocked(research, researchLevels));
        }

        return unlockedList;
    }

    /**
     * A research is locked only when one of its three prerequisites names a research in
     * researchById whose recorded level is below the required one; an unknown prerequisite or one
     * with no recorded level does not block. For example, prerequisite (12, 3) with level 2
     * recorded for 12 locks the research, while level 3 or no entry for 12 leaves it unlocked.
     */
    private boolean isUnlocked(AcResearch research, HashMap<Integer, Integer> researchLevels) {
        List<Pair<Integer, Integer>> prereqList = Arrays.asList(
            // 先决条件 1
            new Pair<Integer, Integer>(research.required_research1_id,
                    research.required_research1_level),
            // 先决条件 2
            new Pair<Integer, Integer>(research.required_research2_id,
                    research.required_research2_level),
            // 先决条件 3
            new Pair<Integer, Integer>(research.required_research3_id,
                    research.required_research3_level)
        );

        for(Pair<Integer, Integer> prereq : prereqList) {
            // The containsKey check comes before get so that a missing id never yields a null
            // Integer to unbox in the comparison.
            if(this.researchById.containsKey(prereq.first) && researchLevels.containsKey(prereq.first) && researchLevels.get(prereq.first) < prereq.second) {
                return false;
            }
        }
        return true;
    }
}
