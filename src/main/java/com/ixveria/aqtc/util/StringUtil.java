package com.ixveria.aqtc.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The verification code in an SMS text: the first group of 4 to 6 digits standing alone, or ""
     * when there is none.
     */
    public static String getVF(String sms) {
        Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(sms);
        return matcher.find() ? matcher.group() : "";
    }
}
