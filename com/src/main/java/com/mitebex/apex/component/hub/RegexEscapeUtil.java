/*
 * Builds regular expression Patterns that match a delimiter literally, for splitting values in
 * MessageTransformer. Each instance loads a fixed list of regex metacharacters. escapeDelimiter
 * wraps a one-character delimiter in a character class, using a prefix decoded once at class load
 * when that character is reserved, and backslash-escapes each reserved character of a longer
 * delimiter.
 */
package com.mitebex.apex.component.hub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class RegexEscapeUtil {

	private List<String> keywords = null;
	private static final String keywordPrefix;
	
	// XOR-decodes the prefix with the repeating five-value key
	static {
		char[] charArray =  "".toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			int key;
			switch (i % 5) {
			case 0 : 
				key = 72; 
				break;
			case 1 :  
				key = 70; 
				break;
			case 2 : 
				key = 94;
				break;
			case 3 : 
				key = 99; 
				break;
			default:  
				key = 21;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
		}
		keywordPrefix = new String(charArray).intern();
	}

	public RegexEscapeUtil() {
		
		// The list includes backslash, hyphen and the brackets, which also have meaning inside a
		// character class.
		this.keywords = new ArrayList<String>();
		String[] keywords = new String[] {
			"^",
			"(",
			")",
			"$",
			"|",
			"\\",
			"*",
			"+",
			"[",
			"]",
			"{",
			"}",
			".",
			"-",
			"?"
		};
		this.keywords.addAll(Arrays.asList(keywords));
		
	}

	public Pattern escapeDelimiter(String delimiter) {
		
		// For example "," gives "[,]", while "||" takes the else branch and gives "\|\|".
		if (delimiter.length() == 1) {
			if (this.keywords.contains(delimiter)) {
				//this is a reserved char
				return Pattern.compile(keywordPrefix + delimiter + "]");					
			}
			else {
				return Pattern.compile("[" + delimiter + "]");
			}
		}
		else {
			StringBuffer temp = new StringBuffer();
			for(int i=0; i<delimiter.length();++i) {
				Character ch = new Character(delimiter.charAt(i));
				if (keywords.contains(ch.toString())) {
					temp.append("\\" + ch.toString());
				}
				else {
					temp.append(ch);
				}
			}
			return Pattern.compile(temp.toString());
		}
	}
	
}
