/*
 * Lists how often a schedule repeats, from once up to yearly, with each constant's name and a
 * display form.
 */
package com.mitebex.apex.model.time;

/**
 * How often a schedule repeats; the recurring ones carry the names of the iCalendar frequencies.
 */
public enum ScheduleFrequency {
    ONETIME,
    SECONDLY,
    MINUTELY,
    HOURLY,
    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY;

    public String getName() {
        return name();
    }

    /** The name as shown to users, e.g. "Daily". */
    public String getFormattedName() {
        String name = name();
        // Keeps the first letter and lowers the rest: WEEKLY becomes "Weekly" and ONETIME becomes
        // "Onetime".
        return name.charAt(0) + name.substring(1).toLowerCase();
    }
}
