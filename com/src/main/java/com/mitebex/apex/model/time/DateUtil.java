/*
 * Collects date helpers shared through one instance: reading the current time as GMT, comparing
 * calendar days, and measuring and undoing the shift a daylight saving switch puts into a range.
 * The DST helpers use java.util.TimeZone and move a DateRange in place through its setters.
 */
package com.mitebex.apex.model.time;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers of the scheduling code.
 */
public class DateUtil {

    /**
     * Search step and search limit for finding the daylight saving switch.
     */
    private static final long QUARTER_HOUR = 15L * 60L * 1000L;
    private static final long DAY = 24L * 60L * 60L * 1000L;

    /**
     * A single shared instance; the protected constructor still lets subclasses be made.
     */
    private static final DateUtil INSTANCE = new DateUtil();

    protected DateUtil() {
    }

    public static DateUtil getInstance() {
        return INSTANCE;
    }

    /** The current time shifted so that its local fields read the time in GMT. */
    public Date getGMTDate() {
        long now = System.currentTimeMillis();
        // Subtracts the default zone's offset at this instant. With the default zone at UTC+2 the
        // result is two hours earlier, so its fields read in the default zone show the GMT wall
        // time.
        return new Date(now - TimeZone.getDefault().getOffset(now));
    }

    /** Whether both dates fall on the same calendar day. */
    public boolean sameDate(Date first, Date second) {
        // Both calendars use the default time zone, so the day is judged there.
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * How long the end date lies in daylight saving time: the milliseconds from
     * the switch to daylight time (found to the quarter hour, within a day) to the end date.
     */
    public long calculateEndingTimeOffset(TimeZone timeZone, Date endDate) {
        long end = endDate.getTime();
        if (!timeZone.inDaylightTime(endDate)) {
            return 0;
        }
        long t = end;
        // Steps back a quarter hour at a time while the moment just before is still daylight time,
        // stopping after one day. E.g. with the switch 60 minutes before endDate, the loop stops
        // after four steps and returns 3600000.
        while (end - t < DAY && timeZone.inDaylightTime(new Date(t - QUARTER_HOUR))) {
            t -= QUARTER_HOUR;
        }
        return end - t;
    }

    /**
     * Moves a range that a daylight saving switch has shifted back to the hour and
     * minute the rule starts at in the given time zone, keeping its length.
     */
    public void adjustDateRangeForDST(DateRange dateRange, TimeZone timeZone, int startHour, int startMinute) {
        Date start = dateRange.getStartDate();
        Date end = dateRange.getEndDate();
        if (start == null || end == null) {
            return;
        }
        Calendar cal = Calendar.getInstance(timeZone);
        cal.setTime(start);
        // Minutes after midnight in the given zone. E.g. a rule wanting 09:00 (540) whose range
        // starts at 10:00 (600) gives a shift of -60.
        int actual = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        int wanted = startHour * 60 + startMinute;
        int shift = wanted - actual;
        // a switch moves the time by the daylight saving amount at most, around midnight too
        if (shift > 12 * 60) {
            shift -= 24 * 60;
        } else if (shift < -12 * 60) {
            shift += 24 * 60;
        }
        long shiftMillis = shift * 60L * 1000L;
        // Shifts larger than the zone's daylight saving amount, or one hour when that amount is
        // smaller, are left alone, so only a DST-sized offset is undone. The -60 above moves both
        // ends back by 3600000 ms.
        if (shift == 0 || Math.abs(shiftMillis) > Math.max(timeZone.getDSTSavings(), 3600000)) {
            return;
        }
        dateRange.setStartDate(new Date(start.getTime() + shiftMillis));
        // Both ends move by the same amount, keeping the range's length.
        dateRange.setEndDate(new Date(end.getTime() + shiftMillis));
    }
}
