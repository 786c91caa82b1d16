/*
 * Serves as both parser and consumer for sound assets. parse copies the stream to a file under
 * external storage plus ASSET_FILE_CACHE_FOLDER plus the key, unless that file already exists, and
 * returns it. onAssetLoaded builds the same path, loads it into the SoundPool, stores a
 * SoundEffect under the file's base name and records the pool id. An unavailable asset is ignored.
 */
package unnamed;

import android.media.SoundPool;
import android.os.Environment;
import android.util.SparseIntArray;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.AssetConsumer;
import jp.talveren.rpgplus.common.callbacks.AssetParser;

public final class SoundAssetLoader implements AssetConsumer, AssetParser {
    /**
     * Sound pool ids of the loaded sounds, each mapped to itself
     */
    private final SparseIntArray loadedIds;
    /** Maps the name of the sound to the sound effect */
    private final Map<String, SoundEffect> soundsByName;
    private final SoundPool soundPool;

    public SoundAssetLoader(SparseIntArray loadedIds, Map<String, SoundEffect> soundsByName,
            SoundPool soundPool) {
        this.loadedIds = loadedIds;
        this.soundsByName = soundsByName;
        this.soundPool = soundPool;

    }

    @Override
    public final void onAssetUnavailable(String key) {
    }

    @Override
    public final void onAssetLoaded(String key, Object resource) {
        int soundId = soundPool.load(Environment.getExternalStorageDirectory() + RPGPlusApplication.ASSET_FILE_CACHE_FOLDER + key, 1);
        SoundEffect soundEffect = new SoundEffect(soundId);
        // "sfx/ui/click.ogg" is stored as "click"; the key needs a '.' after its last '/', or
        // substring throws.
        key = key.substring(key.lastIndexOf("/") + 1, key.lastIndexOf("."));
        soundsByName.put(key, soundEffect);
        loadedIds.put(soundId, soundId);
    }

    @Override
    public final Object parse(String key, InputStream input) throws Exception {
        return cacheSoundFile(key, input);
    }

    private static File cacheSoundFile(String key, InputStream input) throws Exception {
        final File file = new File(Environment.getExternalStorageDirectory() + RPGPlusApplication.ASSET_FILE_CACHE_FOLDER + key);
        // An existing file is reused as is, and the stream is left unread.
        if (!file.exists()) {
            // The key must contain '/'; the part before the last one becomes the directory chain
            // to create.
            File directoryPaths = new File(Environment.getExternalStorageDirectory() + RPGPlusApplication.ASSET_FILE_CACHE_FOLDER + key.substring(0, key.lastIndexOf("/")));
            if (!directoryPaths.exists()) {
                directoryPaths.mkdirs();
            }

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                int read;
                byte[] bytes = new byte[2048];
                while ((read = input.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, read);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The partial file is removed before rethrowing; otherwise the exists check above
                // would later take a truncated file as complete.
                file.delete();
                throw e;
            } catch (IOException io) {
                io.printStackTrace();
                file.delete();
                throw io;
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException io) {
                        io.printStackTrace();
                    }
                }
            }
        }
        return file;
    }
    @Override
    public final boolean resultCacheable() {
        return false;
    }

    @Override
    public final Class<File> type() {
        return File.class;
    }
}
