package com.lorsarix.framework.services.data.source;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;
import com.lorsarix.crimecity.game.Game;

import org.codehaus.jackson.node.ObjectNode;

import java.util.Date;

/**
 * Writes one item as a JSON object in the form of the game data files: each value under its
 * column's file name, dates as server times. Items leave out the version column here.
 */
public class JsonNodeDataOutputSource implements DataOutputSource {

	private final ObjectNode mNode;

	public JsonNodeDataOutputSource(ObjectNode node) {
		mNode = node;
	}

	@Override
	public void put(ColumnMetadata column, int value) {
		mNode.put(column.getFileName(), value);
	}

	@Override
	public void put(ColumnMetadata column, float value) {
		mNode.put(column.getFileName(), value);
	}

	@Override
	public void put(ColumnMetadata column, boolean value) {
		mNode.put(column.getFileName(), value);
	}

	@Override
	public void put(ColumnMetadata column, String value) {
		mNode.put(column.getFileName(), value);
	}

	@Override
	public void put(ColumnMetadata column, Date value) {
		mNode.put(column.getFileName(), value == null ? null : Game.time().formatDate(value));
	}
}
