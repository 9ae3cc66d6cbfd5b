/*
 * Wraps the private SharedPreferences file "push_preferences". It provides string, long and int
 * access with fixed defaults: reads return null for strings and 0 for numbers when the key is
 * absent. Each write is its own edit, applied at once.
 */
package us.valtelor.down.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's own SharedPreferences file.
 */
public class PreferenceWrapper {

    /**
     * Keeps the library's keys in a separate file, so they cannot clash with the host app's own
     * preferences.
     */
    private static final String PREFERENCES_NAME = "push_preferences";

    private SharedPreferences preferences;

    public PreferenceWrapper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        // Returns 0 for a missing key. PreferenceRepository relies on this 0 to tell that no
        // first-launch time has been stored.
        return preferences.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
