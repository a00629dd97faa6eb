/*
 * Carries no data; callers choose the playback by comparing the constant.
 */
package com.mitebex.apex.component.device.engine.phone;

/** How a phone engine plays a text: as a recorded phrase or by text to speech. */
public enum PlayType
{
    PHRASE, TTS
}
