/*
 * One of three stages a ScriptPackageVersion is given through setStatus.
 */
package com.mitebex.apex.model.scripts;

/**
 * The life cycle states of a script package version.
 */
public enum ScriptPackageVersionStatus {
    PRODUCTION,
    DEVELOPMENT,
    ARCHIVE
}
