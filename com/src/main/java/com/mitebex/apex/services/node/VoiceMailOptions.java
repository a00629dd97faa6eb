/*
 * Converts four voice-mail options to and from their constant names, ignoring case and surrounding
 * spaces when reading a name.
 */
package com.mitebex.apex.services.node;

/**
 * What a phone notification does when it reaches a voice mail; an event carries the option's name.
 */
public enum VoiceMailOptions {
    CONTENT_AND_CALLBACK,
    CONTENT,
    CALLBACK,
    HANG_UP;

    /**
     * @return the value of the option as an event carries it
     */
    public static String getEventValue(VoiceMailOptions option) {
        // A null option gives null; otherwise the result is the constant name, so CONTENT gives
        // "CONTENT".
        return option == null ? null : option.name();
    }

    /**
     * @return the option with the given event value, or null if there is none
     */
    public static VoiceMailOptions getValue(String eventValue) {
        if (eventValue == null) {
            return null;
        }
        // Scans the four constants in order: " hang_up " matches HANG_UP after trimming and
        // ignoring case, while an unknown name falls through to null.
        for (VoiceMailOptions option : values()) {
            if (option.name().equalsIgnoreCase(eventValue.trim())) {
                return option;
            }
        }
        return null;
    }
}
