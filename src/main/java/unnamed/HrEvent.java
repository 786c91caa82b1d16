/*
 * Holds one event's id, start date, length in hours, weapon item id, availability flag, name and
 * remaining time. It is filled either from a Jackson JsonNode tree or by streaming through parse.
 * The no-arg constructor calls reset, which leaves numbers at zero and strings at null. The tree
 * constructor also falls back to reset when given a null or JSON-null node.
 */
package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.Serializable;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrEvent implements Serializable, RPGJsonStreamParser
{
	private static final String logTag = HrEvent.class.getSimpleName();

	@JsonProperty("id")
	public int id;
	@JsonProperty("start_date")
	public String startDate;
	@JsonProperty("duration_hours")
	public int durationHours;
	@JsonProperty("weapon_item_id")
	public int weaponItemId;
	@JsonProperty("is_available")
	public int isAvailable;
	@JsonProperty("name")
	public String name;
	@JsonProperty("time_left")
	public int timeLeft;

	public HrEvent()
	{
		reset();
	}

	/**
	 * A Java null and a JSON null node are treated alike. Any other node has every field read
	 * through JsonParserSupport getters, without reset running first.
	 */
	public HrEvent(JsonNode jnode)
	{
		if (jnode == null || jnode.isNull()) {
			reset();
			return;
		}

		id = JsonParserSupport.getInt("id", jnode);
		startDate = JsonParserSupport.getString("start_date", jnode);
		durationHours = JsonParserSupport.getInt("duration_hours", jnode);
		weaponItemId = JsonParserSupport.getInt("weapon_item_id", jnode);
		isAvailable = JsonParserSupport.getInt("is_available", jnode);
		name = JsonParserSupport.getString("name", jnode);
		timeLeft = JsonParserSupport.getInt("time_left", jnode);
	}

	/**
	 * Unlike HrPlayerStats and HrRewardWeapon, this reset sets the strings to null rather than to
	 * an empty string.
	 */
	private void reset()
	{
		id = 0;
		startDate = null;
		durationHours = 0;
		weaponItemId = 0;
		isAvailable = 0;
		name = null;
		timeLeft = 0;
	}

	@Override
	public void parse(JsonParser jp) throws IOException
	{
		// Assumes the parser is on START_OBJECT. Only keys present in the stream are assigned, so
		// absent fields keep the values they had before the call.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			String key = jp.getCurrentName();
			jp.nextToken();

			if ("id".equals(key)) {
				id = jp.getIntValue();
			} else if ("start_date".equals(key)) {
				startDate = jp.getText();
			} else if ("duration_hours".equals(key)) {
				durationHours = jp.getIntValue();
			} else if ("weapon_item_id".equals(key)) {
				weaponItemId = jp.getIntValue();
			} else if ("is_available".equals(key)) {
				isAvailable = jp.getIntValue();
			} else if ("name".equals(key)) {
				name = jp.getText();
			} else if ("time_left".equals(key)) {
				timeLeft = jp.getIntValue();
			} else {
				// Unknown keys are logged under this class's tag, and any nested value is skipped
				// so parsing stays aligned on the next field.
				JsonParserSupport.logUnusedField(key, logTag);
				jp.skipChildren();
			}
		}
	}
}
