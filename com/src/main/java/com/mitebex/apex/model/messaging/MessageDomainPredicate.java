package com.mitebex.apex.model.messaging;

/**
 * MessageDomainPredicate.
 */
public interface MessageDomainPredicate
{
}
