/*
 * Script package node keeping id, name, type and description as properties. The type is stored as
 * its enum constant name and parsed back with valueOf.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptPackageType;

import org.w3c.dom.Element;

/**
 * A script package node of the script tree.
 */
public class ScriptPackageNode extends Node implements ScriptPackage {
    private static final long serialVersionUID = 2280546389046325453L;

    private static final String KEY_TYPE = "type";
    private static final String KEY_DESCRIPTION = "description";

    public ScriptPackageNode(Integer id, String name, ScriptPackageType type, String description) {
        setId(id);
        setName(name);
        setType(type);
        setDescription(description);
    }

    public ScriptPackageNode(Element element) {
        super(element);
    }

    public ScriptPackageType getType() {
        // A missing or unknown stored name makes valueOf throw, so a package needs its type set.
        // setType(null) fails on type.name().
        return ScriptPackageType.valueOf(getProperty(KEY_TYPE));
    }

    public void setType(ScriptPackageType type) {
        setProperty(KEY_TYPE, type.name());
    }

    public String getDescription() {
        return getProperty(KEY_DESCRIPTION);
    }

    public void setDescription(String description) {
        setProperty(KEY_DESCRIPTION, description);
    }
}
