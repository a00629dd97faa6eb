/*
 * Declares no state of its own beyond its serialization version, so an instance carries no data.
 */
package com.mitebex.apex.component.broker.process.scriptObjects.impl;

import java.io.Serializable;

/** The state of the script interaction of a notification. */
public class InteractionContext implements Serializable
{
    private static final long serialVersionUID = 1L;
}
