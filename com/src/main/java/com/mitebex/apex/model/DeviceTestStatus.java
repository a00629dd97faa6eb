/*
 * An enum that declares no constants; getName would return the constant name.
 */
package com.mitebex.apex.model;

/**
 * DeviceTestStatus.
 */
public enum DeviceTestStatus
{
	;

	private String name;

	public String getName()
	{
		return name();
	}
}
