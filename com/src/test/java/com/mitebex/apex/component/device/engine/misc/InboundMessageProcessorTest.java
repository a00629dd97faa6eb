/*
 * Checks how InboundMessageProcessor pulls a reply from a message subject or body, and a numeric
 * id from message text, each starting after a given key word.
 */
package com.mitebex.apex.component.device.engine.misc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InboundMessageProcessorTest
{
    /**
     * JUnit makes a new test-class instance for each test method, so every test gets its own
     * processor.
     */
    private final InboundMessageProcessor processor = new InboundMessageProcessor();

    @Test
    public void responseIsTakenFromTheSubjectAfterTheKey()
    {
        // The key matches regardless of case ("reply" against "REPLY") and the value stops at the
        // line break, so "rest" is dropped, while two words after the key are kept together.
        assertEquals("Accept", processor.extractResponseFromSubject("Re: reply Accept\nrest", "REPLY"));
        assertEquals("Accept now", processor.extractResponseFromSubject("Re: REPLY Accept now", "REPLY"));
    }

    @Test
    public void subjectWithoutResponseGivesNone()
    {
        // Each case expects an empty result: an empty subject, a subject without the key, two
        // spaces after the key, or a null key.
        assertEquals("", processor.extractResponseFromSubject("", "REPLY"));
        assertEquals("", processor.extractResponseFromSubject("Re: something else", "REPLY"));
        assertEquals("", processor.extractResponseFromSubject("Re: REPLY  Accept", "REPLY"));
        assertEquals("", processor.extractResponseFromSubject("Re: REPLY Accept", null));
    }

    @Test
    public void responseIsTakenFromTheBodyLineAfterTheKey()
    {
        assertEquals("Decline", processor.extractResponse("Hello\nreply Decline\nmore text", "REPLY", "END"));
        assertEquals("", processor.extractResponse("", "REPLY", "END"));
    }

    @Test
    public void notificationIdEndsAtTheLineBreak()
    {
        // With key "x" and a space as the stop character, "x123" gives 123 whether the digits are
        // followed by a line break, a space or the end of text.
        assertEquals(123L, processor.extractNotifiationId("Alert x123\nthanks", "x", ' '));
        assertEquals(123L, processor.extractNotifiationId("x123 \n", "x", ' '));
        assertEquals(123L, processor.extractNotifiationId("Alert x123", "x", ' '));
    }
}
