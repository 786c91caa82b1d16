/*
 * Background loop that drains IndexManager's two queues every five seconds until both are empty.
 * Downloads queued by recordDownload are upserted into the local database first; then each pending
 * file's local md5 is compared with the bundled index, a differing file is scheduled again through
 * the AssetLoader when its local copy is not newer than startTime, and a file with no local record
 * has its parser's disk cache handed to the cache loader. When both queues have drained, running
 * is cleared.
 */
package unnamed;

import android.content.ContentValues;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Map;

import jp.talveren.assetloader.Logger;
import jp.talveren.assetloader.cache.DiskCache;

/**
 * This code saves files to the database. It evaluates whether they might need to be updated or not.
 */
public final class FlushRunnable implements Runnable
{
    final IndexManager manager;

    public FlushRunnable(IndexManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {

        // if there is something left to save keep the thread running.
        while (!manager.pendingInserts.isEmpty() || !manager.pendingDownloads.isEmpty()) {
            // Sleeping before each pass batches whatever arrives during the five seconds; an
            // interrupt only cuts the wait short, and the loop still ends only once both queues
            // are empty.
            try {
                Thread.sleep(5000);
            } catch (InterruptedException err) {
                // Don't care.
            }

            // Insert all files that have just been downloaded into the index
            if ( !manager.pendingInserts.isEmpty()) {
                final Iterator<Map.Entry<String,ContentValues>> iterator = this.manager.pendingInserts.entrySet().iterator();
                while ( iterator.hasNext()) {
                    final Map.Entry<String,ContentValues> entry = iterator.next();
                    final ContentValues cv = this.manager.pendingInserts.get(entry.getKey());
                    if ( this.manager.localDb != null && cv != null) {
                        // Works as an upsert keyed by path: a row is inserted only when
                        // updateByPath returns false.
                        if ( !this.manager.localDb.updateByPath( cv)) {
                            this.manager.localDb.insertEntry(cv);
                        }
                    }
                    // The entry is removed even when localDb or cv is null, so such records are
                    // dropped rather than retried.
                    iterator.remove();
                }
            }

            // Now check the pending files against the index.
            if ( !manager.pendingDownloads.isEmpty()) {
                final Iterator<Map.Entry<String,PendingFile>> iterator = manager.pendingDownloads.entrySet().iterator();

                if ( manager.index == null || manager.localDb == null) { // Without both databases nothing can be checked.
                    // Clearing lets the outer loop end instead of waking every five seconds for
                    // files that cannot be checked; continue goes straight back to the loop test.
                    manager.pendingDownloads.clear();
                    continue;
                }

                while ( iterator.hasNext()) {
                    final PendingFile value = iterator.next().getValue();
                    // Removed before processing, so each pending file is checked once even if the
                    // lookups below fail.
                    iterator.remove();

                    if ( manager.localDb == null) break;
                    
                    final AssetEntry localElement = this.manager.localDb.findEntry(value.path);
                    final String md5LocalElement;
                    final long   creationDate;
                    if ( localElement != null) {
                        md5LocalElement = localElement.md5;
                        creationDate    = localElement.creationDate;
                    } else {
                        md5LocalElement = null;
                        creationDate    = 0; 
                    }

                    if ( md5LocalElement != null) {
                        final AssetEntry remoteElement = manager.index.findEntry(value.path);
                        if ( remoteElement != null && remoteElement.md5 != null && !md5LocalElement.equalsIgnoreCase( remoteElement.md5)) {
                            // The md5 comparison above ignores case. Example with startTime 1000:
                            // a local copy created at 500, or with creation date 0 as for a path
                            // without a local row, is fetched again, while one created at 2000 is
                            // only logged.
                            final boolean shouldDownload = creationDate == 0 || creationDate <= this.manager.startTime;
                            if ( shouldDownload) {
                                manager.scheduler.loadAsset(File.class, 1, value.url, value.path, null, null);
                            } else {
                                Logger.logInfo(Logger.INDEXER_TAG, "The file " + value.path + " doesn't match md5 " + remoteElement.md5 + " instead of " + md5LocalElement + ") and has already been downloaded on " + creationDate);
                            }
                        }
                    } else {
                        // No local record: hand the parser's disk cache to the cache loader.
                        final DiskCache diskCache; 
                        if ( value != null && value.parser != null) {
                            diskCache = value.parser.getDiskCache();
                        } else {
                            diskCache = null;
                        }
                        if ( diskCache != null && value.path != null) {
                            manager.diskCaches.diskCaches.put(value.path,diskCache);
                        }
                    }
                    if ( localElement != null) {
                        AssetEntry.Pool.recycle(localElement);
                    }
                    if ( value != null) {
                        value.url    = null;
                        value.path   = null;
                        value.parser = null;
                        // The cleared record goes back into PendingFile's pool behind a
                        // SoftReference, where PendingFile.obtain can reuse it.
                        PendingFile.factory.pool.push(new SoftReference<PendingFile>(value));
                    }
                }
                // Runs after every batch, so the disk caches collected for files without a local
                // record are loaded together.
                manager.diskCaches.loadAll();
            }
        }
        // Cleared only after both queues have drained, so running stays true for the whole life of
        // the loop.
        manager.running = false;
    }
}
