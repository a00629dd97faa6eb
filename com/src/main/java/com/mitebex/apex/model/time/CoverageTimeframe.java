/*
 * A named schedule whose date rules give the sorted date ranges it covers between two dates, and
 * which can be flagged as deleted.
 */
package com.mitebex.apex.model.time;

import java.util.Date;
import java.util.Set;
import java.util.SortedSet;

/**
 * A schedule of a group: the date rules during which it covers.
 */
public interface CoverageTimeframe {

    long getId();
    String getName();
    Set<DateRule> getIncludedRules();
    SortedSet<DateRange> getDateRanges(Date startDate, Date endDate);
    void setIsDeleted(boolean isDeleted);
}
