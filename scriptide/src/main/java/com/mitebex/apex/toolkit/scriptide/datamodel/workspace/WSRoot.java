/*
 * Workspace root, usable both as a workspace item and as the script tree Root whose children are
 * organizations.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.Root;

import java.util.Enumeration;

/**
 * The root of the workspace; its children are organizations.
 */
public interface WSRoot extends WSItem, Root {

    @Override
    @SuppressWarnings("rawtypes")
    Enumeration children();
}
