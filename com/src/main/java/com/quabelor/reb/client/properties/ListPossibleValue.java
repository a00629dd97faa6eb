package com.quabelor.reb.client.properties;

import com.quabelor.reb.helper.NullUtil;

import java.io.Serializable;

/**
 * 
 * Represents a possible value that is a candidate for being inserted into a
 * {@link ListTextProperty}'s list of possible values.
 */
public class ListPossibleValue implements Serializable {

	/**
	 * The value of this possible value. Can not be null.
	 */
	private String value = "";
	/**
	 * If this possible value is the default in the parent
	 * {@link ListTextProperty}'s list of possible values.
	 */
	private boolean isDefault = false;
	/**
	 * If this possible value should actually be shown in a client UI to the user when
	 * value selection is made.
	 */
	private boolean isVisible = true;

	protected ListPossibleValue() {
	}

	/**
	 * Creates a new possible candidate value that is visible in the client UI.
	 * 
	 * @param value
	 *            The value of this possible value. Can not be null.
	 * @param isDefault
	 *            If this value is the default among all other possible values of
	 *            the parent {@link ListTextProperty}.
	 */
	public ListPossibleValue(String value, boolean isDefault) {
	    this(value, isDefault, true);
	}
	
	/**
	 * Creates a new possible candidate value.
	 * 
	 * @param value
	 *            The value of this possible value. Can not be null. Surrounding
	 *            whitespace is trimmed.
	 * @param isDefault
	 *            If this value is the default among all other possible values of
	 *            the parent {@link ListTextProperty}.
	 * @param isVisible
	 *            If this possible value is shown in client UIs for selection.
	 */
	public ListPossibleValue(String value, boolean isDefault, boolean isVisible) {
	    NullUtil.assertNotNull(value, TEXT[3]);
	    this.value = value.trim();
	    this.isDefault = isDefault;
	    this.isVisible = isVisible;
	}

	/**
	 * Copy constructor; copies the value and the default flag.
	 * 
	 * @param other
	 *            the {@link ListPossibleValue} to copy.
	 */
	public ListPossibleValue(ListPossibleValue other) {
		value = other.value;
		isDefault = other.isDefault;
	}

	public String getValue() {
		return value;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	/**
	 * @param isVisible
	 *            the visibility of this possible value to user interfaces that allow
	 *            the selection of the value of this property. Can be false if the
	 *            value should only be used internally.
	 */
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(TEXT[2]);
		sb.append(TEXT[1]).append(value).append('\'');
		sb.append(TEXT[0]).append(isDefault);
		sb.append('}');
		return sb.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		ListPossibleValue that = (ListPossibleValue) o;

		if (isDefault != that.isDefault) {
			return false;
		}
		if (!value.equals(that.value)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = value.hashCode();
		result = 31 * result + (isDefault ? 1 : 0);
		return result;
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
				key = 41;
				break;
			case 1:
				key = 114;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 124;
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
