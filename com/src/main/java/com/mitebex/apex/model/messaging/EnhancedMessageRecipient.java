/*
 * Read view of a message recipient, its fill count and the fill it affects.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.Recipient;

/**
 * EnhancedMessageRecipient.
 */
public interface EnhancedMessageRecipient
{
	int whichFillDoIAffect();

	Recipient getRecipient();

	Integer getFillCount();

	EnhancedMessage getEnhancedMessage();
}
