/*
 * The five roles that a Script's getType and setType work with.
 */
package com.mitebex.apex.model.scripts;

/**
 * The kinds of scripts a script package version holds.
 */
public enum ScriptType {
    PROCESS,
    HANDLER,
    PRESENTATION,
    INTERACTION,
    CONTACT
}
