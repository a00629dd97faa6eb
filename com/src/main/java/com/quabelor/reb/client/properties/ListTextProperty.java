package com.quabelor.reb.client.properties;

import java.util.ArrayList;
import java.util.List;

/**
 * A type of property where the values inserted into this property's values are retrieved
 * from a predefined list of selections.
 */
public abstract class ListTextProperty extends Property {

	/**
	 * ID of the sort button in the client UI.
	 */
	public static final String SORTBTN_ID = "sortBtnId";

	/**
	 * ID that gwt client side uses to display this item in UI.
	 */
	public static final String POSSIBLEVALUES_FIELD_ID = "possibleValuesId";

	/**
	 * List of {@link ListPossibleValue} that can be used.
	 */
	private List<ListPossibleValue> possibleValues = new ArrayList<ListPossibleValue>();

	/**
	 * @see Property#Property()
	 */
	protected ListTextProperty() {
	}

	/**
	 * @see Property#Property(long, PropertyBaseType, String)
	 */
	ListTextProperty(long id, PropertyBaseType baseType, String textMessageName) {
		super(id, baseType, textMessageName);
	}

	/**
	 * @see Property#Property(PropertyBaseType, String)
	 */
	ListTextProperty(PropertyBaseType baseType, String textMessageName) {
		super(baseType, textMessageName);
	}

	/**
	 * Unsupported in this class. Default value must be done through the list of
	 * possible values in this class.
	 */
	@Override
	protected void setDefaultValueFromString(String v) {
		throw new RuntimeException(TEXT[0]);
	}

	/**
	 * @return the list of {@link ListPossibleValue} for this property.
	 */
	public List<ListPossibleValue> getPossibleValues() {
		return possibleValues;
	}

	/**
	 * @param possibleValues
	 *            the list of {@link ListPossibleValue} for this property. Can not be
	 *            null.
	 */
	public void setPossibleValues(List<ListPossibleValue> possibleValues) {
	    if (possibleValues == null) {
	        throw new IllegalArgumentException(TEXT[1]);
	    }
		this.possibleValues = possibleValues;
	}

	/**
	 * Clones all collections to ensure they are independent
	 */
	public void cleanCollections() {
		possibleValues = new ArrayList<ListPossibleValue>(possibleValues);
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
				key = 60;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 18;
				break;
			default:
				key = 48;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final String[] TEXT = new String[] { 
	    unmask(""), 
	        unmask("") };
}
