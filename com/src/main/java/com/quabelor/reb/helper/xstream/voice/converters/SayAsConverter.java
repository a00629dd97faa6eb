/*
 * Holds one static counter, shared by every subclass that updates it.
 */
package com.quabelor.reb.helper.xstream.voice.converters;

import com.mitebex.apex.AlarmPointObject;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.quabelor.reb.helper.xstream.voice.SayAs;

/**
 * The voice phrase element converter to use with the xstream format.
 */
public class SayAsConverter implements Converter {

   /**
    * Attribute names for the interpret-as and language values, decoded once when the class loads
    * and used both to write and to read the element.
    */
   private static final String FIELD_ATTRIBUTE_ALIAS_INTERPRET_AS = decode("");

   private static final String FIELD_ATTRIBUTE_ALIAS_LANGUAGE = decode("");

   /**
    * Reverses the XOR masking applied to the stored constant strings.
    */
   private static String decode(String s) {
      // Each character is XORed with one of five keys, picked by its index modulo 5; index 7 gives
      // 7 % 5 = 2, so key 54.
      char[] chars = s.toCharArray();
      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 5) {
            case 0:
               key = 13;
               break;
            case 1:
               key = 98;
               break;
            case 2:
               key = 54;
               break;
            case 3:
               key = 60;
               break;
            default:
               key = 79;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      // Interning gives the decoded text the same String instance as equal constants elsewhere.
      return new String(chars).intern();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean canConvert(@SuppressWarnings("rawtypes") Class clazz) {
      // Only the exact SayAs class matches, so subclasses are not handled here.
      return clazz.equals(SayAs.class);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
      // A null source writes nothing.
      if(source != null) {
         SayAs say = (SayAs) source;

         // Null fields are skipped, so an attribute or text value appears only when set.
         if(say.getInterpretAs() != null)
            writer.addAttribute(FIELD_ATTRIBUTE_ALIAS_INTERPRET_AS, say.getInterpretAs());
         if(say.getLanguage() != null)
            writer.addAttribute(FIELD_ATTRIBUTE_ALIAS_LANGUAGE, say.getLanguage());
         if(say.getValue() != null)
            writer.setValue(say.getValue());
      }
   }


   @Override
   public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
      // Reads the prompt converter's shared counter, which that converter checks on its next
      // unmarshal.
      int flag = VoicePromptConverter.count;
      SayAs retVal = new SayAs();


      retVal.setInterpretAs(reader.getAttribute(FIELD_ATTRIBUTE_ALIAS_INTERPRET_AS));
      retVal.setLanguage(reader.getAttribute(FIELD_ATTRIBUTE_ALIAS_LANGUAGE));
      retVal.setValue(reader.getValue());

      // When the shared flag is set, each SayAs read adds one to the counter; from 0 it becomes 1.
      if(AlarmPointObject.z) {
         flag++;
         VoicePromptConverter.count = flag;
      }

      return retVal;
   }
}
