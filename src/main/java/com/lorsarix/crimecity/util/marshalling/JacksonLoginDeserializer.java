/*
 * Jackson deserializer for CCLoginResult that reads the JSON value as a tree and hands it to
 * Marshaller.
 */
package com.lorsarix.crimecity.util.marshalling;

import com.lorsarix.crimecity.datamodel.CCLoginResult;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.ObjectMapper;

public class JacksonLoginDeserializer extends JsonDeserializer<CCLoginResult> {
	@Override
	public CCLoginResult deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		ObjectMapper mapper = new ObjectMapper();
		JsonNode node = mapper.readValue(jp, JsonNode.class);
		// A null tag makes the getter read the given node itself rather than a child key.
		return new Marshaller().getCCLoginResult(null, node);
	}
}
