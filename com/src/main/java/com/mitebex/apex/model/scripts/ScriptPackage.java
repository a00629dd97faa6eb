/*
 * A named script package of one ScriptPackageType that belongs to an Organization. Its versions
 * form a Set, and each ScriptPackageVersion points back to its package through getScriptPackage.
 */
package com.mitebex.apex.model.scripts;

import com.mitebex.apex.model.location.Organization;

import java.util.Set;

/**
 * A named script package of an organization, holding its versions.
 */
public interface ScriptPackage {

    String UNSET_DESCRIPTION = "";

    long getId();

    void setId(long newId);

    String getName();

    void setName(String newName);

    ScriptPackageType getType();

    void setType(ScriptPackageType newType);

    String getDescription();

    void setDescription(String newDescription);

    Set<ScriptPackageVersion> getVersions();

    void setVersions(Set<ScriptPackageVersion> newVersions);

    Organization getOrganization();

    void setOrganization(Organization newOrganization);
}
