/*
 * Joins several date rules into one. Each query goes to every rule from getRules, and the answers
 * are combined as a union of ranges, a true from any rule, or the earliest or latest occurrence.
 * Subclasses change which rules take part by overriding getRules, as HolidayContainer does.
 */
package com.mitebex.apex.model.time;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import com.mitebex.apex.model.location.TimeZone;

/**
 * A date rule made of other date rules: it covers the time any of them covers.
 */
public class DateRuleContainer extends DateRuleImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Held in a HashSet, so the rules are visited in no fixed order.
     */
    private Set<DateRule> dateRules = new HashSet<DateRule>();

    public DateRuleContainer() {
    }

    /** The rules the container joins. */
    protected Collection<? extends DateRule> getRules() {
        return dateRules;
    }

    public SortedSet<DateRange> getStartRanges(DateRange searchRange) {
        SortedSet<DateRange> ranges = new TreeSet<DateRange>();
        for (DateRule rule : getRules()) {
            // Start ranges of all rules are pooled in a TreeSet without merging; ranges that
            // compare equal are kept once.
            ranges.addAll(rule.getStartRanges(searchRange));
        }
        return ranges;
    }

    public SortedSet<DateRange> getDateRanges(DateRange searchRange) {
        SortedSet<DateRange> ranges = new TreeSet<DateRange>();
        for (DateRule rule : getRules()) {
            ranges.addAll(rule.getDateRanges(searchRange));
        }
        // Unlike the start ranges, the pooled ranges are merged, so the result has no overlapping
        // or touching ranges.
        return normalizer.addDateRanges(ranges, null);
    }

    public void setTimeZone(TimeZone timeZone) {
        for (DateRule rule : getRules()) {
            // Only forwards the zone; the container keeps none of its own.
            rule.setTimeZone(timeZone);
        }
    }

    public boolean inRange(Date time) {
        for (DateRule rule : getRules()) {
            if (rule.inRange(time)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isTwentyFourSeven() {
        for (DateRule rule : getRules()) {
            if (rule.isTwentyFourSeven()) {
                return true;
            }
        }
        return false;
    }

    public String toXML() {
        return com.mitebex.foundation.utility.JDOMUtility.getXMLOutputter(true).outputString(toDocument());
    }

    public DateRange getPreviousOccurrence(Date date) {
        DateRange latest = null;
        for (DateRule rule : getRules()) {
            DateRange r = rule.getPreviousOccurrence(date);
            // Keeps the occurrence with the latest start. Rules returning null are skipped, on a
            // tie the one met first stays, and null is returned when no rule has an occurrence.
            if (r != null && (latest == null || r.getStartDate().after(latest.getStartDate()))) {
                latest = r;
            }
        }
        return latest;
    }

    public DateRange getNextOccurrence(Date date) {
        DateRange earliest = null;
        for (DateRule rule : getRules()) {
            DateRange r = rule.getNextOccurrence(date);
            // Same scan as getPreviousOccurrence, keeping the earliest start instead.
            if (r != null && (earliest == null || r.getStartDate().before(earliest.getStartDate()))) {
                earliest = r;
            }
        }
        return earliest;
    }

    public DateRange getFirstOccurrence(Date date) {
        DateRange earliest = null;
        for (DateRule rule : getRules()) {
            DateRange r = rule.getFirstOccurrence(date);
            if (r != null && (earliest == null || r.getStartDate().before(earliest.getStartDate()))) {
                earliest = r;
            }
        }
        return earliest;
    }

    /** A container is neither a collection of ranges nor a repeating pattern. */
    public DateRuleType getDateRuleType() {
        // The null type makes DateRuleImpl.compareTo sort a container before any typed rule.
        return null;
    }
}
