/*
 * Read view of a script package: id, name, package type and description, with its parent
 * organization and its package version children.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptPackageType;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A script package; its children are package versions.
 */
public interface ScriptPackage {

    Integer getId();

    String getName();

    ScriptPackageType getType();

    String getDescription();

    TreeNode getParent();

    @SuppressWarnings("rawtypes")
    Enumeration children();
}
