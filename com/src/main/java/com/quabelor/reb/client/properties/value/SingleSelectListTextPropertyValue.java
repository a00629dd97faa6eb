/*
 * Specialises the list text value for single-select properties: the value is still a set of items,
 * and the simple value comes from its first item.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.SingleSelectListTextProperty;

import java.util.Set;

/**
 * The value of a {@link SingleSelectListTextProperty}: at most one chosen item.
 */
public class SingleSelectListTextPropertyValue extends ListTextPropertyValue
{
    private static final long serialVersionUID = 1L;

    public SingleSelectListTextPropertyValue()
    {
        super();
    }

    public SingleSelectListTextPropertyValue(final Property property, final Set<PropertyValueItem> value)
    {
        super(property, value);
    }

    @Override
    public String getSimpleValue()
    {
        // A null or empty set gives null; otherwise the result is the first element the set's
        // iterator returns, which for a one-item set is the chosen item.
        return getValue() == null || getValue().isEmpty() ? null : getValue().iterator().next().getListValue();
    }

    @Override
    public SingleSelectListTextProperty getProperty()
    {
        // The cast holds only when the value was built with a SingleSelectListTextProperty; any
        // other Property makes this throw ClassCastException.
        return (SingleSelectListTextProperty) super.getProperty();
    }
}
