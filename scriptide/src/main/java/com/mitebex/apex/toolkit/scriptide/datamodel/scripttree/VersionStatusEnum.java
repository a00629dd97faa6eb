package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;
import com.mitebex.apex.toolkit.scriptide.util.Localization;
import com.mitebex.apex.toolkit.scriptide.util.StandardExceptions;
import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.util.EnumMap;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Wraps the localized version status strings
 */
public class VersionStatusEnum {

    private static EnumMap<ScriptPackageVersionStatus, String> statusToString = new EnumMap<ScriptPackageVersionStatus, String>(ScriptPackageVersionStatus.class);
    private static Hashtable<String, ScriptPackageVersionStatus> stringToStatus = new Hashtable<String, ScriptPackageVersionStatus>();
    private static final String UNKNOWN_VALUE_MESSAGE = decode(unmask(""));


    static {
    	statusToString.put(ScriptPackageVersionStatus.PRODUCTION, Localization.getLabel(decode(unmask(""))));
    	statusToString.put(ScriptPackageVersionStatus.DEVELOPMENT, Localization.getLabel(decode(unmask(""))));
    	statusToString.put(ScriptPackageVersionStatus.ARCHIVE, Localization.getLabel(decode(unmask(""))));
    	
    	stringToStatus.put(Localization.getLabel(decode(unmask(""))), ScriptPackageVersionStatus.PRODUCTION);
    	stringToStatus.put(Localization.getLabel(decode(unmask(""))), ScriptPackageVersionStatus.DEVELOPMENT);
    	stringToStatus.put(Localization.getLabel(decode(unmask(""))), ScriptPackageVersionStatus.ARCHIVE);
    }

    /**
     * Returns the value associated with <code>string</code>, as ascertained by looking 
     * inside the <code>stringToStatus</code> <code>HashTable</code> and getting that value
     * 
     * @param string
     *           The <code>String</code> whose status will be returned
     * @return The status associated with <code>string</code>
     * @exception <code>IllegalArgumentException</code> if <code>string</code> is
     *              <code>null</code>, empty or unknown
     */
    public static ScriptPackageVersionStatus getStatus(String string) {
        Validator.nonempty(string);
        ScriptPackageVersionStatus status = stringToStatus.get(string);

        if (status == null) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class,
                    UNKNOWN_VALUE_MESSAGE
                    , string);
        }

        return status;
    }

    /**
     * Returns the <code>String</code> returned by <code>statusToString().get(status)</code>
     * 
     * @param status
     *            The <code>ScriptPackageVersionStatus</code> whose associated <code>String</code> will be returned
     * @return The <code>String</code> associated with <code>status</code>
     */
    public static String getString(ScriptPackageVersionStatus status) {
        Validator.nonnull(status);
        String string = statusToString.get(status);

        if (string == null) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class,
                    UNKNOWN_VALUE_MESSAGE
                    , status);
        }

        return string;
    }

    /**
     * Returns an <code>Enumeration</code> of the values inside <code>stringToStatus</code>
     * 
     * @return A <code>Enumeration</code> of the known <code>ScriptPackageVersionStatus</code> values
     */
    public static Enumeration<ScriptPackageVersionStatus> getStatuses() {
        return stringToStatus.elements();
    }

    /**
     * Returns an <code>Enumeration</code> of the keys inside <code>stringToStatus</code>
     * 
     * @return A <code>Enumeration</code>, with the <code>String</code> - <code>ScriptPackageVersionStatus</code> mappings
     */
    public static Enumeration<String> getStrings() {
        return stringToStatus.keys();
    }

    /*
     * First decoding step: single-character literals get their only character unmasked
     */
    private static char[] unmask(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    /*
     * Second decoding step: XORs every character with a key that rotates over five values
     */
    private static String decode(char[] chars) {
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
