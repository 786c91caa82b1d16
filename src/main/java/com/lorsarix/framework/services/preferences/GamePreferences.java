/*
 * Wraps the game's SharedPreferences file with typed getters and an editor. On construction it
 * also moves known boolean settings from an older settings file into this one. Migration is
 * attempted each time an instance is built, but it does nothing once the old file is empty.
 */
package com.lorsarix.framework.services.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsarix.crimecity.config.SharedPrefsConfig;

public class GamePreferences {
    private final SharedPreferences sharedPrefs;
    private final Context ctxt;

    public GamePreferences(Context ctxt) {
        this.ctxt = ctxt;
        this.sharedPrefs = ctxt.getSharedPreferences("com.lorsarix.crimecity.sharedprefs", SharedPrefsConfig.getSharedPrefsMode());
        migrateOldSettings();
    }

    public boolean contains(String pref) {
        return sharedPrefs.contains(pref);
    }

    public SharedPreferences.Editor startEdit() {
        return sharedPrefs.edit();
    }

    public String getString(String key, String defaultValue) {
        return sharedPrefs.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sharedPrefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sharedPrefs.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return sharedPrefs.getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPrefs.getBoolean(key, defaultValue);
    }

    private static final String[] keysToMigrate = {
        "soundFX",
        "bgMusic",
        "lastMusicState",
        "lastFXState",
        "levelToggle",
        "oneClickJobs",
        "showNotifications",
        "lastMusicState"
    };

    private void migrateOldSettings() {
        final SharedPreferences oldPrefs = ctxt.getSharedPreferences("USER_SETTINGS", Context.MODE_PRIVATE);
        // An empty old file means nothing was ever stored there or a previous migration already
        // cleared it.
        if (oldPrefs.getAll().isEmpty())
            return;

        final SharedPreferences.Editor newEdits = sharedPrefs.edit();
        for (final String key : keysToMigrate) {
            if (oldPrefs.contains(key))
                newEdits.putBoolean(key, oldPrefs.getBoolean(key, false));
        }

        // Old settings are cleared only after the new values commit, so a failed commit leaves
        // them to be migrated on the next construction.
        if (newEdits.commit())
            oldPrefs.edit().clear().commit();
    }

}
