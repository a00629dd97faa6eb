package com.mitebex.apex.model;

/**
 * AlarmPointAuditableModelObject.
 */
public abstract class AlarmPointAuditableModelObject extends AlarmPointModelObject implements AuditableModelObject
{
	private transient boolean modified;

	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

}
