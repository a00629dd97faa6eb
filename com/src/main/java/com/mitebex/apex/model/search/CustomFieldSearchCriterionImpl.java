/*
 * A criterion on a CustomField, always of type CUSTOM_FIELD, whose value is read back as text.
 */
package com.mitebex.apex.model.search;

import com.mitebex.apex.model.CustomField;

/**
 * CustomFieldSearchCriterionImpl.
 */
public class CustomFieldSearchCriterionImpl extends BasicSearchCriterionImpl
{
	private CustomField customField;

	public CustomField getCustomField()
	{
		return customField;
	}

	public SearchCriterionType getSearchCriterionType()
	{
		return SearchCriterionType.CUSTOM_FIELD;
	}

	public String getValue()
	{
		Object raw = super.getValue();
		// Narrows the result to String through toString and keeps null as null: an Integer 5 set
		// as the value reads back as "5".
		return raw == null ? null : raw.toString();
	}
}
