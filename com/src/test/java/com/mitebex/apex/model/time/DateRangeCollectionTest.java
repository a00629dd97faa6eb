/*
 * Checks DateRangeCollection, a date rule built from explicit ranges. The fixture holds hours 0–4,
 * 3–6 and 10–12. The tests cover clipping and merging those ranges to a period, whether a date
 * lies in any range, and finding the next or previous range around a date.
 */
package com.mitebex.apex.model.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.SortedSet;

import org.junit.Test;

public class DateRangeCollectionTest {

    private static final long HOUR = 3600000L;

    private static DateRange range(long startHour, long endHour) {
        return new DateRangeImpl(new Date(startHour * HOUR), new Date(endHour * HOUR));
    }

    private static DateRangeCollection collection() {
        DateRangeCollection rule = new DateRangeCollection();
        rule.addDateRange(range(0, 4));
        rule.addDateRange(range(3, 6));
        rule.addDateRange(range(10, 12));
        return rule;
    }

    @Test
    public void rangesInAPeriodAreCutToItAndMerged() {
        // Clipped to hours 2–11 the ranges become 2–4, 3–6 and 10–11; the first two overlap and
        // merge into 2–6, leaving two ranges.
        SortedSet<DateRange> ranges = collection().getDateRanges(range(2, 11));
        assertEquals(2, ranges.size());
        DateRange first = ranges.first();
        assertEquals(2 * HOUR, first.getStartDate().getTime());
        assertEquals(6 * HOUR, first.getEndDate().getTime());
        DateRange last = ranges.last();
        assertEquals(10 * HOUR, last.getStartDate().getTime());
        assertEquals(11 * HOUR, last.getEndDate().getTime());
    }

    @Test
    public void inRangeLooksAtEveryRange() {
        assertTrue(collection().inRange(new Date(11 * HOUR)));
        // Hour 8 lies in the gap between 6 and 10, so no range holds it.
        assertFalse(collection().inRange(new Date(8 * HOUR)));
    }

    @Test
    public void occurrencesAroundADate() {
        DateRangeCollection rule = collection();
        assertEquals(10 * HOUR, rule.getNextOccurrence(new Date(5 * HOUR)).getStartDate().getTime());
        // Hour 5 lies inside 3–6. The previous occurrence is that range starting at hour 3, not a
        // merged 0–6, so the collection keeps its ranges separate. The next occurrence is the
        // range at hour 10, and none starts after hour 11.
        assertEquals(3 * HOUR, rule.getPreviousOccurrence(new Date(5 * HOUR)).getStartDate().getTime());
        assertNull(rule.getNextOccurrence(new Date(11 * HOUR)));
        assertEquals(DateRuleType.RANGES, rule.getDateRuleType());
    }
}
