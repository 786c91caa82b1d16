/*
 * Returns a Typeface for an asset path by delegating to the shared TypefaceCache singleton.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontUtils {
    public static Typeface loadTypeface(String assetPath) {
        return TypefaceCache.getInstance().getTypeface(assetPath);
    }
}
