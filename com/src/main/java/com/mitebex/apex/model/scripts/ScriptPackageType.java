/*
 * The three package kinds a ScriptPackage is tagged with through getType.
 */
package com.mitebex.apex.model.scripts;

/**
 * The kinds of script packages.
 */
public enum ScriptPackageType {
    BUSINESS,
    CALLIN,
    CALLOUT
}
