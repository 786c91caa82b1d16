package com.lorsarix.crimecity.datamodel;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Server breakdown of a PvP fight for both sides, bound from JSON.
 */
public class CCPvpDetails {
	
	/**
	 * Gets the attackers attack skill
	 */
	@JsonProperty("attacker_attack_skill")
	public int mAttackerAttackSkill;
	
	/**
	 * Gets the list of items the attacker used, up to his mafia size
	 */
	@JsonProperty("attacker_best_items")
	public ArrayList<CCPvpItem> mAttackerBestItems;
	
	/**
	 * Gets the list of items that the attacker will use up.
	 */
	@JsonProperty("attacker_consumed_items")
	public ArrayList<CCPvpItem> mAttackerConsumedItems;
	
	/**
	 * Gets the sum of attacker items attack multicative bonus
	 */
	@JsonProperty("attacker_item_power")
	public int mAttackerItemPower;
	
	/**
	 * Gets the attacker mafia size
	 */
	@JsonProperty("attacker_mafia_size")
	public int mAttackerMafiaSize;
	
	/**
	 * Gets the list of items the defender used, up to their mafia size
	 */
	@JsonProperty("defender_best_items")
	public ArrayList<CCPvpItem> mDefenderBestItems;
	
	/**
	 * Gets the defender.s buildings total defense points.
	 */
	@JsonProperty("defender_building_defense")
	public int mDefenderBuildingDefense;
	
	/**
	 * Gets the list of items that the defender will use up.
	 */
	@JsonProperty("defender_consumed_items")
	public ArrayList<CCPvpItem> mDefenderConsumedItems;
	
	/**
	 * Gets the defenders defense skill
	 */
	@JsonProperty("defender_defense_skill")
	public int mDefenderDefenseSkill;
	
	/**
	 * Gets the sum of the defender's items defense multicative bonus
	 */
	@JsonProperty("defender_item_power")
	public int mDefenderItemPower;
	
	/**
	 * Gets the defender mafia size
	 */
	@JsonProperty("defender_mafia_size")
	public int mDefenderMafiaSize;
	
	/**
	 * Gets the mafia size of the players protecting the defender
	 */
	@JsonProperty("defender_protectors_mafia_size")
	public int mDefenderProtectorsMafiaSize;
	
	/**
	 * Builds sample data with fixed item ids and powers. The skill, building-defense and protector
	 * fields stay at 0.
	 */
	public static CCPvpDetails createFake() {
		CCPvpDetails foo = new CCPvpDetails();
		foo.mAttackerBestItems = new ArrayList<CCPvpItem>();
		foo.mAttackerBestItems.add(new CCPvpItem(156, 1));
		foo.mAttackerBestItems.add(new CCPvpItem(259, 1));
		foo.mAttackerConsumedItems = new ArrayList<CCPvpItem>();
		foo.mAttackerItemPower = 3;
		foo.mAttackerMafiaSize = 1;
		foo.mDefenderBestItems = new ArrayList<CCPvpItem>();
		foo.mDefenderBestItems.add(new CCPvpItem(2, 1));
		foo.mDefenderConsumedItems = new ArrayList<CCPvpItem>();
		foo.mDefenderItemPower = 2;
		foo.mDefenderMafiaSize = 1;
		return foo;
	}
}
