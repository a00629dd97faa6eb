/*
 * Static checks for single form-field strings (blank, regex match, length, numeric forms), plus a
 * uniqueness check over a key-to-value map that returns a ValidationResults with one
 * ValidationResult per key. The patterns and the duplicate error key come from the strings array.
 * The static initializer fills that array once when the class loads, so every method can index it
 * without setup.
 */
package com.quabelor.reb.client.validation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ValidationHelper {

	/**
	 * Index 0 holds the duplicate-value message key, index 1 the pattern isNumber uses, and index
	 * 2 the pattern both positive-number checks use.
	 */
	private static final String[] strings;
	public static boolean isEmpty( String fieldValue ) {
		return fieldValue == null || fieldValue.trim().length() == 0;
	}

	public static boolean isMatch( String fieldValue, String regex ) {
		boolean match = false;
		if ( fieldValue != null ) {
			if ( fieldValue.matches(regex) ) {
				match = true;
			}
		}
		return match;
	}

	/**
	 * Null never exceeds the limit. Length counts UTF-16 chars, so "abcde" gives true with
	 * maxChars 4 and false with 5.
	 */
	public static boolean isExceedMaxChars( String fieldValue, int maxChars ) {
		
		boolean exceed = false;
		if ( fieldValue != null ) {
			if ( fieldValue.length() > maxChars ) {
				exceed = true;
			}
		}
		return exceed;
	}

	
	public static boolean isPositiveNumber( String fieldValue ) {
		boolean positiveNumber = false;
		if ( !isEmpty( fieldValue ) ) {
			if ( fieldValue.matches( strings[2] ) ) {
				positiveNumber = true;
			}
		}
		return positiveNumber;
	}
	
	
	/**
	 * Unlike isPositiveNumber, a blank string is not rejected up front and goes to the pattern. A
	 * matching value that overflows int, such as "99999999999", throws in parseInt and is treated
	 * as false.
	 */
	public static boolean isPositiveNumberGreaterThan( String value, int valueToCompare ) {
		boolean greaterThan = false;
		if ( value != null ) {
			if ( value.matches(strings[2]) ) {
				try {
					if ( Integer.parseInt( value ) > valueToCompare ) {
						greaterThan = true;
					}
				} catch( NumberFormatException npe ) {
					// leave value set to false
				}
			}
		}
		return greaterThan;
	}
	
	public static boolean isNumber( String fieldValue ) {
		boolean numbersOnly = false;
		if ( fieldValue != null ) {
			if ( fieldValue.matches( strings[1] ) ) {
				numbersOnly = true;
			}
		}
		return numbersOnly;
	}
	

	public static <T> ValidationResults validateUniqueness( Map<String, T> keysToValueMap ) {
		ValidationResults results = new ValidationResults();
		
		if ( keysToValueMap != null ) {
			Set<String> keys = keysToValueMap.keySet();
		
			Set<T> uniqueValues = new HashSet<T>();
			Set<String> duplicateKeys = new HashSet<String>();
			Map<T, String> valueToKeyMap = new HashMap<T, String>(); // Used to maintain keys for duplicates 
		
			// loop through all of the values to find duplicates
			for ( String key : keys ) {
				// For {a=1, b=2, c=1}, a and b record their values, then c finds 1 already seen
				// and marks both c and a, the key stored for 1. A third repeat re-adds that first
				// key, which the set ignores, and two null values also count as duplicates.
				T value = keysToValueMap.get( key );
				if ( uniqueValues.contains( value ) ) {
					// grab the first key with that value and add
					duplicateKeys.add( valueToKeyMap.get( value ) /*the first key with this value*/ );
					duplicateKeys.add( key );
				} else {
					valueToKeyMap.put( value, key );
					uniqueValues.add( value );
				}
			}	
		
			// Now add validation results
			for ( String key : keys ) {
				ValidationResult vr = new ValidationResult( key );
				if ( duplicateKeys.contains( key ) ) {
					vr.addErrorMessage(strings[0]);
				} else {
					// Non-duplicate keys get a success result with an empty message key, and
					// results follow the map's key iteration order.
					vr.addSuccessMessage("");
				}
				results.addResult( vr );
			}
		}
		return results;
	}
	
	static {
	
		  String[] encoded = { "", "", "" };
		  String[] s = new String[encoded.length];
		  
		  // each string is XOR-masked with a repeating five character key
		  for (int j = 0; j < encoded.length; j++) {
		   char[] _e = encoded[j].toCharArray();
		   for (int i = 0; i < _e.length; i++) {
		    _e[i] = (char) (_e[i] ^ "\007Pz\\7".charAt(i % 5));
		   }
		   s[j] = new String(_e).intern();
		  }
		
		  strings = s;
	
	}
}
