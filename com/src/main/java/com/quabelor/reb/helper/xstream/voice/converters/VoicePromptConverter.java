/*
 * Converts VoicePrompt objects for XStream: on write, the prompt's text goes out as the element
 * value and its phrase list goes to the context's converter for that list. On read, it takes the
 * element text, then walks the child elements and turns each one whose name matches the say-as
 * alias into a SayAs object through the context, which reaches SayAsConverter. The static count is
 * shared with SayAsConverter: that class raises it while reading when AlarmPointObject.z is set,
 * and this class reads it at the start of each unmarshal.
 */
package com.quabelor.reb.helper.xstream.voice.converters;

import com.mitebex.apex.AlarmPointObject;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.quabelor.reb.helper.xstream.voice.SayAs;
import com.quabelor.reb.helper.xstream.voice.VoicePrompt;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice phrase element converter to use with the xstream format.
 */
public class VoicePromptConverter implements Converter {

   /**
    * Child element name that marks a say-as phrase, decoded once when the class loads.
    */
   private static final String FIELD_ATTRIBUTE_ALIAS_SAY_AS = decode("");

   /**
    * Raised by SayAsConverter.unmarshal; a nonzero value changes how the next prompt is read.
    */
   static public int count = 0;


   /**
    * Reverses the XOR masking applied to the stored constant strings.
    */
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 5) {
            case 0:
               key = 75;
               break;
            case 1:
               key = 93;
               break;
            case 2:
               key = 79;
               break;
            case 3:
               key = 87;
               break;
            default:
               key = 35;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean canConvert(@SuppressWarnings("rawtypes") Class clazz) {
      // Matches VoicePrompt exactly, not its subclasses.
      return clazz.equals(VoicePrompt.class);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
      if(source != null) {
         VoicePrompt prompt = (VoicePrompt) source;

         // The text value is written before the phrases are handed on, so it comes before any
         // child elements.
         if(prompt.getValue() != null)
            writer.setValue(prompt.getValue());

         if(prompt.getPhrases() != null)
            context.convertAnother(prompt.getPhrases());
      }
   }


   @Override
   public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
      // The counter is read once here, so SayAs reads inside this same loop do not change this
      // call's flag.
      int flag = count;
      VoicePrompt retVal = new VoicePrompt();

      // The element text is read before the reader moves down into any child.
      retVal.setValue(reader.getValue());
      List<SayAs> sayAsPhrases = new ArrayList<SayAs>();

      while (reader.hasMoreChildren()) {
         reader.moveDown();

         // Children with other names are stepped over without being converted.
         if (FIELD_ATTRIBUTE_ALIAS_SAY_AS.equals(reader.getNodeName())) {
            sayAsPhrases.add((SayAs) context.convertAnother(retVal, SayAs.class));
         }

         // Each moveDown needs a matching moveUp, or the reader stays inside the child.
         reader.moveUp();

         // If the counter was nonzero when this call began, reading stops after the first child
         // and z is flipped. If the counter was 0, every child is read.
         if(flag != 0) {
            AlarmPointObject.z = !AlarmPointObject.z;
            break;
         }
      }

      // The list is set even when no children matched, so phrases is empty, not null.
      retVal.setPhrases(sayAsPhrases);

      return retVal;
   }
}
