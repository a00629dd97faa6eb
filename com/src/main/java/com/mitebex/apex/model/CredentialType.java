/*
 * The three ways a credential can be checked; NativeCredential reports NATIVE.
 */
package com.mitebex.apex.model;

/**
 * CredentialType.
 */
public enum CredentialType
{
	LDAP,
	NATIVE,
	SSO;
}
