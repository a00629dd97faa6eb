/*
 * Adds to AuthenticationImpl a field for the web service user who was authenticated, set through
 * its own setter.
 */
package com.mitebex.apex.model;

/**
 * WebServiceAuthenticationImpl.
 */
public class WebServiceAuthenticationImpl extends AuthenticationImpl implements WebServiceAuthentication
{
	private WebServiceUser authenticatedWebServiceUser;

	public void setAuthenticatedWebServiceUser(WebServiceUser authenticatedWebServiceUser)
	{
		this.authenticatedWebServiceUser = authenticatedWebServiceUser;
	}
}
