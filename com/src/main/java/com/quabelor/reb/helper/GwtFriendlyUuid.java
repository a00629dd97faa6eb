/*
 * Holds a UUID string that is always lower case and in the 36-character hyphenated hex layout. The
 * no-argument constructor takes a fresh value from UuidGeneratorHelper. The string constructor
 * lower-cases its argument, validates it and throws on bad input, while tryParseUuid turns any
 * such failure into null. Equality and hashing use the stored string, so UUIDs differing only in
 * letter case compare equal.
 */
package com.quabelor.reb.helper;

import java.io.Serializable;

public class GwtFriendlyUuid implements Serializable {

   private static final long serialVersionUID = -2796940276226058949L;
   private String uuid;
   private static final String[] MESSAGES = {
         "",
         ""
   };

   public GwtFriendlyUuid() {
      setUuidPrivate(UuidGeneratorHelper.uuid());
   }

   public GwtFriendlyUuid(String uuidVal) {
      setUuidPrivate(uuidVal);
   }

   public String getUuid() {
      return uuid;
   }

   private void setUuidPrivate(String uuid) {

      NullUtil.assertNotNull(uuid, MESSAGES[1]);

      // UUID is always in lower case.
      uuid = uuid.toLowerCase();

      // Validation runs on the lower-cased copy, so upper-case hex input is accepted and stored in
      // lower case.
      if (!isValidClientSide(uuid)) {
         throw new IllegalStateException(MESSAGES[0] + uuid);
      }

      this.uuid = uuid;
   }

   //client side validation.
   public static boolean isValidClientSide(String uuid) {
      // These are the hyphen positions in the 8-4-4-4-12 layout, for example index 8 follows the
      // first eight hex digits.
      int dashArr[] = {
            8, 13, 18, 23
      };
      //must be 36 characters
      if (uuid.length() != 36) {
         return false;
      }
      //hyphens must be at the standard uuid positions
      for (int i : dashArr) {
         if (uuid.toCharArray()[i] != '-') {
            return false;
         }
      }
      // should have only lowercase hex digits and hyphens.
      for (char c : uuid.toCharArray()) {
         // Together the three range tests admit only '-', '0' to '9' and 'a' to 'f'; for example
         // '/' fails the second test and 'A' fails the third.
         if (c < '-' || c > 'f') {
            return false;
         }
         if (c > '-' && c < '0') {
            return false;
         }
         if (c > '9' && c < 'a') {
            return false;
         }
      }
      return true;
   }

   @Override
   public String toString() {
      return getUuid();
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null) {
         return false;
      }
      if (getClass() != o.getClass()) {
         return false;
      }

      GwtFriendlyUuid that = (GwtFriendlyUuid) o;
      return getUuid().equals(that.getUuid());
   }

   @Override
   public int hashCode() {
      return getUuid().hashCode();
   }

   public static GwtFriendlyUuid tryParseUuid(String s) {
      GwtFriendlyUuid u = null;
      try {
         // Any exception from the constructor, including one from null or malformed input, leaves
         // u as null.
         u = new GwtFriendlyUuid(s);
      } catch (Exception e) {
         //fail silently.
      }
      return u;
   }
}
