/*
 * The kinds of conference bridge a message can use; only one is declared.
 */
package com.mitebex.apex.model.messaging;

/**
 * ConferenceBridgeType.
 */
public enum ConferenceBridgeType
{
	QUABELOR_BRIDGE;
}
