package unnamed;

import android.net.Uri;

/**
 * Where a cached table is served (its content URI), the columns read from it in order, and its id
 * column.
 */
public class ContentMetadata {

    public final Uri contentUri;
    public final String[] projection;
    public final ColumnDefinition idColumn;

    public ContentMetadata(Uri contentUri, String[] projection, ColumnDefinition idColumn) {
        this.contentUri = contentUri;
        this.projection = projection;
        this.idColumn = idColumn;
    }
}
