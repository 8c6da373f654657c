package com.zenbevia.utils;

import java.util.regex.Pattern;

/** Input format checks. */
public class RegexUtils {

    /** 6–16 characters with at least one letter and one digit ("请使用字母和数字组合"). */
    public static boolean isPassword(String input) {
        return input != null && Pattern.matches("^(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7E]{6,16}$", input);
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileSimple(String input) {
        return input != null && Pattern.matches("^1\\d{10}$", input);
    }

    /** Landline: optional area code (0 + 2–3 digits, optional "-") and a 7–8 digit number, optional extension. */
    public static boolean isTel(String input) {
        return input != null && Pattern.matches("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$", input);
    }

    public static boolean isEmail(String input) {
        return AbStrUtil.isEmail(input);
    }
}
