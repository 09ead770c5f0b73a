package com.sylanex.marine.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's settings, kept in the "MARINE" preferences. userEmail is stored as a String, since some
 * classes read it straight from the preferences.
 */
public class SharedValue {
    private final SharedPreferences preferences;

    public SharedValue(Context context) {
        preferences = context.getSharedPreferences("MARINE", Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /** Now, as "dd-MMM-yyyy hh:mm a" in English: the form that the lists sort on. */
    public String getTime() {
        return new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH).format(new Date());
    }

    /** The signed-in user's e-mail. */
    public String getUserID() {
        return getValue("userEmail", null);
    }
}
