package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** Loads fonts from an asset location. Uses a singleton instance. */
public final class TypefaceCache {
	private static TypefaceCache instance;

	/** Name->Typeface map. */
	private static Map<String, Typeface> cache;

	/**
	 * Returns the singleton instance.
	 */
	public static TypefaceCache getInstance() {
		if (instance == null) {
			instance = new TypefaceCache();
		}
		return instance;
	}

	private TypefaceCache() {
		// Construction and loadTypeface both create the shared static map on
		// demand, so getTypeface throws before either has run.
		if (cache == null) {
			cache = new HashMap<String, Typeface>();
		}
	}

	public static Typeface getTypeface(String name){
		return cache.get(name);
	}

	public static void loadTypeface(Context context, String fontName, final String fontFile){
		if(cache == null){
			cache = new HashMap<String, Typeface>();
		}
		// A repeated font name replaces the earlier typeface.
		cache.put(fontName, Typeface.createFromAsset(context.getAssets(), fontFile));
	}
}
