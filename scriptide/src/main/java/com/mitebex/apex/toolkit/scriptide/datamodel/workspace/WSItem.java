/*
 * Common type of every workspace tree item, so the workspace can treat all levels alike as named,
 * mutable Swing tree nodes.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import java.util.Enumeration;

import javax.swing.tree.MutableTreeNode;

/**
 * An item of the workspace tree.
 */
public interface WSItem extends MutableTreeNode {

    String getName();

    /** @return the title of this item within a workspace path */
    String getTitleString();

    @Override
    @SuppressWarnings("rawtypes")
    Enumeration children();
}
