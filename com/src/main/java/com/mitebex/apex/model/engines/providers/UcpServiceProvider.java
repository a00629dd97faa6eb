package com.mitebex.apex.model.engines.providers;

import java.util.ArrayList;

/**
 * UCPServiceProvider defines common functionality and settings for providers
 * that support the UCP protocol type.
 */
public class UcpServiceProvider extends PagerServiceProvider {

   private static final long serialVersionUID = -5569146918898334476L;

   /**
    * Defines HEX encoding
    */
   public static final int ENCODE_HEX = 0;

   /**
    * Defines GSM encoding
    */
   public static final int ENCODE_GSM = 1;

   /**
    * Defines the command level in UCP terms -- Level 1.
    */
   public static final String LEVEL_1 = "";

   /**
    * Defines the command level in UCP terms -- Level 1s.
    */
   public static final String LEVEL_1S = "";

   /**
    * Defines the command level in UCP terms -- Level 30.
    */
   public static final String LEVEL_30 = "";

   /**
    * Defines the command level in UCP terms -- Level 50.
    */
   public static final String LEVEL_50 = "";

   private int encoded;

   private String originator;
   private String userName;
   private String password;
   private String commandLevel; // Level 1, 1s, 30, 50...
   private int maxMessageLength = 160;
   private Boolean destPrependPlus;

   /**
    * Gets the maximum message length, or -1 when none is set.
    */
   @Override
   public int getMaxMessageLength() {
      return maxMessageLength;
   }

   /**
    * A value of 0 is stored as -1 (no limit set).
    * @see #getMaxMessageLength()
    */
   @Override
   public void setMaxMessageLength(int maxMessageLength) {
      if(maxMessageLength == 0)
      {
         this.maxMessageLength = -1;
         return;
      }

      if(maxMessageLength != -1)
      {
         checkRange(STRINGS[3], Integer.valueOf(maxMessageLength), Integer.valueOf(10), null);
      }


      this.maxMessageLength = maxMessageLength;
   }

   @Override
   public void setWebMaxMessageLength(final Integer maxMessageLength) {
      if(maxMessageLength == null)
      {
         this.maxMessageLength = -1;
         return;
      }

      if(maxMessageLength != -1)
      {
         checkRange(STRINGS[3], maxMessageLength, Integer.valueOf(10), null);
      }

      this.maxMessageLength = maxMessageLength;
   }

   @Override
   public Integer getWebMaxMessageLength() {


      if(this.maxMessageLength == -1)
      {
         return null;
      }
      else
      {
         return this.maxMessageLength;
      }
   }


   /**
    * The password for the UCP service account.  Correspondes to the password
    * for UCP login service.
    */
   public String getPassword() {
      return password;
   }

   /**
    * @see #getPassword()
    */
   public void setPassword(String password) {
      checkLength(STRINGS[2], password, null, 100);
      this.password = password;
   }

   /**
    * The user name for the UCP service account.  Correspondes to the user name
    * for the UCP login service.
    */
   public String getUserName() {
      return userName;
   }

   /**
    * @see #getUserName()
    */
   public void setUserName(String userName) {
      checkLength(STRINGS[1], userName, null, 100);
      this.userName = userName;
   }

   /**
    * The originator for the UCP message, message will say it is from this
    * string.
    */
   public String getOriginator() {
      return originator;
   }

   /**
    * @see #getOriginator()
    */
   public void setOriginator(String originator) {
      checkLength(STRINGS[0], originator, null, 1000);
      this.originator = originator;
   }

   public String getCommandLevel() {
      return commandLevel;
   }

   public void setCommandLevel(String level) {
      this.commandLevel = level;
   }

   /**
    * @return a list of the selectable command levels.
    */
   public ArrayList<String> getCommandLevelList() {
      ArrayList<String> list = new ArrayList<String>();
      list.add(LEVEL_1);
      list.add(LEVEL_30);
      list.add(LEVEL_50);
      return list;
   }

   /**
    * HEX = 0, GSM=1
    */
   public int getEncoded() {
      return encoded;
   }

   public void setEncoded(int encoded) {
      this.encoded = encoded;
   }

   /**
    * The destination prepend plus.
    */
   @Override
   public boolean getDestPrependPlus() {
      return destPrependPlus != null && destPrependPlus;
   }

   public void setDestPrependPlus(boolean destPrependPlus) {
      this.destPrependPlus = destPrependPlus;
   }


   private static final String[] STRINGS = new String[] {
      "",
      "",
      "",
      ""
   };
}
