package com.elritix.business.util;

import java.math.BigDecimal;

public class StringUtil {
    public static boolean isEmptyOrNull(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Drops trailing whitespace and line breaks; null stays null. */
    public static String delEndEmptyChar(String s) {
        if (s == null) return null;
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) end--;
        return s.substring(0, end);
    }

    /** Formats an amount without a needless fraction: 1200.0 gives "1200", 12.5 gives "12.5". */
    public static String floatFormat(double value) {
        BigDecimal d = new BigDecimal(Double.toString(value)).stripTrailingZeros();
        return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }
}
