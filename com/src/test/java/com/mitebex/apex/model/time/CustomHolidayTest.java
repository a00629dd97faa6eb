/*
 * Checks that a CustomHoliday whose date rule holds two touching one-day ranges acts as one range
 * from day 10 to day 12. It also checks that two such holidays compare as equal.
 */
package com.mitebex.apex.model.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.SortedSet;

import org.junit.Test;

public class CustomHolidayTest {

    /**
     * One day in milliseconds; dates are counted in whole days from the epoch.
     */
    private static final long DAY = 24L * 3600000L;

    private static CustomHoliday holiday() {
        DateRangeCollection days = new DateRangeCollection();
        days.addDateRange(new DateRangeImpl(new Date(10 * DAY), new Date(11 * DAY)));
        // The two ranges share the boundary at day 11.
        days.addDateRange(new DateRangeImpl(new Date(11 * DAY), new Date(12 * DAY)));
        CustomHoliday holiday = new CustomHoliday();
        holiday.setName("Founders");
        holiday.setDateRule(days);
        return holiday;
    }

    @Test
    public void holidayCoversTheDaysOfItsRuleAsOneRange() {
        CustomHoliday holiday = holiday();
        // Day 11 plus 5 milliseconds falls inside the holiday; day 13 falls outside it.
        assertTrue(holiday.inRange(new Date(11 * DAY + 5)));
        assertFalse(holiday.inRange(new Date(13 * DAY)));
        // Within a window from day 0 to day 30, the two touching ranges come back merged into one
        // range from day 10 to day 12.
        SortedSet<DateRange> ranges = holiday.getDateRanges(new DateRangeImpl(new Date(0), new Date(30 * DAY)));
        assertEquals(1, ranges.size());
        assertEquals(10 * DAY, ranges.first().getStartDate().getTime());
        assertEquals(12 * DAY, ranges.first().getEndDate().getTime());
        assertEquals(DateRuleType.RANGES, holiday.getDateRuleType());
    }

    @Test
    public void holidaysWithoutCountryAndWithTheSameNameAndRuleCompareEqual() {
        CustomHoliday holiday = holiday();
        CustomHoliday other = holiday();
        // Both holidays share the same name, no country and now the same rule object, so compareTo
        // gives 0.
        other.setDateRule(holiday.getDateRule());
        assertEquals(0, holiday.compareTo(other));
    }

}
