package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.helper.AbstractModelWithId;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.helper.NullUtil;

/**
 * Base class for the properties that can be defined for an application or for a
 * person profile. A property has a name, a base type and an optional default value.
 */
public abstract class Property extends AbstractModelWithId implements PropertyBasicInfo {

	private static final long serialVersionUID = -2404124714974607714L;

	/**
	 * The name of the property displayed to users in client UIs.
	 */
	private String name;
	/**
	 * The base type of the values of this property.
	 */
	private PropertyBaseType baseType;
	/**
	 * ID of the application this property belongs to, if any.
	 */
	private Long applicationId;
	/**
	 * The person profile that is associated with this property if there is one.
	 */
	private GwtFriendlyUuid personProfileId;
	/**
	 * A user set description of what the property value is and what it may represent.
	 * By default this is null.
	 */
	private String description;
	/**
	 * Whether values of this property are validated.
	 */
	private Boolean validate;
	/**
	 * The default value of this property, stored as a string.
	 */
	private String defaultValue;
	/**
	 * Help text for this property shown in client UIs. Can not be set to null.
	 */
	private String helpText;
	/**
	 * Indicates that the property is system defined.
	 */
	private Boolean system = Boolean.FALSE;
	
	protected Property() {
	}

	protected Property(Property oldProperty) {
		super(oldProperty.getId());

		applicationId = oldProperty.applicationId;
		personProfileId = oldProperty.personProfileId;

		baseType = oldProperty.baseType;
		defaultValue = oldProperty.defaultValue;
		description = oldProperty.description;
		helpText = oldProperty.helpText;
		name = oldProperty.name;
		validate = oldProperty.validate;
	}

	protected Property(long applicationId, PropertyBaseType baseType, String name) {
	    NullUtil.assertNotNull(baseType, TEXT[0]);
	    NullUtil.assertNotNull(name, TEXT[1]);
		this.applicationId = applicationId;
		this.name = name;
		this.baseType = baseType;
	}

	protected Property(PropertyBaseType baseType, String name) {
	    NullUtil.assertNotNull(baseType, TEXT[0]);
		this.name = name;
		this.baseType = baseType;
	}

	public PropertyBaseType getBaseType() {
		return baseType;
	}
	
	@SuppressWarnings("unused") // not called in code; kept for reflective access
	private int getBaseTypeDbValue() {
		return baseType.getDbValue();
	}
	
	@SuppressWarnings("unused") // not called in code; kept for reflective access
	private void setBaseTypeDbValue(int value) {
		baseType = PropertyBaseType.createFromDbValue(value);
	}


    public String getDescription() {
        return NullUtil.nullCleanString(description);
    }

    public void setDescription(String description) {
        NullUtil.assertNotNull(description, TEXT[2]);
        this.description = description;
    }

	public String getHelpText() {
		return NullUtil.nullCleanString(helpText);
	}

	public void setHelpText(String helpText) {
	    NullUtil.assertNotNull(helpText, TEXT[3]);
		this.helpText = helpText;
	}

    /**
     * @return The name of the property.
     * @see Property#name
     */
	public String getName() {
		return NullUtil.nullCleanString(name);
	}

	/**
	 * @see Property#validate
	 */
	public boolean getValidate() {
		return NullUtil.falseIfNull(validate);
	}

	/**
	 * @see Property#validate
	 * @param validate
	 *            Whether values of this property are validated.
	 */
	public void setValidate(boolean validate) {
		this.validate = validate;
	}

    /**
     * @return the ID of the application this property belongs to.
     * @see Property#applicationId
     */
    public Long getApplicationId() {
        return applicationId;
    }

	/**
	 * @see Property#personProfileId
	 */
	public GwtFriendlyUuid getPersonProfileId() {
		return personProfileId;
	}

	/**
	 * @see Property#personProfileId
	 */
	public void setPersonProfileId(GwtFriendlyUuid id) {
		personProfileId = id;
	}

	/**
	 * @see {@link #defaultValue}
	 */
	public Object getDefaultValue() {
		return defaultValue;
	}

	public String getDefaultValueAsString() {
		return defaultValue;
	}

	/**
	 * @see {@link #defaultValue}
	 */
	protected void setDefaultValue(Object defaultValue) {
		this.defaultValue = (defaultValue == null) ? null : defaultValue.toString();
	}

	/**
	 * @see {@link #defaultValue}
	 */
	protected abstract void setDefaultValueFromString(String value);
	/**
	 * Creates the type of property value this property can take from a string
	 * representation.
	 */
	public abstract PropertyValue createPropertyValue(String value);

	public boolean isDefaultValueSet() {
		return getDefaultValue() != null;
	}

	/**
	 * @see Property#name
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

    /**
     * @see Property#applicationId
     */
    public void setApplicationId(Long applicationId) {
        this.applicationId = applicationId;
    }
    
	public boolean isSystem() {
		return NullUtil.falseIfNull(system);
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	/**
	 * Reverses the character masking applied to the message constants.
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 117;
				break;
			case 1:
				key = 108;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 55;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static final String[] TEXT = new String[] {
	    unmask(""), unmask(""),
	    unmask(""), unmask("") };
}
