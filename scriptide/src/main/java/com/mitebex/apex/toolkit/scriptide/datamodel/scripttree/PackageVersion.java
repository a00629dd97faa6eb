/*
 * Read view of one package version: id, version label, revision, package type, status and notes.
 * It also gives its parent package and its script type children, as the tree nodes supply them.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * A revision of a script package; its children are script types.
 */
public interface PackageVersion {

    Integer getId();

    String getVersion();

    Long getRevision();

    ScriptPackageType getType();

    ScriptPackageVersionStatus getStatus();

    String getNotes();

    TreeNode getParent();

    @SuppressWarnings("rawtypes")
    Enumeration children();
}
