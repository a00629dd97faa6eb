/*
 * Node grouping the scripts of one ScriptType. It stores only the type and derives its name from
 * it.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import com.mitebex.apex.model.scripts.ScriptType;

import org.w3c.dom.Element;

/**
 * Groups the scripts of one type in a package version.
 */
public class ScriptTypeNode extends Node {
    private static final long serialVersionUID = -4870183620880848232L;

    private static final String KEY_TYPE = "type";

    public ScriptTypeNode(ScriptType type) {
        setProperty(KEY_TYPE, type.name());
    }

    public ScriptTypeNode(Element element) {
        super(element);
    }

    public ScriptType getType() {
        return ScriptType.valueOf(getProperty(KEY_TYPE));
    }

    @Override
    public String getName() {
        // The name is never stored, so setName has no effect on what this returns. Sibling name
        // checks therefore compare the type's text.
        return getType().toString();
    }
}
