/*
 * Workspace grouping of the scripts in one package version that share a ScriptType.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptType;

/**
 * The scripts of one type in a package version of the workspace.
 */
public interface WSScriptType extends WSItem {

    ScriptType getType();
}
