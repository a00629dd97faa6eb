package com.quabelor.reb.client.sharedlists;

import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Helper class to perform standard Shared List validations.
 */
public class SharedListValidator implements Serializable {
	private static final long serialVersionUID = 3210655663356470488L;
	private ValidationResults validationResults = new ValidationResults();
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * Reverses the XOR encoding applied to the string constants.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 48;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private void addErrorResult(String fieldId, String messageKey, String... substitutions) {
		ValidationResult result = new ValidationResult(fieldId);
		result.addErrorMessage(messageKey, Arrays.asList(substitutions));
		validationResults.addResult(result);
	}

	/**
	 * Validates the description has not exceeded allowed max characters.
	 * 
	 * @param list
	 *            list whose description is validated.
	 * @return this validator.
	 */
	public SharedListValidator validateDescription(SharedList list) {
		return validateDescription(list.getDescription());
	}

	/**
	 * Validates the description has not exceeded allowed max characters.
	 * 
	 * @param description
	 *            description to validate.
	 * @return this validator.
	 */
	public SharedListValidator validateDescription(String description) {
		if (ValidationHelper.isExceedMaxChars(description, SharedList.DESCRIPTION_MAX_CHARS)) {
			addErrorResult(STRINGS[6], STRINGS[0], String.valueOf(SharedList.DESCRIPTION_MAX_CHARS));
		}
		return this;
	}

	/**
	 * Validates that a name has been supplied.
	 * 
	 * @param list
	 *            list whose name is validated.
	 * @return this validator.
	 */
	public SharedListValidator validateRequiredName(SharedList list) {
		return validateRequiredName(list.getName());
	}

	/**
	 * Validates that a name has been supplied.
	 * 
	 * @param name
	 *            name to validate.
	 * @return this validator.
	 */
	public SharedListValidator validateRequiredName(String name) {
		if (ValidationHelper.isEmpty(name)) {
			addErrorResult(STRINGS[1], STRINGS[2]);
		}
		return this;
	}

	/**
	 * Validates the name to ensure it has not exceeded allowed max characters.
	 * 
	 * @param list
	 *            list whose name is validated.
	 * @return this validator.
	 */
	public SharedListValidator validateName(SharedList list) {
		return validateName(list.getName());
	}

	/**
	 * Validates the name to ensure it has not exceeded allowed max characters.
	 * 
	 * @param name
	 *            name to validate.
	 * @return this validator.
	 */
	public SharedListValidator validateName(String name) {
		if (ValidationHelper.isExceedMaxChars(name, SharedList.NAME_MAX_CHARS)) {
			addErrorResult(STRINGS[1], STRINGS[0], String.valueOf(SharedList.NAME_MAX_CHARS));
		}
		return this;
	}

	/**
	 * Validates that no other list has the same name, ignoring case.
	 * 
	 * @param list
	 *            list whose name is validated.
	 * @param allLists
	 *            lists to compare against.
	 * @return this validator.
	 */
	public SharedListValidator validateUniqueName(SharedList list, Collection<SharedListThinDTO> allLists) {
		return validateUniqueName(list.getId(), list.getName(), allLists);
	}

	/**
	 * Validates that no other list has the same name, ignoring case.
	 * 
	 * @param id
	 *            id of the list being validated; a list with this id is skipped.
	 * @param name
	 *            name to validate.
	 * @param allLists
	 *            lists to compare against.
	 * @return this validator.
	 */
	public SharedListValidator validateUniqueName(long id, String name, Collection<SharedListThinDTO> allLists) {
		boolean worked = SharedListValue.worked;
		for (SharedListThinDTO existing : allLists) {
			if (existing.getId() != id && existing.getName().compareToIgnoreCase(name) == 0) {
				addErrorResult(STRINGS[1], STRINGS[3]);
				break;
			}
			if (worked) break;
		}
		return this;
	}

	/**
	 * Reports whether any of the validations failed.
	 * 
	 * @return true when one or more validations failed.
	 */
	public boolean hasErrors() {
		return this.validationResults.hasErrors();
	}

	/**
	 * Returns all the validation results.
	 * 
	 * @return all validation results.
	 */
	public ValidationResults getValidationResults() {
		return validationResults;
	}

	/**
	 * Validates the values by trying to convert them to {@link SharedListValue}'s
	 * and sets them on the list.
	 * 
	 * @param sharedList - The SharedList that the string will be converted to. 
	 * @param valueString - The String representation of the values. 
	 * 
	 * @return this validator.
	 */
	public SharedListValidator validateAndSetValues(SharedList sharedList, String valueString) {
		if (ValidationHelper.isEmpty(valueString)) {
			addErrorResult(STRINGS[4], STRINGS[2]);
			if (!SharedListValue.worked) {
				return this;
			}
		}
		try {
			sharedList.setValues(SharedListValue.toValues(new LinkedHashSet<>(), valueString));
		} catch (IllegalArgumentException ex) {
			addErrorResult(STRINGS[4], STRINGS[5]);
		}
		return this;
	}
}
