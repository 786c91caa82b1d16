package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import jp.talveren.rpgplus.RPGPlusApplication;

public final class CacheFiles {
    /**
     * Clear the cached content in external and internal storage.
     */
    public static void clearCache(Context c, String basePath) {
        clearExternalCache(c, basePath);
        clearInternalCache(c, basePath);
    }

    /**
     * Delete anything stored in the internal cache in the specified directory
     * and any directories below it.
     */
    private static void clearInternalCache(Context context, String path) {
        // The path is joined by plain string concatenation, so the cache folder name and path must
        // carry their own separators.
        final File destDir = new File(context.getCacheDir() + RPGPlusApplication.ASSET_FILE_CACHE_FOLDER + path);
        if (destDir.exists()) {
            if (destDir.isDirectory()) {
                final File[] children = destDir.listFiles();
                for (File child : children != null ? children : new File[0]) {
                    clearInternalCache(context, path + "/" + child.getName());
                }
            }
            // Children are removed first because a directory is deleted only once it is empty. A
            // failed delete is ignored.
            destDir.delete();
        }
    }

    /**
     * Delete anything stored in the external cache in the specified directory
     * and any directories below it.
     */
    private static void clearExternalCache(Context context, String path) {
        String state = Environment.getExternalStorageState();

        // External storage is cleared only while it is mounted writable; otherwise it is left
        // alone without error.
        boolean mExternalStorageAvailable = (state.equals(Environment.MEDIA_MOUNTED) && !state
                .equals(Environment.MEDIA_MOUNTED_READ_ONLY));
        if (mExternalStorageAvailable) {
            final File destDir = new File(Environment.getExternalStorageDirectory() + RPGPlusApplication.ASSET_FILE_CACHE_FOLDER + path);
            if (destDir.exists()) {
                if (destDir.isDirectory()) {
                    final File[] children = destDir.listFiles();
                    for (File child : children != null ? children : new File[0]) {
                        clearExternalCache(context, path + "/" + child.getName());
                    }
                } 
                destDir.delete();
            }
        }
    }

	public static synchronized void ensureNoMediaDir(File baseCacheDir) throws IOException {
		// Runs only when the cache directory and its parent are both missing, so an existing
		// install is never touched.
		if ( baseCacheDir == null || baseCacheDir.exists() ) { return; }
		File baseDir = baseCacheDir.getParentFile();
		if ( baseDir == null || baseDir.exists() ) { return; }
		
		// A directory named .nomedia is made first, then createNewFile is called on that same
		// path.
		File noMedia = new File(baseDir, ".nomedia");
		// mkdirs is tried up to three times with a 200 ms pause between tries; an interrupt is
		// only logged.
		for (int i = 0; i < 3; i++) {
			if ( noMedia.mkdirs() ) { break; }
			try {
				// Wait a bit for the folder to be created.
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		noMedia.createNewFile();
	}
}
