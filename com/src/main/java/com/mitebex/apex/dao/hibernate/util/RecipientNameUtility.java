/*
 * Builds a display name for a message recipient from a category name and several name parts. The
 * six-argument getRecipientName turns the category name into a RecipientCategory and passes the
 * parts to one private builder per kind. The seven-argument form takes that result and adds
 * strings[1] and the logged-in user's display name. Joiners come from a four-entry static table
 * filled once when the class loads: slots 1 to 3 join name parts, and slot 0 is a category value
 * that gives null.
 */
package com.mitebex.apex.dao.hibernate.util;

import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.foundation.utility.StringUtility;

public class RecipientNameUtility {

	/**
	 * Filled in slot order 0, 1, 2, 3 by the static initializer and only read afterwards.
	 */
	private static final String[] strings;

	// Decodes the XOR-encoded string table
	static {
		String[] array = new String[4];
		String[] target = array;
		int index = 0;
		String encoded = "";
		// The step counter picks the next slot. Starting at -1, the default case stores slot 0.
		// Steps 0, 1 and 2 then store slots 1, 2 and 3, and step 2 also publishes the array and
		// ends the loop.
		int step = -1;
		outer:
		while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int decoded;
			if (length <= 1) {
				decoded = 0;
			}
			else {
				decoded = 1;
			}
			while (true) {
				if (decoded == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int key;
						// The key is chosen by character position modulo 5, so positions 0 and 5
						// share a key, as do 1 and 6.
						switch (pos % 5) {
							case 0:
								key = 88;
								break;
							case 1:
								key = 51;
								break;
							case 2:
								key = 4;
								break;
							case 3:
								key = 89;
								break;
							default:
								key = 114;
								break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					decoded = 1;
					continue;
				}
				// Once pos reaches the length, the buffer becomes an interned string and the step
				// switch stores it.
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (currentStep) {
						case 0:
							target[index] = value;
							target = array;
							index = 2;
							encoded = "";
							step = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = array;
							index = 3;
							encoded = "";
							step = 2;
							continue outer;
						case 2:
							target[index] = value;
							strings = array;
							break outer;
						default:
							target[index] = value;
							target = array;
							index = 1;
							encoded = "";
							step = 0;
							continue outer;
					}
				}
				decoded = 0;
			}
		}
	}
	
    /**
     * Calls the six-argument form first, so an unknown category name throws here as well.
     */
    public String getRecipientName(String loggedInUserDsiplayName, String recipientCategoryName, 
    		String baseTargetName, String recipientTeamName, String recipientPersonFirstName,
    		String recipientPersonLastName, String recipientDeviceName) {
    	StringBuilder sb = new StringBuilder();
    	
    	sb.append(getRecipientName(recipientCategoryName, baseTargetName, recipientTeamName, 
    			recipientPersonFirstName,recipientPersonLastName,recipientDeviceName)).append(strings[1]).append(loggedInUserDsiplayName).append("");
    	return sb.toString();
    }
    
    public String getRecipientName(String recipientCategoryName, 
    		String baseTargetName, String recipientTeamName, String recipientPersonFirstName,
			String recipientPersonLastName, String recipientDeviceName) {
    	 
    	// A null category, or one equal to strings[0], gives null without calling valueOf. Any
    	// other name must match a RecipientCategory constant exactly, or valueOf throws
    	// IllegalArgumentException.
    	if( recipientCategoryName != null && !recipientCategoryName.equals(strings[0]) ) {
    	 RecipientCategory recipientCategory = RecipientCategory.valueOf(recipientCategoryName);
    
    	 	// GROUP, DYNAMIC_TEAM and any other constant return just the base target name. PERSON
    	 	// and DEVICE start from first and last name, and TEAM starts from the base target
    	 	// name.
    	 	switch(recipientCategory){
    	 		case GROUP : return buildTargetRecipientName(baseTargetName);
    	 		case PERSON : return buildPersonRecipientName(recipientPersonFirstName,recipientPersonLastName,baseTargetName);
    	 		case DEVICE : return buildDeviceRecipientName(recipientPersonFirstName,recipientPersonLastName, recipientDeviceName );
    	 		case TEAM : return buildTeamRecipientName(baseTargetName, recipientTeamName);
    	 		case DYNAMIC_TEAM : return buildTargetRecipientName(baseTargetName);
    	 		default: return buildTargetRecipientName(baseTargetName);
    	 	}
    	}
    	else {
    		return null;
    	}
    }
    
    private String buildTargetRecipientName(String baseTargetName) {
		// Returns an empty string whenever StringUtility.isEmptyString flags the name, otherwise
		// the name unchanged.
		return StringUtility.isEmptyString(baseTargetName) ? "" : baseTargetName;
	}

	private String buildTeamRecipientName(String baseTargetName, String recipientTeamName) {
		// Example: base "Ops" and team "Night" give "Ops", then strings[2], then "Night". An empty
		// team name leaves just "Ops".
		StringBuilder sb = new StringBuilder().append(baseTargetName);
		if(!StringUtility.isEmptyString(recipientTeamName)){
			sb.append(strings[2]).append(recipientTeamName);
		}
		return sb.toString();
	}
	
	
	private String buildPersonRecipientName(String recipientPersonFirstName,
			String recipientPersonLastName, String baseTargetName) {
		// First and last name are joined by one space. strings[3] and the base target name follow
		// only when the base name is not empty.
		StringBuilder sb = new StringBuilder().append(recipientPersonFirstName).append(" ").append(recipientPersonLastName);
		
		if(!StringUtility.isEmptyString(baseTargetName)){
			sb.append(strings[3]).append(baseTargetName).append("");
		}
		
		return sb.toString();
	}

	private String buildDeviceRecipientName(String recipientPersonFirstName,
			String recipientPersonLastName, String recipientDeviceName) {
		// Same layout as the team name, but with the person's full name first and the device name
		// after strings[2].
		StringBuilder sb = new StringBuilder().append(recipientPersonFirstName).append(" ").append(recipientPersonLastName);
		
		if(!StringUtility.isEmptyString(recipientDeviceName)){
			sb.append(strings[2]).append(recipientDeviceName);
		}
		
		return sb.toString();
	}
}
