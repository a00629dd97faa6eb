/*
 * Carries a scenario's id, name, description and domain, with five flags for visible, viewable,
 * manageable, subscribable and fast access. Every field is set only by the constructor.
 */
package com.mitebex.apex.model.view;

import java.io.Serializable;

/**
 * A scenario as shown in the list of a person, with what the person may do with it.
 */
public class ScenarioListItem implements Serializable
{
	private Long id;
	private String name;
	private String description;
	private String domainName;
	private boolean visible;
	private boolean viewable;
	private boolean manageable;
	private boolean subscribable;
	private boolean fastAccess;

	public ScenarioListItem(Long id, String name, String description, String domainName, boolean visible,
		boolean viewable, boolean manageable, boolean subscribable, boolean fastAccess)
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.domainName = domainName;
		this.visible = visible;
		this.viewable = viewable;
		this.manageable = manageable;
		this.subscribable = subscribable;
		this.fastAccess = fastAccess;
	}
}
