/*
 * Enumerates the resource sets, one for each voice language, and each constant carries that
 * language's VoiceLanguages string. getVoiceLanguage reads the string, and getVoiceLanguageSetType
 * goes the other way, from a language string back to its set.
 */
package com.mitebex.apex.model.resource;

import com.mitebex.apex.component.device.engine.phone.VoiceLanguages;

/**
 * The sets resources are kept in: one set of recordings per voice language.
 */
public enum ResourceSetType {
    ENGLISH(VoiceLanguages.ENGLISH),
    ENGLISH_GB(VoiceLanguages.ENGLISH_GB),
    FRENCH(VoiceLanguages.FRENCH),
    GERMAN(VoiceLanguages.GERMAN),
    ITALIAN(VoiceLanguages.ITALIAN),
    SPANISH(VoiceLanguages.SPANISH),
    CANTONESE(VoiceLanguages.CANTONESE),
    JAPANESE(VoiceLanguages.JAPANESE),
    KOREAN(VoiceLanguages.KOREAN),
    MANDARIN(VoiceLanguages.MANDARIN),
    RUSSIAN(VoiceLanguages.RUSSIAN),
    BRAZILIAN_PORTUGUESE(VoiceLanguages.BRAZILIAN_PORTUGUESE);

    private final String voiceLanguage;

    private ResourceSetType(String voiceLanguage) {
        this.voiceLanguage = voiceLanguage;
    }

    /** The voice language of the recordings of this set. */
    public String getVoiceLanguage() {
        return voiceLanguage;
    }

    /** The set of the given voice language; English where no set has that language. */
    public static ResourceSetType getVoiceLanguageSetType(String voiceLanguage) {
        for (ResourceSetType type : values()) {
            // Compares the language strings ignoring case and returns the first matching constant
            // in declaration order. A null or unmatched argument falls through to ENGLISH, so
            // callers never get null.
            if (type.voiceLanguage.equalsIgnoreCase(voiceLanguage)) {
                return type;
            }
        }
        return ENGLISH;
    }
}
