/*
 * Carries the per-stat increases and the skill points spent when skill changes are saved, mapped
 * from JSON keys, and Serializable so the whole object can go through Java serialization.
 */
package com.lorsarix.crimecity.datamodel;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCSaveSkillChanges implements Serializable {
	/**
	 * Fixed version id so serialized copies match this class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	@JsonProperty("energy_increase")
	public int mDifferenceEnergy;
	@JsonProperty("stamina_increase")
	public int mDifferenceStamina;
	@JsonProperty("defense_increase")
	public int mDifferenceDefense;
	@JsonProperty("attack_increase")
	public int mDifferenceAttack;
	@JsonProperty("skill_points_spent")
	public int mDifferenceSkillPoints;
	
}
