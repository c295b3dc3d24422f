/*
 * Reads the default TimeZone afresh on every call and formats its offset in milliseconds through
 * one shared helper.
 */
package com.taltalia.ubell.publico.util;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The phone's time zone as a device expects it, "GMT+hh:mm". A device that keeps summer time
 * itself gets the raw zone and the summer-time flag; any other device gets the offset in force now.
 */
public class TimeZoneUtil {

    /**
     * The standard offset, without summer time.
     */
    public static String getRawTimeZone() {
        return format(TimeZone.getDefault().getRawOffset());
    }

    /**
     * The offset in force at this moment, summer time included.
     */
    public static String getTimeZone() {
        return format(TimeZone.getDefault().getOffset(System.currentTimeMillis()));
    }

    public static boolean isDaylightTime() {
        return TimeZone.getDefault().inDaylightTime(new java.util.Date());
    }

    private static String format(int offsetMillis) {
        // The sign is taken off first, so hours and minutes come from the absolute value. For
        // example, -12600000 ms gives 210 minutes, which formats as GMT-03:30.
        int minutes = Math.abs(offsetMillis) / 60000;
        return String.format(Locale.ENGLISH, "GMT%s%02d:%02d", offsetMillis < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }
}
