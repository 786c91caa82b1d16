package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a knowledge of the state of the local index and the bundled index.
 */
public class IndexManager {
    /** The bundled asset index. */
    volatile AssetIndexDatabase index;
    /** This contains a database of what is in the filesystem. */
    public LocalAssetsDatabase     localDb;
    /** Files waiting to be checked against the index. */
    public final ConcurrentHashMap<String, PendingFile> pendingDownloads;
    /** These will be inserted into the DB. */
    public final ConcurrentHashMap<String, ContentValues> pendingInserts;
    final AssetLoader scheduler;
    final AssetCacheLoader diskCaches;

    public IndexManager(AssetLoader scheduler, Context context) {
        this.scheduler = scheduler;
        this.context   = context;
        pendingDownloads = new ConcurrentHashMap<String, PendingFile>();
        pendingInserts   = new ConcurrentHashMap<String, ContentValues>();
        diskCaches = new AssetCacheLoader(context, this);
        localDb    = new LocalAssetsDatabase(this.context);
        localDb.openDatabase();
    }

    private AssetEntry lastEntry;

    /** This code looks for a record. It uses the copy in memory if possible. */
    public final AssetEntry findEntry(String path) {
        // Checked against the last entry first, comparing paths without regard to case.
        if ( lastEntry != null && path != null && path.equalsIgnoreCase(lastEntry.path)) {
            return lastEntry;
        }
        // Null until the bundled index is assigned.
        return (index != null ? index.findEntry(path) : null);
    }

    @Override
    protected void finalize() throws Throwable {
        // Both databases are closed when the manager is collected, and the fields are cleared so
        // they are not closed twice.
        if ( localDb != null) {
            localDb.close();
            localDb = null;
        }
        if ( index != null) {
            index.close();
            index = null;
        }
        super.finalize();
    }

    private final Context context;

    /** Files created after this time are not downloaded again on an md5 mismatch. */
    long       startTime;
    /** Is the flush thread running? */
    public volatile boolean running;

    /** This queues a record to be saved to the database. */
    public final void recordDownload(String path, String md5, long creationDate) {
        // Entries missing a path or md5 are dropped silently.
        if ( path != null && md5 != null && path != null && md5 != null) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("path" ,                           path       );
            contentValues.put("md5" ,                            md5        );
            contentValues.put(LocalAssetsDatabase.CREATION_DATE, creationDate);
            // Keyed by path, so a later download of the same path replaces a queued record that
            // has not been flushed yet.
            this.pendingInserts.put(path,contentValues);
        }
    }
}
