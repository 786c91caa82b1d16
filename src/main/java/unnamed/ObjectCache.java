package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jp.talveren.assetloader.Parser;

/**
 * The application's asset loader: its disk caches live in the application's cache directory, and
 * it loads plain files (File) into that directory by default.
 */
public class ObjectCache extends AssetLoader {

    public ObjectCache(Context context) {
        super(new File(context.getCacheDir(), "objectcache").getPath() + File.separator);
        registerLoader(File.class, new Parser<File>(getStorage()) {
            @Override
            public <CallbackParams> File read(int flags, String key, CallbackParams callbackParams,
                                              InputStream inputStream) throws IOException {
                downloadToFile(key, inputStream);
                File file = new File(getDiskCache().cacheDirectory + key);
                return file.exists() ? file : null;
            }

            @Override
            public int getSizeOf(File file) {
                return 1;
            }
        });
    }
}
