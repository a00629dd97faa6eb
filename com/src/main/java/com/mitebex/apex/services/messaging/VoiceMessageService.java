/*
 * Declares attach and persist operations for VoiceMessage objects, plus a bulk update that takes a
 * long event id and a list of recording names.
 */
package com.mitebex.apex.services.messaging;

import com.mitebex.apex.model.messaging.VoiceMessage;

import java.util.List;

public interface VoiceMessageService {

    VoiceMessage attachVoiceMessage(VoiceMessage voiceMessage);

    void persistVoiceMessage(VoiceMessage voiceMessage);

    void updateEventIdForRuntimeVoiceMessages(long eventId, List<String> recordingNames);
}
