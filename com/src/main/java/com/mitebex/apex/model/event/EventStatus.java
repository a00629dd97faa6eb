/*
 * Lists the states an event moves through, and groups them into the states another node may take
 * over and the terminal states.
 */
package com.mitebex.apex.model.event;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The states of an event.
 */
public enum EventStatus
{
	ACTIVE,
	CREATE,
	PURGED,
	SUSPENDED,
	TERMINATED,
	TERMINATED_BY_USER,
	TERMINATED_EXTERNAL,
	TERMINATED_WITH_ERR;

	/** The states in which an event may be taken over by another node. */
	public static final List<EventStatus> ACQUIRABLE_STATUS = Collections.unmodifiableList(Arrays.asList(ACTIVE, SUSPENDED));

	/**
	 * Builds a new fixed-size list on each call, and PURGED counts as terminated here.
	 */
	public static List<EventStatus> terminatedValues()
	{
		return Arrays.asList(TERMINATED, TERMINATED_BY_USER, TERMINATED_EXTERNAL, TERMINATED_WITH_ERR, PURGED);
	}
}
