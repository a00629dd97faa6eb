/*
 * A serializable schedule whose covered time is computed on demand from its included DateRule set,
 * which starts empty and is returned live for callers to fill.
 */
package com.mitebex.apex.model.time;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A schedule: its covered time is that of the date rules it includes.
 */
public class CoverageTimeframeImpl implements CoverageTimeframe, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private Set<DateRule> includedRules = new HashSet<DateRule>();
    private boolean isDeleted;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Set<DateRule> getIncludedRules() {
        return includedRules;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    /** The merged ranges the included rules cover between the two dates. */
    public SortedSet<DateRange> getDateRanges(Date startDate, Date endDate) {
        // Wraps the two dates in one DateRange, so every rule is queried for the same period.
        DateRange period = new DateRangeImpl(startDate, endDate);
        // A TreeSet orders the gathered ranges by DateRange's natural order and keeps only one of
        // any ranges that compare equal, even when they come from different rules.
        SortedSet<DateRange> ranges = new TreeSet<DateRange>();
        for (DateRule rule : includedRules) {
            ranges.addAll(rule.getCoalescedDateRanges(period));
        }
        // The result comes from the shared DateRuleImpl.normalizer, not from the TreeSet itself;
        // with no included rules, the normalizer is given an empty set.
        return DateRuleImpl.normalizer.addDateRanges(ranges, null);
    }
}
