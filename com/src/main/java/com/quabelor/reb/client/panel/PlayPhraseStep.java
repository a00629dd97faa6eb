/*
 * A voice script step whose constructor types it PLAY_PHRASE; it holds the phrase text, which has
 * no setter in this class.
 */
package com.quabelor.reb.client.panel;

/**
 * A voice script step that plays a fixed phrase.
 */
public class PlayPhraseStep extends VoiceScriptStep
{
  private static final long serialVersionUID = 1L;

  private String phrase;

  public PlayPhraseStep()
  {
    super(VoiceScriptStepType.PLAY_PHRASE);
  }

  public String getPhrase()
  {
    return phrase;
  }
}
