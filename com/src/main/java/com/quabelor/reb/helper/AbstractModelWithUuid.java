/*
 * Gives subclasses identity by uuid instead of by database id; equals and hashCode both go through
 * getUuid, so they stay consistent, and either one may be the call that creates the uuid.
 */
package com.quabelor.reb.helper;

/**
 * A model object identified by a client side generated {@link GwtFriendlyUuid}, so that new objects can be
 * compared and put in collections before the database has given them an id. A new object gets its uuid when it is
 * first asked for; an object read from the database gets the stored one.
 */
public abstract class AbstractModelWithUuid extends AbstractModelWithId {

   private static final long serialVersionUID = 1L;

   private GwtFriendlyUuid uuid;

   protected AbstractModelWithUuid() {
      super();
   }

   public GwtFriendlyUuid getUuid() {
      if (uuid == null) {
         uuid = new GwtFriendlyUuid();
      }
      return uuid;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      // Uses getClass rather than instanceof, so objects of two different subclasses are never
      // equal, even when they have the same uuid.
      if (o == null || getClass() != o.getClass()) {
         return false;
      }
      return getUuid().equals(((AbstractModelWithUuid) o).getUuid());
   }

   @Override
   public int hashCode() {
      return getUuid().hashCode();
   }
}
