/*
 * Audited holder pairing a custom field with its value as a string; it has getters and setters
 * only, with no check of the value against the field's type.
 */
package com.mitebex.apex.model;

/**
 * CustomValueImpl.
 */
public class CustomValueImpl extends AlarmPointAuditableModelObject implements CustomValue
{
	private CustomField customField;
	private String value;

	public CustomField getCustomField()
	{
		return customField;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public void setCustomField(CustomField customField)
	{
		this.customField = customField;
	}
}
