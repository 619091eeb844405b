/*
 * Key names for stored user data; each constant's value equals its own name, so a key reads the
 * same wherever it is stored or looked up.
 */
package com.norsavel.print.common.data;

public class CommonString {
    /****************************** 用户信息 ****************************************/
    public static final String USER_IS_NOT_FIRST_LOGIN = "USER_IS_NOT_FIRST_LOGIN";
    /**
     * Location is kept under two separate keys, latitude and longitude.
     */
    public static final String USER_LATITUDE = "USER_LATITUDE";
    public static final String USER_LONGITUDE = "USER_LONGITUDE";

    public static final String USER_LOGIN_NAME = "USER_LOGIN_NAME";
    public static final String USER_PASSWORD = "USER_PASSWORD";

    public static final String USER_PHONE = "USER_PHONE";
    public static final String USER_ID = "USER_ID";

    public static final String USER_IS_LOGIN = "USER_IS_LOGIN";
    public static final String USER_TOKEN = "USER_TOKEN";
    //邀请码
    public static final String USER_INVITE = "USER_INVITE";
}
