/*
 * ScriptTypeNode made usable as a workspace item. Its title is its name, which ScriptTypeNode
 * derives from the type. It is built from a type or from a parsed element.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.ScriptTypeNode;

import org.w3c.dom.Element;

/**
 * Wraps <code>ScriptTypeNode</code> for the workspace.
 */
class WSScriptTypeNode extends ScriptTypeNode implements WSScriptType {
    private static final long serialVersionUID = 2923426167795452310L;

    WSScriptTypeNode(ScriptType type) {
        super(type);
    }

    WSScriptTypeNode(Element element) {
        super(element);
    }

    public String getTitleString() {
        return getName();
    }
}
