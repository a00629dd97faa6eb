/*
 * Script tree RootNode that also serves as a workspace item, using its name as its title in
 * workspace paths.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.workspace;

import com.mitebex.apex.toolkit.scriptide.datamodel.scripttree.RootNode;

import org.w3c.dom.Element;

/**
 * The root of the workspace tree.
 */
class WSRootNode extends RootNode implements WSRoot {
    private static final long serialVersionUID = -5360826245941633406L;

    WSRootNode(String name) {
        super(name);
    }

    WSRootNode(Element element) {
        super(element);
    }

    public String getTitleString() {
        return getName();
    }
}
