/*
 * Plain holder of a login attempt's outcome; every field is set and read on its own, with no
 * checks or derived values.
 */
package com.mitebex.apex.model;

/**
 * The outcome of an attempt to log in.
 */
public class AuthenticationImpl extends AlarmPointModelObject implements Authentication
{
	private String attemptedUsername;
	private String authenticationMessage;
	private Person authenticatedPerson;
	/**
	 * Null until setAuthenticationResult is called, so callers that test it with isSuccessful must
	 * set it first or get a NullPointerException.
	 */
	private AuthenticationResultType authenticationResult;
	private boolean lockOutReset;
	/**
	 * Written only by setAuthenticatedPersonId and never derived from authenticatedPerson, so the
	 * two can disagree unless callers set both.
	 */
	private long authenticatedPersonId;

	public void setAttemptedUsername(String attemptedUsername)
	{
		this.attemptedUsername = attemptedUsername;
	}

	public void setAuthenticationMessage(String authenticationMessage)
	{
		this.authenticationMessage = authenticationMessage;
	}

	public void setAuthenticatedPerson(Person authenticatedPerson)
	{
		this.authenticatedPerson = authenticatedPerson;
	}

	public Person getAuthenticatedPerson()
	{
		return authenticatedPerson;
	}

	public AuthenticationResultType getAuthenticationResult()
	{
		return authenticationResult;
	}

	public boolean isLockOutReset()
	{
		return lockOutReset;
	}

	public String getAttemptedUsername()
	{
		return attemptedUsername;
	}

	public String getAuthenticationMessage()
	{
		return authenticationMessage;
	}

	public void setAuthenticationResult(AuthenticationResultType authenticationResult)
	{
		this.authenticationResult = authenticationResult;
	}

	public void setAuthenticatedPersonId(long authenticatedPersonId)
	{
		this.authenticatedPersonId = authenticatedPersonId;
	}
}
