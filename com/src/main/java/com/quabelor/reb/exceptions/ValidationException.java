/*
 * Checked exception that carries a ValidationResults object, which callers read back through
 * getValidationResults.
 */
package com.quabelor.reb.exceptions;

import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;

public class ValidationException extends Exception implements Serializable {

   private ValidationResults results = null;

   public ValidationException() {
      super();
   }

   public ValidationException(ValidationResults results) {
      super();
      setValidationResults(results);

   }

   /**
    * @return the results
    */
   public ValidationResults getValidationResults() {
      return results;
   }

   /**
    * @param results the results to set
    */
   public void setValidationResults(ValidationResults results) {
      // Replacing null with an empty ValidationResults makes the results constructor and this
      // setter never store null; only the no-argument constructor leaves results null.
      if (results == null) {
         results = new ValidationResults();
      }
      this.results = results;

   }

}
