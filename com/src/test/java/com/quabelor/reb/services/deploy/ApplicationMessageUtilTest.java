/*
 * Tests the token handling of ApplicationMessageUtil. Each ${word} in a text is looked up in a
 * map, and a second check tells whether a token occurs in any of a list of fields. The
 * expectations fix four rules: the default lookup ignores case, a flag makes it exact, unknown
 * tokens stay as written, and null input gives an empty text.
 */
package com.quabelor.reb.services.deploy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ApplicationMessageUtilTest {

    /**
     * Matches a dollar sign followed by a braced run of word characters, and captures the word;
     * for ${floor} the captured group is floor.
     */
    private static final String TOKEN = "\\$\\{(\\w+)\\}";

    @Test
    public void tokensAreReplacedByTheirValuesAndUnknownTokensKept() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("name", "Ann");
        // The key is stored as name but the text writes ${Name}, so this passes only because the
        // default lookup ignores case; ${floor} has no entry and is left unchanged.
        assertEquals("Hello Ann, go to ${floor}.",
                ApplicationMessageUtil.tokenReplacement("Hello ${Name}, go to ${floor}.", values, TOKEN));
    }

    @Test
    public void caseSensitiveReplacementLooksTheTokenUpAsWritten() {
        Map<String, String> values = new HashMap<String, String>();
        values.put("name", "Ann");
        assertEquals("Hello ${Name}", ApplicationMessageUtil.tokenReplacement("Hello ${Name}", values, TOKEN, true));
        assertEquals("Hello Ann", ApplicationMessageUtil.tokenReplacement("Hello ${name}", values, TOKEN, true));
    }

    @Test
    public void missingInputGivesAnEmptyText() {
        assertEquals("", ApplicationMessageUtil.tokenReplacement(null, Collections.<String, String>emptyMap(), TOKEN));
    }

    @Test
    public void tokenExistsWhenAFieldContainsIt() {
        assertTrue(ApplicationMessageUtil.isTokenExist("${name}", Arrays.asList("subject", "Dear ${name}")));
        // The token text must appear inside one of the fields; here no field holds it, and a null
        // token is never reported as present.
        assertFalse(ApplicationMessageUtil.isTokenExist("${name}", Arrays.asList("subject")));
        assertFalse(ApplicationMessageUtil.isTokenExist(null, Arrays.asList("subject")));
    }
}
