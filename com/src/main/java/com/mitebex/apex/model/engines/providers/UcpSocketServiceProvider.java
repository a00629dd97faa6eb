/*
 * Configures a UCP provider reached over a socket. The constructor marks it with the SUCP protocol
 * category, the setters bound the server address length and the port range, and checkProtocolData
 * adds server checks after the inherited ones. Destination-prepend settings are kept in this
 * class's own fields.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.foundation.utility.StringUtility;

public class UcpSocketServiceProvider extends UcpServiceProvider {

   private static final long serialVersionUID = 2705029035426899564L;

   private static final int DEFAULT_PORT = 35;

   private String serverAddress;
   /**
    * Holds DEFAULT_PORT (35) until setServerPort is called.
    */
   private int serverPort = DEFAULT_PORT;
   /**
    * The overriding getter and setter use this field, so the parent's private flag of the same
    * name is not set through them.
    */
   private Boolean destPrependPlus;
   private String destPrependDigits;

   public UcpSocketServiceProvider() {
      super();
      setProtocolCategory(MessageProtocol.SUCP);
   }

   /**
    * The address of the UCP server.
    */
   public String getServerAddress() {
      return serverAddress;
   }

   /**
    * @see #getServerAddress()
    */
   public void setServerAddress(String serverAddress) {
      checkLength(STRINGS[0], serverAddress, null, 100);
      this.serverAddress = serverAddress;
   }

   /**
    * The port of the UCP server system.
    */
   public int getServerPort() {
      return serverPort;
   }

   /**
    * @see #getServerPort()
    */
   public void setServerPort(int serverPort) {
      // Accepts 1 through 65535 inclusive. For example, 0 or 70000 is rejected by checkRange
      // before the field changes.
      checkRange(STRINGS[1], Integer.valueOf(serverPort), Integer.valueOf(1), Integer.valueOf(65535));
      this.serverPort = serverPort;
   }

   @Override
   public void checkProtocolData() {
      // The inherited checks run first, so their failures are raised before the server checks.
      super.checkProtocolData();

      if (StringUtility.isEmptyString(getServerAddress())) {
         throw new AlarmPointInvalidDataException(logString(LogMessages.UCP_EMPTY_PHONE_NUMBER));
      }

      if (getServerPort() <= 0) {
         throw new AlarmPointInvalidDataException(logString(LogMessages.UCP_INVALID_PORT_ERROR));
      }
   }

   /**
    * The destination prepend plus.
    */
   @Override
   public boolean getDestPrependPlus() {
      // An unset (null) flag reads as false.
      return destPrependPlus != null && destPrependPlus;
   }

   @Override
   public void setDestPrependPlus(boolean destPrependPlus) {
      this.destPrependPlus = destPrependPlus;
   }

   /**
    * The destination prepend digits.
    */
   @Override
   public String getDestPrependDigits() {
      return destPrependDigits;
   }

   public void setDestPrependDigits(String destPrependDigits) {
      this.destPrependDigits = destPrependDigits;
   }



   /**
    * The first entry labels the address check and the second labels the port check.
    */
   private static final String[] STRINGS = new String[] {
      "",
      ""
   };
}
