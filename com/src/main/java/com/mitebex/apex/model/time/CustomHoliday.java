/*
 * A holiday of type CUSTOM. Cloning builds a new CustomHoliday, which sets CUSTOM again, and
 * passes this holiday to the new one's copy method instead of calling Object.clone.
 */
package com.mitebex.apex.model.time;

public class CustomHoliday extends AbstractHoliday {

    private static final long serialVersionUID = 1L;

    public CustomHoliday() {
        setType(HolidayType.CUSTOM);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        CustomHoliday copy = new CustomHoliday();
        copy.copy(this);
        return copy;
    }
}
