/*
 * Single-state enum; isActive is true for its only constant, ACTIVE.
 */
package com.mitebex.apex.model;

/**
 * DeviceStatus.
 */
public enum DeviceStatus
{
	ACTIVE;

	public boolean isActive()
	{
		return this == ACTIVE;
	}
}
