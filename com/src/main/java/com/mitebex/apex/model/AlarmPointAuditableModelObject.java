/*
 * Adds a modified flag to the base model object, marked transient so Java serialization leaves it
 * out and it reads back false.
 */
package com.mitebex.apex.model;

/**
 * A model object whose changes are audited; it knows whether it was changed since it was loaded.
 */
public abstract class AlarmPointAuditableModelObject extends AlarmPointModelObject implements AuditableModelObject
{
	private transient boolean modified;

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}
}
