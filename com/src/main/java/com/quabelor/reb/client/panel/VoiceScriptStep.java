/*
 * Base of the voice script steps: each subclass passes its step kind to the protected constructor,
 * and every step also carries how it is played. The step kind is fixed at construction and has no
 * setter.
 */
package com.quabelor.reb.client.panel;

import com.mitebex.apex.component.device.engine.phone.PlayType;
import com.quabelor.reb.helper.AbstractModelWithId;

/**
 * One step of the voice script of a presentation: what is played and whether it is played as a recorded phrase or by
 * text to speech.
 */
public abstract class VoiceScriptStep extends AbstractModelWithId
{
  private static final long serialVersionUID = 1L;

  /**
   * The kinds of voice script steps.
   */
  public enum VoiceScriptStepType
  {
    PLAY_PHRASE,
    PLAY_PROPERTY,
    PLAY_PERSON_PROPERTY
  }

  private VoiceScriptStepType voiceScriptStepType;

  /**
   * Every step defaults to text to speech; this class has no setter for the play type.
   */
  private PlayType playType = PlayType.TTS;

  protected VoiceScriptStep(VoiceScriptStepType voiceScriptStepType)
  {
    this.voiceScriptStepType = voiceScriptStepType;
  }

  public VoiceScriptStepType getVoiceScriptStepType()
  {
    return voiceScriptStepType;
  }

  public PlayType getPlayType()
  {
    return playType;
  }
}
