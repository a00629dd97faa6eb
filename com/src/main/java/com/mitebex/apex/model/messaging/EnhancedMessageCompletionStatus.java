/*
 * Declares no constants, so a field of this type can only hold null.
 */
package com.mitebex.apex.model.messaging;

/**
 * EnhancedMessageCompletionStatus.
 */
public enum EnhancedMessageCompletionStatus
{
	;
}
