package com.norsavel.print.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norsavel.print.common.application.BaseApplication;

/**
 * The app's stored settings (user, token, location, invoice), kept in SharedPreferences.
 */
public class AppSetting {

    private static SharedPreferences preferences() {
        return BaseApplication.getInstance().getSharedPreferences("print_setting", Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when there is none. */
    public static String getString(String key) {
        return preferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    /** Wipes every stored setting. */
    public static void clear() {
        preferences().edit().clear().apply();
    }
}
