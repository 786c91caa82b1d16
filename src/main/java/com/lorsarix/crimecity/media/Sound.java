/*
 * Lists the game's sound effects. Each constant carries the raw resource id returned by
 * getResourceKey, and the sound manager's friendly names point into this enum.
 */
package com.lorsarix.crimecity.media;

import com.lorsarix.crimecity.R;
import com.lorsarix.framework.services.device.SoundKey;

/**
 * Resource names do not always follow the constant names, as in GOAL_PROGRESS with goalprogress or
 * PICKUP_MONEY with pick_up_money. Check the resource name by hand when adding a constant.
 */
public enum Sound implements SoundKey {
	
	AREA_MASTERY(R.raw.area_mastery),
	BUTTON_CLICK(R.raw.button_click),
	BUYING_ITEM(R.raw.buying_item),
	BUYING_MONEY(R.raw.buying_money),
	COLLECT_ENERGY(R.raw.collect_energy),
	COLLECT_MONEY(R.raw.collect_money),
	CONSTRUCT_BUILDING(R.raw.construct_building),
	DEATH_1(R.raw.death_1),
	DEATH_2(R.raw.death_2),
	DEATH_3(R.raw.death_3),
	DEATH_5(R.raw.death_5),
	FEMALE_ATTACK_BAT(R.raw.female_attack_bat),
	FEMALE_ATTACK_GUN(R.raw.female_attack_gun),
	FEMALE_ATTACK_KNIFE(R.raw.female_attack_knife),
	FEMALE_ATTACK_PUNCH(R.raw.female_attack_punch),
	FEMALE_DEATH_1(R.raw.female_death_1),
	GENERIC_ERROR(R.raw.generic_error),
	GOAL_COMPLETE(R.raw.goal_complete),
	GOAL_PROGRESS(R.raw.goalprogress),
	GUNSHOT(R.raw.gunshot),
	JOB_FAIL(R.raw.job_fail),
	JOB_SUCCESS(R.raw.job_success),
	LEVEL_UP(R.raw.level_up),
	LOOT_PICKUP(R.raw.loot_pickup),
	MALE_ATTACK_BAT(R.raw.male_attack_bat),
	MALE_ATTACK_GUN(R.raw.male_attack_gun),
	MALE_ATTACK_KNIFE(R.raw.male_attack_knife),
	MALE_ATTACK_PUNCH(R.raw.male_attack_punch),
	MALE_DEATH_1(R.raw.male_death_1),
	MELEE(R.raw.melee),
	NON_FINAL_BOSS_JOB_SUCCESS(R.raw.non_final_boss_job_success),
	PICKUP_ENERGY(R.raw.pick_up_energy),
	PICKUP_GUN(R.raw.pick_up_gun),
	PICKUP_LOOT_KEYS(R.raw.pick_up_loot_keys),
	PICKUP_MONEY(R.raw.pick_up_money),
	PICKUP_RESPECT(R.raw.pick_up_respect),
	PICKUP_VEST(R.raw.pick_up_vest),
	PLACE_BUILDING(R.raw.place_building),
	ROB_STORE(R.raw.rob_store),
	ROTATE_BUILDING(R.raw.rotate_building),
	STORE_BUY(R.raw.store_buy),
	TAB_CLICK(R.raw.tab_click),
	UPGRADE_BUILDING(R.raw.upgrade_building),
	/**
	 * The DEATH_ constants run 1, 2, 3, 5 with no 4, matching the raw resources they reference.
	 */
	VISIT_REWARD(R.raw.visitreward);
	
	private Sound(int resourceKey) {
		this.resourceKey = resourceKey;
	}
	
	@Override
	public int getResourceKey() {
		return resourceKey;
	}

	/**
	 * Set once per constant in the constructor from its R.raw id; enum constructors are private by
	 * language rule.
	 */
	private final int resourceKey;
}
