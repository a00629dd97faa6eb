/*
 * Unchecked exception thrown by the id-based models when an id is unassigned; it passes a fixed
 * message key and an empty technical message to its internationalized base.
 */
package com.quabelor.reb.exceptions;

import com.mitebex.apex.exceptions.InternationalizedRuntimeException;
import com.quabelor.reb.client.properties.PropertyMessages;

public class UnintializedIdException extends
      InternationalizedRuntimeException {

   private static final long serialVersionUID = -2456516993124229948L;
   
   /**
    * Default Constructor.
    */
   public UnintializedIdException() {
      // The two static fields are declared below but are initialized when the class loads, so both
      // hold their values before any constructor runs.
      super(MESSAGE_KEY, TECHNICAL_MESSAGE);
   }
   
   private static final String MESSAGE_KEY = PropertyMessages.OBJECT_CREATION_ERROR.toString();
   private static final String TECHNICAL_MESSAGE = "";

}
