// Stands in for the maker's SDK date helper (also imported as core.util.DateUtils): the SDK's
// "yyyy-MM-dd HH:mm:ss" times in the phone's time zone, day bounds, display text and day steps.
package com.taltalia.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm";
    /** Tried in turn when reading a time. */
    private static final String[] PARSE_PATTERNS = {
            TIME_PATTERN, "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss", DATE_PATTERN
    };

    private DateUtils() {
    }

    /** Milliseconds to "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis) {
        return format(TIME_PATTERN, new Date(millis));
    }

    /** Milliseconds to "yyyy-MM-dd HH:mm" for showing. */
    public static String formatDisplayTime(long millis) {
        return format(DISPLAY_PATTERN, new Date(millis));
    }

    /** A date as "yyyy-MM-dd". */
    public static String formatDate(Date date) {
        return format(DATE_PATTERN, date);
    }

    /** "yyyy-MM-dd 00:00:00" of the date's day. */
    public static String getDayStart(Date date) {
        return format(DATE_PATTERN, date) + " 00:00:00";
    }

    /** "yyyy-MM-dd 23:59:59" of the date's day. */
    public static String getDayEnd(Date date) {
        return format(DATE_PATTERN, date) + " 23:59:59";
    }

    /** Same as parseTime. */
    public static long parseMillis(String time) {
        return parseTime(time);
    }

    /** Same as parseTime. */
    public static long toMillis(String time) {
        return parseTime(time);
    }

    /** Same as parseTime. */
    public static long toTimestamp(String time) {
        return parseTime(time);
    }

    /**
     * A time as milliseconds: "yyyy-MM-dd HH:mm:ss" (or ISO-8601, "yyyy/MM/dd HH:mm:ss",
     * "yyyy-MM-dd"), or plain digits as epoch seconds (up to 10 digits) or milliseconds. Empty or
     * unreadable text gives 0, a time long past.
     */
    public static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String text = time.trim();
        if (text.matches("\\d+")) {
            long number = Long.parseLong(text);
            return text.length() <= 10 ? number * 1000L : number;
        }
        for (String pattern : PARSE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(text).getTime();
            } catch (ParseException | IllegalArgumentException ignored) {
                // try the next pattern
            }
        }
        Logger.warn("DateUtils", "unreadable time: " + time);
        return 0;
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static Date previousDay(Date date) {
        return addDays(date, -1);
    }

    public static Date nextDay(Date date) {
        return addDays(date, 1);
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = toCalendar(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
