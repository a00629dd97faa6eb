/*
 * Plain text property value holding one string, paired with a TextProperty.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.TextProperty;
import com.quabelor.reb.client.validation.ValidationHelper;

public class SimpleTextPropertyValue extends PropertyValue
{

    private static final long serialVersionUID = 972606850368094485L;

    private String value;

    public SimpleTextPropertyValue()
    {
        super();
    }

    public SimpleTextPropertyValue(final Property property)
    {
        super(property);
    }

    public SimpleTextPropertyValue(final Property property, final String value)
    {
        super(property);

        // Input that ValidationHelper reports as empty is stored as null, so this constructor
        // gives the no-value state a single form; setValue stores its argument unchanged.
        if (ValidationHelper.isEmpty(value))
        {
            this.value = null;
        }
        else
        {
            this.value = value;
        }
    }

    @Override
    public TextProperty getProperty()
    {
        return (TextProperty) super.getProperty();
    }

    @Override
    public String getValue()
    {
        return value;
    }

    public void setValue(final String value)
    {
        this.value = value;
    }

    @Override
    public String getValueAsString()
    {
        // Maps null to an empty string for display, while getSimpleValue returns null as is.
        return value == null ? "" : value;
    }

    @Override
    public String getSimpleValue() {
    	return getValue();
    }
}
