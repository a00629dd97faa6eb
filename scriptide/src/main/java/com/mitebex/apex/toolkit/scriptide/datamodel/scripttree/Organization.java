/*
 * Read view of an organization in the script tree: its id and name, with script packages as
 * children.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import java.util.Enumeration;

/**
 * An organization; its children are script packages.
 */
public interface Organization {

    Integer getId();

    String getName();

    @SuppressWarnings("rawtypes")
    Enumeration children();
}
