/*
 * Checks that escapeDelimiter turns a literal delimiter into something whose split cuts text at
 * every exact occurrence of that delimiter.
 */
package com.mitebex.apex.component.hub;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class RegexEscapeUtilTest
{
    private final RegexEscapeUtil util = new RegexEscapeUtil();

    @Test
    public void plainSingleCharacterSplitsOnItself()
    {
        assertArrayEquals(new String[] {"a", "b", "c"}, util.escapeDelimiter(";").split("a;b;c"));
    }

    @Test
    public void reservedCharactersOfALongerDelimiterAreTakenLiterally()
    {
        assertArrayEquals(new String[] {"a", "b.c"}, util.escapeDelimiter("|*").split("a|*b.c"));
        // "ab" is matched as a two-character sequence, not as either letter alone, so "xaby"
        // splits into "x" and "y".
        assertArrayEquals(new String[] {"x", "y"}, util.escapeDelimiter("ab").split("xaby"));
    }
}
