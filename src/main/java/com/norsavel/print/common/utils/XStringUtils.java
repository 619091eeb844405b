/*
 * Null-safe checks and formatting for phone numbers and numeric text.
 */
package com.norsavel.print.common.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class XStringUtils {

    /**
     * A 1, then a digit from 3 to 9, then nine more digits. "13812345678" passes; "12812345678"
     * and any 10-digit number fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * An optional minus sign, digits, and an optional fraction with at least one digit. "-3"
     * passes; "12.", ".5" and "+1" fail.
     */
    private static final Pattern NUMBER = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    /**
     * null 或 "" 都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 大陆手机号: 1 开头的 11 位数字
     */
    public static boolean checkPhoneNum(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 隐藏手机号中间四位, 如 138****5678
     */
    public static String hidePhoneMiddle(String phone) {
        // Null or shorter input is returned unchanged. Longer input keeps everything from index 7,
        // so a 12-character string keeps its last five characters.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 是否是数字(整数或小数, 如 "12.5")
     */
    public static boolean isStringAreNum(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }
}
