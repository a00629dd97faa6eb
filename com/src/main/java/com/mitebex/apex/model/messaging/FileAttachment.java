/*
 * A named file linked to a scenario; the scenario and file name are read-only here, while the
 * deleted id has only a setter.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;

/**
 * FileAttachment.
 */
public class FileAttachment extends AlarmPointModelObject
{
	private Scenario scenario;
	private String fileName;
	private long deletedId;

	public Scenario getScenario()
	{
		return scenario;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setDeletedId(long deletedId)
	{
		this.deletedId = deletedId;
	}
}
