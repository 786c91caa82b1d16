/*
 * Maps named game events to raw Android resource ids from the app's generated R class and exposes
 * each id through the SoundKey interface. Callers pick a shared constant such as Sound.levelUp and
 * hand it to anything that accepts a SoundKey. A Sound carries only its id, which is fixed at
 * construction, so the same static instances can be passed around and reused freely.
 */
package jp.talveren.rpgplus.game.media;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.services.device.SoundKey;

/**
 * Raw sound resources used by the game.
 */
public class Sound implements SoundKey {

    /**
     * Each constant wraps one raw resource id; the class itself loads and plays nothing, it only
     * answers getResourceKey for whatever consumes SoundKey.
     */
    public static final Sound tabClick = new Sound(R.raw.tab_click);
    public static final Sound buttonClick = new Sound(R.raw.button_click);
    public static final Sound genericError = new Sound(R.raw.generic_error);
    public static final Sound melee = new Sound(R.raw.melee);
    public static final Sound lootPickup = new Sound(R.raw.loot_pickup);
    public static final Sound buyingItem = new Sound(R.raw.buying_item);
    public static final Sound buyingMoney = new Sound(R.raw.buying_money);
    public static final Sound gunshot = new Sound(R.raw.gunshot);
    public static final Sound goalComplete = new Sound(R.raw.goal_complete);
    /**
     * Field names and raw file names do not always match (goalProgress uses goal_progress without
     * the underscore, as goalprogress), so renaming a resource file means changing the R reference
     * here rather than searching by field name.
     */
    public static final Sound goalProgress = new Sound(R.raw.goalprogress);
    public static final Sound areaMastery = new Sound(R.raw.area_mastery);
    public static final Sound visitReward = new Sound(R.raw.visitreward);

    /**
     * The female and male sets pair one to one by weapon kind (bat, gun, knife, punch) plus one
     * death sound each, so code choosing by gender can switch between the sets with the same
     * suffix.
     */
    public static final Sound femaleAttackBat = new Sound(R.raw.female_attack_bat);
    public static final Sound femaleAttackGun = new Sound(R.raw.female_attack_gun);
    public static final Sound femaleAttackKnife = new Sound(R.raw.female_attack_knife);
    public static final Sound femaleAttackPunch = new Sound(R.raw.female_attack_punch);
    public static final Sound femaleDeath1 = new Sound(R.raw.female_death_1);

    public static final Sound maleAttackBat = new Sound(R.raw.male_attack_bat);
    public static final Sound maleAttackGun = new Sound(R.raw.male_attack_gun);
    public static final Sound maleAttackKnife = new Sound(R.raw.male_attack_knife);
    public static final Sound maleAttackPunch = new Sound(R.raw.male_attack_punch);
    public static final Sound maleDeath1 = new Sound(R.raw.male_death_1);

    /**
     * The numbered death sounds are 1, 2, 3 and 5, with no 4, so code that picks among them has to
     * list them explicitly rather than build the name from a counter.
     */
    public static final Sound death1 = new Sound(R.raw.death_1);
    public static final Sound death2 = new Sound(R.raw.death_2);
    public static final Sound death3 = new Sound(R.raw.death_3);
    public static final Sound death5 = new Sound(R.raw.death_5);

    public static final Sound raidBossSlowerRapid = new Sound(R.raw.raid_boss_slower_rapid);
    public static final Sound raidBossGunshot = new Sound(R.raw.raid_boss_gunshot);
    public static final Sound raidBossGlassCrack = new Sound(R.raw.raid_boss_glass_crack);
    public static final Sound collectMoney = new Sound(R.raw.collect_money);
    public static final Sound collectEnergy = new Sound(R.raw.collect_energy);
    public static final Sound levelUp = new Sound(R.raw.level_up);

    public static final Sound placeBuilding = new Sound(R.raw.place_building);
    public static final Sound rotateBuilding = new Sound(R.raw.rotate_building);
    public static final Sound upgradeBuilding = new Sound(R.raw.upgrade_building);
    public static final Sound constructBuilding = new Sound(R.raw.construct_building);
    public static final Sound robStore = new Sound(R.raw.rob_store);
    public static final Sound jobSuccess = new Sound(R.raw.job_success);
    public static final Sound nonFinalBossJobSuccess = new Sound(R.raw.non_final_boss_job_success);
    public static final Sound jobFail = new Sound(R.raw.job_fail);
    public static final Sound pickUpEnergy = new Sound(R.raw.pick_up_energy);

    public static final Sound pickUpMoney = new Sound(R.raw.pick_up_money);
    public static final Sound pickUpRespect = new Sound(R.raw.pick_up_respect);
    public static final Sound storeBuy = new Sound(R.raw.store_buy);
    public static final Sound pickUpLootKeys = new Sound(R.raw.pick_up_loot_keys);
    public static final Sound pickUpGun = new Sound(R.raw.pick_up_gun);
    public static final Sound pickUpVest = new Sound(R.raw.pick_up_vest);

    /**
     * This id is the only state a Sound holds; it is final, so it never changes after
     * construction.
     */
    private final int resourceId;

    /**
     * The constructor is public, so other code can wrap further raw ids as SoundKeys. Nothing here
     * checks that the id names an existing sound resource.
     */
    public Sound(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public int getResourceKey() {
        return this.resourceId;
    }
}
