/*
 * Lists where a holiday comes from; SiteHoliday takes ORG and StandardHoliday takes STANDARD.
 */
package com.mitebex.apex.model.time;

/**
 * Where a holiday comes from.
 */
public enum HolidayType {
    UNKNOWN, STANDARD, ORG, CUSTOM;
}
