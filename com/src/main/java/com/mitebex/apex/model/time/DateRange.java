/*
 * Declares a span of time between a start and an end date, with its comparisons, set operations,
 * durations, formatting and XML output. Ranges are Comparable, and DateRangeNormalizer and
 * DateRuleContainer keep them in TreeSets, so compareTo decides both their order and which ranges
 * a set treats as duplicates.
 */
package com.mitebex.apex.model.time;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jdom.Document;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.TimeZone;

/**
 * A span of time from a start date to an end date.
 */
public interface DateRange extends Comparable<DateRange> {

    long getId();
    void setId(long id);
    boolean isGapRange();
    void setIsGapRange(boolean b);
    boolean includes(Date date);
    boolean before(Date date);
    boolean before(DateRange dateRange);
    boolean after(Date date);
    boolean after(DateRange dateRange);
    /**
     * DateRangeNormalizer joins two sorted ranges with add when any of overlaps, adjacent or
     * contains is true for them.
     */
    boolean overlaps(DateRange dateRange);
    boolean adjacent(DateRange dateRange);
    boolean contains(DateRange dateRange);
    DateRange add(DateRange dateRange);
    boolean inRange(Date date);
    DateRange intersection(DateRange dateRange);
    Collection<DateRange> subtract(DateRange dateRange);
    /**
     * DateRangeNormalizer drops incoming ranges for which this is true before it merges.
     */
    boolean isEmptyRange();
    long getDuration();
    int getDurationHours();
    double getTotalHoursDuration();
    int getDurationMinutes();
    boolean hasSingleDayCoverage();
    void setDuration(long duration);
    void setDuration(String durationString);
    /**
     * DateRuleContainer compares occurrences by this date to pick the earliest or the latest one.
     */
    Date getStartDate();
    Long getStartDateTime();
    Long getEndDateTime();
    String getStartDateFormattedAsString();
    String getEndDateFormattedAsString();
    String getStartDateFormattedAsString(TimeZone timeZone);
    String getEndDateFormattedAsString(TimeZone timeZone);
    String getStartDateFormattedAsVoiceString(TimeZone timeZone);
    String getEndDateFormattedAsVoiceString(TimeZone timeZone);
    String getStartDateTimeAsHoursMinutes();
    String getStartDateTimeAsHoursMinutes(TimeZone alpTimeZone);
    String getEndDateTimeAsHoursMinutes();
    String getDurationAsHoursMinutes();
    String getMinuteDuration();
    String getHourDuration();
    /**
     * DateUtil.adjustDateRangeForDST moves a range in place through setStartDate and setEndDate,
     * so both must accept new values after construction.
     */
    void setStartDate(Date date);
    void setStartDateFormattedAsString(String startDateString);
    Date getEndDate();
    void setEndDate(Date date);
    void setEndDateFormattedAsString(String endDateString);
    int getStartDateHour();
    int getStartDateMinute();
    int getEndDateHour();
    boolean hasCoverageOnDay(Date date);
    List<DateRange> allShiftsCovered(Map<Person, List<DateRange>> personToShiftMap, CoverageTimeframe permittedTimeframe);
    String toXML();
    Document toDocument();
    String toXML(TimeZone timeZone);
    Document toDocument(TimeZone timeZone);
    Object clone() throws CloneNotSupportedException ;
    void applyTimeZone(TimeZone timeZone);
    double getTotalHoursDurationInPixels(TimeZone timeZone);
    double getTotalHoursDurationInPixels();
}
