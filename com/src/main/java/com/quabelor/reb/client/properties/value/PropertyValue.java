package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.NullUtil;

public abstract class PropertyValue extends AbstractModelWithUuid
{

    private static final long serialVersionUID = 5052681659345263983L;

    private Property property;

    private boolean required;

    /**
     * Default constructor.
     */
    protected PropertyValue()
    {
        super();
    }

    /**
     * Required constructor.
     * 
     * @param property The non-null {@link Property} identifying the type of value.
     */
    protected PropertyValue(final Property property)
    {
        super();
        NullUtil.assertNotNull(property, PROPERTY_MESSAGE);
        this.property = property;
    }

    /**
     * Gets the value of the property for this property value.
     * 
     * @return The object of the property value.
     */
    public abstract Object getValue();

    public abstract String getValueAsString();

    public abstract Object getSimpleValue();

    /**
     * Gets the property associated with this property value.
     * 
     * @return The {@link Property}.
     */
    public Property getProperty()
    {
        return property;
    }

    public boolean isRequired()
    {
        return required;
    }

    public void setRequired(final boolean required)
    {
        this.required = required;
    }

    private int getBaseTypeDbValue()
    {
        return getProperty().getBaseType().getDbValue();
    }

    private static final String PROPERTY_MESSAGE;

    public static int flag;

    // Decodes the obfuscated message string
    static {
        String encoded = "";
        char[] chars = encoded.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int m = chars[j];
            switch (j % 5) {
            case 0:
                m ^= 125;
                break;
            case 1:
                m ^= 106;
                break;
            case 2:
                m ^= 60;
                break;
            case 3:
                m ^= 81;
                break;
            default:
                m ^= 105;
            }
            chars[j] = ((char) m);
        }

        PROPERTY_MESSAGE = new String(chars).intern();
    }
}
