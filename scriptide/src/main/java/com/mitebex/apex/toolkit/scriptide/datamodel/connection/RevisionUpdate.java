/*
 * Pairs a package version of the script tree with the revision it had and the revision the service
 * gave it on check in; all three are fixed at construction. The stub's nested RevisionUpdate names
 * the package by organization and package name instead, and this class ties it to the tree object.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.PackageVersion;

/**
 * The new revision the web service gave a checked in package version.
 */
public class RevisionUpdate {

    private final PackageVersion packageVersion;
    private final Long oldRevision;
    private final Long newRevision;

    public RevisionUpdate(PackageVersion packageVersion, Long oldRevision, Long newRevision) {
        this.packageVersion = packageVersion;
        this.oldRevision = oldRevision;
        this.newRevision = newRevision;
    }

    public PackageVersion getPackageVersion() {
        return packageVersion;
    }

    public Long getOldRevision() {
        return oldRevision;
    }

    public Long getNewRevision() {
        return newRevision;
    }
}
