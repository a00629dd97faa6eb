/*
 * Makes a DateRuleContainer run over a set of holidays. Because getRules is overridden, every
 * union, time check and occurrence search of the container works on the holidays instead of the
 * base rule set.
 */
package com.mitebex.apex.model.time;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A date rule that covers the holidays it holds.
 */
public class HolidayContainer extends DateRuleContainer {

    private static final long serialVersionUID = 1L;

    private Set<Holiday> holidays = new HashSet<Holiday>();

    @Override
    protected Collection<? extends DateRule> getRules() {
        return holidays;
    }
}
