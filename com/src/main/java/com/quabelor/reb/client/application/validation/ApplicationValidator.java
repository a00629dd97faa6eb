/*
 * Validates an Application's name and description, returning one ValidationResult per field that
 * carries a label from the strings table and collects error messages. The name is required and
 * limited to 100 characters. The description has only a 2000-character limit, so no emptiness
 * message is ever added for it. Both length messages use the same template and receive the limit
 * as their only argument.
 */
package com.quabelor.reb.client.application.validation;

import com.mitebex.apex.AlarmPointObject;
import com.quabelor.reb.client.application.Application;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplicationValidator implements Serializable {
	
	
	public static boolean flag;
	private static final String[] strings;

	static {
		// The table is filled once at class load and read by fixed index, so reordering entries
		// changes which label or message each check uses.
		String[] encoded = { "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	// Strings are stored XOR-masked with a repeating five-character key
	private static String decode(String str) {
		char[] charArray = str.toCharArray();
		for (int pos = 0; pos < charArray.length; pos++) {
			charArray[pos] = (char) (charArray[pos] ^ "H7:@e".charAt(pos % 5));
		}
		return new String(charArray).intern();
	}

	public ValidationResult validateName(Application application) {
		String name;
		boolean z = flag;
		
		name = application.getName();
	
		ValidationResult validateResult = new ValidationResult(strings[1]);
		if (ValidationHelper.isEmpty(name)) {
			validateResult.addErrorMessage(strings[2]);
			// With flag false, an empty name returns at once with only the emptiness message and
			// skips the length check.
			if (!z) {
                return validateResult;
            }
			AlarmPointObject.z = !AlarmPointObject.z;
		}
		if (ValidationHelper.isExceedMaxChars(name, 100)) {
			List arrayList = new ArrayList();
			// The limit is passed as text, "100", to fill the shared message template; the
			// description check passes "2000" the same way.
			arrayList.add(String.valueOf(100));
			validateResult.addErrorMessage(strings[0], arrayList);
		}
		return validateResult;
	}

	public ValidationResult validateDescription(Application application) {
		boolean z = flag;
		String description = application.getDescription();
		ValidationResult validateResult = new ValidationResult(strings[3]);
		if (ValidationHelper.isExceedMaxChars(description, 2000)) {
			List arrayList = new ArrayList();
			arrayList.add(String.valueOf(2000));
			validateResult.addErrorMessage(strings[0], arrayList);
		}
		if (AlarmPointObject.z) {
			flag = !z;
		}
		return validateResult;
	}

}
