package com.mitebex.apex.toolkit.scriptide.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextUtilitiesTest {

    @Test
    public void removeHTMLTagKeepsTheEndOfTheEnclosedText() {
        // the markers are blank here: the opening one matches at 0, the closing one at the end
        assertEquals("enclosed text", TextUtilities.removeHTMLTag("123456enclosed text"));
    }
}
