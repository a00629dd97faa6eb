/*
 * Declares the setters that record a web service login attempt: the attempted name, message,
 * result and authenticated web service user.
 */
package com.mitebex.apex.model;

/**
 * WebServiceAuthentication.
 */
public interface WebServiceAuthentication
{
	void setAttemptedUsername(String attemptedUsername);

	void setAuthenticatedWebServiceUser(WebServiceUser authenticatedWebServiceUser);

	void setAuthenticationMessage(String authenticationMessage);

	void setAuthenticationResult(AuthenticationResultType authenticationResult);
}
