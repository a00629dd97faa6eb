/*
 * Multi-select variant of a list text value that reuses the parent's item set and narrows the
 * property to MultiSelectListTextProperty.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.MultiSelectListTextProperty;
import com.quabelor.reb.client.properties.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MultiSelectListTextPropertyValue extends ListTextPropertyValue
{

    private static final long serialVersionUID = 6508002052120592857L;

    public MultiSelectListTextPropertyValue()
    {
        super();
    }

	public MultiSelectListTextPropertyValue(final Property property)
    {
        super(property);
    }

	@Override
	public List<String> getSimpleValue() {
		// Unlike getValueAsString, this keeps blank list values and adds no separator; order
		// follows the set's iteration, and an unset set yields an empty list.
		List<String> simpleValues = new ArrayList<String>();
		if (getValue() != null) {
			for (PropertyValueItem item : getValue()) {
				simpleValues.add(item.getListValue());
			}
		}
		return simpleValues;
	}

    public MultiSelectListTextPropertyValue(final Property property, final Set<PropertyValueItem> value)
    {
        super(property, value);
    }

    @Override
    public MultiSelectListTextProperty getProperty()
    {
        // Throws ClassCastException if the stored property is of another type.
        return (MultiSelectListTextProperty) super.getProperty();
    }
}
