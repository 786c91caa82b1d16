package unnamed;

import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.data.PlayerBonus;
import jp.talveren.rpgplus.data.databaserow.BonusType;

/**
 * 管理玩家的bonus，按bonus类型名存放
 */
public final class BonusManager {

	//正常bonux
	public static final String KOTH_DEPLOY_REGEN_TIME_REDUCTION = "koth_deploy_regen_time_reduction";
	public static final String BUILDING_UPGRADE_COST_REDUCTION = "building_upgrade_cost_reduction";
	public static final String MELEE_DEFENSE_INCREASE = "melee_defense_increase";
	public static final String MELEE_ATTACK_INCREASE = "melee_attack_increase";
	public static final String GUN_DEFENSE_INCREASE = "gun_defense_increase";
	public static final String GUN_ATTACK_INCREASE = "gun_attack_increase";
	public static final String ARMOR_DEFENSE_INCREASE = "armor_defense_increase";
	public static final String ARMOR_ATTACK_INCREASE = "armor_attack_increase";
	public static final String CAR_DEFENSE_INCREASE = "car_defense_increase";
	public static final String CAR_ATTACK_INCREASE = "car_attack_increase";
	public static final String EXPLOSIVE_DEFENSE_INCREASE = "explosive_defense_increase";
	public static final String EXPLOSIVE_ATTACK_INCREASE = "explosive_attack_increase";

	//提升bonus
	public static final int ID_MAFIA_DEFENCE_ENHANCE = 14;
	public static final String AC_BOOST_OF_RESOURCE_PRODUCTION_COST_DOWN_ENHANCE = "ac_boost_of_resource_production_cost_down_enhance";
	public static final int ID_RESOURCE_PRODUCTION_COST_DOWN_ENHANCE = 39;
	public static final String AC_BOOST_OF_RESOURCE_PRODUCTION_ENHANCE = "ac_boost_of_resource_production_enhance";
	public static final int ID_RESOURCE_PRODUCTION_ENHANCE = 38;
	public static final String AC_BOOST_OF_MATERIAL_PRODUCTION_COST_DOWN_ENHANCE = "ac_boost_of_material_production_cost_down_enhance";
	public static final int ID_MATERIAL_PRODUCTION_COST_DOWN_ENHANCE = 40;
	public static final String AC_BOOST_OF_KOTH_POINTS_ENHANCE = "ac_boost_of_koth_points_enhance";
	public static final int ID_KOTH_POINTS_ENHANCE = 33;
	public static final String AC_BOOST_OF_MAFIA_ATTACK_ENHANCE = "ac_boost_of_mafia_attack_enhance";
	public static final int ID_MAFIA_ATTACK_ENHANCE = 9;
	public static final String AC_BOOST_OF_MAFIA_DEFENCE_ENHANCE = "ac_boost_of_mafia_defence_enhance";
	public static final String AC_BOOST_OF_RAID_BOSS_DOUBLE_LOOT_RATE_ENHANCE = "ac_boost_of_raid_boss_double_loot_rate_enhance";
	public static final int ID_RAID_BOSS_DOUBLE_LOOT_RATE_ENHANCE = 36;
	public static final String AC_BOOST_TIME_INCREASE = "ac_boost_time_increase";
	public static final String AC_BOOST_OF_EPIC_BOSS_DAMAGE_ENHANCE = "ac_boost_of_epic_boss_damage_enhance";
	public static final int ID_EPIC_BOSS_DAMAGE_ENHANCE = 45;
	public static final String AC_BOOST_OF_LOCKBOX_TOKEN_DROP_RATE_ENHANCE = "ac_boost_of_lockbox_token_drop_rate_enhance";
	public static final int ID_LOCKBOX_TOKEN_DROP_RATE_ENHANCE = 46;

	public static final String CHARACTER_CLASS_BUFF_ENERGY = "character_class_buff_energy_regeneration";
	public static final String CHARACTER_CLASS_BUFF_STAMINA = "character_class_buff_stamina_regeneration";
	public static final String CHARACTER_CLASS_BUFF_INCOME = "character_class_buff_building_income";
	
	public static final String AC_BUILDING_TIMECOST_DOWN  = "ac_building_timecost_down";
	public static final String AC_BUILDING_COST_DOWN      = "ac_building_cost_down";
	public static final String AC_RESEARCH_TIMECOST_DOWN  = "ac_research_timecost_down";
	public static final String AC_RESEARCH_COST_DOWN      = "ac_research_cost_down";

    public static final String AC_MONUMENT_METASCORE_GAIN_UP = "ac_monument_metascore_gain_up";

	/**
	 * Lookups in applyBonusFloat, applyBonusDouble, scaleByMultiplier, getPercentBonus and
	 * loadBonuses lock this map; the other read methods do not.
	 */
	public final Map<String,PlayerBonusEntry> bonuses = new NullKeyMap<String, PlayerBonusEntry>();
	
	/**
	 * Applies an float bonus by looking up the bonus type in manager and using the multipliers and increments.
	 * @param bonusType - the type of bonus to apply
	 * @param base - the base amount to apply modifiers to
	 * @return the value of the base with bonus applied
	 */
	public final float applyBonusFloat(String bonusType, float base)
	{
		synchronized(bonuses)
		{
			PlayerBonusEntry bonusEntry = bonuses.get(bonusType);
			if(bonusEntry != null)
			{
				PlayerBonus bonus = bonusEntry.playerBonus;
				// Increase bonuses scale then add; others add then scale, e.g. base 10, amount 2,
				// multiplier 1.5 gives 17 and 18.
				if(bonus.mIsIncrease)
				 	return (bonus.mMultiplier * base) + bonus.mAmount;
				else
					return (bonus.mAmount + base) * bonus.mMultiplier;
			}
			return base;
		}
	}
	
	/**
	 * Applies an double bonus by looking up the bonus type in manager and using the multipliers and increments.
	 * @param bonusType - the type of bonus to apply
	 * @param base - the base amount to apply modifiers to
	 * @return the value of the base with bonus applied
	 */
	public final double applyBonusDouble(String bonusType, double base)
	{
		synchronized(bonuses)
		{
			PlayerBonusEntry bonusEntry = bonuses.get(bonusType);
			if(bonusEntry != null)
			{
				PlayerBonus bonus = bonusEntry.playerBonus;
				if(bonus.mIsIncrease)
				 	return (base * bonus.mMultiplier) + bonus.mAmount;
				else
					return (base + (double)bonus.mAmount) * bonus.mMultiplier;
			}
			return base;
		}
	}

	/**
	 * 用该类型bonus的乘法器（四舍五入到两位小数）乘以基地值，然后向上取整*/
	public final double scaleByMultiplier(String bonusType, double base){
		PlayerBonusEntry bonusEntry;
		synchronized(bonuses) { bonusEntry = bonuses.get(bonusType); }

		PlayerBonus bonus = bonusEntry != null ? bonusEntry.playerBonus : null;

		// The multiplier is rounded to two places before scaling, e.g. 1.234 becomes 1.23, times
		// 10 is 12.3, ceiled to 13.
		return Math.ceil(Math.round((bonus != null ? bonus.mMultiplier : 1.0) * 100.0)/100.0 * base);
	}
		
	public final long applyRegenReduction(long time)
	{
		// Floored so a fractional reduced time rounds down to whole units.
		return (long)Math.floor(applyBonusDouble(KOTH_DEPLOY_REGEN_TIME_REDUCTION, time));
	}
	
	/**
	 * 把bonus乘法器与1的差换算成百分数，加上基地值后向上取整
	 * 
	 * @param bonusType - bonus 类型， 通常是乘法器
	 * @param base  - 要加上百分数的基地值
	 * @return  百分数加上基地值后向上取整的结果
	 */
	public final int getPercentBonus(String bonusType, double base){
		PlayerBonusEntry bonusEntry;
		synchronized(bonuses) { bonusEntry = bonuses.get(bonusType); }

		// Uses the multiplier's distance from 1 either way, so 0.8 and 1.2 both add 20.
		double mul = bonusEntry != null ? Math.abs(bonusEntry.getMultiplier() - 1) * 100 : 0.0;

		return (int) Math.ceil(base + mul);
	}

	/**
	 * Returns the value of bonusType * base.
	 * @param bonusType - the type of bonus, typically multiplicative
	 * @param base - the base value for the calculation.
	 * @return the bonus applied to the base value rounded up to nearest integer.
	 */
	public final double getMultipliedValue(String bonusType, double base)
	{
		PlayerBonusEntry bonusEntry = bonuses.get(bonusType);

		double mult = bonusEntry != null ? bonusEntry.getMultiplier() : 1;

		return Math.ceil(mult * base);
	}
	
	/**
	 * Loads a set of bonuses. Resets the internal bonus map to the provided set of bonuses.
	 * Clears any existing item
	 */
	public final void loadBonuses(Map<String,PlayerBonus> playerBonuses )
	{
		synchronized(bonuses)
		{
			bonuses.clear();
			//取得所有bonus类型
			List<BonusType> types = Game.getBonusTypes();
			
			BonusType[] rpgBonusTypes = {
			new BonusType(990, CHARACTER_CLASS_BUFF_ENERGY,"Class Bonus: Energy Regeneration", 1, 1),
			new BonusType(991, CHARACTER_CLASS_BUFF_STAMINA,"Class Bonus: Stamina Regeneration", 1, 1),
			new BonusType(992, CHARACTER_CLASS_BUFF_INCOME,"Class Bonus: Building Income ", 1, 1)

			};
			
			//把它们添加到类型列表
			for (BonusType t : rpgBonusTypes) {
				types.add(t);
			}

			
			for(BonusType type : types)
			{
				// Only types that exist in the type list and have a player bonus are kept; other
				// bonus names are dropped.
				PlayerBonus bonus = playerBonuses.get(type.mName);
				if(bonus != null)
				{
					PlayerBonusEntry bonusEntry = new PlayerBonusEntry(type, bonus);
					bonuses.put(type.mName, bonusEntry);
				}
			}
		}
	}
}
