/*
 * Carries a shared list's id, company id, name and description without its values.
 * SharedListValidator.validateUniqueName compares names against lists in this form. Its
 * constructors mirror SharedList's, and reads of name and description go through
 * NullUtil.nullCleanString.
 */
package com.quabelor.reb.client.sharedlists;

import com.quabelor.reb.helper.AbstractModelWithId;
import com.quabelor.reb.helper.NullUtil;

/**
 * Model to represent Shared List configuration.
 */
public class SharedListThinDTO extends AbstractModelWithId {
	private static final long serialVersionUID = 3684722969766447808L;

	private Long companyId;
	private String name;
	private String description;
	/**
	 * Index 0 is the message for the name constructor's null check, and index 1 is the message for
	 * setDescription's check.
	 */
	private static final String[] MESSAGES = { decode(""), decode("") };
	
	public SharedListThinDTO() {
	}
	
	/**
	 * companyId is not carried over by this copy.
	 */
	protected SharedListThinDTO(SharedListThinDTO list) {
		super(list.getId());
		this.description = list.description;
		this.name = list.name;
	}
	
	protected SharedListThinDTO(String name) {
		NullUtil.assertNotNull(name, MESSAGES[0]);
		this.name = name;
	}

	/**
	 * Reverses the XOR encoding applied to the string constants.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 35;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 12;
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
		// Unlike setName and SharedList.setDescription, this setter checks the description with
		// NullUtil.assertNotNull before storing it.
		NullUtil.assertNotNull(description, MESSAGES[1]);
		this.description = description;
	}

	public String getName() {
		return NullUtil.nullCleanString(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Long companyId) {
		this.companyId = companyId;
	}

}
