/*
 * Declares a holiday as a date rule with a name, an owning country or organization, a type, and a
 * standard holiday it refers to.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.model.location.Country;
import com.mitebex.apex.model.location.Organization;

/**
 * A holiday: a named date rule of a country or an organization.
 */
public interface Holiday extends DateRule {

    /** Positions of a week day within a month, as the recurrence rules write them (e.g. 1MO, -1FR). */
    int FIRST = 1;
    int SECOND = 2;
    int THIRD = 3;
    int FOURTH = 4;
    int LAST = -1;

    long getId();
    String getName();
    DateRule getDateRule();
    Country getCountry();
    Organization getOrganization();
    Holiday getStandardHoliday();
    /**
     * SiteHoliday and StandardHoliday fix this in their constructors, to ORG and to STANDARD.
     */
    HolidayType getType();
    boolean isTypeStandardHoliday();
    boolean isCustomHoliday();
}
