package com.elritix.taiwanlodge.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date helpers for the host's discount calendar.
 */
public class AdminDiscountDateUtil {

    /** A new list of the dates in ascending order. */
    public static List<Date> sortDate(List<Date> dates) {
        List<Date> sorted = new ArrayList<>(dates);
        Collections.sort(sorted);
        return sorted;
    }

    /**
     * Splits sorted dates into runs of consecutive days and returns the smallest (first) date of
     * each run: one date per run, empty for no dates.
     */
    public static List<Date> getSmallSerialDate(List<Date> sorted) {
        List<Date> firsts = new ArrayList<>();
        Date last = null;
        for (Date d : sorted) {
            if (last == null || dayNumber(d) - dayNumber(last) > 1) firsts.add(d);
            last = d;
        }
        return firsts;
    }

    /** The date as yyyy-MM-dd. */
    public static String getYYMMDD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** Days since the epoch in the local calendar, so daylight-saving shifts do not matter. */
    private static long dayNumber(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis() / 86400000L;
    }
}
