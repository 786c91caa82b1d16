package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility class for simplifying the access to shared preferences.
 */
@SuppressWarnings("WeakerAccess")
public final class PreferencesHolder {

    public SharedPreferences preferences;

    /**
     * Permanent storage for FYBER advertising related data.
     *
     * @param context - current context
     */
    public PreferencesHolder(Context context) {
        // The file name must stay the same, or previously stored values will not be found.
        preferences = context.getSharedPreferences("FyberPreferences", Context.MODE_PRIVATE);
    }
}
