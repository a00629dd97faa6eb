/*
 * Coalesces date ranges by pooling the ranges already in a target set with the new ones, sorting
 * them, and folding each run of ranges that overlap, touch or nest into one range built with add.
 */
package com.mitebex.apex.model.time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Merges date ranges that overlap or touch into single ranges.
 */
class DateRangeNormalizer {

    /**
     * Adds the ranges to the given set (a new one where null), merging the
     * ranges that overlap or touch, and returns the set.
     */
    SortedSet<DateRange> addDateRanges(Collection<DateRange> ranges, SortedSet<DateRange> into) {
        // Everything is copied out before the target is cleared, so the caller's own set can be
        // passed as the target and is refilled in place.
        List<DateRange> all = new ArrayList<DateRange>();
        if (into != null) {
            all.addAll(into);
        }
        if (ranges != null) {
            for (DateRange range : ranges) {
                // Only the incoming ranges are screened: null or empty ones are dropped, while
                // those already in the target are taken as they are.
                if (range != null && !range.isEmptyRange()) {
                    all.add(range);
                }
            }
        }
        // The TreeSet sorts by DateRange.compareTo and keeps only one of any ranges that compare
        // equal.
        SortedSet<DateRange> sorted = new TreeSet<DateRange>(all);
        SortedSet<DateRange> result = into == null ? new TreeSet<DateRange>() : into;
        result.clear();
        DateRange current = null;
        // Each range is compared only with the run being built; e.g. for sorted 1–3, 2–5, 8–9,
        // where 2–5 overlaps 1–3 and 8–9 meets neither, the first two fold into one range, which
        // is emitted when 8–9 starts a new run.
        for (DateRange range : sorted) {
            if (current == null) {
                current = range;
            } else if (current.overlaps(range) || current.adjacent(range) || current.contains(range)) {
                current = current.add(range);
            } else {
                result.add(current);
                current = range;
            }
        }
        // Emits the last run; with no ranges at all the result stays empty.
        if (current != null) {
            result.add(current);
        }
        return result;
    }
}
