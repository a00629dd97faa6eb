/*
 * A serializable script object for an event that adds nothing to ScriptObject but its own serial
 * version.
 */
package com.mitebex.apex.component.broker.process.scriptObjects;

import com.mitebex.foundation.interpreter.invoqscript.ScriptObject;

/** The script object that stands for an event in the scripts of its process. */
public class EventScriptObject extends ScriptObject
{
    private static final long serialVersionUID = 1L;
}
