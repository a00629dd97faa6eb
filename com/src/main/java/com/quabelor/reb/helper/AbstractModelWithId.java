/*
 * Serializable base class for models keyed by a long id, where UNINITIALIZED_ID marks a model
 * whose id has not been assigned. Equality and hashing depend on the id alone. Both throw
 * UnintializedIdException while an id is unassigned, so a new model cannot be compared or used as
 * a hash key until setId gives it a real id.
 */
package com.quabelor.reb.helper;

import com.quabelor.reb.exceptions.UnintializedIdException;

import java.io.Serializable;

public abstract class AbstractModelWithId implements Serializable {

   private static final long serialVersionUID = -2796940276226058949L;

   public static final long UNINITIALIZED_ID = -1L;
   
   private long id = UNINITIALIZED_ID;

   protected AbstractModelWithId() {
      super();
   }

   protected AbstractModelWithId(long id) {
      super();
      this.id = id;
   }

   public long getId() {
      return id;
   }

   public void setId(long id) {
      this.id = id;
   }

   public boolean isNew() {
      return id == UNINITIALIZED_ID;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      // Exact class match: two different subclasses with the same id are never equal.
      if (o == null || getClass() != o.getClass()) {
         return false;
      }

      AbstractModelWithId that = (AbstractModelWithId) o;

      if (this.id == UNINITIALIZED_ID || that.id == UNINITIALIZED_ID){
         //uninitialized objects must not be compared or put in sets.
         throw new UnintializedIdException();
      }

      return this.id == that.id;

   }

   @Override
   public int hashCode() {
      if ( id ==UNINITIALIZED_ID ){
        throw new UnintializedIdException();
      }

      // Folds the 64-bit id into 32 bits by XORing its high and low halves; id 5 has a zero high
      // half, so it hashes to 5.
      return (int) (id ^ (id >>> 32));
   }

   private static final String SEPARATOR = "";

   @Override
   public String toString() {
      // The result is the fully qualified class name, SEPARATOR, then the id, with -1 for an
      // unassigned model.
      return this.getClass().getName() + SEPARATOR + id + "";
   }
}
