/*
 * Read view of a message response: its name and whether it affects the fill.
 */
package com.mitebex.apex.model.messaging;

/**
 * EnhancedMessageResponse.
 */
public interface EnhancedMessageResponse
{
	String getName();

	boolean isAffectsFill();
}
