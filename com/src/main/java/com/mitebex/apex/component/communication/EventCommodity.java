/*
 * Adds a length limit to the commodity's values: filterStringData shortens, in place, every value
 * over 4000 characters in each field's own value list.
 */
package com.mitebex.apex.component.communication;

import java.util.List;
import java.util.ListIterator;

import com.mitebex.apex.model.event.Event;

/** The data tokens of an event. */
public class EventCommodity extends Commodity
{
    private static final long serialVersionUID = 1L;

    /** The longest value an event token keeps. */
    public static final int MAX_VALUE_LENGTH = 4000;

    private Event event;

    public void setEvent(Event event)
    {
        this.event = event;
    }

    /** Cuts the values that are longer than {@link #MAX_VALUE_LENGTH}. */
    public void filterStringData()
    {
        for (CommodityField field : getData().values()) {
            List<String> values = field.getValues();
            for (ListIterator<String> it = values.listIterator(); it.hasNext();) {
                String value = it.next();
                if (value != null && value.length() > MAX_VALUE_LENGTH) {
                    // ListIterator.set replaces the element without changing the list's size, so
                    // the iteration goes on undisturbed; a 4500-character value keeps its first
                    // 4000 characters.
                    it.set(value.substring(0, MAX_VALUE_LENGTH));
                }
            }
        }
    }
}
