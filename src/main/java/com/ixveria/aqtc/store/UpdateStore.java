package com.ixveria.aqtc.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The latest app version offered by the server and the full-screen advert of the launcher.
 * Writes are kept until commit().
 */
public class UpdateStore {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public UpdateStore(Context context) {
        preferences = context.getSharedPreferences("update", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    public void commit() {
        editor.commit();
    }
}
