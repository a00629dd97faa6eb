/*
 * The transport form of a hierarchy property. Besides the Property base data, it carries a
 * delimiter, category names and the whole tree as one raw string, which HierarchyProperty's DTO
 * constructor parses into nodes. It holds no tree, so it can't yield a string default or a
 * property value, and both overrides throw IllegalStateException.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.helper.NullUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HierarchyPropertyDTO extends Property implements PropertyDTO {

	public HierarchyPropertyDTO(long orgId) {
		// The name starts as an empty string and can be set later through Property.
		super(orgId, PropertyBaseType.HIERARCHY, "");
	}

	public HierarchyPropertyDTO(long orgId, String name) {
        super(orgId, PropertyBaseType.HIERARCHY, name);
    }

	public HierarchyPropertyDTO(Property property) {
		super(property);
    }

    public HierarchyPropertyDTO(String name) {
        super(PropertyBaseType.HIERARCHY, name);
    }

    public void setDelimiterChar(char value) {
        delimiter = HierarchyDelimiter.createFromCharValue(value);
    }

    public char getDelimiterChar() {
        return delimiter.getSymbol();
    }

    public HierarchyDelimiter getDelimiter() {
        return this.delimiter;
    }

    public void setDelimiter(HierarchyDelimiter delimiter) {
        this.delimiter = delimiter;
    }

    public List<String> getCategory() {
        return Collections.unmodifiableList(category);
    }

    public void setCategories(List<String> category) {
        // Unlike HierarchyProperty there is no null check here, so null makes the ArrayList
        // constructor throw NullPointerException. Any other list is copied.
        this.category = new ArrayList<String>(category);
    }

    public String getHierarchyTreeString() {
        // Reads the text stored by setHierarchyValues, passed through NullUtil.nullCleanString.
        return NullUtil.nullCleanString(hierarchyRawData);
    }

    public void setHierarchyValues(String value) {
		hierarchyRawData = value;
    }

    @Override
	protected void setDefaultValueFromString(String ignoredDefaultValueAsString) {
        // Rejects string defaults in every case, whatever the argument.
        throw new IllegalStateException(message);
    }

    @Override
    public PropertyValue createPropertyValue(String stringifiedValue) {
        // Property values come from HierarchyProperty, which holds the parsed tree. This class
        // always throws here.
        throw new IllegalStateException(message);
    }

    /**
     * Leaves the name and raw tree text unset, with the SPACE delimiter and an empty category list
     * from the field defaults.
     */
    @SuppressWarnings("UnusedDeclaration")
    private HierarchyPropertyDTO() {
	}

    // Decodes a string kept XOR-encoded with a five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Defaults applied after the superclass constructor. The raw tree text stays null until
     * setHierarchyValues is called.
     */
    private HierarchyDelimiter delimiter = HierarchyDelimiter.SPACE;
    private String hierarchyRawData;
    private List<String> category = new ArrayList<String>();
 	/**
 	 * Built once at class load and reused by both throwing overrides.
 	 */
 	private static final String message = decode("");
}
