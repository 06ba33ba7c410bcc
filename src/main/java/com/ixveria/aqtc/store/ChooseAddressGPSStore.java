package com.ixveria.aqtc.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The city the user chose by hand (addressId, addressName).
 * Writes are kept until commit().
 */
public class ChooseAddressGPSStore {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public ChooseAddressGPSStore(Context context) {
        preferences = context.getSharedPreferences("choose_address", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void commit() {
        editor.commit();
    }
}
