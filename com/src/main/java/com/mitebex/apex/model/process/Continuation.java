/*
 * Records an incident id and a node id, with setters only.
 */
package com.mitebex.apex.model.process;

import com.mitebex.apex.model.AlarmPointModelObject;

/**
 * Continuation.
 */
public class Continuation extends AlarmPointModelObject
{
	private String incidentId;
	private long nodeId;

	public void setIncidentId(String incidentId)
	{
		this.incidentId = incidentId;
	}

	public void setNodeId(long nodeId)
	{
		this.nodeId = nodeId;
	}
}
