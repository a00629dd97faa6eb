package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;

/**
 * MessageDomainPredicateImpl.
 */
public class MessageDomainPredicateImpl extends AlarmPointModelObject implements MessageDomainPredicate
{
}
