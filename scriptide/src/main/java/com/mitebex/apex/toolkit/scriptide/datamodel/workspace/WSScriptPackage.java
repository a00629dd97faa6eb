/*
 * Workspace script package, giving its package type and description besides the common item
 * members.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptPackageType;

/**
 * A script package of the workspace; its children are package versions.
 */
public interface WSScriptPackage extends WSItem {

    ScriptPackageType getType();

    String getDescription();
}
