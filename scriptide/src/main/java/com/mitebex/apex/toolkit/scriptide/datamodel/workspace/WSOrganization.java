/*
 * Workspace organization which, unlike the read-only Organization view, also lets its id and name
 * be set.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

/**
 * An organization of the workspace; its children are script packages.
 */
public interface WSOrganization extends WSItem {

    Integer getId();

    void setId(Integer id);

    void setName(String name);
}
