/*
 * Counts whole calendar days between two instants using the device's default time zone.
 */
package com.syretra.tflex.helper;

import java.util.Date;
import java.util.TimeZone;

public class DaysHelper {

    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Whole days from startDate to endDate, counted on the local clock so that a day shortened or
     * lengthened by daylight saving still counts as one.
     */
    public static long daysBetween(Date startDate, Date endDate) {
        TimeZone zone = TimeZone.getDefault();
        long start = startDate.getTime() + zone.getOffset(startDate.getTime());
        long end = endDate.getTime() + zone.getOffset(endDate.getTime());
        // Both instants are shifted to local wall-clock millis before subtracting; division
        // truncates toward zero, so 47 hours apart gives 1, and an end before the start gives zero
        // or less.
        return (end - start) / DAY_IN_MILLIS;
    }
}
