package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import java.util.Enumeration;

/**
 * The root of a script tree; its children are organizations.
 */
public interface Root {

    @SuppressWarnings("rawtypes")
    Enumeration children();
}
