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
     * Splits sorted dates into runs of consecutive days and returns the shortest run (the first
     * one on a tie); its size is the longest stay every selected run allows. Empty for no dates.
     */
    public static List<Date> getSmallSerialDate(List<Date> sorted) {
        List<Date> smallest = new ArrayList<>();
        List<Date> run = new ArrayList<>();
        for (Date d : sorted) {
            if (!run.isEmpty() && dayNumber(d) - dayNumber(run.get(run.size() - 1)) > 1) {
                smallest = shorter(smallest, run);
                run = new ArrayList<>();
            }
            if (run.isEmpty() || dayNumber(d) != dayNumber(run.get(run.size() - 1))) {
                run.add(d);
            }
        }
        return shorter(smallest, run);
    }

    /** The date as yyyy-MM-dd. */
    public static String getYYMMDD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private static List<Date> shorter(List<Date> smallest, List<Date> run) {
        if (run.isEmpty()) return smallest;
        return smallest.isEmpty() || run.size() < smallest.size() ? run : smallest;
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
