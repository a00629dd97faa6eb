/*
 * A voice script step whose constructor types it PLAY_PERSON_PROPERTY; it holds the name of the
 * recipient property to play, which has no setter in this class.
 */
package com.quabelor.reb.client.panel;

/**
 * A voice script step that plays a property of the recipient.
 */
public class PlayPersonPropertyStep extends VoiceScriptStep
{
  private static final long serialVersionUID = 1L;

  private String propertyName;

  public PlayPersonPropertyStep()
  {
    super(VoiceScriptStepType.PLAY_PERSON_PROPERTY);
  }

  public String getPropertyName()
  {
    return propertyName;
  }
}
