/*
 * Holds one shared list's settings: owning company id, name, description and its SharedListValue
 * entries. SharedListValidator checks the name and description against NAME_MAX_CHARS and
 * DESCRIPTION_MAX_CHARS, and fills the entries through SharedListValue.toValues. Reads of name and
 * description pass through NullUtil.nullCleanString.
 */
package com.quabelor.reb.client.sharedlists;

import com.quabelor.reb.helper.AbstractModelWithId;
import com.quabelor.reb.helper.NullUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Model to represent Shared List configuration.
 */
public class SharedList extends AbstractModelWithId {
	private static final long serialVersionUID = -4592675283782020617L;
	
	public static final String NAME_FIELD_ID = "nameLabel";
	public static final String DESCRIPTION_FIELD_ID = "descriptionLabel";
	public static final String VALUE_FIELD_ID = "sharedListValues";
	
	public static final int NAME_MAX_CHARS = 100;
	public static final int DESCRIPTION_MAX_CHARS = 2000;

	private Long companyId;
	private String name;
	private String description;
	private Collection<SharedListValue> values;
	private static final String ASSERT_MESSAGE = decode("");
	
	/**
	 * Only this constructor creates the values collection; objects built by the two protected
	 * constructors keep values null until setValues is called.
	 */
	public SharedList() {
		this.values = new ArrayList<>();
	}
	
	/**
	 * Copies id, name and description, but not companyId or values.
	 */
	protected SharedList(SharedList list) {
		super(list.getId());
		this.description = list.description;
		this.name = list.name;
	}
	
	protected SharedList(String name) {
		NullUtil.assertNotNull(name, ASSERT_MESSAGE);
		this.name = name;
	}

	/**
	 * Reverses the XOR encoding applied to the string constants.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys picked by its index modulo 5, and the
		// result is interned so equal constants share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 28;
					break;
				default:
					key = 52;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public String getDescription() {
		return NullUtil.nullCleanString(description);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return NullUtil.nullCleanString(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored collection itself, so changes the caller makes alter this list.
	 */
	public Collection<SharedListValue> getValues() {
		return values;
	}

	public void setValues(Collection<SharedListValue> values) {
		this.values = values;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

}
