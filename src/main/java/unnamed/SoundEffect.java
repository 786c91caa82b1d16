/*
 * Maps named game sound effects to Android raw resource ids so they can be passed around as
 * SoundKey values. Each public constant is built once, when the class is initialized, from a
 * generated R.raw id and then shared by every caller. A sound service that receives a SoundKey
 * asks for getResourceKey to learn which raw resource to load or play. The type only stores and
 * returns the id, with no playback state of its own.
 */
package unnamed;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.services.device.SoundKey;

/**
 * Does not override equals or hashCode, so two instances that wrap the same raw id are still
 * distinct objects; callers that compare keys by equality should use the shared constants rather
 * than new instances.
 */
public class SoundEffect implements SoundKey {

    /**
     * Constants are grouped by game feature, and each wraps exactly one R.raw id whose value is
     * assigned by the Android resource build, not by this code.
     */
    public static final SoundEffect BUYING_MONEY = new SoundEffect(R.raw.buying_money);
    public static final SoundEffect BUYING_ITEM = new SoundEffect(R.raw.buying_item);

    public static final SoundEffect PLACE_BUILDING = new SoundEffect(R.raw.place_building);
    public static final SoundEffect CONSTRUCT_BUILDING = new SoundEffect(R.raw.construct_building);
    public static final SoundEffect UPGRADE_BUILDING = new SoundEffect(R.raw.upgrade_building);
    public static final SoundEffect ROTATE_BUILDING = new SoundEffect(R.raw.rotate_building);

    public static final SoundEffect MALE_ATTACK_KNIFE = new SoundEffect(R.raw.male_attack_knife);
    public static final SoundEffect MALE_ATTACK_GUN = new SoundEffect(R.raw.male_attack_gun);
    public static final SoundEffect MALE_ATTACK_BAT = new SoundEffect(R.raw.male_attack_bat);
    public static final SoundEffect MALE_ATTACK_PUNCH = new SoundEffect(R.raw.male_attack_punch);
    public static final SoundEffect MALE_DEATH_1 = new SoundEffect(R.raw.male_death_1);

    public static final SoundEffect FEMALE_ATTACK_KNIFE = new SoundEffect(R.raw.female_attack_knife);
    public static final SoundEffect FEMALE_ATTACK_GUN = new SoundEffect(R.raw.female_attack_gun);
    public static final SoundEffect FEMALE_ATTACK_BAT = new SoundEffect(R.raw.female_attack_bat);
    public static final SoundEffect FEMALE_ATTACK_PUNCH = new SoundEffect(R.raw.female_attack_punch);
    public static final SoundEffect FEMALE_DEATH_1 = new SoundEffect(R.raw.female_death_1);

    /**
     * Only the death variants listed here exist as constants, so code that picks a death sound
     * must choose among these four.
     */
    public static final SoundEffect DEATH_1 = new SoundEffect(R.raw.death_1);
    public static final SoundEffect DEATH_2 = new SoundEffect(R.raw.death_2);
    public static final SoundEffect DEATH_3 = new SoundEffect(R.raw.death_3);
    public static final SoundEffect DEATH_5 = new SoundEffect(R.raw.death_5);

    public static final SoundEffect LOOT_PICKUP = new SoundEffect(R.raw.loot_pickup);
    public static final SoundEffect COLLECT_ENERGY = new SoundEffect(R.raw.collect_energy);
    public static final SoundEffect COLLECT_MONEY = new SoundEffect(R.raw.collect_money);

    public static final SoundEffect PICKUP_VEST = new SoundEffect(R.raw.pick_up_vest);
    public static final SoundEffect PICKUP_GUN = new SoundEffect(R.raw.pick_up_gun);
    public static final SoundEffect PICKUP_MONEY = new SoundEffect(R.raw.pick_up_money);
    public static final SoundEffect PICKUP_RESPECT = new SoundEffect(R.raw.pick_up_respect);
    public static final SoundEffect PICKUP_LOOT_KEYS = new SoundEffect(R.raw.pick_up_loot_keys);
    public static final SoundEffect PICKUP_ENERGY = new SoundEffect(R.raw.pick_up_energy);

    public static final SoundEffect GUNSHOT = new SoundEffect(R.raw.gunshot);
    public static final SoundEffect GENERIC_ERROR = new SoundEffect(R.raw.generic_error);
    public static final SoundEffect MELEE = new SoundEffect(R.raw.melee);

    public static final SoundEffect LEVEL_UP = new SoundEffect(R.raw.level_up);

    public static final SoundEffect JOB_FAIL = new SoundEffect(R.raw.job_fail);
    public static final SoundEffect NON_FINAL_BOSS_JOB_SUCCESS = new SoundEffect(R.raw.non_final_boss_job_success);
    public static final SoundEffect JOB_SUCCESS = new SoundEffect(R.raw.job_success);

    public static final SoundEffect STORE_BUY = new SoundEffect(R.raw.store_buy);

    public static final SoundEffect RAID_BOSS_GUNSHOT = new SoundEffect(R.raw.raid_boss_gunshot);
    public static final SoundEffect RAID_BOSS_SLOWER_RAPID = new SoundEffect(R.raw.raid_boss_slower_rapid);
    public static final SoundEffect RAID_BOSS_GLASS_CRACK = new SoundEffect(R.raw.raid_boss_glass_crack);

    public static final SoundEffect BUTTON_CLICK = new SoundEffect(R.raw.button_click);
    public static final SoundEffect TAB_CLICK = new SoundEffect(R.raw.tab_click);

    public static final SoundEffect GOAL_COMPLETE = new SoundEffect(R.raw.goal_complete);
    public static final SoundEffect GOAL_PROGRESS = new SoundEffect(R.raw.goalprogress);
    public static final SoundEffect AREA_MASTERY = new SoundEffect(R.raw.area_mastery);

    public static final SoundEffect VISIT_REWARD = new SoundEffect(R.raw.visitreward);

    public static final SoundEffect ROB_STORE = new SoundEffect(R.raw.rob_store);

    /**
     * The constant name and its resource name differ; the sound actually played is the
     * attack_notification raw file.
     */
    public static final SoundEffect SIREN_SOUND = new SoundEffect(R.raw.attack_notification);

    /**
     * Final and set once in the constructor, so a SoundEffect never switches to another resource
     * after creation.
     */
    private final int resourceId;

    /**
     * Stores the given id without checking it, so an id that is not a raw resource only fails
     * later, when the sound system tries to load it.
     */
    public SoundEffect(int value) {
        resourceId = value;
    }

    /**
     * Implements the single SoundKey accessor by handing back the raw id given at construction,
     * unchanged on every call.
     */
    @Override
    public int getResourceKey() {
        return resourceId;
    }
}
