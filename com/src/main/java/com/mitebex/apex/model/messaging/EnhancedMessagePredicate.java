/*
 * A predicate of an enhanced message that also exposes its list of actual values.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.Predicate;
import java.util.List;

/**
 * EnhancedMessagePredicate.
 */
public interface EnhancedMessagePredicate extends Predicate
{
	List<EnhancedMessagePredicateValue> getActualValues();
}
