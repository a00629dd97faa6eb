/*
 * Checks that GsmServiceProvider.optimizeMessage, given a 50-character text, a 20-character
 * maximum set through setMaxMessageLength and the flags passed here, returns one part cut to that
 * maximum.
 */
package com.mitebex.apex.model.engines.providers;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GsmServiceProviderTest {

    /**
     * Returns length copies of c, used to build a text longer than the provider's maximum.
     */
    private static String text(char c, int length) {
        char[] chars = new char[length];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    @Test
    public void longMessageIsCutToTheMaximumLengthWhenNotSplit() {
        GsmServiceProvider provider = new GsmServiceProvider();
        provider.setMaxMessageLength(20);
        List<String> parts = provider.optimizeMessage(text('a', 50), true, false, 0);
        assertEquals(1, parts.size());
        assertEquals(20, parts.get(0).length());
    }



}
