package com.quabelor.reb.helper.xstream.voice;

import com.mitebex.apex.AlarmPointObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the voicexml root tag.
 */
public class VoiceXML extends AbstractVoiceBase {

   /**
    * The list of forms to present to the recipient.
    */
   private List<VoiceForm> forms = new ArrayList<VoiceForm>();

   /**
    * The list of menus to present to the recipient.
    */
   private List<VoiceMenu> menus = new ArrayList<VoiceMenu>();


   public VoiceXML() {
      if(AlarmPointObject.z)
         count++;
   }

   /**
    * Add a form XML object to the list.
    * @param voiceForm The xml form element to add.
    */
   public void addVoiceForm(VoiceForm voiceForm) {
      if(forms == null) {
         forms = new ArrayList<VoiceForm>();
      }

      forms.add(voiceForm);
   }

   /**
    * Add a menu XML object to the list.
    * @param voiceMenu The xml menu element to add.
    */
   public void addVoiceMenu(VoiceMenu voiceMenu) {
      if(menus == null) {
         menus = new ArrayList<VoiceMenu>();
      }

      menus.add(voiceMenu);
   }






   /** Getter/Setter Methods */

   /**
    * @return the forms
    */
   public List<VoiceForm> getForms() {
      return forms;
   }

   /**
    * @param forms the forms to set
    */
   public void setForms(List<VoiceForm> forms) {
      this.forms = forms;
   }

   /**
    * @return the menus
    */
   public List<VoiceMenu> getMenus() {
      return menus;
   }

   /**
    * @param menus the menus to set
    */
   public void setMenus(List<VoiceMenu> menus) {
      this.menus = menus;
   }


   public boolean isEmpty() {
      return forms.isEmpty() && menus.isEmpty();
   }
}
