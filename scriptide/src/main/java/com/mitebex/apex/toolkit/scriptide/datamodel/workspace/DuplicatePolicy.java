package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

/**
 * What the workspace does when an item gets the name of a sibling.
 */
public enum DuplicatePolicy {
    /** Refuse with an IllegalArgumentException. */
    error,
    /** Give the item a free name. */
    rename,
    /** Keep the name. */
    ignore
}
