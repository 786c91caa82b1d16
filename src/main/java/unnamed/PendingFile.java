package unnamed;

import jp.talveren.assetloader.Parser;

/**
 * A pooled record of a file waiting to be checked against the index.
 */
public final class PendingFile
{
    private PendingFile() {
    }

    public static PendingFile obtain(String url, String path, Parser<?> parser) {
        // Reuses a pooled instance when the pool has one, otherwise allocates.
        PendingFile fileTask = factory.acquire();
        if (fileTask == null) {
            fileTask = new PendingFile();
        }
        // Every field is overwritten, so nothing from a previous use carries over.
        fileTask.url = url;
        fileTask.path = path;
        fileTask.parser = parser;
        return fileTask;
    }

    public static final ObjectPool<PendingFile> factory = new ObjectPool<PendingFile>();
    public String url;
    public String path;
    public Parser<?> parser;
}
