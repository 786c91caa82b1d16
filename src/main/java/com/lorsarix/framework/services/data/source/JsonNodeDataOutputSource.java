package com.lorsarix.framework.services.data.source;

import com.lorsarix.framework.services.data.provider.ColumnMetadata;

import org.codehaus.jackson.node.ObjectNode;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Writes one item as a JSON object in the form of the game data files: each value under its
 * column's file name, dates as server times (Los Angeles time, as TimeManager reads them). Items
 * leave out the version column here.
 */
public class JsonNodeDataOutputSource implements DataOutputSource {

	private final DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private final ObjectNode mNode;

	public JsonNodeDataOutputSource(ObjectNode node) {
		mNode = node;
		mDateFormat.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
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
		mNode.put(column.getFileName(), value == null ? null : mDateFormat.format(value));
	}
}
