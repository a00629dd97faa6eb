/*
 * Keeps a form's blocks in the order they are added; addFormBlock rebuilds the list when it is
 * null, because the initializer does not guard instances built without a constructor.
 */
package com.quabelor.reb.helper.xstream.voice;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the form tag: the blocks played to the recipient.
 */
public class VoiceForm extends AbstractVoiceBase {

   private List<FormBlock> blocks = new ArrayList<FormBlock>();

   public void addFormBlock(FormBlock formBlock) {
      if (blocks == null) {
         blocks = new ArrayList<FormBlock>();
      }
      blocks.add(formBlock);
   }

   public List<FormBlock> getBlocks() {
      return blocks;
   }
}
