/*
 * Workspace package version giving its label, revision, status and notes; isUnlabelled picks out a
 * version without a label.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;

/**
 * A package version of the workspace; its children are script types.
 */
public interface WSPackageVersion extends WSItem {

    String getVersion();

    boolean isUnlabelled();

    Long getRevision();

    ScriptPackageVersionStatus getStatus();

    String getNotes();
}
