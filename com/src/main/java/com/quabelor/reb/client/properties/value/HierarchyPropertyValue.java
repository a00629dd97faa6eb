/*
 * Holds a property value that is an ordered list of strings, kept as a private copy and handed out
 * read-only. The three-argument constructor and setValue both reject null and copy the input list,
 * so later changes to the caller's list do not show here. getValue, getSimpleValue and
 * getValueAsString all read that same stored list.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.PropertyThinDTO;
import com.quabelor.reb.helper.NullUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HierarchyPropertyValue extends PropertyValue
{

    /**
     * Stays unset after the no-argument and property-only constructors; only the three-argument
     * constructor and setValue assign it.
     */
    private List<String> value;

    public HierarchyPropertyValue()
    {
        super();
    }

    public HierarchyPropertyValue(final Property property)
    {
        super(property);
    }

    public HierarchyPropertyValue(final Property property, final List<String> value)
    {
        super(property);
        NullUtil.assertNotNull(value, STRINGS[0]);
        // Copies the list, so the caller keeps no handle on the stored one.
        this.value = new ArrayList<String>(value);
    }

    @Override
    public List<String> getValue()
    {
        // Wraps the list held at call time, so a view taken before setValue keeps showing the old
        // list; changing it through the view throws UnsupportedOperationException.
        return Collections.unmodifiableList(value);
    }

    @Override
    public String getValueAsString()
    {
        return getValueAsString(STRINGS[1]);
    }

    @Override
    public List<String> getSimpleValue()
    {
        return getValue();
    }

    @Override
    public PropertyThinDTO getProperty()
    {
        // Narrows the stored property by cast; a property of any other type makes this throw
        // ClassCastException.
        return (PropertyThinDTO) super.getProperty();
    }

    public void setValue(final List<String> value)
    {
        NullUtil.assertNotNull(value, STRINGS[0]);

        this.value = new ArrayList<String>(value);
    }

    private String getValueAsString(final String separator) {

    	StringBuilder valueText = new StringBuilder();

        for (final String item : value) {
			// A separator goes in only once text exists, so an empty leading item adds none: with
			// separator s, ["a","b"] gives "asb" but ["","b"] gives "b".
			if (valueText.length() > 0) {
				valueText.append(separator);
			}
			valueText.append(item);
		}
        return valueText.toString();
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
                    m ^= 18;
                    break;
                case 1:
                    m ^= 24;
                    break;
                case 2:
                    m ^= 98;
                    break;
                case 3:
                    m ^= 5;
                    break;
                default:
                    m ^= 0x17;
                }
                chars[j] = ((char) m);
            }
            decoded[i] = new String(chars).intern();
        }

        STRINGS = decoded;
    }
}
