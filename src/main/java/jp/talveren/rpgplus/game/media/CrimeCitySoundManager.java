/*
 * Supplies the game's sound catalogue to the generic SoundManager base class, parameterized by the
 * SoundEffect enum. One override returns a table from lowercase string names to enum constants,
 * and the other returns the enum's Class object.
 */
package jp.talveren.rpgplus.game.media;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.services.device.SoundManager;

import unnamed.SoundEffect;

/**
 * Holds no state of its own; every other behaviour comes from SoundManager.
 */
public class CrimeCitySoundManager extends SoundManager<SoundEffect> {

    public CrimeCitySoundManager(Context context) {
        // The context goes straight to the base constructor.
        super(context);
    }

    @Override
    public Map<String, SoundEffect> getFriendlyNames() {
        // A new HashMap is built on every call, so each caller gets its own mutable map, and each
        // call performs all 48 insertions again.
        Map<String, SoundEffect> map = new HashMap<String, SoundEffect>();
        map.put("area_mastery", SoundEffect.AREA_MASTERY);
        // Unprefixed attack names map to the male variants, while the female variants carry a
        // female_ prefix.
        map.put("attack_bat", SoundEffect.MALE_ATTACK_BAT);
        map.put("attack_gun", SoundEffect.MALE_ATTACK_GUN);
        map.put("attack_punch", SoundEffect.MALE_ATTACK_PUNCH);
        map.put("attack_knife", SoundEffect.MALE_ATTACK_KNIFE);
        map.put("button_click", SoundEffect.BUTTON_CLICK);
        map.put("buying_item", SoundEffect.BUYING_ITEM);
        map.put("buying_money", SoundEffect.BUYING_MONEY);
        map.put("collect_energy", SoundEffect.COLLECT_ENERGY);
        map.put("collect_money", SoundEffect.COLLECT_MONEY);
        map.put("construct_building", SoundEffect.CONSTRUCT_BUILDING);
        // The death numbers run 1, 2, 3, 5, so a lookup of death_4 in this HashMap yields null.
        map.put("death_1", SoundEffect.DEATH_1);
        map.put("death_2", SoundEffect.DEATH_2);
        map.put("death_3", SoundEffect.DEATH_3);
        map.put("death_5", SoundEffect.DEATH_5);
        map.put("female_attack_bat", SoundEffect.FEMALE_ATTACK_BAT);
        map.put("female_attack_gun", SoundEffect.FEMALE_ATTACK_GUN);
        map.put("female_attack_knife", SoundEffect.FEMALE_ATTACK_KNIFE);
        map.put("female_attack_punch", SoundEffect.FEMALE_ATTACK_PUNCH);
        map.put("female_death_1", SoundEffect.FEMALE_DEATH_1);
        map.put("generic_error", SoundEffect.GENERIC_ERROR);
        map.put("goal_complete", SoundEffect.GOAL_COMPLETE);
        map.put("goal_progress", SoundEffect.GOAL_PROGRESS);
        map.put("gunshot", SoundEffect.GUNSHOT);
        map.put("job_fail", SoundEffect.JOB_FAIL);
        map.put("job_success", SoundEffect.JOB_SUCCESS);
        map.put("level_up", SoundEffect.LEVEL_UP);
        map.put("loot_pickup", SoundEffect.LOOT_PICKUP);
        map.put("male_death_1", SoundEffect.MALE_DEATH_1);
        map.put("melee", SoundEffect.MELEE);
        map.put("non_final_boss_job_success", SoundEffect.NON_FINAL_BOSS_JOB_SUCCESS);
        map.put("pickup_energy", SoundEffect.PICKUP_ENERGY);
        map.put("pickup_gun", SoundEffect.PICKUP_GUN);
        map.put("pickup_loot_keys", SoundEffect.PICKUP_LOOT_KEYS);
        map.put("pickup_money", SoundEffect.PICKUP_MONEY);
        map.put("pickup_respect", SoundEffect.PICKUP_RESPECT);
        map.put("pickup_vest", SoundEffect.PICKUP_VEST);
        map.put("place_building", SoundEffect.PLACE_BUILDING);
        map.put("raid_boss_glass_crack", SoundEffect.RAID_BOSS_GLASS_CRACK);
        map.put("raid_boss_gunshot", SoundEffect.RAID_BOSS_GUNSHOT);
        map.put("raid_boss_slower_rapid", SoundEffect.RAID_BOSS_SLOWER_RAPID);
        map.put("rob_store", SoundEffect.ROB_STORE);
        map.put("rotate_building", SoundEffect.ROTATE_BUILDING);
        map.put("store_buy", SoundEffect.STORE_BUY);
        map.put("tab_click", SoundEffect.TAB_CLICK);
        map.put("upgrade_building", SoundEffect.UPGRADE_BUILDING);
        map.put("visit_reward", SoundEffect.VISIT_REWARD);
        // This is the one name that doesn't mirror its constant: attack_notification plays the
        // siren effect.
        map.put("attack_notification", SoundEffect.SIREN_SOUND);
        return map;
    }

    @Override
    public Class<SoundEffect> getSoundKeyType() {
        // Generic type arguments are erased at runtime, so the enum's Class object is handed over
        // explicitly.
        return SoundEffect.class;
    }

}
