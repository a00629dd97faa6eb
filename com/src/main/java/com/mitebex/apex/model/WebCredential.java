/*
 * Declares a web login credential: its names, credential, salt, person and last change time.
 */
package com.mitebex.apex.model;

import java.util.Date;

/**
 * WebCredential.
 */
public interface WebCredential
{
	String getName();

	String getNameLower();

	String getCredential();

	Date getLastChangeTime();

	Person getPerson();

	byte[] getSaltBytes();
}
