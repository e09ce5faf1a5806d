/*
 * Stand-in for the preference helper of the maker's common library: values kept in the app's
 * SharedPreferences, read back as the type of the default (Integer, Boolean, String, Long, Float).
 */
package com.cysano.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static final String NAME = "common_preferences";
    private static Preferences sharedPreference = new Preferences();

    Context context;

    public static Preferences getSharedPreference() {
        return sharedPreference;
    }

    private SharedPreferences sp() {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public Object getValue(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
