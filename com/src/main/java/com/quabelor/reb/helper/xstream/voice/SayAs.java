/*
 * Holds one phrase to say, with its interpretation and language; the constructors chain, so the
 * three-argument form sets the same two fields and then the language, which otherwise stays null.
 */
package com.quabelor.reb.helper.xstream.voice;

/**
 * Represents the say-as tag: a text to say, how to interpret it (a play type) and its language.
 */
public class SayAs extends AbstractVoiceBase {

   private String interpretAs;

   private String value;

   private String language;

   public SayAs() {
   }

   public SayAs(String interpretAs, String value) {
      this.interpretAs = interpretAs;
      this.value = value;
   }

   public SayAs(String interpretAs, String value, String language) {
      this(interpretAs, value);
      this.language = language;
   }

   /**
    * @return true when there is nothing to say.
    */
   public boolean isEmpty() {
      // Only the value decides emptiness: a phrase of "  " is empty, whatever interpretAs or
      // language hold.
      return value == null || value.trim().isEmpty();
   }

   public String getInterpretAs() {
      return interpretAs;
   }

   public void setInterpretAs(String interpretAs) {
      this.interpretAs = interpretAs;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public String getLanguage() {
      return language;
   }

   public void setLanguage(String language) {
      this.language = language;
   }
}
