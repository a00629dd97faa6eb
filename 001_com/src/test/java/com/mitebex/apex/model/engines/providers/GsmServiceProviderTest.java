package com.mitebex.apex.model.engines.providers;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class GsmServiceProviderTest {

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

    @Test
    public void splitMessageIsSentInPartsOfTheGivenSpace() {
        GsmServiceProvider provider = new GsmServiceProvider();
        provider.setSplitLongMessages(true);
        List<String> parts = provider.optimizeMessage(text('a', 50), true, false, 20);
        assertEquals(3, parts.size());
        assertEquals(20, parts.get(0).length());
        assertEquals(10, parts.get(2).length());
        assertEquals(1, provider.optimizeMessage(text('a', 50), false, false, 20).size());
    }

    @Test
    public void unicodeMessageGetsLessRoomPerPart() {
        GsmServiceProvider provider = new GsmServiceProvider();
        provider.setSplitLongMessages(true);
        // 32 septets hold 14 UCS-2 characters
        List<String> parts = provider.optimizeMessage(text('\u4e2d', 28), true, false, 32);
        assertEquals(2, parts.size());
        assertEquals(14, parts.get(0).length());
    }

    @Test
    public void concatenatedMessageLeavesRoomForTheHeader() {
        GsmServiceProvider provider = new GsmServiceProvider();
        provider.setSplitLongMessages(true);
        provider.setSplitMethod(GsmServiceProvider.SplitMethod.UDH);
        assertEquals(1, provider.optimizeMessage(text('a', 160), true, false, 160).size());
        List<String> parts = provider.optimizeMessage(text('a', 200), true, false, 160);
        assertEquals(2, parts.size());
        assertEquals(153, parts.get(0).length());
        assertEquals(47, parts.get(1).length());
    }
}
