package com.lorsarix.framework.services.data.provider;

import android.net.Uri;

/**
 * Where a table is queried, the projection a cursor over it has, and the column that holds the
 * row id.
 */
public class TableMetadata {

	public final Uri contentUri;
	public final String[] contentProjection;
	public final ColumnMetadata idColumnMetadata;

	public TableMetadata(Uri contentUri, String[] contentProjection, ColumnMetadata idColumnMetadata) {
		this.contentUri = contentUri;
		this.contentProjection = contentProjection;
		this.idColumnMetadata = idColumnMetadata;
	}
}
