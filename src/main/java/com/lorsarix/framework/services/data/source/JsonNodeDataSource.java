package com.lorsarix.framework.services.data.source;

import com.lorsarix.crimecity.game.Game;
import com.lorsarix.framework.services.data.Data;
import com.lorsarix.framework.services.data.provider.ColumnMetadata;

import org.codehaus.jackson.JsonNode;

import java.util.Date;

/**
 * Reads one JSON object of a game data file, where a column's value stands under its file name.
 * Numbers given as text are read too; booleans may be given as true/false or as a number. Dates
 * are server times ("yyyy-MM-dd HH:mm:ss"). Referenced items are looked up in the game's data.
 */
public class JsonNodeDataSource implements DataSource {

	private final JsonNode mNode;

	public JsonNodeDataSource(JsonNode node) {
		mNode = node;
	}

	private JsonNode field(ColumnMetadata column) {
		return mNode.path(column.getFileName());
	}

	@Override
	public int getInt(ColumnMetadata column) {
		return field(column).asInt();
	}

	@Override
	public float getFloat(ColumnMetadata column) {
		return (float) field(column).asDouble();
	}

	@Override
	public boolean getBoolean(ColumnMetadata column) {
		JsonNode value = field(column);
		return value.asBoolean() || value.asInt() != 0;
	}

	@Override
	public String getString(ColumnMetadata column) {
		JsonNode value = field(column);
		return value.isMissingNode() || value.isNull() ? null : value.asText();
	}

	@Override
	public Date getDate(ColumnMetadata column) {
		return Game.time().parseDate(getString(column));
	}

	@Override
	public <T extends Data> T getObjectFromId(Class<T> type, int id) {
		return Game.data().get(type, id);
	}
}
