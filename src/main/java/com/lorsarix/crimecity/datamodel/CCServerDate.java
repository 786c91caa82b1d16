/*
 * Jackson deserializer that turns a server date token into a Date by passing its text to the game
 * time service's parseDate.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.game.Game;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * Deserializes a server date. The value "0" maps to a fixed default date.
 */
public class CCServerDate extends JsonDeserializer<Date> {
	
	@Override
	public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		// getText returns the token's textual form, so both the JSON number 0 and the string "0"
		// match the check below.
		String val = jp.getText();
		Date result;
		// "0" skips parsing and yields a fixed instant; any other text, including empty, goes to
		// parseDate.
		if ("0".equals(val)) {
			result = new Date(1313003471000l);
		} else {
			result = Game.time().parseDate(val);
		}
		return result;
	}
	
}
