/*
 * Reads a whole asset stream into a Jackson JsonNode tree, and marks the result as not cacheable.
 */
package com.lorsarix.framework.services.assets.parser;

import com.lorsarix.framework.services.assets.AssetParser;

import java.io.InputStream;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonNodeParser implements AssetParser<JsonNode> {

	@Override
	public Class<JsonNode> type() {
		return JsonNode.class;
	}

	@Override
	public boolean resultCacheable() {
		return false;
	}

	@Override
	public JsonNode parse(String assetPath, InputStream inputStream) throws Exception {
		// A new ObjectMapper is created on each call, so no mapper state is shared between parses.
		return new ObjectMapper().readValue(inputStream, JsonNode.class);
	}
}
