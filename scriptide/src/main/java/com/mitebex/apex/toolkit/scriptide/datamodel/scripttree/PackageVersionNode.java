/*
 * Package version node that stores label, revision, type, status and notes as string properties.
 * It turns them back into Long and enum values on read. Its name is its version label, so tree
 * display and the workspace's sibling name checks compare labels.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptPackageType;
import com.mitebex.apex.model.scripts.ScriptPackageVersionStatus;

import org.w3c.dom.Element;

/**
 * A package version node of the script tree, named by its version label.
 */
public class PackageVersionNode extends Node implements PackageVersion {
    private static final long serialVersionUID = 5412306683541637366L;

    private static final String KEY_VERSION = "version";
    private static final String KEY_REVISION = "revision";
    private static final String KEY_TYPE = "type";
    private static final String KEY_STATUS = "status";
    private static final String KEY_NOTES = "notes";

    /**
     * Delegates to the other constructor, whose parameters come in another order, and then adds
     * the id. Type and status must not be null, since their constant names are stored.
     */
    public PackageVersionNode(Integer id, String version, Long revision, ScriptPackageType type,
            ScriptPackageVersionStatus status, String notes) {
        this(revision, version, status, notes, type);
        setId(id);
    }

    public PackageVersionNode(Long revision, String version, ScriptPackageVersionStatus status, String notes,
            ScriptPackageType type) {
        setRevision(revision);
        setVersion(version);
        setStatus(status);
        setNotes(notes);
        // The type is set directly because the class has no setter for it, so it stays as built.
        setProperty(KEY_TYPE, type.name());
    }

    public PackageVersionNode(Element element) {
        super(element);
    }

    @Override
    public String getName() {
        return getVersion();
    }

    public String getVersion() {
        return getProperty(KEY_VERSION);
    }

    public void setVersion(String version) {
        setProperty(KEY_VERSION, version);
    }

    /** @return whether the version has no label */
    public boolean isUnlabelled() {
        // A label of whitespace only counts as none, e.g. "  ". Null arises when the property was
        // never set.
        return getVersion() == null || getVersion().trim().length() == 0;
    }

    public Long getRevision() {
        String revision = getProperty(KEY_REVISION);
        // A missing or empty revision reads as 0, so setRevision(null), which stores "", reads
        // back as 0. For example "17" reads as 17.
        return revision == null || revision.length() == 0 ? Long.valueOf(0L) : Long.valueOf(revision);
    }

    public void setRevision(Long revision) {
        setProperty(KEY_REVISION, revision == null ? null : revision.toString());
    }

    public ScriptPackageType getType() {
        // valueOf needs the exact constant name stored by the constructor; a missing or unknown
        // value makes it throw.
        return ScriptPackageType.valueOf(getProperty(KEY_TYPE));
    }

    public ScriptPackageVersionStatus getStatus() {
        return ScriptPackageVersionStatus.valueOf(getProperty(KEY_STATUS));
    }

    public void setStatus(ScriptPackageVersionStatus status) {
        setProperty(KEY_STATUS, status.name());
    }

    public String getNotes() {
        return getProperty(KEY_NOTES);
    }

    public void setNotes(String notes) {
        setProperty(KEY_NOTES, notes);
    }
}
