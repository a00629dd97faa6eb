/*
 * Checks that VoiceLanguages converts locale codes to voice language constants and back, and that
 * unknown input in either direction gives null rather than an error.
 */
package com.mitebex.apex.component.device.engine.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class VoiceLanguagesTest
{
    @Test
    public void localeCodesAndVoiceLanguagesMapBothWays()
    {
        assertEquals(VoiceLanguages.FRENCH, VoiceLanguages.getVoiceLanguageFromCode("fr"));
        assertEquals(VoiceLanguages.MANDARIN, VoiceLanguages.getVoiceLanguageFromCode("zh_CN"));
        assertEquals("en_GB", VoiceLanguages.getCodeFromVoiceLanguage(VoiceLanguages.ENGLISH_GB));
        assertNull(VoiceLanguages.getVoiceLanguageFromCode("xx"));
        assertNull(VoiceLanguages.getCodeFromVoiceLanguage("Klingon"));
    }
}
