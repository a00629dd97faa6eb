/*
 * Starts a voice recording for a person and an actoId from the given parameters, returning a long;
 * the call may be refused with a ValidationException.
 */
package com.quabelor.reb.services.panel;

import com.quabelor.reb.client.panel.AddVoiceRecordingDTO;
import com.quabelor.reb.exceptions.ValidationException;

/**
 * Starts the voice recordings of phrases.
 */
public interface VoiceInteractionService {

    long startVoiceRecording(long personId, long actoId, AddVoiceRecordingDTO addVoiceRecordingParameters) throws ValidationException;
}
