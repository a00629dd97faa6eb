/*
 * Native login credential, reporting type NATIVE, with a set of earlier credentials and salt
 * bytes.
 */
package com.mitebex.apex.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A login checked against the password kept by the system, with the history of the earlier passwords.
 */
public class NativeCredential extends WebCredentialImpl
{
	private Set<HistoricalCredential> historicalCredentials = new HashSet<HistoricalCredential>();
	private byte[] saltBytes;

	public NativeCredential()
	{
	}

	public NativeCredential(Person user)
	{
		super(user);
	}

	public CredentialType getType()
	{
		return CredentialType.NATIVE;
	}

	public Set<HistoricalCredential> getHistoricalCredentials()
	{
		// Returns the live set, created at construction, so callers add history entries directly;
		// HashSet keeps no order.
		return historicalCredentials;
	}

	public byte[] getSaltBytes()
	{
		return saltBytes;
	}
}
