/*
 * Holds a field name and its text values, turning whatever is passed in into strings, so the list
 * only ever holds strings or nulls. Commodity keys fields by this name and uses clone to copy them
 * between commodities.
 */
package com.mitebex.apex.component.communication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named field of a commodity, holding one or more text values.
 */
public class CommodityField implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private List<String> values = new ArrayList<String>();

    public CommodityField()
    {
    }

    public CommodityField(String name, List<String> values)
    {
        this.name = name;
        setValues(values);
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<String> getValues()
    {
        return values;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setValues(List values)
    {
        // Builds a fresh list rather than keeping the caller's, so later changes to the argument
        // do not reach the field. A null argument gives an empty list, and null elements stay
        // null.
        this.values = new ArrayList<String>();
        if (values != null) {
            for (Object value : values) {
                this.values.add(value == null ? null : value.toString());
            }
        }
    }

    /** The length of the longest value. */
    public int getMaxValueLength()
    {
        // Starts at 0, which is also the result for no values or only nulls; for ["ab", "abcd",
        // null] the result is 4.
        int max = 0;
        for (String value : values) {
            if (value != null && value.length() > max) {
                max = value.length();
            }
        }
        return max;
    }

    /** The single value, or the values separated by commas. */
    public String getStringRepresentationOfValue()
    {
        if (values.isEmpty()) {
            return null;
        }
        if (values.size() == 1) {
            return values.get(0);
        }
        // More than one value: ["a", "b"] gives "a,b", and a null element is appended as the text
        // "null".
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(value);
        }
        return text.toString();
    }

    @Override
    public CommodityField clone()
    {
        // Goes through the constructor, so the copy gets its own list of the same strings and an
        // id of 0.
        return new CommodityField(name, values);
    }
}
