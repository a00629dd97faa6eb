/*
 * Contract for a component model placed on a node, with settable name, type, activity status and
 * node, and getters for type and node.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.model.location.Node;

/**
 * NodeComponentModel.
 */
public interface NodeComponentModel
{
	void setName(String name);

	ComponentType getType();

	void setActivityStatus(ActivityStatus activityStatus);

	void setType(ComponentType type);

	void setNode(Node node);

	Node getNode();
}
