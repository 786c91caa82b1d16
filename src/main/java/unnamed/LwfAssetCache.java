package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.lorsarix.pure2D.lwf.LWFData;

import java.io.File;

/** Cache for <code>Bitmap</code>, <code>BitmapDrawable</code> and <code>LWFData</code> objects */
public class LwfAssetCache extends ObjectCache {
    private static final String TAG = LwfAssetCache.class.getCanonicalName();

    /**
     * Instantiates a new asset cache for the given <code>Context</code>
     * @param context must not be <code>null</code>
     */
    public LwfAssetCache(Context context) {
        super(context);

        registerType(Bitmap.class);
        registerType(BitmapDrawable.class);
        registerLoader(BitmapDrawable.class, new TextureDrawableLoader(context.getResources(), getStorage()));
        registerLoader(LWFData.class, new LwfParser(getStorage()));

        // Disable the file cache when little space is available
        long availableCacheSpace = getLoader(File.class).diskStats.getAvailableMegabytes();
        // -1 means the space could not be determined, in which case the file cache is kept.
        if (availableCacheSpace > -1 && availableCacheSpace <= 128) {
            // Remove the file cache entirely
            removeCache(File.class);
            mDiskCacheEnabled = false;
        }
    }
}
