/*
 * Holds the id, name, description, device type and active flag of a recipient for a selection
 * list. The shorter constructors chain to the three-argument one; the two-argument form reuses the
 * name as the description. deviceType stays null and active stays true unless the five-argument
 * form is used.
 */
package com.mitebex.apex.model.view;

import com.mitebex.apex.model.devices.DeviceType;
import java.io.Serializable;

/**
 * A recipient as shown in a list to choose from.
 */
public class RecipientDescription implements Serializable
{
	private String searchableName;
	private Long id;
	private String name;
	private String description;
	private DeviceType deviceType;
	private boolean active = true;

	public RecipientDescription(Long id, String name)
	{
		this(id, name, name);
	}

	public RecipientDescription(Long id, String name, String description)
	{
		this.id = id;
		this.name = name;
		this.description = description;
		// The searchable name starts as the name until setSearchableName replaces it.
		this.searchableName = name;
	}

	public RecipientDescription(Long id, String name, String description, DeviceType deviceType, boolean active)
	{
		this(id, name, description);
		this.deviceType = deviceType;
		this.active = active;
	}

	public void setSearchableName(String searchableName)
	{
		this.searchableName = searchableName;
	}
}
