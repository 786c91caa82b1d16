package unnamed;

/**
 * A row of a cached game data table, read from a cursor and written back as content values. The
 * base keeps the data version that the row was stored under.
 */
public abstract class CachedEntity {

    public final String version;

    public CachedEntity(ContentReader data) {
        version = data.getVersion();
    }

    /**
     * Writes every column of the row; the version is written unless the writer is a
     * VersionlessContentValues.
     */
    public abstract void writeTo(ContentValuesWriter data, String version);
}
