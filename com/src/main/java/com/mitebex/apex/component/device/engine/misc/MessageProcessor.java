/*
 * Declares no members beyond its serialization version, so all it offers comes from
 * AlarmPointObject.
 */
package com.mitebex.apex.component.device.engine.misc;

import com.mitebex.apex.AlarmPointObject;

/** Base of the processors of the messages the device engines receive. */
public abstract class MessageProcessor extends AlarmPointObject
{
    private static final long serialVersionUID = 1L;
}
