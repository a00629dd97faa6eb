/*
 * Holds a prompt's text and an ordered list of SayAs phrases, which getPhrases returns live.
 */
package com.quabelor.reb.helper.xstream.voice;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the prompt tag: a text and the phrases to say.
 */
public class VoicePrompt extends AbstractVoiceBase {

   private String value;

   private List<SayAs> phrases = new ArrayList<SayAs>();

   public void addPhrase(SayAs phrase) {
      // setPhrases may store null, so the list is re-created here before adding.
      if (phrases == null) {
         phrases = new ArrayList<SayAs>();
      }
      phrases.add(phrase);
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public List<SayAs> getPhrases() {
      return phrases;
   }

   public void setPhrases(List<SayAs> phrases) {
      this.phrases = phrases;
   }
}
