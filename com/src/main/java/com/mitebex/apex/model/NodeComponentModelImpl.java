/*
 * Model object storing a component's name, type, activity status and node. Name and activity
 * status can be written but no method here reads them back; type and node have both accessors.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.model.location.Node;

/**
 * NodeComponentModelImpl.
 */
public class NodeComponentModelImpl extends AlarmPointModelObject implements NodeComponentModel
{
	private String name;
	private ComponentType type;
	private ActivityStatus activityStatus;
	private Node node;

	public void setName(String name)
	{
		this.name = name;
	}

	public ComponentType getType()
	{
		return type;
	}

	public void setActivityStatus(ActivityStatus activityStatus)
	{
		this.activityStatus = activityStatus;
	}

	public void setType(ComponentType type)
	{
		this.type = type;
	}

	public void setNode(Node node)
	{
		this.node = node;
	}

	public Node getNode()
	{
		return node;
	}
}
