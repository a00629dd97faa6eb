package com.quabelor.reb.client.properties;

import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.io.Serializable;

/**
 * A factory for creating the different types of properties. The property created does
 * not have an ID yet.
 */
public class PropertyFactory implements Serializable {

	private PropertyFactory() {
	}

	/**
	 * Creates a new property belonging to an application.
	 * 
	 * @param applicationId
	 *            ID of the creating application.
	 * @param baseType
	 *            The base type of the property to create. Cannot be null.
	 * @param name
	 *            The name of the property to create.
	 * @return A new default property with the specified parameters. Can not be null.
	 */
	public static Property createProperty(long applicationId, PropertyBaseType baseType, String name) {
		Property newProperty = initProperty(baseType, name);
		newProperty.setApplicationId(applicationId);
		return newProperty;
	}

	/**
	 * Creates a new property associated with a person profile. 
	 * 
	 * @param personProfileId
	 *            ID of the person profile the property is associated with.
	 * @param baseType
	 *            The base type of the property to create. Cannot be null.
	 * @param name
	 *            The name of the property to create.
	 * @return A new default person profile property with the specified
	 * parameters. Can not be null.
	 */
	public static Property createPersonProfileProperty(GwtFriendlyUuid personProfileId, PropertyBaseType baseType, String name) {
		Property newProperty = initProperty(baseType, name);
		newProperty.setPersonProfileId(personProfileId);
		return newProperty;
	}
	
	/**
	 * Base method that does common initialization for creating different types of properties in this factory.
	 * 
	 * @see #createProperty(long, PropertyBaseType, String)
	 * @see #createPersonProfileProperty(GwtFriendlyUuid, PropertyBaseType, String)
	 * 
	 * @param baseType
	 *            The type of this property. Can not be null.
	 * @param name
	 *            The name of this property.
	 * 
	 * @return The Property created based on this factory method.
	 */
	private static Property initProperty(PropertyBaseType baseType, String name) {
	    Property newProperty = null;
		switch (baseType) {
		case TEXT:
			newProperty = new TextProperty(name);
			break;
		case NUMBER:
			newProperty = new NumberProperty(name);
			break;
        case LIST_TEXT_SINGLE_SELECT:
            newProperty = new SingleSelectListTextProperty(name);
            break;
        case LIST_TEXT_MULTI_SELECT:
            newProperty = new MultiSelectListTextProperty(name);
            break;
        case BOOLEAN:
        	newProperty = new BooleanProperty(name);
            break;
        case HIERARCHY:
        	newProperty = new HierarchyPropertyDTO(name);
          break;
        case DURATION:
          newProperty = new DurationProperty(name);
          break;
		default:
			throw new IllegalArgumentException(MESSAGE);
		}

		return newProperty;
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
				key = 42;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 66;
				break;
			case 3:
				key = 90;
				break;
			default:
				key = 89;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final String MESSAGE = unmask("");


}
