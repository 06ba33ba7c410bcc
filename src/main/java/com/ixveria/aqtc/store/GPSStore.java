package com.ixveria.aqtc.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The located (or chosen) position and city, and the switches of the settings screen
 * (isAutoLocate, isOpenAutoLock, isOpenJpush).
 * Writes are kept until commit().
 */
public class GPSStore {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public GPSStore(Context context) {
        preferences = context.getSharedPreferences("gps", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void commit() {
        editor.commit();
    }
}
