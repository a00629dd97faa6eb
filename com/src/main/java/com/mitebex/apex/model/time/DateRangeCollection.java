package com.mitebex.apex.model.time;

import com.mitebex.apex.exceptions.AlarmPointBadStateArgumentException;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.foundation.utility.JDOMUtility;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;

public class DateRangeCollection extends DateRuleImpl
{
	private static final String[] STRINGS;
	private static final long serialVersionUID = -6761629451735646930L;

	private Set<DateRange> dateRanges;
	private String name;

	/**
	 * Initializes the class with default values.
	 */
	public DateRangeCollection()
	{
		// A HashSet has no iteration order, so XML element order and tie-breaking in the
		// occurrence searches follow hash order.
		dateRanges = new HashSet<DateRange>();
	}

	@Override
	public String toXML()
	{
		// Create and return an XML String representation of this instance.
		return JDOMUtility.getXMLOutputter(true).outputString(toDocument());
	}

	@Override
	public Document toDocument()
	{
		// Set up the parent and convert it to a Document
		Document document = super.toDocument();

		// Define rule element
		Element rootElement = document.getRootElement();
		Element dateRuleElement = new Element(STRINGS[12]);
		rootElement.addContent(dateRuleElement);

		// Write description
		Element description = new Element(STRINGS[6]);
		description.setText(this.getDescription());
		dateRuleElement.addContent(description);

		// Doing date ranges
		if(!this.getAllDateRanges().isEmpty())
		{
			// The range list element is written only when at least one range exists; an empty
			// collection yields just the description.
			Element dateList = new Element(STRINGS[7]);
			dateRuleElement.addContent(dateList);

			for(DateRange dateRange: this.getAllDateRanges())
			{
				Date start = dateRange.getStartDate();
				Date end = dateRange.getEndDate();

				Element nextDR = new Element(STRINGS[5]);
				dateList.addContent(nextDR);

				// A single-day range has one date, so start and end carry only hour and minute,
				// and the date, taken from start, is written once after them. Other ranges nest a
				// full date inside both the start and the end element.
				if(dateRange.hasSingleDayCoverage())
				{
					Element time = new Element(STRINGS[3]);
					nextDR.addContent(time);

					Element start_time = new Element(STRINGS[10]);
					time.addContent(start_time);

					Element elem = new Element(STRINGS[1]);
					// HOUR_OF_DAY runs 0 to 23 and is padded by getDateProperty, so hour 9 is
					// written as "09".
					elem.setText(this.getDateProperty(start, Calendar.HOUR_OF_DAY));
					start_time.addContent(elem);

					elem = new Element(STRINGS[9]);
					elem.setText(this.getDateProperty(start, Calendar.MINUTE));
					start_time.addContent(elem);

					Element end_time = new Element(STRINGS[0]);
					nextDR.addContent(end_time);

					Element end_time1 = new Element(STRINGS[10]);
					end_time.addContent(end_time1);

					elem = new Element(STRINGS[1]);
					elem.setText(this.getDateProperty(end, Calendar.HOUR_OF_DAY));
					end_time1.addContent(elem);

					elem = new Element(STRINGS[9]);
					elem.setText(this.getDateProperty(end, Calendar.MINUTE));
					end_time1.addContent(elem);

					Element date = new Element(STRINGS[4]);
					nextDR.addContent(date);
					elem = new Element(STRINGS[11]);
					elem.setText(this.getDateProperty(start, Calendar.YEAR));
					date.addContent(elem);

					elem = new Element(STRINGS[2]);
					// Calendar months are zero-based, so 1 is added: the first month, stored as 0,
					// is written as "01".
					elem.setText(this.getDateProperty(start, Calendar.MONTH, 1));
					date.addContent(elem);

					elem = new Element(STRINGS[8]);
					elem.setText(this.getDateProperty(start, Calendar.DAY_OF_MONTH));
					date.addContent(elem);

					//if starts and ends on the same day, then just use this format
					continue;
				}

				// Multi-day layout: the start element holds the start's date followed by its time.
				Element time = new Element(STRINGS[3]);
				nextDR.addContent(time);

				Element date = new Element(STRINGS[4]);
				time.addContent(date);

				Element elem = new Element(STRINGS[11]);
				elem.setText(this.getDateProperty(start, Calendar.YEAR));
				date.addContent(elem);

				elem = new Element(STRINGS[2]);
				elem.setText(this.getDateProperty(start, Calendar.MONTH, 1));
				date.addContent(elem);

				elem = new Element(STRINGS[8]);
				elem.setText(this.getDateProperty(start, Calendar.DAY_OF_MONTH));
				date.addContent(elem);

				Element start_time = new Element(STRINGS[10]);
				time.addContent(start_time);

				elem = new Element(STRINGS[1]);
				elem.setText(this.getDateProperty(start, Calendar.HOUR_OF_DAY));
				start_time.addContent(elem);

				elem = new Element(STRINGS[9]);
				elem.setText(this.getDateProperty(start, Calendar.MINUTE));
				start_time.addContent(elem);

				// The time and date locals are reused to build the end element with the end's date
				// and time.
				time = new Element(STRINGS[0]);
				nextDR.addContent(time);

				date = new Element(STRINGS[4]);
				time.addContent(date);

				elem = new Element(STRINGS[11]);
				elem.setText(this.getDateProperty(end, Calendar.YEAR));
				date.addContent(elem);

				elem = new Element(STRINGS[2]);
				elem.setText(this.getDateProperty(end, Calendar.MONTH, 1));
				date.addContent(elem);

				elem = new Element(STRINGS[8]);
				elem.setText(this.getDateProperty(end, Calendar.DAY_OF_MONTH));
				date.addContent(elem);

				Element end_time = new Element(STRINGS[10]);
				time.addContent(end_time);

				elem = new Element(STRINGS[1]);
				elem.setText(this.getDateProperty(end, Calendar.HOUR_OF_DAY));
				end_time.addContent(elem);

				elem = new Element(STRINGS[9]);
				elem.setText(this.getDateProperty(end, Calendar.MINUTE));
				end_time.addContent(elem);
			}
		}

		return document;
	}

	/**
	 * The zone is ignored; getDateProperty formats fields in the default zone that
	 * Calendar.getInstance() supplies.
	 */
	@Override
	public void setTimeZone(TimeZone zone)
	{
		// Do nothing.
	}

	// XORs each character with a key chosen by its position.
	private static String unscramble(String s)
	{
		char[] array = s.toCharArray();
		for (int j = 0; j < array.length; j++)
		{
			int key;
			// The key cycles with period five: index 7 gives 7 % 5 = 2, so it uses 124, the same
			// key as index 2.
			switch (j % 5)
			{
			case 0:
				key = 81;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 124;
				break;
			case 3:
				key = 15;
				break;
			default:
				key = 119;
				break;
			}
			array[j] = (char) (array[j] ^ key);
		}

		// Interned so equal names share one String instance.
		return new String(array).intern();
	}

	static
	{
		// Scrambled string table, unscrambled at class load.
		String[] scrambled =
		{ "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] a = new String[13];
		// STRINGS is assigned only after every slot has been processed, so no partly filled table
		// is ever visible.
		for (int i = 0; i < a.length; i++)
		{
			a[i] = unscramble(scrambled[i]);
		}
		STRINGS = a;
	}

	public String getDateProperty(Date aDate, int calField)
	{
		return getDateProperty(aDate,calField,0);
	}

	/**
	 * Returns null when aDate is null. Otherwise it reads calField in the default zone and locale,
	 * adds add, and left-pads to two characters: minute 5 becomes "05" and 30 stays "30". Values
	 * with three or more digits, such as years, are left as they are.
	 */
	private String getDateProperty(Date aDate, int calField,int add)
	{
		String substring = null;
		if (aDate != null)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(aDate);

			substring = Integer.toString(cal.get(calField)+add);
			if (substring.length() < 2)
			{
				substring = "0" + substring;
			}
		}

		return substring;
	}

	@Override
	public SortedSet<DateRange> getStartRanges(DateRange dateRange)
	{
		// The TreeSet orders by DateRange's compareTo, so ranges that compare equal collapse to
		// one entry.
		SortedSet<DateRange> startRanges = new TreeSet<DateRange>();

		for (DateRange dateRangesItem: getDateRanges())
		{
			// Whole stored ranges are kept, not clipped to dateRange.
			if (dateRange.overlaps(dateRangesItem))
			{
				startRanges.add(dateRangesItem);
			}
		}

		return startRanges;
	}

	@Override
	public SortedSet<DateRange> getDateRanges(DateRange aDateRange)
	{
		SortedSet<DateRange> theDateRanges = new TreeSet<DateRange>();

		for (DateRange dateRangesItem: this.getDateRanges())
		{
			if (dateRangesItem.overlaps(aDateRange))
			{
				// Only the overlapping part is kept, and empty intersections are dropped before
				// the result goes to the inherited normalizer.
				DateRange intersection = dateRangesItem.intersection(aDateRange);
				if (!intersection.isEmptyRange())
				{
					theDateRanges.add(intersection);
				}
			}
		}

		return normalizer.addDateRanges(theDateRanges,null);
	}

	@Override
	public boolean inRange(Date aDate)
	{
		for (DateRange range: getDateRanges())
		{
			if (range != null && range.inRange(aDate))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public DateRange getPreviousOccurrence(Date referenceDate)
	{
		DateRange range = null;

		Date rangeDate = new Date(0);

		for (DateRange r: getDateRanges())
		{
			if (r != null)
			{
				Date start = r.getStartDate();
				// Keeps the latest start strictly before referenceDate; because both tests are
				// strict, a later-iterated range with the same start does not replace the one
				// already chosen.
				if (start.getTime() < referenceDate.getTime()) // is prior date
				{
					if (start.getTime() > rangeDate.getTime()) // is later then the last entry
					{
						range = r;
						rangeDate = start;
					}
				}
			}
		}

		return range;
	}

	@Override
	public DateRange getNextOccurrence(Date referenceDate)
	{
		DateRange range = null;

		Date rangeDate = new Date(Long.MAX_VALUE);

		for (DateRange r: getDateRanges())
		{
			if (r != null)
			{
				Date start = r.getStartDate();
				// Mirrors getPreviousOccurrence: the earliest start strictly after referenceDate
				// wins, so a range starting exactly at referenceDate is not returned.
				if (start.getTime() > referenceDate.getTime()) // is later date
				{
					if (start.getTime() < rangeDate.getTime()) // is earlier then last entry
					{
						range = r;
						rangeDate = start;
					}
				}
			}
		}

		return range;
	}

	@Override
	public DateRange getFirstOccurrence(Date alarmDate)
	{
		DateRange theFirstRange = null;
		Date lowestDate = new Date(Long.MAX_VALUE);

		Set<DateRange> selfRange = getDateRanges();
		for (DateRange range : selfRange)
		{
			if (range != null)
			{
				Date rangeStart = range.getStartDate();

				// Unlike getNextOccurrence, a start equal to alarmDate counts, and with <= a
				// later-iterated range that has the same start replaces an earlier one. Returns
				// null if no start is at or after alarmDate.
				if (rangeStart.compareTo(alarmDate) >= 0 && rangeStart.compareTo(lowestDate) <= 0)
				{
					theFirstRange = range;
					lowestDate = rangeStart;
				}
			}
		}

		return theFirstRange;
	}

	public Iterator getIterator()
	{
		// Raw iterator over the live set; calling remove on it changes this collection.
		return getDateRanges().iterator();
	}

	public void addDateRange(DateRange aDateRange)
	{
		if (aDateRange != null)
		{
			getDateRanges().add(aDateRange);
		}
	}

	public void addAllRanges(DateRangeCollection anotherDateRangeCollection)
	{
		if (anotherDateRangeCollection != null)
		{
			// Copies from the other collection's set; passing this collection itself leaves the
			// set unchanged.
			getDateRanges().addAll(anotherDateRangeCollection.getDateRanges());
		}
	}

	public void addAllRanges(SortedSet<DateRange> theDateRanges)
	{
		if (theDateRanges != null)
		{
			getDateRanges().addAll(theDateRanges);
		}
	}

	public boolean hasDateRange(DateRange aDateRange)
	{
		if (aDateRange != null)
		{
			// A null argument yields false without consulting the set.
			return getDateRanges().contains(aDateRange);
		}

		return false;
	}

	public void removeDateRange(DateRange aDateRange)
	{
		if (aDateRange != null)
		{
			getDateRanges().remove(aDateRange);
		}
	}

	/**
	 * Every query and mutator goes through here, so a set installed by setDateRanges takes effect
	 * everywhere at once.
	 */
	private Set<DateRange> getDateRanges()
	{
		return this.dateRanges;
	}

	public void setDateRanges(Set<DateRange> theDateRanges)
	{
		// Stores the caller's reference, so later changes through either side are shared.
		this.dateRanges = theDateRanges;
	}

	public Set<DateRange> getAllDateRanges()
	{
		return this.getDateRanges();
	}

	public SortedSet<DateRange> getCoalescedDateRanges()
	{
		// Unlike getDateRanges(DateRange), nothing is clipped; the whole set is passed to the
		// normalizer.
		return normalizer.addDateRanges(this.dateRanges, null);
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String aName)
	{
		this.name = aName;
	}

	public DateRuleType getType()
	{
		return DateRuleType.RANGES;
	}

	@Override
	public DateRuleType getDateRuleType()
	{
		return DateRuleType.RANGES;
	}

	/**
	 * The type is fixed at RANGES, so RANGES is accepted and ignored; any other value, including
	 * null, throws.
	 */
	protected void setDateRuleType(DateRuleType theType)
	{
		if (theType != DateRuleType.RANGES)
		{
			throw new AlarmPointBadStateArgumentException(logString(LogMessages.INVALID_DATE_RULE, new Object[0]));
		}
	}

	public List<Object> registerMyEquates()
	{
		// The equates list holds ranges, rule type and name in that order and is built by the
		// inherited createEquatesList.
		return createEquatesList(new Object[]
		{ getDateRanges(), getDateRuleType(), getName() });
	}
}
