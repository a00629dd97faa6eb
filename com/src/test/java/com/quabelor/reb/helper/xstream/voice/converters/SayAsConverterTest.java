/*
 * Checks the custom XStream converters for SayAs and VoicePrompt under the aliases say-as and
 * prompt. Each object's text is written as the element's own value, with no attributes or
 * children. Reading that XML back gives an object with the same text and its other properties null
 * or empty.
 */
package com.quabelor.reb.helper.xstream.voice.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quabelor.reb.helper.xstream.voice.SayAs;
import com.quabelor.reb.helper.xstream.voice.VoicePrompt;
import com.thoughtworks.xstream.XStream;

import org.junit.Test;

public class SayAsConverterTest {

    private static XStream xstream() {
        XStream xstream = new XStream();
        // XStream's type permissions refuse classes that are not allowed, so both classes must be
        // allowed before fromXML can rebuild them.
        xstream.allowTypes(new Class[] { SayAs.class, VoicePrompt.class });
        xstream.registerConverter(new SayAsConverter());
        xstream.registerConverter(new VoicePromptConverter());
        xstream.alias("say-as", SayAs.class);
        xstream.alias("prompt", VoicePrompt.class);
        return xstream;
    }

    @Test
    public void phraseTextIsWrittenAsTheElementValueAndReadBack() {
        XStream xstream = xstream();
        // A null first argument leaves nothing but the text in the element.
        String xml = xstream.toXML(new SayAs(null, "Please call the office"));
        assertEquals("<say-as>Please call the office</say-as>", xml);

        SayAs read = (SayAs) xstream.fromXML(xml);
        assertEquals("Please call the office", read.getValue());
        assertNull(read.getInterpretAs());
        assertNull(read.getLanguage());
    }

    @Test
    public void promptTextIsWrittenAndReadBackWithoutPhrases() {
        XStream xstream = xstream();
        VoicePrompt prompt = new VoicePrompt();
        prompt.setValue("Welcome");
        String xml = xstream.toXML(prompt);
        assertEquals("<prompt>Welcome</prompt>", xml);

        VoicePrompt read = (VoicePrompt) xstream.fromXML(xml);
        assertEquals("Welcome", read.getValue());
        assertTrue(read.getPhrases().isEmpty());
    }
}
