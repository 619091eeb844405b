package com.norsavel.print.common.data;

import com.norsavel.print.common.utils.AppSetting;

/**
 * The signed-in user's stored data, read and cleared under the keys of CommonString.
 */
public class CommonData {

    /** The stored token, "" when signed out. */
    public static String getTokenX() {
        return AppSetting.getString(CommonString.USER_TOKEN);
    }

    public static void clearToken() {
        AppSetting.putString(CommonString.USER_TOKEN, "");
    }

    public static void clearUserPhone() {
        AppSetting.putString(CommonString.USER_PHONE, "");
    }
}
