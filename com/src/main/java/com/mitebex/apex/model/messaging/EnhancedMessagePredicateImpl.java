/*
 * Ties an enhanced message to a scenario predicate and keeps the values actually given for it in a
 * mutable list.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.PredicateImpl;
import java.util.ArrayList;
import java.util.List;

/**
 * EnhancedMessagePredicateImpl.
 */
public class EnhancedMessagePredicateImpl extends PredicateImpl implements EnhancedMessagePredicate
{
	private List<EnhancedMessagePredicateValue> actualValues;
	private EnhancedMessage enhancedMessage;
	private ScenarioPredicate scenarioPredicate;

	public EnhancedMessagePredicateImpl()
	{
	}

	public EnhancedMessagePredicateImpl(EnhancedMessage enhancedMessage, ScenarioPredicate scenarioPredicate)
	{
		this.enhancedMessage = enhancedMessage;
		this.scenarioPredicate = scenarioPredicate;
		this.actualValues = new ArrayList<EnhancedMessagePredicateValue>();
	}

	public List<EnhancedMessagePredicateValue> getActualValues()
	{
		// An instance from the no-argument constructor starts with a null list, so the list is
		// created here on first read; callers always get a non-null list they can add to.
		if (actualValues == null)
			actualValues = new ArrayList<EnhancedMessagePredicateValue>();
		return actualValues;
	}

	public EnhancedMessage getEnhancedMessage()
	{
		return enhancedMessage;
	}
}
