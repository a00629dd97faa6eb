/*
 * Ties one property value to a person profile section item and, optionally, a person id. Both
 * public constructors require the section item and the property value to be non-null. The
 * two-argument constructor stores INVALID_PERSON_ID, which setPersonId can later replace. The
 * section item has no setter, so it stays fixed after construction, while the property value and
 * person id can still change.
 */
package com.quabelor.reb.client.properties.value;

import com.quabelor.reb.client.personprofile.PersonProfileSectionItem;
import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.NullUtil;

public class PersonPropertyValue extends AbstractModelWithUuid {

	private static final long serialVersionUID = 7455474648932181286L;

    /**
     * Stored by the constructor that takes no person id, marking that no person is attached yet.
     */
    public static final long INVALID_PERSON_ID = -1;

    private PropertyValue propertyValue;

    private PersonProfileSectionItem personProfileSectionItem;

    private long personId;

    /**
     * Private, so code outside this class must use a constructor that checks its arguments.
     */
    private PersonPropertyValue()
    {
        super();
    }

    public PersonPropertyValue(final long personId, final PersonProfileSectionItem personProfileSectionItem,
        final PropertyValue propertyValue)
    {
        super();

        // Both checks run before any field is set, so a failing argument leaves no half-built
        // link.
        NullUtil.assertNotNull(personProfileSectionItem, STRINGS[1]);
        NullUtil.assertNotNull(propertyValue, STRINGS[0]);

        this.personId = personId;
        this.personProfileSectionItem = personProfileSectionItem;
        this.propertyValue = propertyValue;
    }

    public PersonPropertyValue(final PersonProfileSectionItem personProfileSectionItem, final PropertyValue propertyValue)
    {
        super();

        NullUtil.assertNotNull(personProfileSectionItem, STRINGS[1]);
        NullUtil.assertNotNull(propertyValue, STRINGS[0]);

        // No id was given, so the marker stands in until setPersonId is called.
        personId = INVALID_PERSON_ID;
        this.personProfileSectionItem = personProfileSectionItem;
        this.propertyValue = propertyValue;
    }

    public PropertyValue getPropertyValue()
    {
        return propertyValue;
    }

    public void setPropertyValue(final PropertyValue propertyValue)
    {
        // Accepts any value, null included, without the check the constructors apply.
        this.propertyValue = propertyValue;
    }

    public long getPersonId()
    {
        return personId;
    }

    public void setPersonId(final long personId)
    {
        this.personId = personId;
    }

    public PersonProfileSectionItem getPersonProfileSectionItem()
    {
        return personProfileSectionItem;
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
                    m ^= 73;
                    break;
                case 1:
                    m ^= 11;
                    break;
                case 2:
                    m ^= 93;
                    break;
                case 3:
                    m ^= 53;
                    break;
                default:
                    m ^= 37;
                }
                chars[j] = ((char) m);
            }
            decoded[i] = new String(chars).intern();
        }

        STRINGS = decoded;
    }
}
