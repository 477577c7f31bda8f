/*
 * Wraps one private shared-preferences file, named by PUBLIC_PREF_TABLE, with typed put and get
 * calls. Every instance opens that same file, so values written through one instance are read
 * through any other. Writes use apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.evrivo.sync.extras.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {
    private final SharedPreferences sharedPreferences;

    // Constructor for the default SharedPreferenceManager
    public SharedPreferenceManager(Context context) {
        sharedPreferences = context.getSharedPreferences(StaticAccess.PUBLIC_PREF_TABLE, Context.MODE_PRIVATE);
    }

    // To put boolean preferences
    public void putBoolean(String key, Boolean aBoolean) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null aBoolean throws NullPointerException when it is unboxed.
        editor.putBoolean(key, aBoolean);
        editor.apply();
    }

    // To get boolean preference based on the passed key
    public Boolean getBoolean(String key) {
        // Missing keys read as false here, as 0 for long and int, and as an empty string rather
        // than null for strings.
        return sharedPreferences.getBoolean(key, false);
    }

    // To put string preferences
    public void putString(String key, String aString) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, aString);
        editor.apply();
    }

    // To get string preference based on the passed key
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    // To put long preferences
    public void putLong(String key, long aLong) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, aLong);
        editor.apply();
    }

    // To get long preference based on the passed key
    public long getLong(String key) {
        // Reading a key that was stored with another type throws ClassCastException.
        return sharedPreferences.getLong(key, 0L);
    }

    // To put int preferences
    public void putInt(String key, int anInt) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, anInt);
        editor.apply();
    }

    // To get int preference based on the passed key
    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    // To delete mentioned preferences
    public void deletePreference(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    // To clear preferences stored in the table
    public void clearPreferences() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removes every key in the file, including the stored phone number that the message
        // adapter uses to locate the sync node.
        editor.clear();
        editor.apply();
    }
}
