/*
 * Converts between Java Calendar integers (weekday 1–7, month 0–11), ical4j WeekDay, WeekDayList
 * and NumberList values, and display names, and turns hour-minute strings into milliseconds. Every
 * method is static: the list methods (getMonthNames, getWeekDayNames, getWeekDayList,
 * getJavaCalendarIntegerListFromWeekDayNames) walk their input and hand each element to a
 * single-value converter. A value outside a converter's range ends the whole call with an
 * AlarmPointInvalidArgumentException whose message is built through LogProxy. The state shared
 * between methods is the public static name and code fields, which are read both when names are
 * produced and when names are parsed back, plus the private strings table.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.WeekDayList;

/**
 * Utility class for ScedulaeImpl values.
 */
public class ScheduleImplUtil {

    /**
     * The seven _NAME fields are public, static and not final. getWeekDayName writes them out and
     * getJavaCalendarIntegerOfWeekDayName matches input against them ignoring case, so reassigning
     * one at runtime changes both directions at once.
     */
    public static String MONDAY_NAME = "Monday";

    public static String TUESDAY_NAME = "Tuesday";

    public static String WEDNESDAY_NAME = "Wednesday";

    public static String THURSDAY_NAME = "Thursday";

    public static String FRIDAY_NAME = "Friday";

    public static String SATURDAY_NAME = "Saturday";

    public static String SUNDAY_NAME = "Sunday";

    /**
     * The seven _CODE fields are what getShortWeekDayName returns, and
     * getJavaCalendarIntegerOfWeekDayName accepts them as an alternative to the full name.
     */
    public static String MONDAY_CODE = "";

    public static String TUESDAY_CODE = "";

    public static String WEDNESDAY_CODE = "";

    public static String THURSDAY_CODE = "";

    public static String FRIDAY_CODE = "";

    public static String SATURDAY_CODE = "";

    public static String SUNDAY_CODE = "";

    /**
     * Thirteen entries. getMonthName picks indexes 0 to 11, one per month, in an order that is not
     * calendar order, and parseHourMinute uses index 12 as a prefix for short time strings;
     * resizing or reordering the array changes both methods.
     */
    private static final String[] strings = {"", "", "", "", "", "", "", "",
            "", "", "", "", ""};

    /**
     * Returns a list of month name for the nameList separated by the separator.
     * If the separator is null a space is used.
     * 
     * @param nameList
     * @param separator
     * @return
     */
    public static String getMonthNames(NumberList nameList, String separator) {
        // A null list is rejected up front rather than failing inside the loop.
        if (nameList == null) {
            LogProxy logProxy = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(logProxy
                    .logString(LogMessages.INVALID_NAME_LIST, new Object[]{}));
        }
        StringBuffer listBuff = new StringBuffer(128);
        // The separator is appended only while another element follows, so for months [0, 1] with
        // "," the result is name(0) + "," + name(1), and an empty list gives an empty string. Each
        // element is cast to Integer, and one value outside 0–11 aborts the whole call through
        // getMonthName.
        for (Iterator iter = nameList.iterator(); iter.hasNext();) {
            Integer key = (Integer) iter.next();
            listBuff.append(getMonthName(key));
            if (iter.hasNext()) {
                if (separator == null) {
                    listBuff.append(" ");
                } else {
                    listBuff.append(separator);
                }
            }
        }
        return listBuff.toString();
    }// end of getMonthNames

    /**
     * Returns month name for the monthNo
     * 
     * @param monthNo
     * @return
     */
    public static String getMonthName(Integer monthNo) {
        String name;
        // The switch uses Calendar's zero-based months, so JANUARY is 0 and DECEMBER is 11. A null
        // monthNo fails with a NullPointerException from intValue() before any case is tried.
        switch (monthNo.intValue()) {
            case (Calendar.JANUARY):
                name = strings[8];
                break;
            case (Calendar.FEBRUARY):
                name = strings[10];
                break;
            case (Calendar.MARCH):
                name = strings[6];
                break;
            case (Calendar.APRIL):
                name = strings[11];
                break;
            case (Calendar.MAY):
                name = strings[1];
                break;
            case (Calendar.JUNE):
                name = strings[0];
                break;
            case (Calendar.JULY):
                name = strings[3];
                break;
            case (Calendar.AUGUST):
                name = strings[7];
                break;
            case (Calendar.SEPTEMBER):
                name = strings[5];
                break;
            case (Calendar.OCTOBER):
                name = strings[4];
                break;
            case (Calendar.NOVEMBER):
                name = strings[9];
                break;
            case (Calendar.DECEMBER):
                name = strings[2];
                break;
            // Any value outside 0–11, for example 12 from one-based month numbering, lands here
            // and throws instead of returning a name.
            default:
                LogProxy logProxy = new LogProxy(ScheduleImplUtil.class);
                throw new AlarmPointInvalidArgumentException(logProxy
                        .logString(LogMessages.INVALID_MOUTH,
                                new Object[]{monthNo}));
        }
        return name;
    }

    /**
     * Returns a list of week day name for the nameList separated by the
     * separator. If the separator is null a space is used.
     * 
     * @param nameList
     * @param separator
     * @return
     */
    public static String getWeekDayNames(WeekDayList nameList, String separator) {
        // Null is rejected with its own message, separate from the per-day error raised by
        // getWeekDayName.
        if (nameList == null) {
            LogProxy logProxy = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(logProxy
                    .logString(LogMessages.INVALID_WEEKDAYL, new Object[]{}));
        }
        StringBuffer listBuff = new StringBuffer(128);
        // The separator rule matches getMonthNames: with a null separator, [MO, FR] becomes
        // MONDAY_NAME + " " + FRIDAY_NAME.
        for (Iterator iter = nameList.iterator(); iter.hasNext();) {
            WeekDay weekDay = (WeekDay) iter.next();
            listBuff.append(getWeekDayName(weekDay));
            if (iter.hasNext()) {
                if (separator == null) {
                    listBuff.append(" ");
                } else {
                    listBuff.append(separator);
                }
            }
        }
        return listBuff.toString();
    }// end of getWeekDayNames

    /**
     * Create a week day list of java calendar day integer.
     * 
     * @param weekDayInts
     * @return
     */
    public static WeekDayList getWeekDayList(List<Integer> weekDayInts) {
        if (weekDayInts == null) {
            LogProxy logProxy = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(logProxy
                    .logString(LogMessages.INVALID_CALEN, new Object[]{}));
        }
        WeekDayList weekDayList = new WeekDayList();
        // Each Calendar integer is converted in order. The first null or out-of-range element
        // throws, so a caller never receives a partially filled list.
        for (Integer weekDayInt : weekDayInts) {
            weekDayList.add(getWeekDayOfJavaCalendarInteger(weekDayInt));
        }
        return weekDayList;
    }

    /**
     * Returns week day name for the correspond weekDay
     * 
     * @param weekDay
     * @return
     */
    public static String getWeekDayName(WeekDay weekDay) {
        String name;
        // A null weekDay fails here with a NullPointerException. The day string must equal a
        // two-letter code exactly, unlike getJavaCalendarIntegerOfWeekDay, which only checks the
        // suffix.
        String day = weekDay.getDay();
        if (WeekDay.MO.getDay().equals(day)) {
            name = MONDAY_NAME;
        } else if (WeekDay.TU.getDay().equals(day)) {
            name = TUESDAY_NAME;
        } else if (WeekDay.WE.getDay().equals(day)) {
            name = WEDNESDAY_NAME;
        } else if (WeekDay.TH.getDay().equals(day)) {
            name = THURSDAY_NAME;
        } else if (WeekDay.FR.getDay().equals(day)) {
            name = FRIDAY_NAME;
        } else if (WeekDay.SA.getDay().equals(day)) {
            name = SATURDAY_NAME;
        } else if (WeekDay.SU.getDay().equals(day)) {
            name = SUNDAY_NAME;
        } else { // this should not happen.
            LogProxy logProxy = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(logProxy
                    .logString(LogMessages.INVALID_WEEKDAY, new Object[]{day}));
        }
        return name;
    }// end of getWeekDayName

    /**
     * This overload takes a Calendar day constant, for example Calendar.MONDAY (2) gives
     * MONDAY_NAME. Anything outside SUNDAY (1) to SATURDAY (7) throws.
     */
    public static String getWeekDayName(int weekDay) {
        String name;
        if (weekDay == Calendar.MONDAY) {
            name = MONDAY_NAME;
        } else if (weekDay == Calendar.TUESDAY) {
            name = TUESDAY_NAME;
        } else if (weekDay == Calendar.WEDNESDAY) {
            name = WEDNESDAY_NAME;
        } else if (weekDay == Calendar.THURSDAY) {
            name = THURSDAY_NAME;
        } else if (weekDay == Calendar.FRIDAY) {
            name = FRIDAY_NAME;
        } else if (weekDay == Calendar.SATURDAY) {
            name = SATURDAY_NAME;
        } else if (weekDay == Calendar.SUNDAY) {
            name = SUNDAY_NAME;
        } else { // this should not happen.
            LogProxy logProxy = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(logProxy
                    .logString(LogMessages.INVALID_WEEKDAY,
                            new Object[]{weekDay}));
        }
        return name;
    }// end of getWeekDayName

    /**
     * Mirrors the int overload of getWeekDayName but returns the _CODE fields, so the result
     * follows whatever those fields hold at call time.
     */
    public static String getShortWeekDayName(int weekDay) {
        String name;
        if (weekDay == Calendar.MONDAY) {
            name = MONDAY_CODE;
        } else if (weekDay == Calendar.TUESDAY) {
            name = TUESDAY_CODE;
        } else if (weekDay == Calendar.WEDNESDAY) {
            name = WEDNESDAY_CODE;
        } else if (weekDay == Calendar.THURSDAY) {
            name = THURSDAY_CODE;
        } else if (weekDay == Calendar.FRIDAY) {
            name = FRIDAY_CODE;
        } else if (weekDay == Calendar.SATURDAY) {
            name = SATURDAY_CODE;
        } else if (weekDay == Calendar.SUNDAY) {
            name = SUNDAY_CODE;
        } else { // this should not happen.
            LogProxy logProxy = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(logProxy
                    .logString(LogMessages.INVALID_WEEKDAY,
                            new Object[]{weekDay}));
        }
        return name;
    }// end of getShortWeekDayName

    /**
     * Return a Java Calendar integer that matches the week day.
     * 
     * 
     * @param weekDay
     * @return
     */
    public static Integer getJavaCalendarIntegerOfWeekDay(WeekDay weekDay) {
        Integer calDay;
        // Null is checked explicitly here, whereas getWeekDayName lets a null reach getDay().
        if (weekDay == null) {
            LogProxy logProxy = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(logProxy.logString(
                    LogMessages.NULL_WEEKDAY, new Object[]{}));
        }
        String day = weekDay.getDay();
        // endsWith is used instead of equals, so a day string carrying extra characters before the
        // two-letter code still matches. The branches are tried from Monday to Sunday and the
        // first match wins.
        if (day.endsWith(WeekDay.MO.getDay())) {
            calDay = new Integer(Calendar.MONDAY);
        } else if (day.endsWith(WeekDay.TU.getDay())) {
            calDay = new Integer(Calendar.TUESDAY);
        } else if (day.endsWith(WeekDay.WE.getDay())) {
            calDay = new Integer(Calendar.WEDNESDAY);
        } else if (day.endsWith(WeekDay.TH.getDay())) {
            calDay = new Integer(Calendar.THURSDAY);
        } else if (day.endsWith(WeekDay.FR.getDay())) {
            calDay = new Integer(Calendar.FRIDAY);
        } else if (day.endsWith(WeekDay.SA.getDay())) {
            calDay = new Integer(Calendar.SATURDAY);
        } else if (day.endsWith(WeekDay.SU.getDay())) {
            calDay = new Integer(Calendar.SUNDAY);
        } else { // this should not happen.
            LogProxy logProxy = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(logProxy
                    .logString(LogMessages.INVALID_WEEKDAY,
                            new Object[]{weekDay}));
        }
        return calDay;
    }// end of getJavaCalendarIntegerOfWeekDay

    /**
     * Return a Java Calendar integer that matches the week day name.
     * 
     * 
     * @param weekDayName
     * @return
     */
    public static Integer getJavaCalendarIntegerOfWeekDayName(String weekDayName) {
        Integer calDay;
        // Input that StringUtility reports as empty is rejected with the same message used for a
        // null WeekDay.
        if (StringUtility.isEmptyString(weekDayName)) {
            LogProxy logProxy = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(logProxy.logString(
                    LogMessages.NULL_WEEKDAY, new Object[]{}));
        } else if (weekDayName.equalsIgnoreCase(MONDAY_NAME)
                || weekDayName.equalsIgnoreCase(MONDAY_CODE)) {
            // Each branch accepts either the full name or the code, ignoring case. The checks run
            // from Monday to Sunday, so if two fields ever hold the same text, the earlier day is
            // returned.
            calDay = new Integer(Calendar.MONDAY);
        } else if (weekDayName.equalsIgnoreCase(TUESDAY_NAME)
                || weekDayName.equalsIgnoreCase(TUESDAY_CODE)) {
            calDay = new Integer(Calendar.TUESDAY);
        } else if (weekDayName.equalsIgnoreCase(WEDNESDAY_NAME)
                || weekDayName.equalsIgnoreCase(WEDNESDAY_CODE)) {
            calDay = new Integer(Calendar.WEDNESDAY);
        } else if (weekDayName.equalsIgnoreCase(THURSDAY_NAME)
                || weekDayName.equalsIgnoreCase(THURSDAY_CODE)) {
            calDay = new Integer(Calendar.THURSDAY);
        } else if (weekDayName.equalsIgnoreCase(FRIDAY_NAME)
                || weekDayName.equalsIgnoreCase(FRIDAY_CODE)) {
            calDay = new Integer(Calendar.FRIDAY);
        } else if (weekDayName.equalsIgnoreCase(SATURDAY_NAME)
                || weekDayName.equalsIgnoreCase(SATURDAY_CODE)) {
            calDay = new Integer(Calendar.SATURDAY);
        } else if (weekDayName.equalsIgnoreCase(SUNDAY_NAME)
                || weekDayName.equalsIgnoreCase(SUNDAY_CODE)) {
            calDay = new Integer(Calendar.SUNDAY);
        } else { // this should not happen.
            LogProxy logProxy = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(logProxy
                    .logString(LogMessages.INVALID_WEEKDAY,
                            new Object[]{weekDayName}));
        }
        return calDay;
    }// end of getJavaCalendarIntegerOfWeekDayName

    /**
     * Get a week day for corresponding java calendar week day integer.
     * 
     * @param weekDay
     * @return
     */
    public static WeekDay getWeekDayOfJavaCalendarInteger(Integer weekDay) {
        WeekDay weekDayObj;
        // Without this check, unboxing null in the switch would raise a NullPointerException
        // instead of the logged argument exception.
        if (weekDay == null) {
            LogProxy logProxy = new LogProxy(ScheduleImplUtil.class);
            throw new AlarmPointInvalidArgumentException(logProxy.logString(
                    LogMessages.NULL_WEEKDAY, new Object[]{}));
        }
        // Maps Calendar constants to ical4j's shared WeekDay instances, which carry no offset. For
        // example, Calendar.SUNDAY (1) gives WeekDay.SU.
        switch (weekDay.intValue()) {
            case (Calendar.MONDAY):
                weekDayObj = WeekDay.MO;
                break;
            case (Calendar.TUESDAY):
                weekDayObj = WeekDay.TU;
                break;
            case (Calendar.WEDNESDAY):
                weekDayObj = WeekDay.WE;
                break;
            case (Calendar.THURSDAY):
                weekDayObj = WeekDay.TH;
                break;
            case (Calendar.FRIDAY):
                weekDayObj = WeekDay.FR;
                break;
            case (Calendar.SATURDAY):
                weekDayObj = WeekDay.SA;
                break;
            case (Calendar.SUNDAY):
                weekDayObj = WeekDay.SU;
                break;
            default:
                LogProxy logProxy = new LogProxy(ScheduleImplUtil.class);
                throw new AlarmPointInvalidArgumentException(logProxy
                        .logString(LogMessages.INVALID_WEEKDAY,
                                new Object[]{weekDay}));
        }

        return weekDayObj;
    }// end of getWeekDayOfJavaCalendarInteger

    /**
     * Split the weekDayNames with the separator and convert to
     * JavaCalendarInteger of the week days and returns the values in a list.
     * 
     * @param weekDayNames
     * @param separator
     * @return
     */
    public static List<Integer> getJavaCalendarIntegerListFromWeekDayNames(
            String weekDayNames, String separator) {
        // The capacity of 7 is only an initial size: duplicates are kept, so "Monday,Monday"
        // yields two entries.
        List<Integer> calList = new ArrayList<Integer>(7);
        // split treats separator as a regular expression, so characters such as "|" or "." need
        // escaping. A null weekDayNames or separator throws a NullPointerException here.
        String[] weekDayList = weekDayNames.split(separator);
        for (String weekDay : weekDayList) {
            // Each piece is trimmed before lookup, so "Monday, Friday" split on "," gives "Monday"
            // and "Friday", which become [2, 6]. One unknown name aborts the whole list.
            Integer weekDayInt = getJavaCalendarIntegerOfWeekDayName(weekDay
                    .trim());
            calList.add(weekDayInt);
        }
        return calList;
    }

    /**
     * Returns true if the week day int is a valid java calendar int.
     * 
     * @param weekDayInt
     * @return
     */
    public static boolean isValidWeekDayInteger(Integer weekDayInt) {
        // Valid means Calendar.SUNDAY (1) through Calendar.SATURDAY (7) inclusive. This method
        // returns false where the converters would throw, so callers can check first.
        if ((weekDayInt == null)
                || (weekDayInt.intValue() < Calendar.SUNDAY || weekDayInt
                        .intValue() > Calendar.SATURDAY)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true if the month int is a valid java calendar int.
     * 
     * @param monthInt
     * @return
     */
    public static boolean isValidMonthInteger(Integer monthInt) {
        // Accepts the zero-based range Calendar.JANUARY (0) to Calendar.DECEMBER (11), the same
        // range getMonthName covers, so 12 is invalid.
        if ((monthInt == null)
                || (monthInt.intValue() < Calendar.JANUARY || monthInt
                        .intValue() > Calendar.DECEMBER)) {
            return false;
        }
        return true;
    }

    /**
     * Return the milliseconds from a time string of hours and minutes, the
     * hours in 24 hours format. If the time string has no separator, the last
     * two digits are taken as minutes and the digits before them as hours.
     * 
     * @param timeStr
     * @return
     */
    public static long parseHourMinute(String timeStr) {
        // An empty time string returns 0 milliseconds instead of failing.
        if (StringUtility.isEmptyString(timeStr)) {
            return 0;
        }
        StringBuilder timeBuilder = new StringBuilder(8);
        timeBuilder.append(timeStr);
        int colonPos = timeBuilder.indexOf("");
        // This branch runs only when no separator was found. With three or more characters, the
        // insertion point is length minus two, for example 2 for a four-character string, so the
        // last two characters form the minute part. Shorter strings instead get strings[12] placed
        // in front.
        if (colonPos < 0) {
            if (timeBuilder.length() >= 3) {
                colonPos = timeBuilder.length() - 2;
                // separate the last 2 chars as minutes.
                timeBuilder.insert(colonPos, "");
            } else {
                timeBuilder.insert(0, strings[12]);
            }
        }// end of if
        // The first token is read as hours and the second as minutes; any later tokens are
        // ignored. Fewer than two tokens raises NoSuchElementException, and a non-numeric token
        // raises NumberFormatException from the Integer constructor.
        StringTokenizer st = new StringTokenizer(timeBuilder.toString(), "");
        Integer hourInt = new Integer(st.nextToken());
        Integer minInt = new Integer(st.nextToken());
        // The products are computed in int and widened to long when assigned. For hour 9 and
        // minute 30: 9 × 3,600,000 = 32,400,000, plus 30 × 60,000 = 1,800,000, gives 34,200,000.
        long millis = hourInt.intValue() * 60 * 60 * 1000;
        millis += minInt.intValue() * 60 * 1000;
        return millis;
    }
}
