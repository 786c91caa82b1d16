package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/** 
 * 
 * KingOfTheHill WS. A multiplier with the lower limit from which it applies
 *
 */
public final class ThresholdMultiplier {
	
	/** ID ( identify ) of threshold multiplier. */
	@JsonProperty("id")
	public Integer id;
	
	/**  Lower limit of multiplier threshold. */
	@JsonProperty("lower_limit")
	public Long lowerLimit;
	
	/** Factor multiple. */
	@JsonProperty("multiplier")
	public Float multiplier;
}
