/*
 * Holds what every stored date rule shares: an id, a description and a holiday flag. It builds the
 * coalesced range queries of DateRule from a subclass's getStartRanges and getDateRanges through
 * the shared normalizer. It also gives subclasses an empty XML document to fill and a total order
 * on rules.
 */
package com.mitebex.apex.model.time;

import java.util.SortedSet;

import org.jdom.Document;
import org.jdom.Element;

import com.mitebex.apex.AlarmPointObject;

/**
 * Base of the stored date rules: id, description, whether holidays are left out,
 * and the coalescing of the ranges the rule yields.
 */
public abstract class DateRuleImpl extends AlarmPointObject implements DateRule, Cloneable {

    private static final long serialVersionUID = 1L;

    static final String ROOT_ELEMENT = "dateRules";

    public static boolean z;

    /** Merges the ranges a rule yields into non-overlapping ones. */
    protected static final DateRangeNormalizer normalizer = new DateRangeNormalizer();

    private long id;
    private String description;
    private boolean excludeHolidays;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isExcludeHolidays() {
        return excludeHolidays;
    }

    public void setExcludeHolidays(boolean excludeHolidays) {
        this.excludeHolidays = excludeHolidays;
    }

    public boolean isTwentyFourSeven() {
        // Plain rules never cover all times; DateRuleContainer overrides this to ask its rules.
        return false;
    }

    public SortedSet<DateRange> getCoalescedStartRanges(DateRange searchRange) {
        // Passing null as the target makes the normalizer return a fresh set on each call.
        return normalizer.addDateRanges(getStartRanges(searchRange), null);
    }

    public SortedSet<DateRange> getCoalescedDateRanges(DateRange searchRange) {
        return normalizer.addDateRanges(getDateRanges(searchRange), null);
    }

    /** A document with the empty root element the subclasses add their rule to. */
    public Document toDocument() {
        return new Document(new Element(ROOT_ELEMENT));
    }

    /** Orders rules by kind, then description, then id. */
    public int compareTo(DateRule other) {
        DateRuleType mine = getDateRuleType();
        DateRuleType theirs = other.getDateRuleType();
        // Different kinds follow the enum order, RANGES before REPEATINGPATTERN, with a null kind
        // before both.
        if (mine != theirs) {
            if (mine == null) {
                return -1;
            }
            if (theirs == null) {
                return 1;
            }
            return mine.compareTo(theirs);
        }
        // A missing description sorts as empty, before any non-empty one.
        String a = getDescription() == null ? "" : getDescription();
        String b = other.getDescription() == null ? "" : other.getDescription();
        int result = a.compareTo(b);
        // Ids break ties only against another DateRuleImpl; otherwise equal descriptions give 0,
        // and a sorted set keeps just one of the two.
        if (result == 0 && other instanceof DateRuleImpl) {
            result = Long.valueOf(id).compareTo(Long.valueOf(((DateRuleImpl) other).id));
        }
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
