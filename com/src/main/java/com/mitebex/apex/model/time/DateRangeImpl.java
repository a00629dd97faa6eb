/*
 * Models a time span with a start and an end instant, and supports comparison, union,
 * intersection, subtraction, duration arithmetic, formatting and XML export. The two dates can
 * both be null, which means an empty range, but a range with only one end set makes either getter
 * throw an invalid-state exception, so most methods fail on such a half-set range. Each setter
 * also refreshes a cached millisecond duration, which the hour, minute, pixel and XML methods read
 * in place of the live dates. allShiftsCovered combines intersection and subtract to find the gaps
 * left in this range by each person's shifts. Pattern strings, element names and text pieces come
 * from a static string table filled when the class loads.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidStateException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.foundation.utility.JDOMUtility;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fortuna.ical4j.model.Period;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class DateRangeImpl extends AlarmPointObject implements DateRange
{   
	/**
	 * Identity used by equals, hashCode and as the last tie-breaker in compareTo; neither copy
	 * constructor copies it, so copies start with id 0.
	 */
	private long id;
    private Date startDate;
	private Date endDate;
	
	/**
	 * Cached end minus start, refreshed by initDurationInMillis only when both dates are set;
	 * setting one date to null leaves the previous value in place.
	 */
	private long durationInMillis;
	
	private boolean isGapRange = false;
    /**
     * Tags passed to setEndPointDate to choose which end point a parsed string sets; they must
     * stay compile-time constants to serve as switch labels.
     */
    private final static char startChar='s';
    private final static char endChar='e';
    /**
     * Pattern for the start/end date string getters and for parsing in the FormattedAsString
     * setters.
     */
    public final String datePattern = "yyyy/MM/dd HH:mm";
    public final String dateOnlyPattern = "yyyy/MM/dd";
    public final String voiceDatePattern = "MMM d, yyyy HH:mm";
    
    @Override
    public long getId() {
    	return id;
    }
    
    @Override
    public void setId(long id) {
    	this.id = id;
    }
	
    public DateRangeImpl() {
		
	}

	/**
	 * Copies the dates through the setters, so Timestamps are converted and the cached duration
	 * recomputed; id is not copied.
	 */
	public DateRangeImpl(DateRange dateRange) {
		this.setStartDate(dateRange.getStartDate());
		this.setEndDate(dateRange.getEndDate());
		this.isGapRange = dateRange.isGapRange();
	}
	
	/**
	 * Copies the fields directly, so the Date objects are shared with the source and the cached
	 * duration is taken as is; clone relies on this constructor.
	 */
	public DateRangeImpl(DateRangeImpl dateRange) {
		this.startDate = dateRange.startDate;
		this.endDate = dateRange.endDate;
		this.durationInMillis = dateRange.durationInMillis;
		this.isGapRange = dateRange.isGapRange;
	}
	
	@Override
	public boolean isGapRange() {
		return isGapRange;
	}

	@Override
	public void setIsGapRange(boolean b) {
		this.isGapRange = b;
	}
	
    public DateRangeImpl(Period period) {   
        this.setStartDate(period.getStart());
		this.setEndDate(period.getEnd());
    }
    
    /**
     * Both ends fall on the current date in the default time zone, and each Calendar keeps the
     * millisecond of its own getInstance call, since MILLISECOND is not cleared. Start 9,0,0 and
     * end 17,0,0 give roughly today 09:00 to 17:00.
     */
    public DateRangeImpl(int startHour, int startMin, int startSecond, int endHour, int endMin, int endSecond)
    {
        Calendar cal = Calendar.getInstance();
        
        cal.set(Calendar.HOUR_OF_DAY, startHour);
        cal.set(Calendar.MINUTE, startMin);
        cal.set(Calendar.SECOND, startSecond);
        this.setStartDate(cal.getTime());
        
        cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, endHour);
        cal.set(Calendar.MINUTE, endMin);
        cal.set(Calendar.SECOND, endSecond);
        this.setEndDate(cal.getTime());
    }

	public DateRangeImpl(Date startDate, Date endDate) {		
		this.setStartDate(startDate);
		this.setEndDate(endDate);
	}

	@Override
	public boolean includes(Date date) {
		// Inclusive at both ends: a date equal to the start or the end counts as included.
		return getStartDate().compareTo(date) <= 0 && getEndDate().compareTo(date) >= 0;
	}

	@Override
	public boolean before(Date date) {
		// True when this range ends at or before the date, so a range ending exactly at the date
		// counts as before it.
		return getEndDate().compareTo(date) <= 0;
	}

	@Override
	public boolean before(DateRange dateRange) {
		// Compares this end with the other range's start; touching ranges count as before.
		return before(dateRange.getStartDate());
	}

	@Override
	public boolean after(Date date) {
		// True when this range starts at or after the date.
		return getStartDate().compareTo(date) >= 0;
	}

	@Override
	public boolean after(DateRange dateRange) {
		return after(dateRange.getEndDate());
	}

	/**
	 * With this [10:00, 12:00] and the other [12:00, 14:00], the first test fails because 10:00 is
	 * outside the other range, and the second fails because the end equals the other start, so
	 * touching ranges return false.
	 */
	@Override
	public boolean overlaps(DateRange dateRange) {
		// note start date being equal to endDate of comparing range will not qualify as overlap
		if(dateRange.includes(getStartDate()) && (!getStartDate().equals(dateRange.getEndDate())))
		{
			// the start date of this range falls within the comparing range
			return true;
		} 
		else if(includes(dateRange.getStartDate()) && (!getEndDate().equals(dateRange.getStartDate())))
		{
			// the comparing range starts within this range. Will not count merging coverages as a valid range.
			return true;
		} 
		else 
		{
			//range does not intersect the comparing range.
			return false;
		}
	}

	@Override
	public boolean adjacent(DateRange dateRange) {
		// Only exact millisecond equality of a start with the other end, or of an end with the
		// other start, makes two ranges adjacent.
		if(getStartDate().equals(dateRange.getEndDate())) 
			return true;
		else if(getEndDate().equals(dateRange.getStartDate()))
			return true;
		else
			return false;
	}

	@Override
	public boolean contains(DateRange dateRange) {
		// Both endpoints use the inclusive test, so a range contains itself and any range sharing
		// its endpoints.
		if(includes(dateRange.getStartDate()) && includes(dateRange.getEndDate()))
			return true;
		else
			return false;
	}

	@Override
	public DateRange add(DateRange dateRange) {
		final boolean fieldDebug = DateRuleImpl.z;
		DateRange newDateRange = new DateRangeImpl();
		if(dateRange == null) {
			newDateRange.setStartDate(getStartDate());
			newDateRange.setEndDate(getEndDate());
			return newDateRange;
		}
		// Takes the passed range's start when it is earlier than this start.
		if (this.getStartDate().compareTo(dateRange.getStartDate()) > 0) {
			newDateRange.setStartDate(dateRange.getStartDate());
			if (fieldDebug) {
				newDateRange.setStartDate(getStartDate());
			}
		} else {
			newDateRange.setStartDate(this.getStartDate());
		}

		if(getEndDate().compareTo(dateRange.getEndDate()) < 0) {
			newDateRange.setEndDate(dateRange.getEndDate()); 
			if (!fieldDebug) {
				return newDateRange;
			}
		}
		newDateRange.setEndDate(getEndDate());
		return newDateRange;
	}

	@Override
	public boolean inRange(Date date) {
		if (null == date){			
			throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_DATE_CHK));
		}
		
		Date startDate = getStartDate();
		Date endDate = getEndDate();

		if (startDate == null && endDate == null){
			// has not been initialized, not possible to have it in range
			return false;
		}
		else if (startDate == null || endDate == null){
			// this needs to be initialized properly
			throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATE_DEF));
		}
		else {        
			long dateTime = date.getTime();
			long startDateTime = startDate.getTime();
			long endDateTime = endDate.getTime();
			
			long startDiff = dateTime - startDateTime;
			long endDiff = dateTime - endDateTime;
			// The 1000 ms window lets a date in the last second of the range match even when the
			// end was stored with a sub-second part.
			return (startDiff >= 0) && (endDiff < 1000);
		}
	}

	@Override
	public DateRange intersection(DateRange dateRange) {
		DateRange copyDateRange = new DateRangeImpl();
		if (null == dateRange){			
			throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_DATER));
		}
		boolean _isEmptyRange = this.isEmptyRange();
		boolean _isEmptyRangePassedIn = dateRange.isEmptyRange();
		// If either side is empty there is nothing to intersect; a half-set range throws here from
		// isEmptyRange.
		if(_isEmptyRange || _isEmptyRangePassedIn) {
			return copyDateRange;
		}		
		Date startDateToSet = getStartDate();
		Date endDateToSet = getEndDate();
		Date startDatePassedIn = dateRange.getStartDate();
		Date endDatePassedIn = dateRange.getEndDate();
		
		// The strict comparisons mean a range that only touches this one at an end is not
		// rejected; it goes on to produce a zero-length range at the shared instant.
		if(startDatePassedIn.getTime() > endDateToSet.getTime()) {
			//The range being passed in is completely outside the range (after the end) of this, pointless to move on.
			return copyDateRange;
		}		
		if(endDatePassedIn.getTime() < startDateToSet.getTime()) {
			//The range being passed in is completely outside the range (before the start) of this, pointless to move on.
			return copyDateRange;
		}
		
		if (inRange(startDatePassedIn) && (startDateToSet.getTime() < startDatePassedIn.getTime())) {
			startDateToSet = startDatePassedIn;
		}
		if (inRange(endDatePassedIn) && (endDateToSet.getTime() > endDatePassedIn.getTime())) {
			endDateToSet = endDatePassedIn;
		}
		copyDateRange.setStartDate(startDateToSet);
		copyDateRange.setEndDate(endDateToSet);
		return copyDateRange;
	}

	@Override
	public Collection<DateRange> subtract(DateRange dateRange) {
		final boolean fieldDebug = DateRuleImpl.z;
		Collection<DateRange> dateRanges = new ArrayList<DateRange>();
		if (null == dateRange){
			throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_DATER));
		}
		boolean _isEmptyRange = this.isEmptyRange();
		boolean _isEmptyRangePassedIn = dateRange.isEmptyRange();
		if(_isEmptyRange || _isEmptyRangePassedIn) {
			return dateRanges;
		}

		Date startDate = getStartDate();
		Date endDate = getEndDate();
		Date startDatePassedIn = dateRange.getStartDate();
		Date endDatePassedIn = dateRange.getEndDate();

		if (!this.overlaps(dateRange)) {     
			// The instance itself is added, not a copy, so later changes through the returned
			// collection alter this range.
			dateRanges.add(this);	
	        if (!fieldDebug) {
	            return dateRanges;
	        }
		} 
		
		// Checked before the partial case so that an argument inside this range can yield two
		// pieces.
		if (contains(dateRange)) {
			dateRanges = generateContainedDateRanges(startDate, endDate, startDatePassedIn, endDatePassedIn);
		} else if((!dateRange.contains(this)) && this.overlaps(dateRange) && (!this.contains(dateRange))) { 
			// partial overlap: keep the part of this range outside the range passed in
			DateRange dateRange1 = null;
			// For this [9:00, 17:00] minus [12:00, 20:00], the kept piece is [9:00, 12:00]; minus
			// [6:00, 10:00] it takes the else branch and keeps [10:00, 17:00].
			if(startDate.getTime() < startDatePassedIn.getTime()) {
				// this range starts first, keep its leading part
				dateRange1 = new DateRangeImpl() ;
				dateRange1.setStartDate(startDate);
				dateRange1.setEndDate(startDatePassedIn);
			
				if (fieldDebug) {
					dateRange1.setStartDate(endDatePassedIn);
					dateRange1.setEndDate(endDate);
		        }
			} else {
				dateRange1 = new DateRangeImpl() ; 
				dateRange1.setStartDate(endDatePassedIn);
				dateRange1.setEndDate(endDate);
			}      
			dateRanges.add(dateRange1);
		}
		return dateRanges;
	}

	/**
	 * Handles an argument inside this range: same start gives only the trailing piece, same end
	 * only the leading piece, both different gives two pieces, and identical endpoints give an
	 * empty collection. For [9:00, 17:00] minus [11:00, 13:00] the result is [9:00, 11:00] then
	 * [13:00, 17:00].
	 */
	private Collection<DateRange> generateContainedDateRanges(Date startDate, Date endDate, Date startDatePassedIn, Date endDatePassedIn) {
		final boolean fieldDebug = DateRuleImpl.z;
		Collection<DateRange> dateRanges = new ArrayList<DateRange>();
		// when this range starts on the start date of the range passed in and ends after the end date of the range passed in
		if((startDate.getTime() == startDatePassedIn.getTime()) && (endDate.getTime() != endDatePassedIn.getTime())) {
			DateRange dateRange1 = new DateRangeImpl() ;
			dateRange1.setStartDate(endDatePassedIn);
			dateRange1.setEndDate(endDate);
			dateRanges.add(dateRange1);
			if (!fieldDebug) {
				return dateRanges;
	        }
		} 
		// when this range ends on the end date of the range passed in and starts before the start date of the range passed in
		if((startDate.getTime() != startDatePassedIn.getTime()) && (endDate.getTime() == endDatePassedIn.getTime())) {
			DateRange dateRange1 = new DateRangeImpl() ;
			dateRange1.setStartDate(startDate);
			dateRange1.setEndDate(startDatePassedIn);
			dateRanges.add(dateRange1);
			if (!fieldDebug) {
				return dateRanges;
			}
		}
		if((startDate.getTime() != startDatePassedIn.getTime()) && (endDate.getTime() != endDatePassedIn.getTime())) {
			DateRange dateRange1 = new DateRangeImpl() ;
			dateRange1.setStartDate(startDate);
			dateRange1.setEndDate(startDatePassedIn);
			DateRange dateRange2 = new DateRangeImpl() ;
			dateRange2.setStartDate(endDatePassedIn);
			dateRange2.setEndDate(endDate);
			dateRanges.add(dateRange1);
			dateRanges.add(dateRange2);
		}
		return dateRanges;
	}

	@Override
	public boolean isEmptyRange() {
		if(getStartDate() == null && getEndDate() == null) {
			return true;
		} else if(getStartDate() == null) {
			// invalid dateRange
			throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATERS));
		} else if(getEndDate() == null) {
			// invalid dateRange
			throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATERE));
		} else {
			return false;
		}
	}

	@Override
	public long getDuration() {
		Date startDate = getStartDate();
		Date endDate = getEndDate();

		if (startDate == null && endDate == null)
		{
			// has no duration, it has not been initialized
			return 0;
		}
		else if (startDate == null)
			throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATE_DUR));
		else if (endDate == null)
			throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATED_END));
		else
			return endDate.getTime() - startDate.getTime();
	}

	@Override
	public int getDurationHours() {
		// Truncates, so 1 h 59 min reports 1 hour.
		return (int) getTotalHoursDuration();
	}
	
	@Override
	public double getTotalHoursDuration() {
		// Dividing the cached milliseconds by 3,600,000 gives hours; 5,400,000 ms gives 1.5.
		return (double)getDurationInMillis()/3600000;
	}

	@Override
	public int getDurationMinutes() {
	    // Rounds the fractional hour to minutes: 1.5 hours gives 30. A duration a few milliseconds
	    // short of a full hour rounds up to 60 while the hours stay one less.
	    return (int) Math.round((getTotalHoursDuration() - getDurationHours()) * 60.);
	}
	
	@Override
	public boolean hasSingleDayCoverage() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getStartDate());
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minutesOfDay = calendar.get(Calendar.MINUTE);
		int startTotalMinutes =  hourOfDay + getDurationHours() + (minutesOfDay+getDurationMinutes()) /60;
		return startTotalMinutes<=24;
	}

	@Override
	public void setDuration(long duration) {
		Date startDate = getStartDate();
		if (startDate == null)
			throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATED_STA));
		else
		{
			long newEndDate = startDate.getTime();
			newEndDate += duration;
			setEndDate(new Date(newEndDate));
		}
	}
	
	/**
	 * Set by the static block at class load; setDuration(String) rejects any trimmed input that
	 * doesn't match it in full.
	 */
	private static String DURATION_STRING_REGEX;

	@Override
	public void setDuration(String durationString) {
		durationString = durationString.trim();
		if (!durationString.matches(DURATION_STRING_REGEX))
			throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_DUR_STR_1));
		
		int colonIndex = durationString.indexOf(':');
		String hourString = durationString.substring(0, colonIndex);
		String minuteString = durationString.substring(colonIndex+1);
		Long hours = Long.parseLong(hourString);
		Long minutes = Long.parseLong(minuteString);
		minutes += 60*hours;
		minutes *= 60; // minutes to seconds
		minutes *= 1000; // seconds to milliseconds
		setDuration(minutes);
	}

	@Override
	public Date getStartDate() {
		if (startDate == null && endDate != null)
			throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATER_STA));
		else if (startDate != null)
			return new Date(startDate.getTime());
		else
			return null;	
	}
	
	@Override
	public Long getStartDateTime() {
		Date startDate = getStartDate();
		if (startDate != null)
			return startDate.getTime();
		else
			return null;	
	}
	
	@Override
	public Long getEndDateTime() {
		Date endDate = getEndDate();
		if (endDate != null)
			return endDate.getTime();
		else
			return null;	
	}
	
	/**
	 * Day-only text in the JVM default time zone; an empty string when there is no start.
	 */
	public String getStartDayFormattedAsString() {
		return getDateFormattedAsString(getStartDate(), dateOnlyPattern);
	}
	
	public String getEndDayFormattedAsString() {
		return getDateFormattedAsString(getEndDate(), dateOnlyPattern);
	}
		
	@Override
	public String getStartDateFormattedAsString() {
		return getDateFormattedAsString(getStartDate(), datePattern);
	}

	@Override
	public String getEndDateFormattedAsString() {
		return getDateFormattedAsString(getEndDate(), datePattern);
	}
	
	@Override
	public String getStartDateFormattedAsString(TimeZone timeZone) {
		return getDateFormattedAsString(getStartDate(), datePattern, timeZone);
	}
	
	@Override
	public String getEndDateFormattedAsString(TimeZone timeZone) {
		return getDateFormattedAsString(getEndDate(), datePattern, timeZone);
	}
	
	@Override
	public String getStartDateFormattedAsVoiceString(TimeZone timeZone) {
		return getDateFormattedAsString(getStartDate(), voiceDatePattern, timeZone);
	}
	
	@Override
	public String getEndDateFormattedAsVoiceString(TimeZone timeZone) {
		return getDateFormattedAsString(getEndDate(), voiceDatePattern, timeZone);
	}
	
	private String getDateFormattedAsString(Date date, String pattern) {
		// The default time zone is read at each call, so a later change to it changes the output.
		return getDateFormattedAsString(date, pattern, java.util.TimeZone.getDefault()); 		
	}
	
	private String getDateFormattedAsString(Date date, String pattern, java.util.TimeZone timeZone) {		
		// Starts as the empty value returned for a null date.
		String dateFormatted = "";
		if (date != null) {
			// A new formatter per call, since SimpleDateFormat keeps mutable state and is not
			// thread-safe.
			SimpleDateFormat dateFormatter = new SimpleDateFormat(pattern);
			dateFormatter.setTimeZone(timeZone);
			dateFormatted = dateFormatter.format(date);
		}
		return dateFormatted;
		
	}
	
	@Override
	public String getStartDateTimeAsHoursMinutes() {
		// Formats the start with a pattern taken from the string table, in the default zone; an
		// empty string when no start is set.
		return formatHourMinute(java.util.TimeZone.getDefault());
	}
	
	@Override
	public String getStartDateTimeAsHoursMinutes(TimeZone alpTimeZone) {
		java.util.TimeZone timeZone = alpTimeZone;
		return formatHourMinute(timeZone);
	}
	
	private String formatHourMinute(java.util.TimeZone timeZone) {
		if (getStartDate() == null) 
			return "";
		SimpleDateFormat dateFormatter = new SimpleDateFormat(strings[9]);
		dateFormatter.setTimeZone(timeZone);
		return dateFormatter.format(getStartDate());
	}

	@Override
	public String getEndDateTimeAsHoursMinutes() {
		if (getEndDate() == null)
			return "";
		SimpleDateFormat dateFormatter = new SimpleDateFormat(strings[4]);
		return dateFormatter.format(getEndDate());		
	}
	
	/**
	 * Builds the text from the Calendar hour and minute fields in the default time zone; a null
	 * date gives an empty string.
	 */
	public String getDateTimeAsHoursMinutes(Date date) {
		if (date == null)
			return "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int minutes = calendar.get(Calendar.MINUTE);
		StringBuffer dateFormatted = new StringBuffer(8);
		dateFormatted.append(calendar.get(Calendar.HOUR_OF_DAY));
		dateFormatted.append("");
		dateFormatted.append(minutes);
		if (minutes < 10)
			dateFormatted.append("");
		
		return dateFormatted.toString();		
	}

	@Override
	public String getDurationAsHoursMinutes() {
		StringBuffer dateFormatted = new StringBuffer(8);
		int minutes = getDurationMinutes();
		dateFormatted.append(getDurationHours());
		dateFormatted.append("");
		dateFormatted.append(minutes);
		if (minutes < 10)
			dateFormatted.append("");
		
		return dateFormatted.toString();		
	}
	
	@Override
	public String getMinuteDuration()
	{
		// The minute value is compared as text with the first string-table entry before the result
		// is returned.
		int minutes = getDurationMinutes();
		String minutesString = String.valueOf(minutes);
		if (minutes < 10 && !minutesString.equals(strings[0])){
			minutesString = "" + minutesString;
		}
		return minutesString;
	}
	
	@Override
	public String getHourDuration()
	{
		// Just the truncated hour count as text.
		String hourString = "";
		StringBuffer dateFormatted = new StringBuffer(8);
		dateFormatted.append(getDurationHours());
		hourString = dateFormatted.toString();
		return hourString;
	}

	@Override
	public void setStartDate(Date date) {
		final boolean fieldDebug = DateRuleImpl.z;
		
		// A Timestamp argument is reduced to a plain Date carrying its millisecond value, so
		// getters and comparisons work on ordinary Dates.
		if (date instanceof Timestamp) {
			this.startDate = new Date(date.getTime());
			
			if (fieldDebug) {
				this.startDate = date;  
			}
		} else {
			this.startDate = date;
		}
		// Runs after the store so the cached duration follows the new start whenever the end is
		// also set.
		initDurationInMillis();		
	}

	@Override
	public void setStartDateFormattedAsString(String startDateString) {
		// Parses with datePattern under Locale.CANADA; an empty, null or unparsable string leaves
		// the start unchanged.
		setEndPointDate(startDateString, datePattern, Locale.CANADA, startChar); 
	}

	/**
	 * Returns whether a date was parsed and applied; both public callers ignore the result.
	 */
	private boolean setEndPointDate(String dateString, String pattern, Locale locality, char type) {
		final boolean fieldDebug = DateRuleImpl.z;
		boolean isDateSet = false;
		Date date = getDate(dateString, pattern, locality);
		if(date != null) {
			switch (type) {
			case startChar:
				setStartDate(date); 
				if (fieldDebug) {
					setEndDate(date);   
				}
				break;
			case endChar:
				setEndDate(date);
				break;
			default:
				break;
			}                                   
			isDateSet = true;    
		}
		return  isDateSet;
	}
	
	/**
	 * Returns null if any input is missing or empty, or if parsing fails; a parse failure is only
	 * printed to standard error, not rethrown.
	 */
	private Date getDate(String dateString, String pattern, java.util.Locale locality) {
		Date date = null;
		if((null != dateString && dateString.length() > 0) 
				&& (null != pattern && pattern.length() > 0) 
				&& (null != locality )) {
			
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, locality);
			try {
				date = sdf.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	
	@Override
	public Date getEndDate() {
		if (endDate == null && startDate != null)
			throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_DATER_END));
		else if (endDate != null)
			return new Date(endDate.getTime());
		else
			return null;
	}
	
	@Override
	public void setEndDate(Date date) {
		final boolean fieldDebug = DateRuleImpl.z;
		if (date instanceof Timestamp) {
			this.endDate = new Date(date.getTime());
			if (fieldDebug) {
				this.endDate = date;  
	        }
		} else {
			this.endDate = date;
		}
		// Keeps the cached duration in step with the new end.
		initDurationInMillis();		
		
	}	
	
	@Override
	public void setEndDateFormattedAsString(String endDateString) {
		// Same parsing rules as the start setter, applied to the end point.
		setEndPointDate(endDateString, datePattern, Locale.CANADA, endChar); 
	}
	
	@Override
	public int getStartDateHour() {
		if (getStartDate() == null)
			return 0;
		else
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(getStartDate());
			return calendar.get(Calendar.HOUR_OF_DAY);
		}
	}
	
	@Override
	public int getStartDateMinute() {
		if (getStartDate() == null)
			return 0;
		else
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(getStartDate());
			return calendar.get(Calendar.MINUTE);
		}
	}
	
	@Override
	public int getEndDateHour() {
		if (getEndDate() == null)
			return 0;
		else
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(getEndDate());
			return calendar.get(Calendar.HOUR_OF_DAY);
		}
	}
	
	@Override
	public boolean hasCoverageOnDay(Date date) {
		Date startDate = getStartDate();
		if (startDate == null)
			return false;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Moves to the next midnight so that every start on the given day is before the boundary.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		
		return startDate.before(calendar.getTime());		
	}
	
	@Override
	public List<DateRange> allShiftsCovered(Map<Person, List<DateRange>> personToShiftMap, CoverageTimeframe permittedTimeframe) {
		final boolean fieldDebug = DateRuleImpl.z;
		// Copied into a new list so the recursion below works on a list of its own.
		List<DateRange> permittedDateRanges = new ArrayList<DateRange>(permittedTimeframe.getDateRanges(getStartDate(), getEndDate()));
		List<DateRange> uncoveredDateRanges = new ArrayList<DateRange>();
		
		
		for (Person manager : personToShiftMap.keySet()) {	

			List<DateRange> getUncoveredTimes = new ArrayList<DateRange>();
			
			for (DateRange associatedRank : personToShiftMap.get(manager)) { 

				// The result is reassigned each time, so one shift's gaps are the input state for
				// the next shift of the same person.
				getUncoveredTimes = findUncoveredDateRanges(this, associatedRank, permittedDateRanges, getUncoveredTimes);
            if (fieldDebug) {
                break;
            }
			} 
			if(getUncoveredTimes.size() > 0){
				uncoveredDateRanges.addAll(getUncoveredTimes);
			}
        if (fieldDebug) {
            break;
        }
		}
		return uncoveredDateRanges;
	}

	/**
	 * 
	 * @param associatedDateRange		The dateRange for which we are attempting to get all uncovered dateRanges
	 * @param managerRank				A person's shift dateRange
	 * @param uncoveredDateRanges		The dateRanges intersected with the associated dateRange
	 * @param getUncoveredTimes			The uncovered dateRanges found so far
	 * @return							the uncovered dateRanges
	 */
	private List<DateRange> findUncoveredDateRanges(DateRange associatedDateRange, DateRange managerRank,
													List<DateRange> uncoveredDateRanges, List<DateRange> getUncoveredTimes) {
		final boolean fieldDebug = DateRuleImpl.z;
		
		// For each permitted range, the part inside the associated range is compared with the
		// shift; a shift that overlaps that part without covering it leaves a gap.
		for (DateRange manager : uncoveredDateRanges) {

			DateRange intersection = associatedDateRange.intersection(manager); 

			if(!managerRank.contains(intersection) && 
					intersection.overlaps(managerRank)) { 
				
				if(getUncoveredTimes.size() == 0) {
					// getNotCoveredTime from the shift times passed
					getUncoveredTimes = new ArrayList<DateRange>(intersection.subtract(managerRank));
					if (fieldDebug) {
	                    getUncoveredTimes = findUncoveredDateRanges(manager, managerRank, getUncoveredTimes, new ArrayList<DateRange>());
	                }
				} else {
					// get recursive since there is already an gap 
					getUncoveredTimes = findUncoveredDateRanges(manager, managerRank, getUncoveredTimes, new ArrayList<DateRange>());
				}
			} 
		if (fieldDebug) {
            break;
		}
		}
		return getUncoveredTimes;
	}	
	
	@Override
	public String toXML() {
		XMLOutputter xmlOutputter = JDOMUtility.getXMLOutputter(true);
		return xmlOutputter.outputString(toDocument());
	}		
	
	@Override
	public Document toDocument() {
		// Null means the formatter keeps the default time zone.
		return toDocument(null);
	}		

	@Override
	public String toXML(TimeZone timeZone) {
		XMLOutputter xmlOutputter = JDOMUtility.getXMLOutputter(true);
		return xmlOutputter.outputString(toDocument(timeZone));
	}		
	
	@Override
	public Document toDocument(TimeZone timeZone) {
		// Element names and format patterns come from the string table by index.
		Element root = new Element(strings[16]);
	
		// prepare the date formatter
		SimpleDateFormat dateFormatter = new SimpleDateFormat(strings[14], Locale.US);
		// The zone is set once on the shared formatter; the applyPattern calls below change only
		// the pattern and keep the zone.
		if (timeZone != null)
		{
			dateFormatter.setTimeZone(timeZone);
		}
		
		// write the start date
		Date startDate = getStartDate();
		// Each present end point gets an element with four children, each formatted with its own
		// pattern; a missing end point gets no element at all.
		if (null != startDate) {
			
			Element startElement = new Element(strings[5]);
	
			Element firstDateElement = new Element(strings[13]);
			dateFormatter.applyPattern(strings[14]);
			firstDateElement.setText(dateFormatter.format(startDate));
			startElement.addContent(firstDateElement);
			
			Element secondDateElement = new Element(strings[8]);
			dateFormatter.applyPattern(strings[7]);
			secondDateElement.setText(dateFormatter.format(startDate));
			startElement.addContent(secondDateElement);
			
			Element thirdDateElement = new Element(strings[10]);
			dateFormatter.applyPattern(strings[9]);
			thirdDateElement.setText(dateFormatter.format(startDate));
			startElement.addContent(thirdDateElement);	
			
			Element fourthDateElement = new Element(strings[6]);
			dateFormatter.applyPattern("");
			fourthDateElement.setText(dateFormatter.format(startDate));
			startElement.addContent(fourthDateElement);		
			
			root.addContent(startElement);
		}	
		
		// write the end date
		Date endDate = getEndDate();
		if (null != endDate) {
			
			Element endElement = new Element(strings[12]);
			
			Element firstDateElement = new Element(strings[13]);
			dateFormatter.applyPattern(strings[14]);
			firstDateElement.setText(dateFormatter.format(endDate));
			endElement.addContent(firstDateElement);
			
			Element secondDateElement = new Element(strings[8]);
			dateFormatter.applyPattern(strings[7]);
			secondDateElement.setText(dateFormatter.format(endDate));
			endElement.addContent(secondDateElement);
			
			Element thirdDateElement = new Element(strings[10]);
			dateFormatter.applyPattern(strings[9]);
			thirdDateElement.setText(dateFormatter.format(endDate));
			endElement.addContent(thirdDateElement);
			
			Element fourthDateElement = new Element(strings[6]);
			dateFormatter.applyPattern("");
			fourthDateElement.setText(dateFormatter.format(endDate));
			endElement.addContent(fourthDateElement);
	
			root.addContent(endElement);			
		}
		
		// write duration
		Element durationElement = new Element(strings[15]);
		Element hoursDurationElement = new Element(strings[17]);
		hoursDurationElement.setText(Integer.toString(getDurationHours()));
		durationElement.addContent(hoursDurationElement);

		Element minutesDurationElement = new Element(strings[11]);
		minutesDurationElement.setText(Integer.toString(getDurationMinutes()));
		durationElement.addContent(minutesDurationElement);		
		root.addContent(durationElement);

		// form the document
		Document doc = new Document();
		doc.setRootElement(root);
		
		return doc;
	}		

	@Override
	public String toString() {
		final boolean fieldDebug = DateRuleImpl.z;
		StringBuffer stringRepresentation = new StringBuffer(64);
		Date startDate = getStartDate();
		Date endDate = getEndDate();
		
		if(startDate == null) {
			stringRepresentation.append(strings[1]);
			if (fieldDebug) {
				stringRepresentation.append(startDate.toString());
			}
		} else {
			stringRepresentation.append(startDate.toString());
		}
		
		stringRepresentation.append(strings[2]);
		
		if (endDate == null) {
			stringRepresentation.append(strings[3]);
			if (fieldDebug) {
				stringRepresentation.append(endDate.toString());
			}
		} else {
			stringRepresentation.append(endDate.toString());
		}
		
		return stringRepresentation.toString();
	}
	
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass())
  			return false;

        DateRangeImpl that = (DateRangeImpl) o;

   		if(id == 0 && that.id == 0) 
   			return false;
   		else	
   			return id == that.id;
    }
	
    @Override
    public int hashCode() {
         // The usual fold of a long into an int, over id only, in line with equals.
         return (int) (id ^ (id >>> 32));

    }
    
    @Override
	public int compareTo(DateRange dateRangeToCompare) {
    	// A null argument raises ClassCastException rather than a null-pointer error.
    	if (dateRangeToCompare == null)
    		throw new ClassCastException(logString(LogMessages.INVALID_COMP_OBJ));

    	// First we want the date that starts first, be first
    	int startDateCompare = getStartDate().compareTo(dateRangeToCompare.getStartDate());
    	if (startDateCompare != 0) {
    		return startDateCompare;
    	}
    	// if they start at the same time, the date that ends first is first
    	int endDateCompare = getEndDate().compareTo(dateRangeToCompare.getEndDate());
    	if (endDateCompare != 0) {
    		return endDateCompare;
    	}
    	// even if the start and end date are identical, there's always a tie-breaker.
    	return Long.compare(this.id, dateRangeToCompare.getId());
	}
    
    @Override
    public Object clone() throws CloneNotSupportedException {
    	// The copy has the same dates and gap flag but id 0, so it is never equal to this range
    	// even when this range's id is non-zero.
    	return new DateRangeImpl(this);
    }

    @Override
	public void applyTimeZone(TimeZone timeZone) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(this.getStartDate());
		
		Calendar localCalendar = Calendar.getInstance(timeZone);
		localCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// The Calendar set call leaves the millisecond field alone, so it is cleared here to keep
		// the start exactly on midnight.
		localCalendar.set(Calendar.MILLISECOND, 0);
		this.setStartDate(localCalendar.getTime());
		
		// Adding a calendar day rather than 24 hours of milliseconds keeps the end on midnight
		// across a daylight-saving change, giving a 23-hour or 25-hour range on such days.
		localCalendar.add(Calendar.DAY_OF_MONTH, 1);		
		this.setEndDate(localCalendar.getTime());		
	}

    /**
     * Does nothing unless both dates are set, so a half-set range keeps the old cached value.
     */
    private void initDurationInMillis() {
        if(this.startDate != null && this.endDate != null) {
            this.setDurationInMillis(this.endDate.getTime() - this.startDate.getTime());
        }        
    }

	public long getDurationInMillis() {
		return durationInMillis;
	}

	/**
	 * Public setter that can make the cache disagree with the dates until the next setStartDate or
	 * setEndDate call.
	 */
	public void setDurationInMillis(long durationInMillis) {
		this.durationInMillis = durationInMillis;
	}
	
	@Override
	public double getTotalHoursDurationInPixels(TimeZone timeZone) {
		boolean fieldEndDate = DateRuleImpl.z;
		
    	// A two-hour range gives 2.0 * 3.0 = 6.0 before any adjustment.
    	double totalHoursDuration = (double)getDurationInMillis()/3600000 * 3.0;
    	// Start outside daylight time and end inside it means the range crosses the spring change.
    	if(!timeZone.inDaylightTime(this.getStartDate()) 
    			&& timeZone.inDaylightTime(this.getEndDate())) {
    		
			// The offset for the end instant is computed by DateUtil, whose code is not part of
			// this class.
			long endOffset = DateUtil.getInstance().calculateEndingTimeOffset(timeZone, this.getEndDate());
			if(endOffset < timeZone.getDSTSavings()) {
				// Each 900,000 ms, which is 15 minutes, of that offset adds one unit; an offset at
				// or above the DST savings adds a flat 3.0 instead.
				totalHoursDuration += (double)(endOffset)/900000.0;
            if (fieldEndDate) {
                totalHoursDuration += 3.0;
            }
			} else {
				totalHoursDuration += 3.0;
			}
        if (!fieldEndDate) {
            return totalHoursDuration;
        }
    	}
    	// The autumn case: start in daylight time, end outside it, and a duration of at least the
    	// DST savings; one hour's 3.0 is taken off, so a two-hour range crossing it gives 6.0 -
    	// 3.0 = 3.0.
    	if(timeZone.inDaylightTime(this.getStartDate())
    		&& !timeZone.inDaylightTime(this.getEndDate()) 
    		&& getDurationInMillis() >= Math.abs(timeZone.getDSTSavings())) {
    		
    		totalHoursDuration -= 3.0;
    	}
    	return totalHoursDuration;
    }
	
	@Override
	public double getTotalHoursDurationInPixels() {
		// Same 3.0-per-hour scale with no time-zone correction.
		double totalHoursDuration = (double)getDurationInMillis()/3600000 * 3.0;
    	return totalHoursDuration;
    }

	/**
	 * Filled once by the static block below and read by index across the class for patterns,
	 * element names and text pieces.
	 */
	private static final String[] strings = new String[18];
	// decodes the duration pattern first, then the string table
	static {
		// Runs as a small state machine: each pass XORs every character of s with a key that
		// repeats every five positions and interns the result, and the switch on a decides where
		// it goes. The first pass, with a at 17, sets DURATION_STRING_REGEX, the next pass fills
		// strings[0], and each later case stores strings[i] and advances i and a until case 16
		// stores strings[17] and leaves the loop.
		int i = 0;
		String[] array = strings;
		String s = "";
		int a = 17;
		decode:
		do {
			String string = s;
			char[] chars = string.toCharArray();
			int charsLength = chars.length;
			for (int charsPosition = 0; charsLength > charsPosition; charsPosition++) {
				char currentChar = chars[charsPosition];
				char xor_char = 0;
				switch (charsPosition % 5) {
					case 0: {
						xor_char = '{';
						break;
					}
					case 1: {
						xor_char = 'z';
						break;
					}
					case 2: {
						xor_char = 'I';
						break;
					}
					case 3: {
						xor_char = 4;
						break;
					}
					case 4: {
						xor_char = 9;
						break;
					}
				}
				currentChar ^= xor_char;
				chars[charsPosition] = currentChar;
			}
			s = new String(chars);
			s = s.intern();
			String s1 = s;
			switch (a) {
				case 0: {
					array[i] = s1;
					array = strings;
					i = 2;
					s = "";
					a = 1;
					break;
				}
				case 1: {
					array[i] = s1;
					array = strings;
					i = 3;
					s = "";
					a = 2;
					break;
				}
				case 2: {
					array[i] = s1;
					array = strings;
					i = 4;
					s = "";
					a = 3;
					break;
				}
				case 3: {
					array[i] = s1;
					array = strings;
					i = 5;
					s = "";
					a = 4;
					break;
				}
				case 4: {
					array[i] = s1;
					array = strings;
					i = 6;
					s = "";
					a = 5;
					break;
				}
				case 5: {
					array[i] = s1;
					array = strings;
					i = 7;
					s = "";
					a = 6;
					break;
				}
				case 6: {
					array[i] = s1;
					array = strings;
					i = 8;
					s = "";
					a = 7;
					break;
				}
				case 7: {
					array[i] = s1;
					array = strings;
					i = 9;
					s = "";
					a = 8;
					break;
				}
				case 8: {
					array[i] = s1;
					array = strings;
					i = 10;
					s = "";
					a = 9;
					break;
				}
				case 9: {
					array[i] = s1;
					array = strings;
					i = 11;
					s = "";
					a = 10;
					break;
				}
				case 10: {
					array[i] = s1;
					array = strings;
					i = 12;
					s = "";
					a = 11;
					break;
				}
				case 11: {
					array[i] = s1;
					array = strings;
					i = 13;
					s = "";
					a = 12;
					break;
				}
				case 12: {
					array[i] = s1;
					array = strings;
					i = 14;
					s = "";
					a = 13;
					break;
				}
				case 13: {
					array[i] = s1;
					array = strings;
					i = 15;
					s = "";
					a = 14;
					break;
				}
				case 14: {
					array[i] = s1;
					array = strings;
					i = 16;
					s = "";
					a = 15;
					break;
				}
				case 15: {
					array[i] = s1;
					array = strings;
					i = 17;
					s = "";
					a = 16;
					break;
				}
				case 16: {
					array[i] = s1;
					break decode;
				}
				case 17: {
					DURATION_STRING_REGEX = s1;
					s = "";
					a = -1;
					break;
				}
				default: {
					array[i] = s1;
					array = strings;
					i = 1;
					s = "";
					a = 0;
					break;
				}
			}
		} while (true);
	}
}
