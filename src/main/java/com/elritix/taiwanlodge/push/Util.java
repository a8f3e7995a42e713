package com.elritix.taiwanlodge.push;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    private static final Pattern HOMESTAY_UID = Pattern.compile("homestay_(\\w+)");

    /** The lodge uid in a push text such as "lafjdas-homestay_66" ("66"); "" when there is none. */
    public static String getHomestay_Uid(String text) {
        if (text == null) return "";
        Matcher m = HOMESTAY_UID.matcher(text);
        return m.find() ? m.group(1) : "";
    }
}
