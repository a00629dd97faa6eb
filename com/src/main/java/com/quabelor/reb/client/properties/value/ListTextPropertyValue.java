/*
 * Base for property values whose content is a set of list items, paired with a ListTextProperty.
 * The constructor and setValue reject null and copy the given set into a new HashSet. getValue,
 * however, hands out the stored set itself, so callers can change it in place. getValueAsString
 * flattens the items into one display string; subclasses supply getSimpleValue and a narrower
 * property type.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.ListTextProperty;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.NullUtil;

import java.util.HashSet;
import java.util.Set;

public abstract class ListTextPropertyValue extends PropertyValue
{

    private static final long serialVersionUID = 7918526333534276285L;

    /**
     * A HashSet, so items equal by equals collapse to one and iteration order need not match the
     * order they were given in.
     */
    private Set<PropertyValueItem> value;

    public ListTextPropertyValue()
    {
        super();
    }

    public ListTextPropertyValue(final Property property)
    {
        super(property);
    }

    public ListTextPropertyValue(final Property property, final Set<PropertyValueItem> value)
    {
        super(property);
        NullUtil.assertNotNull(value, STRINGS[0]);
        this.value = new HashSet<PropertyValueItem>(value);
    }

    @Override
    public ListTextProperty getProperty()
    {
        return (ListTextProperty) super.getProperty();
    }

    @Override
    public Set<PropertyValueItem> getValue()
    {
        // Returns the field itself, not a copy; adding or removing through it changes this value
        // directly.
        return value;
    }

    public void setValue(final Set<PropertyValueItem> value)
    {
        NullUtil.assertNotNull(value, STRINGS[0]);
        this.value = new HashSet<PropertyValueItem>(value);
    }

    public void cleanCollections()
    {
        // Swaps in a fresh HashSet with the same items, detaching the field from any set a caller
        // got earlier from getValue; throws NullPointerException if no set was ever assigned,
        // since HashSet's copy constructor rejects null.
        value = new HashSet<PropertyValueItem>(value);
    }

    @Override
    public String getValueAsString()
    {
        // Stays empty when no set was ever assigned.
        String strValue = "";
        if (value != null)
        {
        	StringBuilder valueTxt = new StringBuilder();

            boolean firstItemAdded = true;
            for (final PropertyValueItem item : value)
            {
                // Null items and items whose list value is blank after trimming are skipped, and
                // the flag puts the separator only between kept items: "x", " ", "y" give "x",
                // separator, "y" in set order.
                if (item != null && (!item.getListValue().trim().isEmpty()))
                {
                    if (firstItemAdded) {
						firstItemAdded = false;
					} else {
                    	valueTxt.append(STRINGS[1]);
                    }
                    valueTxt.append(item.getListValue());
                }
            }

            strValue = valueTxt.toString();
        }

        return strValue;
    }

    private static final String[] STRINGS;

    // Decodes the obfuscated message strings
    static {
        String[] decoded = new String[2];
        String[] encoded = { "", "" };
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int m = chars[j];
                switch (j % 5) {
                case 0:
                    m ^= 117;
                    break;
                case 1:
                    m ^= 88;
                    break;
                case 2:
                    m ^= 12;
                    break;
                case 3:
                    m ^= 16;
                    break;
                default:
                    m ^= 62;
                }
                chars[j] = ((char) m);
            }
            decoded[i] = new String(chars).intern();
        }

        STRINGS = decoded;
    }
}
