/*
 * Keeps named fields in insertion order under lower-cased names, so the same field is reached as
 * "Phone" or "PHONE". Every add method ends in addData(CommodityField), after wrapping a single
 * value or a list into a field. The typed getters all read a field's first value and parse it.
 */
package com.mitebex.apex.component.communication;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Named data that travels with an event or a notification. Field names match without regard to case.
 */
public abstract class Commodity implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Keys are lower-cased names, or null for a field without a name. Adding a field whose name
     * differs only in case replaces the earlier field but keeps its original place in the order.
     */
    private Map<String, CommodityField> data = new LinkedHashMap<String, CommodityField>();

    private static String key(String name)
    {
        return name == null ? null : name.toLowerCase();
    }

    /** The fields by their name in lower case. */
    public Map<String, CommodityField> getData()
    {
        // Returns the map itself, so changes made through it change this commodity.
        return data;
    }

    public void addData(CommodityField field)
    {
        data.put(key(field.getName()), field);
    }

    /** Adds all fields of the other commodity. */
    public void addData(Commodity other)
    {
        // Each field is cloned so that later edits to one commodity's values do not show up in the
        // other; a null commodity adds nothing.
        if (other != null) {
            for (CommodityField field : other.getData().values()) {
                addData(field.clone());
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public void addData(String name, List values)
    {
        addData(new CommodityField(name, values));
    }

    public void addData(String name, Object value)
    {
        // A null value gives a field with no values rather than one holding null. Any other object
        // becomes a one-element list, even a collection, whose text is then its toString.
        addData(name, value == null ? Collections.emptyList() : Arrays.asList(value));
    }

    public boolean fieldExists(String name)
    {
        return data.containsKey(key(name));
    }

    public Iterator<CommodityField> getFieldIterator()
    {
        return data.values().iterator();
    }

    /** The values of the field; empty when there is no such field. */
    public List<String> getStringListValue(String name)
    {
        CommodityField field = data.get(key(name));
        return field == null ? Collections.<String>emptyList() : field.getValues();
    }

    /** The first value of the field, or null. */
    public String getStringValue(String name)
    {
        List<String> values = getStringListValue(name);
        return values.isEmpty() ? null : values.get(0);
    }

    public boolean getBooleanValue(String name)
    {
        return Boolean.parseBoolean(getStringValue(name));
    }

    public long getLongValue(String name)
    {
        // A missing field, or one without values, passes null to Long.parseLong, which throws
        // NumberFormatException. getIntValue fails the same way, while getBooleanValue gives
        // false.
        return Long.parseLong(getStringValue(name));
    }

    public int getIntValue(String name)
    {
        return Integer.parseInt(getStringValue(name));
    }
}
