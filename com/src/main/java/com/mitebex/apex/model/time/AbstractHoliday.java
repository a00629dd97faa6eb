package com.mitebex.apex.model.time;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidStateException;
import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import com.mitebex.apex.model.location.Country;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.JDOMUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;

import org.apache.commons.lang.ObjectUtils;
import org.jdom.Document;
import org.jdom.Element;

public abstract class AbstractHoliday extends AlarmPointAuditableModelObject implements Holiday {

    private static final long serialVersionUID = -2133575001439442229L;

    // Encoded string constants, decoded once at class load
    private final static String[] strings = new String[] {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    
	private String name;
	
	private DateRule dateRule;

	private Country country;

	private Holiday standardHoliday;

	private Organization organization;

	private HolidayType type;

	private boolean excludeHolidays = false;
	
	/**
	 * A new holiday starts with an empty DateRuleContainer and UNKNOWN type, so the delegating
	 * methods have a rule to call until setDateRule replaces it.
	 */
	public AbstractHoliday () {
		super();
		dateRule = new DateRuleContainer();
		type = HolidayType.UNKNOWN;
	}
	
	/*
	 * Interface method implementations
	 */
	public SortedSet<DateRange> getStartRanges(DateRange searchRange) {
		// Always answers with coalesced ranges; getDateRanges does the same for date ranges.
		return getCoalescedStartRanges(searchRange);
	}

	public SortedSet<DateRange> getCoalescedStartRanges(DateRange searchRange) {
		return getDateRule().getCoalescedStartRanges(searchRange);
	}

	/**
	 * setTimeZone has no effect for holidays
	 * 
	 * @param timeZone
	 */
	public void setTimeZone(TimeZone timeZone) {
	}
	
	public SortedSet<DateRange> getDateRanges(DateRange searchRange) {
		return getCoalescedDateRanges(searchRange);
	}
	
	public SortedSet<DateRange> getCoalescedDateRanges(DateRange searchRange) {
		return getDateRule().getCoalescedDateRanges(searchRange);
	}
	
	public boolean inRange(Date time) {
		return getDateRule().inRange(time);
	}

	public boolean isTwentyFourSeven() {
		return getDateRule().isTwentyFourSeven();
	}
	
	/*
	 * Return the XML representation of the object's start/end times
	 * Only returns dateranges or repeatingpattern
	 * Not a complete xml representation of the object
	 */
	public String toXML() {
		return JDOMUtility.getXMLOutputter(false).outputString(toDocument());
	}
	
	public Document toDocument() {
		// The root is always created; a rule of any type other than RANGES or REPEATINGPATTERN
		// yields a document with just this empty root. Each branch casts the rule, so a rule
		// reporting RANGES must be a DateRangeCollection, or the cast throws ClassCastException.
		Element dateRulesElement = new Element(strings[9]);

		DateRule dr = getDateRule();
		
		//Process all of the date ranges and repeating patterns
		if (dr.getDateRuleType() == DateRuleType.RANGES) {
			addDateRangeXMLElement(dateRulesElement, (DateRangeCollection)dr);
		}
		if (dr.getDateRuleType() == DateRuleType.REPEATINGPATTERN) {
			//Process all of the repeating patterns
			addRepeatingPatternXMLElement(dateRulesElement, (RepeatingPattern)dr);
		}
		
		Document xmlDoc = new Document();
		xmlDoc.setRootElement(dateRulesElement);
		
		return xmlDoc;
	}

	/**
	 * Only the first DateRange from the iterator is written; an empty collection adds nothing, not
	 * even the set element. Its start date is formatted three times, into the child elements
	 * strings[3], strings[1] and strings[5].
	 */
	private void addDateRangeXMLElement(Element rootElement, DateRangeCollection dateRangeCollection) {		
		//Currently only one date range set
		Iterator dateRangeSetIterator = dateRangeCollection.getIterator();
		
		if (dateRangeSetIterator.hasNext()) {
			Element currentDateRangeSetElement = new Element(strings[0]);
			rootElement.addContent(currentDateRangeSetElement);

			Date date = ((DateRange)dateRangeSetIterator.next()).getStartDate();
			// One formatter is reused, and applyPattern switches its pattern before each format
			// call; Locale.US keeps any month or day names independent of the default locale.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("", Locale.US);
			
			Element dayOfYearElement = new Element(strings[3]);

			dateFormatter.applyPattern(strings[6]);
			dayOfYearElement.setText(dateFormatter.format(date));
			currentDateRangeSetElement.addContent(dayOfYearElement);
			
			Element monthOfYearElement = new Element(strings[1]);

			dateFormatter.applyPattern(strings[2]);		
			monthOfYearElement.setText(dateFormatter.format(date));
			currentDateRangeSetElement.addContent(monthOfYearElement);
			
			Element yearElement = new Element(strings[5]);

			dateFormatter.applyPattern(strings[4]);		
			yearElement.setText(dateFormatter.format(date));
			currentDateRangeSetElement.addContent(yearElement);
		}
	}
	
	private void addRepeatingPatternXMLElement(Element rootElement, RepeatingPattern repeatingPattern) {
		// The pattern element is added even when the month and day lists are empty.
		Element repeatingPatternElement = new Element(strings[10]);
		rootElement.addContent(repeatingPatternElement);

		Iterator monthIterator = repeatingPattern.getMonthList().iterator();
		
		if (monthIterator.hasNext()) {
			Number month = (Number)monthIterator.next();

			Calendar cal = Calendar.getInstance();
			
			//The month in the month list is 1 based
			//at Calendar it is 0 based
			cal.set(Calendar.DAY_OF_MONTH, 1);
			// Example: month 12 becomes 11, which is Calendar.DECEMBER.
			cal.set(Calendar.MONTH, month.intValue() - 1);
			
			SimpleDateFormat dateFormatter = new SimpleDateFormat(strings[14], Locale.US);
			
			Element monthElement = new Element(strings[12]);
			monthElement.setText(dateFormatter.format(cal.getTime()));
			
			repeatingPatternElement.addContent(monthElement);
		}

		//Check to see if this repeating pattern has stringDayList
		if (repeatingPattern.getStringDayList().length() == 0) {
			Iterator dayIterator = repeatingPattern.getMonthDayList().iterator();
			
			if (dayIterator.hasNext()) {
				Element dayOfMonthElement = new Element(strings[5]);

				dayOfMonthElement.setText(((Integer)dayIterator.next()).toString());
				
				repeatingPatternElement.addContent(dayOfMonthElement);
			}
		}
		else {
			Iterator decoratedDayIterator = repeatingPattern.getDecoratedDayList().iterator();
			
			if (decoratedDayIterator.hasNext()) {
				String decoratedDay = (String)decoratedDayIterator.next();
				// The last two characters are the weekday and the rest is the position number: a
				// value "3XY" splits into "3" and "XY". A value shorter than two characters throws
				// StringIndexOutOfBoundsException.
				String dayPosition = decoratedDay.substring(0, decoratedDay.length() - 2);
				String dayOfWeek = decoratedDay.substring(decoratedDay.length() - 2, decoratedDay.length());
				
				Element dayPositionElement = new Element(strings[13]);				
				dayPositionElement.setText(getDayPosition(dayPosition));
				repeatingPatternElement.addContent(dayPositionElement);
				
				Element dayOfWeekElement = new Element(strings[11]);				
				dayOfWeekElement.setText(dayOfWeek);
				repeatingPatternElement.addContent(dayOfWeekElement);
			}
		}

	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for a non-numeric prefix; a number that is not
	 * one of the five map keys yields null.
	 */
	private String getDayPosition(String dayPosition) {
		Integer dayPositionInteger = Integer.parseInt(dayPosition);

		return weekPositionList.get(dayPositionInteger);
	}
	
	/**
	 * Filled once by the static initializer with five entries keyed by FIRST, SECOND, THIRD,
	 * FOURTH and LAST.
	 */
	private static transient HashMap<Integer, String> weekPositionList;

	/*
	 * Dummy implementation to satisfy the interface contract
	 */	
	public String getUIDisplay() {
		return "";
	}
	/*
	 * DateRule delegating methods
	 */

	public DateRange getPreviousOccurrence(Date date) {
		return getDateRule().getPreviousOccurrence(date);
	}

	public DateRange getNextOccurrence(Date date) {
		return getDateRule().getNextOccurrence(date);
	}
	
	public DateRange getFirstOccurrence(Date date) {
		return getDateRule().getFirstOccurrence(date);
	}	
	public DateRuleType getDateRuleType() {
		return getDateRule().getDateRuleType();
	}
	/*
	 * Setters/Getters
	 */
	protected void copy(Holiday orig) {

		// Organization and country are copied as shared references, while the date rule is
		// replaced by the clone of the original's rule. If cloning fails, the error is logged and
		// this holiday keeps its current rule. Type and excludeHolidays are not copied.
		setName(orig.getName());
		try {
			setDateRule((DateRule) orig.getDateRule().clone());
		} catch (CloneNotSupportedException e) {
			getLogger().error(e.toString(), e);
		}
		
		// organization, country and standard holiday
		// may be NULL
		setOrganization(orig.getOrganization());

		setCountry(orig.getCountry());

		// A standard-holiday link held by orig is reused; if orig has none but is itself a
		// StandardHoliday, orig becomes the link; otherwise this holiday's existing link is left
		// unchanged.
		Holiday holiday = orig.getStandardHoliday();

		if( holiday != null ) {
			setStandardHoliday(holiday);
		}
		else if( orig instanceof StandardHoliday) {
			setStandardHoliday(orig);
		}
	}
	
	public String getDescription() {
		return getDateRule().getDescription();
	}

	public void setDescription(String description) {
		// The description is stored on the date rule, not on this object, after being checked
		// against a maximum of 255. Names use a maximum of 100.
		checkLength(AbstractHoliday.strings[8], description, null, 255);
		
		getDateRule().setDescription(description);
	}	

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		checkLength(AbstractHoliday.strings[7], name, null, 100);
		this.name = name;
	}

	/**
	 * @see com.mitebex.apex.model.time.Holiday#getCountry()
	 */
	public Country getCountry() {
		return country;
	}

	/**
	 * @param country the country to set
	 */
	public void setCountry(Country country) {
		this.country = country;
	}

	/**
	 * @return the standardHoliday
	 */
	public Holiday getStandardHoliday() {
		return standardHoliday;
	}

	/**
	 * @param value
	 *            The standardHoliday to set.
	 */
	public void setStandardHoliday(Holiday value) {
		this.standardHoliday = value;
	}

	/**
	 * @see com.mitebex.apex.model.time.Holiday#isTypeStandardHoliday()
	 */
	public boolean isTypeStandardHoliday() {
		return this.isOfType(HolidayType.STANDARD);
	}

	/**
	 * @see com.mitebex.apex.model.time.Holiday#isCustomHoliday()
	 */
	public boolean isCustomHoliday() {
		return this.isOfType(HolidayType.CUSTOM);
	}

	public boolean isOfType(HolidayType type) {
		// A null type is rejected with AlarmPointInvalidArgumentException instead of comparing
		// against it.
		if (type == null) {
			throw new AlarmPointInvalidArgumentException(logString(
					LogMessages.INVALID_HOLID, new Object[0]));
		}
		return this.getType().equals(type);
	}

	/**
	 * @return the dateRule
	 */
	public DateRule getDateRule() {
		return dateRule;
	}

	/**
	 * @param dateRule
	 *            the dateRule to set
	 */
	public void setDateRule(DateRule dateRule) {
		this.dateRule = dateRule;
	}

	/**
	 * @return the organization
	 */
	public Organization getOrganization() {
		return this.organization;
	}

	/**
	 * @param organization
	 *            the organization to set
	 */
	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	/**
	 * @return the type
	 */
	public HolidayType getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	protected void setType(HolidayType type) {
		this.type = type;
	}

	/**
	 * With no linked standard holiday, the base type is this holiday's own type. Otherwise a
	 * CustomHoliday, or a link of type CUSTOM, gives CUSTOM, and a link of type STANDARD or ORG
	 * gives STANDARD. Example: a non-custom holiday linked to an ORG holiday reports STANDARD. Any
	 * other link type falls back to getType().
	 */
	public HolidayType getBaseType() {
		Holiday sh = getStandardHoliday();
		if (sh == null) {
			return getType();
		}
		HolidayType rahType = sh.getType();
		if ((this instanceof CustomHoliday)
				|| ((rahType != null) && (rahType.equals(HolidayType.CUSTOM)))) {
			return HolidayType.CUSTOM;
		} else {
			if ((rahType != null)
					&& (rahType.equals(HolidayType.STANDARD) || rahType
							.equals(HolidayType.ORG))) {
				return HolidayType.STANDARD;
			} else {
				return getType();
			}
		}
	}

	/*
	 * Public utility methods
	 */
	public List<Object> registerMyEquates() {
		// An unsaved object (id 0) is identified by name, rule, country and type; once it has an
		// id, class name plus id identify it.
		if (this.getId() == 0) {
			return createEquatesList(new Object[] { getName(), getDateRule(),
					getCountry(), this.getType() });
		}
		return createEquatesList(new Object[] {
				this.getClass().getName(), this.getId() });
	}

	/**
	 * The argument must be a Holiday or the cast throws. Order is by name, then date rule, then
	 * country, where ObjectUtils.compare puts a null country before any non-null one.
	 */
	public int compareTo(DateRule obj) {

		Holiday o = (Holiday) obj;

		int res = getName().compareTo(o.getName());

		if (res == 0) {
			res = getDateRule().compareTo(o.getDateRule());
		}
		if (res == 0) {
		res =  ObjectUtils.compare(getCountry(), o.getCountry());
		}		

		return res;

	}

	/**
	 * Always throws, so this method gives no copy at this level.
	 */
	public Object clone() throws CloneNotSupportedException {
			throw new AlarmPointInvalidStateException(logString(
				LogMessages.INVALID_AHOLD_CLO, new Object[0]));
	}

	public boolean isExcludeHolidays() {
		return excludeHolidays;
	}

	public void setExcludeHolidays(boolean excludeHolidays) {
		this.excludeHolidays = excludeHolidays;
	}
	public static Comparator<AbstractHoliday> getDefaultComparator() {
		return new HolidayDateRuleComparator();
	}

	public static class HolidayDateRuleComparator implements
			Comparator<AbstractHoliday> {

		static LogProxy proxy = new LogProxy(HolidayDateRuleComparator.class);

		/**
		 * Null arguments raise ClassCastException rather than sorting first. The calendar is
		 * pinned to 1 January, 00:00:00.000 of the current year, and both holidays are compared by
		 * their first occurrence from then. Example: holidays first falling on 1 March and 1
		 * February sort February first whatever their names. Ties fall back to name, then country.
		 */
		public int compare(AbstractHoliday h1, AbstractHoliday h2) {
			// Explicit check for null values
			if ((h1 == null) || (h2 == null)) {
				throw new ClassCastException(proxy
						.logString(LogMessages.INVALID_COMP_PER,
								new Object[0]));
			}
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.MONTH, 0);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			DateRange dr1 = getFirstOccurrence(h1, cal.getTime());
			DateRange dr2 = getFirstOccurrence(h2, cal.getTime());

			if (dr1.compareTo(dr2) == 0) {
				if (h1.getName().compareTo(h2.getName()) == 0) {
					return ObjectUtils.compare(h1.getCountry(), h2.getCountry());
				} else {
					return h1.getName().compareTo(h2.getName());
				}
			} else {
				return dr1.compareTo(dr2);
			}
		}

		/**
		 * For RANGES rules the given date is ignored and the first range in the collection's
		 * iteration order is used; an empty collection makes next() throw NoSuchElementException.
		 */
		private DateRange getFirstOccurrence(AbstractHoliday holiday, Date date) {

			DateRange dr;
			if (holiday.getDateRuleType() == DateRuleType.RANGES) {
				Collection allDateRanges = ((DateRangeCollection) holiday.getDateRule()).getAllDateRanges();		    
				dr = (DateRange) allDateRanges.iterator().next();
			} else {
				dr = holiday.getFirstOccurrence(date);
			}
			return dr;

		}
	}

	public static Comparator<AbstractHoliday> getDisplayNameComparator() {
		return new DisplayNameComparator();
	}

	public String getDisplayName() {
		// When a country is set, its toString() is placed before the name, so holidays group by
		// country under DisplayNameComparator.
		return this.getCountry() != null ? this.getCountry().toString() + "" + this.getName().toString() : this.getName().toString();
	}
	
	public static class DisplayNameComparator implements
			Comparator<AbstractHoliday> {

		static LogProxy proxy = new LogProxy(DisplayNameComparator.class);

		public int compare(AbstractHoliday h1, AbstractHoliday h2) {
			// Explicit check for null values
			if ((h1 == null) || (h2 == null)) {
				throw new ClassCastException(proxy
						.logString(LogMessages.INVALID_COMP_PER,
								new Object[0]));
			}
			// Case is ignored, so names differing only in letter case compare equal.
			return h1.getDisplayName().compareToIgnoreCase(h2.getDisplayName());
		}
	}

	/*
	 * String decoding
	 */
	private static char[] toChars(String s) {
		// Only one-character strings get an extra XOR with 0x17 before decode; longer arrays pass
		// through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x17;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		// Each character is XORed with one of five keys chosen by index modulo 5, so indices 0, 5,
		// 10 share the first key. The array is changed in place and the result is interned, so
		// equal values share one String instance.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 105;
				break;
			case 2:
				key = 122;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
	    		// Runs at class initialization; getDayPosition depends on this map being filled,
	    		// and the capacity of 5 matches the five entries.
	    		weekPositionList = new HashMap<Integer, String> (5);
	    		weekPositionList.put(FIRST, decode(toChars("")));
	    		weekPositionList.put(SECOND, decode(toChars("")));
	    		weekPositionList.put(THIRD, decode(toChars("")));
	    		weekPositionList.put(FOURTH, decode(toChars("")));
	    		weekPositionList.put(LAST, decode(toChars("")));
	    }
}
