/*
 * Parser for textures that opts out of the disk cache and sends read through loadDrawable.
 * loadDrawable catches an OutOfMemoryError during decoding, reports it with the key through
 * DetectLogger and returns null, so callers of read get null instead of an error. An IOException
 * still propagates.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class TextureDrawableLoader extends BitmapDrawableParser {
    private static final String className = TextureDrawableLoader.class.getCanonicalName();
    @Override
    public final boolean supportsDiskCache() {
        return false;
    }

    @Override
    public Object read(final int usageFlags, final String key,
            final Object callbackParams, final InputStream input) throws IOException {
        return loadDrawable(usageFlags, key, callbackParams, input);
    }

    public TextureDrawableLoader(Resources resources, String referrerData) {
        super(resources, referrerData);
    }

    @Override
    public final <CallbackParams> BitmapDrawable loadDrawable(final int usageFlags, final String key,
            final CallbackParams callbackParams, final InputStream input) throws IOException {
        BitmapDrawable drawable = null;
        try {
            drawable = super.loadDrawable(usageFlags, key, callbackParams, input);
        } catch (OutOfMemoryError oom) {
            String msg = "While loading texture " + key;
            DetectLogger.sendLogMessage("Out of memory error", msg);
        }
        return drawable;
    }
}
