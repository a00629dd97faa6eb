/*
 * Possible outcomes of a login attempt; each is-method tests for one constant by identity, so
 * UNKNOW_USER and UNSUCCESSFUL answer false to all three.
 */
package com.mitebex.apex.model;

/**
 * AuthenticationResultType.
 */
public enum AuthenticationResultType
{
	SUCCESSFUL,
	UNKNOW_USER,
	UNSUCCESSFUL,
	USER_LOCKED_OUT,
	LDAP_CONNECTION_ERROR;

	public boolean isSuccessful()
	{
		return this == SUCCESSFUL;
	}

	public boolean isUserLockedOut()
	{
		return this == USER_LOCKED_OUT;
	}

	public boolean isLdapConnectionError()
	{
		return this == LDAP_CONNECTION_ERROR;
	}
}
