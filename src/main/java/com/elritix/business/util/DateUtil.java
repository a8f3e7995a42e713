package com.elritix.business.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** "yyyy-MM-dd" (a longer text such as "yyyy-MM-dd HH:mm" is read by its date part). */
    public static Date str2Date(String date) {
        if (date == null) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** "2017-03-08" gives "03-08"; text that is not a date is returned unchanged. */
    public static String getMMDD(String date) {
        Date d = str2Date(date);
        return d == null ? date : new SimpleDateFormat("MM-dd", Locale.US).format(d);
    }

    /** The weekday's short name in the current language ("Wed", "週三", …); "" for null. */
    public static String getI18WeekFromDate(Date date) {
        return date == null ? "" : new SimpleDateFormat("EEE", Locale.getDefault()).format(date);
    }

    /** A 10-digit Unix time in seconds as "yyyy-MM-dd HH:mm"; text that is not a number as is. */
    public static String getTimeStrFromDateString10(String seconds) {
        try {
            long s = Long.parseLong(seconds.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(s * 1000L));
        } catch (NumberFormatException | NullPointerException e) {
            return seconds;
        }
    }
}
