/*
 * Holds one prompt and an ordered list of choices; the prompt stays null until it is set, and
 * getChoices returns the live list.
 */
package com.quabelor.reb.helper.xstream.voice;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the menu tag: a prompt and the choices the recipient can make.
 */
public class VoiceMenu extends AbstractVoiceBase {

   private VoicePrompt prompt;

   private List<MenuChoice> choices = new ArrayList<MenuChoice>();

   public void addMenuChoice(MenuChoice choice) {
      // Re-creates the list when it is null, because instances made without running the field
      // initializer have no list.
      if (choices == null) {
         choices = new ArrayList<MenuChoice>();
      }
      choices.add(choice);
   }

   public VoicePrompt getPrompt() {
      return prompt;
   }

   public void setPrompt(VoicePrompt prompt) {
      this.prompt = prompt;
   }

   public List<MenuChoice> getChoices() {
      return choices;
   }
}
