/*
 * Contract for the outcome of a login attempt: the username tried, a result type, a message, the
 * person matched and that person's id, plus a lock-out reset flag.
 */
package com.mitebex.apex.model;

/**
 * Authentication.
 */
public interface Authentication
{
	void setAttemptedUsername(String attemptedUsername);

	void setAuthenticationMessage(String authenticationMessage);

	void setAuthenticatedPerson(Person authenticatedPerson);

	Person getAuthenticatedPerson();

	AuthenticationResultType getAuthenticationResult();

	boolean isLockOutReset();

	String getAttemptedUsername();

	String getAuthenticationMessage();

	void setAuthenticationResult(AuthenticationResultType authenticationResult);

	void setAuthenticatedPersonId(long authenticatedPersonId);
}
