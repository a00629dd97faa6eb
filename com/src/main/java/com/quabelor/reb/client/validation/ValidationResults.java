/*
 * Collects ValidationResult objects into four lists, one per status, choosing the list from the
 * result's status at the moment it is added, so a status changed later does not move it. Getters
 * hand out the live lists, so anything a caller adds or removes changes this container. addResults
 * and filterResults share the same result objects rather than copying them.
 */
package com.quabelor.reb.client.validation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ValidationResults implements Serializable {
	private static final long serialVersionUID = 7917083510182951166L;

	/**
	 * Easy-to-construct ValidationResults with one created ValidationResult already added.
	 * 
	 * @param validationResult the result to add
	 * @return the new ValidationResults
	 */
	public static ValidationResults singleResult(ValidationResult validationResult) {
		// A null argument yields an empty container, since addResult ignores null.
		ValidationResults results = new ValidationResults();
		results.addResult(validationResult);
		return results;
	}
	
	
	// replace with HashSets to avoid duplicates?
	List<ValidationResult> successList = null;
	/**
	 * Package-private so filterResults can fill another instance's lists directly; all four are
	 * non-null once constructed.
	 */
	List<ValidationResult> warningList = null;
	List<ValidationResult> errorList = null;
	List<ValidationResult> infoList = null;

	public ValidationResults() {
		successList = new ArrayList<ValidationResult>();
		warningList = new ArrayList<ValidationResult>();
		errorList = new ArrayList<ValidationResult>();
		infoList = new ArrayList<ValidationResult>();
	}
	
	public ValidationResults addResult(ValidationResult result)
	{
		// A result has one status, so it lands in at most one list, and a null status puts it in
		// none.
		if( result != null )
		{
			if( result.isSuccess() )
			{
				successList.add( result );
			}
			if( result.isWarning() )
			{
				warningList.add( result );
			}
			if( result.isError() )
			{
				errorList.add( result );
			}
			if (result.isInfo())
			{
				infoList.add( result );
			}
		}
		return this;
	}
	
	/**
	 * Appends the other container's results in place, list by list, without re-checking their
	 * statuses.
	 */
	public ValidationResults addResults(ValidationResults results)
	{
		if( results != null )
		{
			successList.addAll( results.getSuccessResults() );
			warningList.addAll( results.getWarningResults() );
			errorList.addAll( results.getErrorResults() );
			infoList.addAll( results.getInfoResults() );
		}
		return this;
	}
	
	public List<ValidationResult> getSuccessResults()
	{
		return successList;
	}
	
	public List<ValidationResult> getWarningResults()
	{
		return warningList;
	}
	
	public List<ValidationResult> getErrorResults()
	{
		return errorList;
	}
	
	public List<ValidationResult> getInfoResults()
	{
		return infoList;
	}
	
	public boolean hasWarnings()
	{
		return warningList.size() > 0;
	}
	
	public boolean hasErrors()
	{
		return errorList.size() > 0;
	}
	
	public boolean hasWarning(String key) 
	{
		// Matches by equals on each result's key and stops at the first hit.
		for( ValidationResult r : warningList )
			if( r.getKey().equals(key))
				return true;
		
		return false;
	}
	
	public boolean hasError(String key) 
	{
		for( ValidationResult r : errorList )
			if( r.getKey().equals(key))
				return true;
		
		return false;
	}
	
	public boolean hasNoWarningsOrErrors()
	{
		return !hasWarnings() && !hasErrors();
	}

	public boolean hasNoErrors() {
		return !hasErrors();
	}

	/**
	 * Loop through and update context string of any error or success results already added
	 * 
	 * @param context
	 */
	public void setContext(String context) {
		// Only success and error results take the new context; warning and info results keep
		// theirs.
		setContext(successList, context);
		setContext(errorList, context);
	}
	private void setContext(List<ValidationResult> results, String context) {
		if (results != null) {
			for (ValidationResult r : results) {
				r.setContext(context);
			}
		}
	}
	
	public ValidationResults filterOutResults(String...keys) {
		return filterResults(false, keys);
	}
	
	public ValidationResults retainResults(String...keys) {
		return filterResults(true, keys);
	}
	
	public ValidationResults filterResults(boolean keep, String...keys) {
		ValidationResults filterResults = new ValidationResults();
		List<String> keyList = Arrays.asList(keys);
		
		for (ValidationResult r : this.getSuccessResults()) {
			// A result is kept when keep equals whether its key is listed. With keys {"a"}, key
			// "a" gives true==true under retainResults and is copied, but false==true under
			// filterOutResults and is dropped.
			if (keep == keyList.contains(r.getKey()))
				filterResults.successList.add(r);
		}
		
		for (ValidationResult r : this.getWarningResults()) {
			if (keep == keyList.contains(r.getKey()))
				filterResults.warningList.add(r);
		}
		
		for (ValidationResult r : this.getErrorResults()) {
			if (keep == keyList.contains(r.getKey()))
				filterResults.errorList.add(r);
		}
		
		for (ValidationResult r : this.getInfoResults()) {
			if (keep == keyList.contains(r.getKey()))
				filterResults.infoList.add(r);
		}
		
		return filterResults;
	}
	
}
