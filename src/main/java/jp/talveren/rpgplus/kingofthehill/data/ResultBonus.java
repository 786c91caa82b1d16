package jp.talveren.rpgplus.kingofthehill.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * KingOfTheHill WS. A bonus listed in the final result of a war.
 *
 */

public final class ResultBonus {
	
	/** ID ( identify ) of result bonus. */
	@JsonProperty("id")
	public int id;
	
	/** Description of result bonus. */
	@JsonProperty("description")
	public String description;
	
	/** Type of result bonus. */
	@JsonProperty("type")
	public String type;
	
	/** Event ID. */
	@JsonProperty("event_id")
	public int eventId;
	
	/** Bonus percentage. */
	@JsonProperty("bonus_percentage")
	public int bonusPercentage;
	
	/** The text displayed for the bonus. */
	@JsonProperty("displayed_text")
	public String displayedText;

	/** ID of the bonus type. */
	@JsonProperty("bonus_type_id")
	public int bonusTypeId;
	
	/** Date of start. */
	@JsonProperty("start_date")
	public String startDate;
	
	/** Is the bonus available ? */
	@JsonProperty("is_available")
	public boolean isAvailable;
	
	/** Duration by hour. */
	@JsonProperty("duration_hours")
	public long durationHours;
}
