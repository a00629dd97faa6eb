/*
 * Pairs a DTMF key with the action that follows it; both are plain strings, and the setters do no
 * checks.
 */
package com.quabelor.reb.helper.xstream.voice;

/**
 * Represents the choice tag of a menu: the key the recipient presses and the action that follows.
 */
public class MenuChoice extends AbstractVoiceBase {

   private String dtmf;

   private String nextAction;

   /**
    * @return true when no key is set for this choice.
    */
   public boolean isEmpty() {
      // Whitespace counts as no key: a dtmf of " " trims to an empty string, so the choice is
      // empty.
      return dtmf == null || dtmf.trim().isEmpty();
   }

   public String getDtmf() {
      return dtmf;
   }

   public void setDtmf(String dtmf) {
      this.dtmf = dtmf;
   }

   public String getNextAction() {
      return nextAction;
   }

   public void setNextAction(String nextAction) {
      this.nextAction = nextAction;
   }
}
