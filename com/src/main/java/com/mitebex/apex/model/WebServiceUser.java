/*
 * Declares a web service user: target name, description, password, salt and a deletion flag.
 */
package com.mitebex.apex.model;

/**
 * WebServiceUser.
 */
public interface WebServiceUser
{
	String getPassword();

	String getTargetName();

	byte[] getSaltBytes();

	void setIsDeleted(boolean isDeleted);

	String getDescription();
}
