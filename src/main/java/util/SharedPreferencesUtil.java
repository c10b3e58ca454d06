/*
 * A lazily created, synchronized singleton wraps one SharedPreferences file chosen by init; writes
 * use apply, so reads see them at once while saving to disk happens in the background.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * One SharedPreferences file for the whole SDK; init must run before any get or put.
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil mInstance;

    private SharedPreferences mPreferences;

    public static synchronized SharedPreferencesUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPreferencesUtil();
        }
        return mInstance;
    }

    /**
     * Calling init again rebinds every later get and put to the new file.
     */
    public void init(Context context, String name, int mode) {
        mPreferences = context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public Long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    /**
     * Null when the key is absent, as no default is passed.
     */
    public Set<String> getStringSet(String key) {
        return mPreferences.getStringSet(key, null);
    }

    public void putStringSet(String key, Set<String> values) {
        mPreferences.edit().putStringSet(key, values).apply();
    }
}
