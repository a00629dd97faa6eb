/*
 * Collects a block's voice prompts in the order they are added; getPrompts returns the live list.
 */
package com.quabelor.reb.helper.xstream.voice;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the block tag of a form: the prompts it plays.
 */
public class FormBlock extends AbstractVoiceBase {

   private List<VoicePrompt> prompts = new ArrayList<VoicePrompt>();

   public void addVoicePrompt(VoicePrompt voicePrompt) {
      // Re-creates the list when it is null, because the field initializer does not run for
      // instances built without a constructor.
      if (prompts == null) {
         prompts = new ArrayList<VoicePrompt>();
      }
      prompts.add(voicePrompt);
   }

   public List<VoicePrompt> getPrompts() {
      return prompts;
   }
}
