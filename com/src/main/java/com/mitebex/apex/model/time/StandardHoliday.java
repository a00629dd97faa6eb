/*
 * Represents a standard holiday: it is created with type STANDARD and cloned into a new instance
 * that is passed to copy along with this holiday.
 */
package com.mitebex.apex.model.time;

public class StandardHoliday extends AbstractHoliday {

    private static final long serialVersionUID = 1L;

    public StandardHoliday() {
        setType(HolidayType.STANDARD);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        StandardHoliday copy = new StandardHoliday();
        copy.copy(this);
        return copy;
    }
}
