package com.mitebex.apex.model.messaging;

/**
 * EnhancedMessageMonitor.
 */
public interface EnhancedMessageMonitor
{
}
