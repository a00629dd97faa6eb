/*
 * Checks the interval arithmetic of DateRangeImpl on ranges built from whole hours. It covers
 * intersection, overlap versus adjacency, subtraction, the spanning range from add, the inclusive
 * end of inRange and the start-then-end order of compareTo.
 */
package com.mitebex.apex.model.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DateRangeImplTest {

    private static final long HOUR = 3600000L;

    private static DateRange range(long startHour, long endHour) {
        return new DateRangeImpl(new Date(startHour * HOUR), new Date(endHour * HOUR));
    }

    @Test
    public void intersectionKeepsTheCommonPart() {
        DateRange common = range(0, 10).intersection(range(5, 20));
        assertEquals(5 * HOUR, common.getStartDate().getTime());
        assertEquals(10 * HOUR, common.getEndDate().getTime());
        // Hours 0–10 and 11–20 share nothing, so the intersection is an empty range object rather
        // than null.
        assertTrue(range(0, 10).intersection(range(11, 20)).isEmptyRange());
    }

    @Test
    public void rangesThatOnlyTouchAreAdjacentNotOverlapping() {
        // Ranges meeting at hour 10 are adjacent only; sharing hour 9–10 makes them overlap.
        assertFalse(range(0, 10).overlaps(range(10, 20)));
        assertTrue(range(0, 10).adjacent(range(10, 20)));
        assertTrue(range(0, 10).overlaps(range(9, 20)));
    }

    @Test
    public void subtractingAContainedRangeLeavesBothEnds() {
        // Removing 3–5 from 0–10 leaves 0–3 and 5–10, iterated in start order.
        List<DateRange> rest = new ArrayList<DateRange>(range(0, 10).subtract(range(3, 5)));
        assertEquals(2, rest.size());
        assertEquals(0, rest.get(0).getStartDate().getTime());
        assertEquals(3 * HOUR, rest.get(0).getEndDate().getTime());
        assertEquals(5 * HOUR, rest.get(1).getStartDate().getTime());
        assertEquals(10 * HOUR, rest.get(1).getEndDate().getTime());
    }

    @Test
    public void subtractingAPartialOverlapKeepsTheOutsidePart() {
        // 8–12 reaches past the end of 0–10, so only the part before hour 8 survives.
        Collection<DateRange> rest = range(0, 10).subtract(range(8, 12));
        assertEquals(1, rest.size());
        DateRange left = rest.iterator().next();
        assertEquals(0, left.getStartDate().getTime());
        assertEquals(8 * HOUR, left.getEndDate().getTime());
    }

    @Test
    public void addSpansBothRanges() {
        // add returns the range from the earlier start, 0, to the later end, 10.
        DateRange union = range(5, 10).add(range(0, 7));
        assertEquals(0, union.getStartDate().getTime());
        assertEquals(10 * HOUR, union.getEndDate().getTime());
    }

    @Test
    public void inRangeIncludesTheStartAndTheEndSecond() {
        DateRange r = range(1, 2);
        assertTrue(r.inRange(new Date(HOUR)));
        // The end counts up to 999 ms past it, so inRange works to the second: 2 h + 999 ms is
        // inside, 2 h + 1000 ms is outside, and 1 ms before the start is outside.
        assertTrue(r.inRange(new Date(2 * HOUR + 999)));
        assertFalse(r.inRange(new Date(2 * HOUR + 1000)));
        assertFalse(r.inRange(new Date(HOUR - 1)));
    }

    @Test
    public void rangesSortByStartThenEnd() {
        // 0–5 sorts before 1–2 by its earlier start; with equal starts, 0–5 sorts after 0–3 by its
        // later end.
        assertTrue(range(0, 5).compareTo(range(1, 2)) < 0);
        assertTrue(range(0, 5).compareTo(range(0, 3)) > 0);
    }
}
