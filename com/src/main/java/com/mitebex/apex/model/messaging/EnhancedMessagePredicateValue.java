/*
 * Holds one string value for an enhanced message predicate, exposed read-only.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;

/**
 * EnhancedMessagePredicateValue.
 */
public class EnhancedMessagePredicateValue extends AlarmPointModelObject
{
	private String value;

	public String getValue()
	{
		return value;
	}
}
