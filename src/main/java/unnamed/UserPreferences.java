package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPreferences {
    private final SharedPreferences prefs;
    private final Context context;
    /**
     * Each name is copied only if present in the old file; the repeated "lastMusicState" just
     * writes the same value twice.
     */
    private static final String[] legacyKeys = {"soundFX", "bgMusic", "lastMusicState", "lastFXState", "levelToggle", "oneClickJobs", "showNotifications", "lastMusicState",};

    public UserPreferences(final Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode());
        // Runs after prefs is set, since migrateLegacy writes into it.
        migrateLegacy();
    }

    public final boolean containsKey(final String key) {
        return prefs.contains(key);
    }

    public final SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public final String readString(final String key, final String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    public final int readInt(final String key, final int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    public final long readLong(final String key, final long defaultVal) {
        return prefs.getLong(key, defaultVal);
    }

    public final boolean readBoolean(final String key, final boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    public final boolean contains(final String key) {
        return prefs.contains(key);
    }

    public final SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    public final String getString(final String key, final String defaultVal) {
        return prefs.getString(key, defaultVal);
    }

    public final int getInt(final String key, final int defaultVal) {
        return prefs.getInt(key, defaultVal);
    }

    public final long getLong(final String key, final long defaultVal) {
        return prefs.getLong(key, defaultVal);
    }

    public final boolean getBoolean(final String key, final boolean defaultVal) {
        return prefs.getBoolean(key, defaultVal);
    }

    // Reads settings from the legacy "USER_SETTINGS" shared preferences file and
    // commits them into the newer shared prefs file.
    private void migrateLegacy() {
        final SharedPreferences legacy = context.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE);
        // An empty old file skips the work, so constructions after a successful migration do
        // nothing here.
        if (!legacy.getAll().isEmpty()) {
            final SharedPreferences.Editor newPrefs = prefs.edit();
            for (final String key : legacyKeys) {
                if (legacy.contains(key)) {
                    // Every value is read as a boolean; a listed key present in the old file
                    // overwrites the same key in the new file.
                    newPrefs.putBoolean(key, legacy.getBoolean(key, false));
                }
            }
            // If successful, reset legacy settings.
            if (newPrefs.commit()) {
                legacy.edit().clear().commit();
            }
        }
    }
}
