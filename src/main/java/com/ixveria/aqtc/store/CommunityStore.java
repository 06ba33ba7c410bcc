package com.ixveria.aqtc.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen community (village) and household.
 * Writes are kept until commit().
 */
public class CommunityStore {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public CommunityStore(Context context) {
        preferences = context.getSharedPreferences("community", Context.MODE_PRIVATE);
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
