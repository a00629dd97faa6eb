/*
 * Declares a rule that yields the date ranges it covers within a search range, in plain or
 * coalesced form, and answers questions about single times and nearby occurrences.
 */
package com.mitebex.apex.model.time;

import java.util.Date;
import java.util.SortedSet;

import org.jdom.Document;

import com.mitebex.apex.model.location.TimeZone;

/**
 * A rule that tells the time ranges it covers.
 */
public interface DateRule extends Comparable<DateRule> {

    SortedSet<DateRange> getStartRanges(DateRange searchRange);
    /**
     * DateRuleImpl gives the coalesced forms by passing getStartRanges or getDateRanges through
     * DateRangeNormalizer.
     */
    SortedSet<DateRange> getCoalescedStartRanges(DateRange searchRange);
    SortedSet<DateRange> getDateRanges(DateRange searchRange);
    SortedSet<DateRange> getCoalescedDateRanges(DateRange searchRange);
    void setTimeZone(TimeZone timeZone);
    boolean inRange(Date time);
    boolean isTwentyFourSeven();
    String toXML();
    Document toDocument();
    DateRange getPreviousOccurrence(Date date);
    DateRange getNextOccurrence(Date date);
    DateRange getFirstOccurrence(Date date);
    /**
     * DateRuleImpl.compareTo sorts on this first, with null before any type.
     */
    DateRuleType getDateRuleType();
    String getDescription();
    void setDescription(String description);
    boolean isExcludeHolidays();
    Object clone() throws CloneNotSupportedException;
}
