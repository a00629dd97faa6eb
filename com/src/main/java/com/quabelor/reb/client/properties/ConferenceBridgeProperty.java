/*
 * A text-typed property bound to an organisation. Its default value is handed to Property
 * unchanged as the given string. It cannot produce property values: createPropertyValue throws
 * IllegalStateException for every argument. The three public string constants are not read
 * anywhere in this class.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.PropertyValue;

public class ConferenceBridgeProperty extends Property {

	public static final String TOLL_FREE_NUMBER_CONSTANT = "xm.tollFreeNumber";
	public static final String TOLL_NUMBER_CONSTANT = "xm.tollNumber";
	public static final String BRIDGE_NUMBER_CONSTANT = "xm.bridgeNumber";
	
	public ConferenceBridgeProperty(long orgId, String name) {
	    super(orgId, PropertyBaseType.TEXT, name);
	}
	
	@Override
	public void setDefaultValueFromString(String defaultValueAsString) {
        // Stores the string as given, with no parsing or conversion.
        super.setDefaultValue(defaultValueAsString);
	}

	@Override
	public PropertyValue createPropertyValue(String stringifiedValue) {
		// Throws whatever the argument is, including null.
		throw new IllegalStateException(MESSAGE);
	}

	// Decodes a string kept XOR-encoded with a five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 94;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Computed once at class initialisation and reused for every thrown exception.
	 */
	private static final String MESSAGE = decode("");
}
