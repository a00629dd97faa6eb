package com.mitebex.apex.model.time;

import com.mitebex.apex.exceptions.AlarmPointBadStateArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidStateException;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.foundation.utility.JDOMUtility;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import net.fortuna.ical4j.model.DateList;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.Dur;
import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.Period;
import net.fortuna.ical4j.model.PeriodList;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.TimeZoneRegistry;
import net.fortuna.ical4j.model.TimeZoneRegistryFactory;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.parameter.Value;
import net.fortuna.ical4j.model.property.DtEnd;
import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.Duration;
import net.fortuna.ical4j.model.property.ExDate;
import net.fortuna.ical4j.model.property.RRule;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The RepeatingPattern is a DateRule that wraps an ical4j VEvent with a
 * recurrence rule.
 */
public class RepeatingPattern extends DateRuleImpl {

    private static final long serialVersionUID = -38668328616463295L;

    /** The timezone to use for generating the rule, if set.*/
    protected String timeZoneId;

    /** The ICal VEvent that this class wraps. */
    protected VEvent vEvent;

    /** The external key of this rule. */
    private String externalKey;

    private Timestamp lastSyncDate;

    /**
     * A flag to indicate the object is held externally.
     */
    private boolean externallyOwned;

    protected Boolean twentyFourSeven;

    /** Holiday starting hr, if one applies. */
    protected Integer holidayStartHour;

    /** Holiday starting minute, if one applies. */
    protected Integer holidayStartMinute;

    /** Holiday duration, if one applies. */
    protected Integer holidayDuration;

    private static TimeZoneRegistry tzRegistry = null;
    private static Object           tzLock = new Object();

    public RepeatingPattern() {
        super();
        // initialize the recurrence rule for convenience, so the recur isn't NULL
        this.getRecur().setInterval(1);
    }

    public RepeatingPattern(TimeZone timeZone) {
        this();
        setInitialStartDate(Calendar.getInstance().getTime());
        setTimeZone(timeZone);
    }

    @Override
    public String toXML() {
        return JDOMUtility.getXMLOutputter(true).outputString(toDocument());
    }

    @Override
    public boolean isTwentyFourSeven() {
        if (twentyFourSeven == null) {
            twentyFourSeven = false;
            ScheduleFrequency frequency = getFrequency();
            int interval = getInterval();
            int hours = getInitialDurationHours();
            WeekDayList weekDays = getWeekDayList();
            // daily recurrence
            if (frequency == ScheduleFrequency.DAILY && interval == 1) {
                // must have no or all week days selected, and 24+ hour intervals
                twentyFourSeven = (weekDays.size() == 0 || weekDays.size() == 7) && hours >= 24;
            }
            if (frequency == ScheduleFrequency.WEEKLY && interval == 1) {
                // must have all week days selected, and 24+ hour intervals
                twentyFourSeven = weekDays.size() == 7 && hours >= 24;
            }
        }
        return twentyFourSeven;
    }

    @Override
    public Document toDocument() {
        Document doc = super.toDocument();
        Element dateRulesElement = doc.getRootElement();

        Element repeatingPatternElement = new Element(strings[4]);
        dateRulesElement.addContent(repeatingPatternElement);

        // if this is a 24/7 rule, we don't need the extra start/end dates,
        // since it doesn't matter what the user entered
        if (isTwentyFourSeven()) {
            Element twentyfourElement =
                    new Element(strings[10]);
            twentyfourElement.setText(strings[19]);

            repeatingPatternElement.addContent(twentyfourElement);
            return doc;
        }

        Element frequencyElement = new Element(strings[20]);
        frequencyElement.setText(getFrequency().getFormattedName());
        repeatingPatternElement.addContent(frequencyElement);

        Element intervalElement = new Element(strings[21]);
        intervalElement.setText(Integer.toString(getInterval()));
        repeatingPatternElement.addContent(intervalElement);

        if (!getDayList().isEmpty()) {
            Element dayListsElement =
                    new Element(strings[13]);
            repeatingPatternElement.addContent(dayListsElement);
            List<Integer> dayList = getDayList();
            Collections.sort(dayList);
            for (Integer day : dayList) {
                Element dayItemElement =
                        new Element(strings[18]);
                dayItemElement.setText(ScheduleImplUtil.
                        getWeekDayOfJavaCalendarInteger(day).getDay());
                dayListsElement.addContent(dayItemElement);
            }
        }

        if (!getMonthList().isEmpty()) {
            Element monthListElement =
                    new Element(strings[16]);
            repeatingPatternElement.addContent(monthListElement);

            for (Integer month : (List<Integer>) getMonthList()) {
                Element monthNameElement = new Element(strings[12]);
                monthNameElement.setText(ScheduleImplUtil.getMonthName(month - 1));
                monthListElement.addContent(monthNameElement);
            }
        }

        Element startTimeElement =
                new Element(strings[15]);
        repeatingPatternElement.addContent(startTimeElement);

        Element startDateElement =
                new Element(strings[11]);
        startTimeElement.addContent(startDateElement);

        Element yearElement = new Element(strings[7]);
        yearElement.setText(getInitialStartDateYear());
        startDateElement.addContent(yearElement);

        Element monthElement = new Element(strings[12]);
        monthElement.setText(getInitialStartDateMonth());
        startDateElement.addContent(monthElement);

        Element dayNumberElement =
                new Element(strings[18]);
        dayNumberElement.setText(getInitialStartDateDayOfWeek());
        startDateElement.addContent(dayNumberElement);

        Element startTimeHoursMinutesElement =
                new Element(strings[8]);
        startTimeElement.addContent(startTimeHoursMinutesElement);

        Element hourElement =
                new Element(strings[17]);
        hourElement.setText(getInitialStartDateHours());
        startTimeHoursMinutesElement.addContent(hourElement);

        Element minuteElement = new Element(strings[6]);
        minuteElement.setText(getInitialStartDateMinutes());
        startTimeHoursMinutesElement.addContent(minuteElement);

        // we have to check the duration to see if this event goes over two days
        Calendar startDateTimeCalendar = Calendar.getInstance();
        if (!StringUtility.isEmptyString(
                getTimeZoneId())) {
            startDateTimeCalendar.setTimeZone(
                    getTimeZoneRegistry().getTimeZone(getTimeZoneId()));
        }
        startDateTimeCalendar.setTime(getInitialStartDate());
        int beginningHours = startDateTimeCalendar.get(Calendar.HOUR_OF_DAY);
        int beginningMinutes = startDateTimeCalendar.get(Calendar.MINUTE);

        int durationHours = getInitialDurationHours();
        int durationMinutes = getInitialDurationMinutes();

        // end time expressed as HHMM, e.g. 2330
        int numVal =
                (beginningHours + durationHours) * 100
                             + (beginningMinutes + durationMinutes) / 60 * 100
                             + (beginningMinutes + durationMinutes) % 60;

        if (numVal > 2400) {
            Element durationElement =
                    new Element(strings[14]);
            repeatingPatternElement.addContent(durationElement);

            Element durationHourElement =
                    new Element(strings[9]);
            durationHourElement.setText(getInitialHourDuration());
            durationElement.addContent(durationHourElement);

            Element durationMinuteElement =
                    new Element(strings[22]);
            durationMinuteElement.setText(getInitialMinuteDuration());
            durationElement.addContent(durationMinuteElement);
            return doc;
        }

        Element endElement = new Element(strings[5]);
        repeatingPatternElement.addContent(endElement);

        Element endDateElement = new Element(strings[11]);
        endElement.addContent(endDateElement);

        Element endDateYearElement = new Element(strings[7]);
        endDateYearElement.setText(getInitialEndDateYear());
        endDateElement.addContent(endDateYearElement);

        Element endDateMonthElement = new Element(strings[12]);
        endDateMonthElement.setText(getInitialEndDateMonth());
        endDateElement.addContent(endDateMonthElement);

        Element endDateDayNumberElement =
                new Element(strings[18]);
        endDateDayNumberElement.setText(getInitialEndDateDayOfWeek());
        endDateElement.addContent(endDateDayNumberElement);

        Element endTimeHoursMinutesElement =
                new Element(strings[8]);
        endElement.addContent(endTimeHoursMinutesElement);

        Element endHourElement =
                new Element(strings[17]);
        endHourElement.setText(getInitialEndDateHours(numVal == 2400));
        endTimeHoursMinutesElement.addContent(endHourElement);

        Element endMinuteElement = new Element(strings[6]);
        endMinuteElement.setText(getInitialEndDateMinutes());
        endTimeHoursMinutesElement.addContent(endMinuteElement);

        return doc;
    }

    /**
     * Gets all start ranges for this rule that exist in the given time period.
     * @param periodRange The time period to search.
     * @return The start ranges for DateRules for this rule.
     * @throws AlarmPointInvalidArgumentException If an invalid time period is
     * encountered as a parameter.
     */
    @Override
    public SortedSet<DateRange> getStartRanges(DateRange periodRange) {
        if (periodRange == null || periodRange.isEmptyRange()) {
            throw new AlarmPointInvalidArgumentException(
                    strings[25]);
        }

        Date sDate = periodRange.getStartDate();
        Date eDate = periodRange.getEndDate();
        net.fortuna.ical4j.model.Date startDate = getICalDate(sDate);
        net.fortuna.ical4j.model.Date endDate = getICalDate(eDate);
        PeriodList plist = getVEvent().getConsumedTime(
                startDate,
                endDate,
                false);
        SortedSet<DateRange> set = new TreeSet<DateRange>();
        for (Iterator<Period> i = plist.iterator(); i.hasNext(); ) {
            Period candidatePeriod = i.next();
            if (candidatePeriod.getStart().before(eDate)) {
                DateRange dateRange = new DateRangeImpl(candidatePeriod);
                // handle dst
                if (getTimeZoneId() != null) {
                    DateUtil.getInstance().adjustDateRangeForDST(dateRange,
                            java.util.TimeZone.getTimeZone(getTimeZoneId()),
                            getInitialStartDateHour(),
                            getInitialStartDateMinute());
                }
                set.add(dateRange);
            }
        }
        return set;
    }

    @Override
    public void setTimeZone(TimeZone timeZone) {
        setTimeZoneId(getTimeZoneRegistry().getTimeZone(timeZone.getID()).getID());
        addExceptionDateIfNecessary();
    }

    /**
     * Gets the timeZone used to generate this RepeatingPattern.
     * @return The timeZone used to generate this RepeatingPattern, expressed as a String.
     */
    public String getTimeZoneId() {
        return timeZoneId;
    }

    private static TimeZoneRegistry getTimeZoneRegistry() {
        if(tzRegistry == null) {
            synchronized(tzLock) {
                if(tzRegistry == null) {        // re-check after having acquired the lock
                    tzRegistry = TimeZoneRegistryFactory.getInstance().createRegistry();
                }
            }
        }
        return tzRegistry;
    }

    /**
     * Sets the time zone to use for this RepeatingPattern.
     * Set to null to specify floating time.
     * @param tzID The TimeZoneID corresponding to the TimeZone to use for this RepeatingPattern.
     */
    public void setTimeZoneId(String tzID) {

        this.timeZoneId = tzID;

        DtStart dstart = getVEvent().getStartDate();
        DtEnd dend = getEndDate();
        ExDate exDate = getRawExceptionDate();

        // the time zone and value parameters are removed from & added to the
        // start date, end date and exception date properties
        if (tzID == null) {
            // if tzID is null then updating the dates to be Floating so remove
            // all tzID parameters from the vEvent.

            // if values are null, we don't need them anyway
            if (dstart != null) {
                // remove the value data type and tz id parameters
                dstart.setTimeZone(null);
                dstart.getParameters().remove(Value.DATE_TIME);
            }
            if (dend != null) {
                // remove the value data type and tz id parameters
                dend.setTimeZone(null);
                dend.getParameters().remove(Value.DATE_TIME);
            }
            if (exDate != null) {
                // remove the value data type and tz id parameters
                exDate.setTimeZone(null);
                exDate.getParameters().remove(Value.DATE_TIME);
            }
            return;
        }
        // get the ical4j TimeZone object corresponding to this ID

        net.fortuna.ical4j.model.TimeZone tz = getTimeZoneRegistry().getTimeZone(tzID);

        if(tz != null) {
            // we have a tz, so check each of the dstart, dend, exdate objects,
            // and add the tzId parameter to them

            if (dstart != null) {
                // set the tz
                dstart.setTimeZone(tz);
                // remove the value data type parameter
                dstart.getParameters().remove(Value.DATE_TIME);
                // add the date-time value type
                dstart.getParameters().add(Value.DATE_TIME);
            }
            if (dend != null) {
                // set the tz
                dend.setTimeZone(tz);
                // remove the value data type parameter
                dend.getParameters().remove(Value.DATE_TIME);
                // add the date-time value type
                dend.getParameters().add(Value.DATE_TIME);
            }
            if (exDate != null) {
                // set the tz
                exDate.setTimeZone(tz);
                // remove the value data type parameter
                exDate.getParameters().remove(Value.DATE_TIME);
                // add the date-time value type
                exDate.getParameters().add(Value.DATE_TIME);
            }
        }
    }

    /**
     * Gets all date ranges for this rule that exist in the given time period.
     * @param periodRange The time period to search.
     * @return All date ranges for this rule in the given time period.
     * @throws AlarmPointInvalidArgumentException If an invalid time period is
     * encountered as a parameter.
     */
    @Override
    public SortedSet<DateRange> getDateRanges(DateRange periodRange) {
        Date periodStartDate = periodRange.getStartDate();
        Date periodEndDate = periodRange.getEndDate();
        SortedSet<DateRange> ranges = getStartRanges(periodRange);
        // Add first date range before this period if necessary
        DateRange preExisting = getPreviousOccurrence(periodStartDate);
        if (preExisting != null) {
            ranges.add(preExisting);
        }

        SortedSet<DateRange> trimRanges = new TreeSet<DateRange>();
        for (DateRange currentRange : ranges) {
            // do not include ranges that lie outside the period range
            if (currentRange == null ||
                currentRange.before(periodStartDate) ||
                currentRange.after(periodEndDate)) {
                continue;
            }
            DateRange trimmedDateRange = new DateRangeImpl();
            trimmedDateRange.setStartDate(currentRange.getStartDate());
            trimmedDateRange.setEndDate(currentRange.getEndDate());

            // trim the range to the period bounds
            if (currentRange.inRange(periodStartDate)) {
                trimmedDateRange.setStartDate(periodStartDate);
            }
            if (currentRange.inRange(periodEndDate)) {
                trimmedDateRange.setEndDate(periodEndDate);
            }
            trimRanges.add(trimmedDateRange);
        }
        return normalizer.addDateRanges(trimRanges, null);
    }

    @Override
    public boolean inRange(Date checkDate) {

        if (isTwentyFourSeven()) {
            if (checkDate.after(getInitialStartDate())) {
                if (isUntilForever()) {
                    return true;
                } else if (getUntil() != null && checkDate.before(getUntil())) {
                    return true;
                }
            }
        }

        DateRange previous = getPreviousOccurrence(checkDate);

        if (previous != null && previous.inRange(checkDate)) {
            return true;
        }
        return false;
    }

    @Override
    public DateRange getPreviousOccurrence(Date compareDate) {

        // search back one recurrence period from the compareDate
        long recurTime = compareDate.getTime() - millisInRecur();
        Date tmpEndDate = new Date(recurTime);
        Date endRecurDate = getUntil();

        // if UNTIL is not NULL, and the search start is at or after it, just
        // subtract the recurrence period from the UNTIL time
        if (endRecurDate != null && (tmpEndDate.after(endRecurDate) || tmpEndDate.equals(endRecurDate))) {
            recurTime = endRecurDate.getTime() - millisInRecur();
            tmpEndDate = new Date(recurTime);
        }

        // if count IS set, then we have to calculate recur dates from the
        // actual start of this rule.
        if (getCount() != null) {
            if (!compareDate.after(getInitialStartDate())) {
                return null;
            }
            tmpEndDate = getInitialStartDate();
        }

        DateRange tmpDR = new DateRangeImpl();
        tmpDR.setStartDate(tmpEndDate);
        tmpDR.setEndDate(compareDate);

        SortedSet<DateRange> ranges = getStartRanges(tmpDR);
        DateRange r = null;
        Date startDate;
        for (Iterator<DateRange> i = ranges.iterator(); i.hasNext(); ) {
            DateRange currentDateRange = i.next();

            startDate = currentDateRange.getStartDate();

            // only update the max date range if the date range is before the
            // compareDate
            if (startDate.getTime() < compareDate.getTime()) {
                // if the the latest recurring time so far (r) is null, or if
                // the current recurring start time is after the currentMax,
                // then this is the new maximum
                if (r == null ||
                        (r.getStartDate() != null && startDate.getTime() > r.getStartDate().getTime())) {
                    r = currentDateRange;
                }
            }
        }
        return r;
    }

    @Override
    public DateRange getNextOccurrence(Date compareDate) {

        // search forward one recurrence period from the compareDate
        long recurTime = compareDate.getTime() + millisInRecur();
        Date tmpEndDate = new Date(recurTime);

        DateRange tmpDR = new DateRangeImpl();
        tmpDR.setStartDate(compareDate);
        tmpDR.setEndDate(tmpEndDate);

        SortedSet<DateRange> ranges = getStartRanges(tmpDR);
        DateRange r = null;
        Date currentStartDate;
        for (Iterator<DateRange> i = ranges.iterator(); i.hasNext(); ) {
            DateRange currentDateRange = i.next();

            currentStartDate = currentDateRange.getStartDate();

            // only update the min date range if the date range is after the
            // compareDate
            if (currentStartDate.getTime() > compareDate.getTime()) {
                // if the the earliest recurring time so far (r) is null, or if
                // the current recurring start time is before the currentMin,
                // then this is the new minimum
                if (r == null ||
                        (r.getStartDate() != null && currentStartDate.getTime() < r.getStartDate().getTime())) {
                    r = currentDateRange;
                }
            }
        }
        return r;
    }

    @Override
    public DateRange getFirstOccurrence(Date startInclusive) {

        // search forward one recurrence period from the given date
        long recurTime = startInclusive.getTime() + millisInRecur();
        Date tmpEndDate = new Date(recurTime);

        DateRange tmpDR = new DateRangeImpl();
        // set the tmp date range properly
        tmpDR.setStartDate(startInclusive);
        tmpDR.setEndDate(tmpEndDate);

        SortedSet<DateRange> ranges = getStartRanges(tmpDR);
        DateRange r = null;
        Date currentStartDate;
        for (Iterator<DateRange> i = ranges.iterator(); i.hasNext(); ) {
            DateRange currentDateRange = i.next();

            currentStartDate = currentDateRange.getStartDate();

            // ignore date ranges before the given inclusive date time
            if (currentStartDate.before(startInclusive)) {
                continue;
            }
            // if the the earliest recurring time so far (r) is null, or if
            // the current recurring start time is before the currentMin,
            // then this is the new minimum
            if (r == null ||
                    (r.getStartDate() != null &&
                            currentStartDate.compareTo(r.getStartDate()) <= 0)) {
                r = currentDateRange;
            }
        }
        return r;
    }

    /**
     * Gets the number of milliseconds in one recurrence period.
     * @return The number of milliseconds in one recurrence period.
     */
    private long millisInRecur() {
        Recur rec = getRecur();

        return millisInFrequency(rec.getFrequency()) * rec.getInterval();
    }

    /**
     * Gets the number of milliseconds in a given recurrence frequency
     * @param frequency The recurrence frequency (DAILY, WEEKLY, etc.)
     * @return The number of milliseconds in this recurrence frequency.
     */
    private long millisInFrequency(String frequency) {
        long secondsInMinute = 60;
        long minutesInHour = 60;
        long hoursInDay = 24;
        long daysInWeek = 7;
        long daysInMonth = 31; // assume the max
        long daysInYear = 366; // assume leap year

        if (strings[30].equals(frequency)) {
            return 1000;
        }
        if (strings[26].equals(frequency)) {
            return 1000 * secondsInMinute;
        }
        if (strings[31].equals(frequency)) {
            return 1000 * secondsInMinute * minutesInHour;
        }
        if (strings[29].equals(frequency)) {
            return
                    1000 * secondsInMinute * minutesInHour * hoursInDay;
        }
        if (strings[28].equals(frequency)) {
            return 1000 * secondsInMinute * minutesInHour * hoursInDay * daysInWeek;
        }
        if (strings[27].equals(frequency)) {
            return 1000 * secondsInMinute * minutesInHour * hoursInDay *
                       daysInMonth;
        }
        if (strings[32].equals(frequency)) {
            return 1000 * secondsInMinute * minutesInHour * hoursInDay *
                       daysInYear;
        }

        // never return 0 here or we will try to find ALL occurrences after the compareDate
        throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_FREQ,
                new Object[0]));
    }

    private void setOrReplaceProperty(Property replaceProp, Property newProp) {
        if(replaceProp != null) {
            Property existing = getProperties().getProperty(replaceProp.getName());
            if(existing != null) {
                getProperties().remove(existing);
            }
        }
        getProperties().add(newProp);
    }

    private synchronized VEvent getVEvent() {
        if (vEvent == null) {
            vEvent = new VEvent();
        }
        return vEvent;
    }

    private PropertyList getProperties() {
        // convenience method.
        return getVEvent().getProperties();
    }

    /**
     * Gets the duration of this schedule, in hours.
     * @return The duration of this schedule, in hours.
     */
    public int getInitialDurationHours() {
        // first truncates any decimal
        return Integer.parseInt((getInitialDuration() / 3600000) + "");
    }

    /**
     * Gets the duration of this schedule, in minutes (remaining after hours)
     * @return The duration of this schedule, in minutes (remaining after hours)
     */
    public int getInitialDurationMinutes() {
        // fractional part of the hours, converted to minutes
        return Math.round(Math.round(
                ((getInitialDuration() / 3600000d) -
                 getInitialDurationHours()) * 60));
    }

    /**
     * Gets the duration of this schedule, in milliseconds.
     * @return The duration of this schedule, in milliseconds.
     * @throws AlarmPointInvalidStateException If only one of the start and end dates is NULL.
     */
    public long getInitialDuration() {
        Date start = getInitialStartDate();
        Date end = getInitialEndDate();

        if (start == null && end == null) {
            return 0;
        }
        if (start == null) {
            throw new AlarmPointInvalidStateException(
                    logString(LogMessages.INVALID_DATE_DUR, new Object[0]));
        }
        if (end == null) {
            throw new AlarmPointInvalidStateException(logString
                                ( LogMessages.INVALID_DATED_END, new Object[0]));
        }

        return end.getTime() - start.getTime();
    }

    /**
     * Gets the initial start date of this schedule, expressed as a formatted
     * string.
     * @return The initial start date of this schedule, expressed as a formatted
     * string.
     */
    public String getInitialStartDateFormattedAsString() {
        Date startDate = getInitialStartDate();
        if (startDate == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(strings[23]);
        return format.format(startDate);
    }

    /**
     * Gets the until date of this schedule, expressed as a formatted string.
     * @return The until date of this schedule, expressed as a formatted string.
     */
    public String getUntilDateFormattedAsString() {
        Date until = getUntil();
        if (until == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(strings[23]);
        format.setTimeZone(java.util.TimeZone.getTimeZone(strings[24]));
        return format.format(until);
    }


    /**
     * Gets the initial start date hours and minute of this schedule,
     * expressed as a hours minutes only.
     * @return The initial start date hours and minute of this schedule,
     * expressed as a formatted string.
     */
    public String getInitialStartDateTimeAsHoursMinutes() {
        if (getInitialStartDate() == null) {
            return "";
        } else {
            SimpleDateFormat format = new SimpleDateFormat(strings[36]);
            return format.format(getInitialStartDate());
        }
    }

    /**
     * Gets the initial duration of this schedule, expressed as an hours and
     * minutes only.
     * @return The initial duration of this schedule, expressed as an hours and
     * minutes only.
     */
    public String getInitialDurationAsHoursMinutes() {
        StringBuffer sb = new StringBuffer(8);
        int minutes = getInitialDurationMinutes();
        int hours = getInitialDurationHours();
        String hh = String.valueOf(hours);
        if (hours < 10) {
            hh = "" + hours;
        }

        sb.append(hh);
        sb.append("");
        String mi = String.valueOf(minutes);
        if (minutes < 10) {
            mi = "" + minutes;
        }
        sb.append(mi);
        return sb.toString();
    }

    public String getDurationDisplay() {
        StringBuffer sb = new StringBuffer();
        int minutes = getInitialDurationMinutes();
        int hours = getInitialDurationHours();
        if(hours > 0) {
            sb.append(hours);
            sb.append(strings[39]);
        }
        if(minutes > 0) {
            sb.append(" ");
            sb.append(minutes);
            sb.append(strings[38]);
        }
        if(sb.length() == 0) {
            sb.append(strings[37]);
        }
        return sb.toString();
    }

    /**
     * Gets the initial minute of this schedule, expressed as only minutes
     * @return The initial minute of this schedule, expressed as only minutes
     */
    public String getInitialMinuteDuration() {
        int minutes = getInitialDurationMinutes();
        String mi = String.valueOf(minutes);
        if (minutes < 10 && !mi.equals(strings[33])) {
            mi = "" + mi;
        }
        return mi;
    }


    /**
     * Gets the initial duration hours of this schedule, expressed as a string.
     * @return The initial duration hours of this schedule, expressed as a string.
     */
    public String getInitialHourDuration() {
        StringBuffer sb = new StringBuffer(8);
        int hours = getInitialDurationHours();
        sb.append(hours);
        return sb.toString();
    }

    /**
     * Gets the initial start date hour of this schedule.
     * @return The initial start date hour of this schedule.
     */
    private int getInitialStartDateHour() {
        return getDateField(getInitialStartDate(), Calendar.HOUR_OF_DAY);
    }

    /**
     * Gets the initial start date minute of this schedule.
     * @return The initial start date minute of this schedule.
     */
    private int getInitialStartDateMinute() {
        return getDateField(getInitialStartDate(), Calendar.MINUTE);
    }

    /**
     * Gets the initial start date of this schedule.
     * @return The initial start date of this schedule.
     */
    public Date getInitialStartDate() {
        DtStart dstart = getVEvent().getStartDate();
        return dstart == null ? null : dstart.getDate();
    }

    /**
     * Gets the initial hours of the start date, expressed as a string.
     * @return The initial hours of the start date, expressed as a string.
     */
    public String getInitialStartDateHours() {
        return getDateProperty(getInitialStartDate(), Calendar.HOUR_OF_DAY);
    }

    /**
     * Gets the initial minutes of the start date, expressed as a string.
     * @return The initial minutes of the start date, expressed as a string.
     */
    public String getInitialStartDateMinutes() {
        return getDateProperty(getInitialStartDate(), Calendar.MINUTE);
    }

    /**
     * Gets the initial start date year of this schedule, expressed as a string.
     * @return The initial start date year of this schedule, expressed as a
     * string.
     */
    public String getInitialStartDateYear() {
        return getDateProperty(getInitialStartDate(), Calendar.YEAR);
    }

    /**
     * Gets the initial start date month of this schedule, expressed as a string.
     * @return The initial start date month of this schedule, expressed as a
     * string.
     */
    public String getInitialStartDateMonth() {
        return getDateProperty(getInitialStartDate(), Calendar.MONTH);
    }

    /**
     * Gets this rule start day of the week, expressed as a string.
     * @return The day of the week numerically that this rule begins on.
     */
    public String getInitialStartDateDayOfWeek() {
        return getDateProperty(getInitialStartDate(), Calendar.DAY_OF_WEEK);
    }

    /**
     * Gets this rule start day of the month, expressed as a string.
     * @return The day of the month numerically that this rule begins on.
     */
    public String getInitialStartDateDayOfMonth() {
        return getDateProperty(getInitialStartDate(), Calendar.DAY_OF_MONTH);
    }

    /**
     * Gets the initial end date hours, expressed as a string.
     * @return The initial end date hours, expressed as a string.
     */
    public String getInitialEndDateHours() {
        return getInitialEndDateHours(true);
    }

    /**
     * Gets the initial end date hours, expressed as a string.
     * @param midnightAs24 True if midnight should be expressed as the end of
     * the day.
     * @return The initial end date hours, expressed as a string.
     */
    public String getInitialEndDateHours(boolean midnightAs24) {
        String hours = getDateProperty(getInitialEndDate(), Calendar.HOUR_OF_DAY);
        if (midnightAs24 && hours.equals(strings[33])) {
            return strings[34];
        }
        return hours;
    }

    /**
     * Gets the initial end date minutes, expressed as a string.
     * @return The initial end date minutes, expressed as a string.
     */
    public String getInitialEndDateMinutes() {
        return getDateProperty(getInitialEndDate(), Calendar.MINUTE);
    }

    /**
     * Gets the initial end date year, expressed as a string.
     * @return The initial end date year, expressed as a string.
     */
    public String getInitialEndDateYear() {
        return getDateProperty(getInitialEndDate(), Calendar.YEAR);
    }

    /**
     * Gets the initial end date month, expressed as a string.
     * @return The initial end date month, expressed as a string.
     */
    public String getInitialEndDateMonth() {
        return getDateProperty(getInitialEndDate(), Calendar.MONTH);
    }

    /**
     * Gets the initial end date day of the week, expressed as a string.
     * @return The initial end date day of the week, expressed as a string.
     */
    public String getInitialEndDateDayOfWeek() {
        return getDateProperty(getInitialEndDate(), Calendar.DAY_OF_WEEK);
    }

    /**
     * Gets the initial end date day of the month, expressed as a string.
     * @return The initial end date day of the month, expressed as a string.
     */
    public String getInitialEndDateDayOfMonth() {
        return getDateProperty(getInitialEndDate(), Calendar.DAY_OF_MONTH);
    }

    /**
     * Gets the given date property as a string, in the time zone of this rule.
     * @param aDate The date to extract the property from.
     * @param property The date property (year, days, months, etc) to extract.
     * @return The given property, a part of the given date, expressed as a
     * string.
     */
    public String getDateProperty(Date aDate, int property) {
        if (aDate != null) {
            Calendar cal = Calendar.getInstance();
            if (getTimeZoneId() != null) {
                cal = Calendar.getInstance(getTimeZoneRegistry().getTimeZone(getTimeZoneId()));
            }
            cal.setTime(aDate);

            String valueOf = Integer.toString(cal.get(property));
            if (valueOf.length() < 2) {
                valueOf = "" + valueOf;
            }
            return valueOf;
        }
        return null;
    }

    /**
     * Gets the given date field, in the time zone of this rule.
     * @param aDate The date to extract the property from.
     * @param property The date property (year, days, months, etc) to extract.
     * @return The given property, a part of the given date.
     */
    private int getDateField(Date aDate, int property) {
        if (aDate != null) {
            Calendar cal = Calendar.getInstance();
            if (getTimeZoneId() != null) {
                cal = Calendar.getInstance(getTimeZoneRegistry().getTimeZone(getTimeZoneId()));
            }
            cal.setTime(aDate);
            return cal.get(property);
        }
        return -1;
    }

    public ExDate getRawExceptionDate() {
        if (getProperties() != null) {
            return (ExDate) getProperties().getProperty(strings[3]);
        }
        return null;
    }

    public Date getExceptionDate() {
        ExDate exDate = getRawExceptionDate();
        if (exDate != null) {
            return (Date) exDate.getDates().get(0);
        }
        return null;
    }

    public void setExceptionDate(Date exDate) {
        if (exDate != null) {
            // store the TimeZoneId so it can be re-applied
            String tzId = getTimeZoneId();

            Property prop = getProperties().getProperty(strings[3]);
            DateList dateList = new DateList(Value.DATE_TIME);
            dateList.add(getICalDate(exDate));
            setOrReplaceProperty((ExDate)prop,(new ExDate(dateList)));

            // set the time zone to have this exception use the rule tz
            if (tzId != null) {
                // this will be applied to the exception & all other dates in
                // this RepeatingPattern
                setTimeZoneId(tzId);
            }
        } else {
            removeExceptionDate();
        }
    }

    public void removeExceptionDate() {
        ExDate prop = (ExDate) getProperties().getProperty(strings[3]);
        if (prop != null) {
            getProperties().remove(prop);
        }
    }

    private void addExceptionDateIfNecessary() {
        String tzID = getTimeZoneId();
        Date compareDate = getInitialStartDate();
        if (compareDate == null) {
            return;
        }
        Calendar cd = Calendar.getInstance();
        if (StringUtility.isEmptyString(tzID) || getTimeZoneRegistry().getTimeZone(tzID) == null) {
            // have null or an invalid time zone; use default JVM time zone
        } else {
            cd.setTimeZone(getTimeZoneRegistry().getTimeZone(tzID));
        }
        cd.setTime(compareDate);

        // if the compareDate day is not in the selected days of the week
        if (!getDayList().isEmpty()) {
            List bitwiseDays = getDayList();
            int calDayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
            // if the calDayOfWeek is in the days that we should
            // generate recurrences for, then this info is all OK
            if (bitwiseDays.contains(calDayOfWeek)) {
                return;
            }
            setExceptionDate(compareDate);
            return;
        }

        // if the compareDate month is not in the selected months
        if (!getMonthList().isEmpty()) {
            // Calendar month starts at 0, the month list starts at 1
            int month = cd.get(Calendar.MONTH) + 1;
            if (getMonthList().contains(month)) {
                return;
            }
            setExceptionDate(compareDate);
            return;
        }

        // if the compareDate day of the month is not in the selected days
        if (!getMonthDayList().isEmpty()) {
            // note that unlike the Date class, Calendar day of month starts at 1
            int dayOfMonth = cd.get(Calendar.DAY_OF_MONTH);
            if (!getMonthDayList().contains(dayOfMonth)) {
                setExceptionDate(compareDate);
                return;
            }
        }
        // we have to delete the excludeDate if there is no reason to have it.
        removeExceptionDate();
    }

    /**
     * Sets the initial start date of this schedule using the given date.
     * @param initialStartDate The initial date to use when setting the start
     * date of this schedule.
     */
    public void setInitialStartDate(Date initialStartDate) {
        twentyFourSeven = null;
        String tzID = getTimeZoneId();

        DtStart prop = (DtStart) getProperties().getProperty(strings[0]);
        DtStart newDtStart = new DtStart(getICalDate(initialStartDate));

        setOrReplaceProperty(prop, newDtStart);
        if (tzID != null) {
            // re-set the tzID to re-apply the parameters to our new dtstart
            setTimeZoneId(tzID);
        }

        addExceptionDateIfNecessary();
        addDurationIfNecessary();
    }

    /**
     * If start & end dates exist, sets the duration of this PropertyList to be
     * the difference between the start & end dates.
     */
    private void addDurationIfNecessary() {

        DtStart start = (DtStart) getProperties().getProperty(strings[0]);
        DtEnd end = (DtEnd) getProperties().getProperty(strings[1]);

        Duration duration = (Duration) getProperties().getProperty(strings[2]);

        if (start != null && start.getDate() != null && end != null && end.getDate() != null) {
            Dur d =
                    new Dur(0, getInitialDurationHours(),
                                      getInitialDurationMinutes(), 0);

            setOrReplaceProperty(duration, (new Duration(d)));
        }
    }

    /**
     * Gets the end date of this schedule.
     * @return The end date for this schedule.
     */
    public Date getInitialEndDate() {
        DtEnd end = getEndDate();
        return end == null ? null : end.getDate();
    }

    private DtEnd getEndDate() {
        if (getRawEndDate() == null) {
            // set a default end date
            setInitialEndDate(null);
        }
        return getVEvent().getEndDate();
    }

    public DtEnd getRawEndDate() {
        if (getProperties() != null) {
            return (DtEnd) getProperties().getProperty(strings[1]);
        }
        return null;
    }

    /**
     * Sets the end date of this schedule.
     * @param endDate The new end date of this schedule.
     */
    public void setInitialEndDate(Date endDate) {
        twentyFourSeven = null;
        // store the TimeZoneId so it can be re-applied
        String tzID = getTimeZoneId();
        setOrReplaceProperty((DtEnd)getProperties().getProperty(strings[1]),
                (new DtEnd(getICalDate(endDate))));
        // re-apply the rule time zone to the new end date
        if (tzID != null) {
            // this will be applied to the end date & all other dates in this
            // RepeatingPattern
            setTimeZoneId(tzID);
        }

        addExceptionDateIfNecessary();
        addDurationIfNecessary();
    }

    /**
     * Gets the recurrence rules for this object.
     * @return The recurrence rules for this object.
     */
    public Recur getRecur() {
        PropertyList list = getProperties();
        if (list.getProperty(strings[35]) == null) {
            RRule rr = new RRule(new Recur(strings[29], -1));
            list.add(rr);
        }
        return ((RRule) list.getProperty(strings[35])).getRecur();
    }

    /**
     * Gets the frequency of this recurrence.
     * @return The frequency.
     */
    public ScheduleFrequency getFrequency() {
        return ScheduleFrequency.valueOf(getRecur().getFrequency());
    }

    /**
     * Sets the frequency of this recurrence.
     * @param frequency The frequency to set.
     * @see ScheduleFrequency A class that contains unique identifiers for
     * frequency methods.
     */
    public void setFrequency(ScheduleFrequency frequency) {
        twentyFourSeven = null;
        getRecur().setFrequency(frequency.getName());
    }

    /**
     * Sets the interval that controls how often the recurrence rule repeats.
     * <br><br>
     * Examples:
     * <br>If frequency is DAILY and interval is 2, this means every other day.
     * <br>If frequency is MONTHLY and interval is 3, this means every third month.
     * @param interval The interval.
     */
    public void setInterval(int interval) {
        twentyFourSeven = null;
        getRecur().setInterval(interval);
    }

    /**
     * Gets the interval that controls how often the recurrence rule repeats.
     * <br><br>
     * Examples:
     * <br>If frequency is DAILY and interval is 2, this means every other day.
     * <br>If frequency is MONTHLY and interval is 3, this means every third month.
     * @return The interval.
     */
    public int getInterval() {
        return getRecur().getInterval();
    }

    /**
     * Gets the date to stop RepeatingPattern recurrences.
     * @return The date to stop RepeatingPattern recurrences, or null if this should occur "forever"
     */
    public Date getUntil() {
        return getRecur().getUntil();
    }

    /**
     * @param until The date to stop RepeatingPattern recurrences, or null if this should occur "forever"
     */
    public void setUntil(Date until) {
        getRecur().setUntil(getICalDate(until, true));
    }

    public boolean isUntilForever() {
        return !isUntilCount() && !isUntilDate();
    }

    public boolean isUntilCount() {
        return getCount() != null && getUntil() == null;
    }

    public boolean isUntilDate() {
        return getUntil() != null && getCount() == null;
    }

    /**
     * Gets the number of times to repeat.<br>
     * A null value means repeat forever.
     * @return The number of times to repeat.
     */
    public Integer getCount() {
        int count = getRecur().getCount();
        return count <= 0 ? null : new Integer(count);
    }

    /**
     * Sets the number of times to repeat.
     * @param count The number of times to repeat.
     */
    public void setCount(Integer count) {
        int countInt = -1;
        // to allow us to set count back to an infinite value of -1
        if (count != null) {
            countInt = count.intValue();
        }
        if (getRecur().getCount() != countInt) {
            getRecur().setCount(countInt);
        }
    }

    public List<Integer> getSecondList() {
        return getRecur().getSecondList();
    }

    public void setSecondList(List<Integer> list) {
        getSecondList().clear();
        getSecondList().addAll(list);
    }

    public List<Integer> getMinuteList() {
        return getRecur().getMinuteList();
    }

    public void setMinuteList(List<Integer> list) {
        getMinuteList().clear();
        getMinuteList().addAll(list);
    }

    public List<Integer> getHourList() {
        return getRecur().getHourList();
    }

    public void setHourList(List<Integer> list) {
        getHourList().clear();
        getHourList().addAll(list);
    }

    /**
     * Gets the week days of this recurrence as java Calendar day values.
     * @return The week days of this recurrence.
     */
    public List<Integer> getDayList() {
        List<Integer> daysOfTheWeekList = new ArrayList<Integer>();
        // retrieve list of WeekDay ("MO", "SU"...)
        WeekDayList weekDays = getRecur().getDayList();
        for (Iterator i = weekDays.iterator(); i.hasNext(); ) {
            WeekDay weekDay = (WeekDay) i.next();
            daysOfTheWeekList.add(ScheduleImplUtil.
                    getJavaCalendarIntegerOfWeekDay(weekDay));
        }
        return daysOfTheWeekList;
    }

    private WeekDayList getWeekDayList() {
        return getRecur().getDayList();
    }

    public boolean isOnSunday() {
        return getWeekDayList().contains(WeekDay.SU);
    }

    public void setOnSunday(boolean isOnSunday) {
        setWeekDay(WeekDay.SU, isOnSunday);
    }

    public boolean isOnMonday() {
        return getWeekDayList().contains(WeekDay.MO);
    }

    public void setOnMonday(boolean isOnMonday) {
        setWeekDay(WeekDay.MO, isOnMonday);
    }

    public boolean isOnTuesday() {
        return getWeekDayList().contains(WeekDay.TU);
    }

    public void setOnTuesday(boolean isOnTuesday) {
        setWeekDay(WeekDay.TU, isOnTuesday);
    }

    public boolean isOnWednesday() {
        return getWeekDayList().contains(WeekDay.WE);
    }

    public void setOnWednesday(boolean isOnWednesday) {
        setWeekDay(WeekDay.WE, isOnWednesday);
    }

    public boolean isOnThursday() {
        return getWeekDayList().contains(WeekDay.TH);
    }

    public void setOnThursday(boolean isOnThursday) {
        setWeekDay(WeekDay.TH, isOnThursday);
    }

    public boolean isOnFriday() {
        return getWeekDayList().contains(WeekDay.FR);
    }

    public void setOnFriday(boolean isOnFriday) {
        setWeekDay(WeekDay.FR, isOnFriday);
    }

    public boolean isOnSaturday() {
        return getWeekDayList().contains(WeekDay.SA);
    }

    public void setOnSaturday(boolean isOnSaturday) {
        setWeekDay(WeekDay.SA, isOnSaturday);
    }

    private void setWeekDay(WeekDay weekDay, boolean isWeekDay) {
        twentyFourSeven = null;
        if (isWeekDay) {
            if (!getWeekDayList().contains(weekDay)) {
                getWeekDayList().add(weekDay);
            }
        } else {
            getWeekDayList().remove(weekDay);
        }
        addExceptionDateIfNecessary();
    }

    public String getStringDayList() {
        return getWeekDayList().toString();
    }

    public void setStringDayList(String stringList) {
        twentyFourSeven = null;
        if (stringList != null) {
            WeekDayList list = new WeekDayList(stringList);
            getRecur().getDayList().clear();
            getRecur().getDayList().addAll(list);
            addExceptionDateIfNecessary();
        }
    }

    /**
     * Gets the text version of the week days of this recurrence, e.g. "MO".
     * @return The week days of this recurrence as strings.
     */
    public List<String> getDecoratedDayList() {
        List<String> daysOfTheWeekList = new ArrayList<String>();
        WeekDayList weekDays = getRecur().getDayList();
        for (Iterator i = weekDays.iterator(); i.hasNext(); ) {
            WeekDay weekDay = (WeekDay) i.next();
            daysOfTheWeekList.add(weekDay.toString());
        }
        return daysOfTheWeekList;
    }

    public void setDayList(List<Integer> javaCalendarDays) {
        twentyFourSeven = null;
        // the given values are java Calendar week day values,
        // so convert them to WeekDays in the recur object
        getRecur().getDayList().clear();
        if (javaCalendarDays == null) {
            return;
        }
        getRecur().getDayList().clear();
        for (Integer calDayOfWeekInt : javaCalendarDays) {
            WeekDay weekDay =
                    ScheduleImplUtil.getWeekDayOfJavaCalendarInteger(calDayOfWeekInt);
            getRecur().getDayList().add(weekDay);
        }
        addExceptionDateIfNecessary();
    }

    public List<Integer> getMonthDayList() {
        return getRecur().getMonthDayList();
    }

    public void setMonthDayList(List<Integer> list) {
        getMonthDayList().clear();
        getMonthDayList().addAll(list);
        // we also need to add an exclude date if necessary.
        addExceptionDateIfNecessary();
    }

    /**
     * Gets the String representation of MonthDayList.
     * @return The String representation of MonthDayList, e.g. "[10]"
     */
    public String getStringMonthDayList() {
        return getRecur().getMonthDayList().toString();
    }

    public void setStringMonthDayList(String monthDayList) {
        if (monthDayList != null) {
            NumberList list = new NumberList(monthDayList);
            getRecur().getMonthDayList().clear();
            getRecur().getMonthDayList().addAll(list);

            addExceptionDateIfNecessary();
        }
    }

    public List<Integer> getYearDayList() {
        return getRecur().getYearDayList();
    }

    public void setYearDayList(List<Integer> list) {
        getYearDayList().clear();
        getYearDayList().addAll(list);
    }

    public List<Integer> getWeekNoList() {
        return getRecur().getWeekNoList();
    }

    public void setWeekNoList(List<Integer> list) {
        getWeekNoList().clear();
        getWeekNoList().addAll(list);
    }

    public List getMonthList() {
        return getRecur().getMonthList();
    }

    public void setMonthList(List<Integer> list) {
        getMonthList().clear();
        getMonthList().addAll(list);
        addExceptionDateIfNecessary();
    }

    /**
     * Gets the String representation of MonthList.
     * @return The String representation of MonthList, e.g. "[2,3,6,9]"
     */
    public String getStringMonthList() {
        return getRecur().getMonthList().toString();
    }

    public void setStringMonthList(String monthList) {
        if (monthList != null) {
            NumberList list = new NumberList(monthList);
            getRecur().getMonthList().clear();
            getRecur().getMonthList().addAll(list);
            addExceptionDateIfNecessary();
        }
    }

    public List<Integer> getSetPosList() {
        return getRecur().getSetPosList();
    }

    public void setSetPosList(List<Integer> list) {
        getSetPosList().clear();
        getSetPosList().addAll(list);
    }

    public Integer getWeekStartDay() {
        WeekDay weekDay = new WeekDay(getRecur().getWeekStartDay());
        return ScheduleImplUtil.getJavaCalendarIntegerOfWeekDay(weekDay);
    }

    public void setWeekStartDay(Integer weekStartDay) {
        WeekDay weekDay =
                ScheduleImplUtil.getWeekDayOfJavaCalendarInteger(weekStartDay);
        getRecur().setWeekStartDay(weekDay.getDay());
    }

    public Map getExperimentalValues() {
        return getRecur().getExperimentalValues();
    }

    public void setExperimentalValues(Map map) {
        getExperimentalValues().clear();
        getExperimentalValues().putAll(map);
    }

    public DateRuleType getType() {
        return DateRuleType.REPEATINGPATTERN;
    }

    @Override
    public DateRuleType getDateRuleType() {
        return DateRuleType.REPEATINGPATTERN;
    }

    public void setDateRuleType(DateRuleType dateRuleType) {
        if (dateRuleType == DateRuleType.REPEATINGPATTERN) {
            // there are other DateRuleType's, but this is assumed for
            // a RepeatingPattern
        } else {
            throw new AlarmPointBadStateArgumentException
                       (logString(
                               LogMessages.INVALID_DATE_PART, new Object[0]));
        }
    }

    public List<Object> registerMyEquates() {
        Object[] equates = new Object[] {
                getDescription(),
                getDateRuleType(),
                getVEvent() == null ? "" : getVEvent().toString(),
                getExternalKey()
        };
        return createEquatesList(equates);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RepeatingPattern tsrm = new RepeatingPattern();

        tsrm.setTimeZoneId(getTimeZoneId());
        tsrm.setDateRuleType(getDateRuleType());
        tsrm.setInitialStartDate(getInitialStartDate());
        tsrm.setInitialEndDate(getInitialEndDate());
        tsrm.setFrequency(getFrequency());
        tsrm.setUntil(getUntil());
        tsrm.setInterval(getInterval());
        WeekDayList dayList = getRecur().getDayList();
        tsrm.getRecur().getDayList().clear();
        // now add the week days to the cloned day list
        for (Iterator i = dayList.iterator(); i.hasNext(); ) {
            WeekDay obj = (WeekDay) i.next();
            tsrm.getRecur().getDayList().add(obj);
        }

        // the setters copy the list contents
        tsrm.setMonthList(getMonthList());
        tsrm.setMonthDayList(getMonthDayList());
        tsrm.setHourList(getHourList());
        tsrm.setWeekNoList(getWeekNoList());

        tsrm.setYearDayList(getYearDayList());
        tsrm.setCount(getCount());

        tsrm.setExcludeHolidays(isExcludeHolidays());
        tsrm.setDescription(this.getDescription());
        tsrm.setExperimentalValues(this.getExperimentalValues());
        return tsrm;
    }

    /**
     * Gets the ical4j date representation of the given java.util.Date.
     * @param javaDate The java.util.Date to convert into an ical4j date.
     * @return The ical4j date representation of the given java.util.Date.
     */
    private net.fortuna.ical4j.model.Date getICalDate(java.util.Date javaDate) {
        return this.getICalDate(javaDate, false);
    }

    /**
     * Gets the ical4j date representation of the given java.util.Date.
     * @param javaDate The java.util.Date to convert into an ical4j date.
     * @param isUTCTimeZone True if the ical4j date should be in UTC.
     * @return The ical4j date representation of the given java.util.Date.
     */
    private net.fortuna.ical4j.model.Date getICalDate(java.util.Date javaDate, boolean isUTCTimeZone) {
        if (javaDate != null) {
            DateTime iCalDate = new DateTime(javaDate);
            if (isUTCTimeZone) {
                iCalDate.setUtc(true);
            }
            return iCalDate;
        }
        return null;
    }

    public String getExternalKey() {
        return externalKey;
    }

    public void setExternalKey(String externalKey) {
        this.externalKey = externalKey;
    }

    public boolean isExternallyOwned() {
        return externallyOwned;
    }

    public void setExternallyOwned(boolean externallyOwned) {
        this.externallyOwned = externallyOwned;
    }

    public Timestamp getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(Timestamp lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public Integer getHolidayStartHour() {
        if (holidayStartHour == null) {
            holidayStartHour = 0;
        }
        return holidayStartHour;
    }

    public void setHolidayStartHour(Integer holidayStartHour) {
        this.holidayStartHour = holidayStartHour;
    }

    public Integer getHolidayStartMinute() {
        if (holidayStartMinute == null) {
            holidayStartMinute = 0;
        }
        return holidayStartMinute;
    }

    public void setHolidayStartMinute(Integer holidayStartMinute) {
        this.holidayStartMinute = holidayStartMinute;
    }

    public Integer getHolidayDuration() {
        if (holidayDuration == null) {
            holidayDuration = 24 * 60;
        }
        return holidayDuration;
    }

    public void setHolidayDuration(Integer holidayDuration) {
        this.holidayDuration = holidayDuration;
    }

    /**
     * Gets the holiday duration hour value.
     * @return The holiday duration hour value.
     */
    public int getHolidayDurationHour() {
        return getHolidayDuration().intValue() / 60;
    }

    /**
     * Gets the holiday duration minute value.
     * @return The holiday duration minute
     */
    public int getHolidayDurationMinute() {
        return getHolidayDuration().intValue() - (getHolidayDurationHour() * 60);
    }

    public void setTwentyFourSeven(Boolean twentyFourSeven) {
        this.twentyFourSeven = twentyFourSeven;
    }

    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    /**
     * Decodes a string stored in XOR-encoded form.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 5) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 78;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        return new String(chars).intern();
    }

}
