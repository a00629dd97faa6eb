package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import org.w3c.dom.Element;

/**
 * The root node of a script tree.
 */
public class RootNode extends Node implements Root {
    private static final long serialVersionUID = 3004718306929574161L;

    public RootNode(String name) {
        setName(name);
    }

    public RootNode(Element element) {
        super(element);
    }

    /** Adds the given node as the last child. */
    public void append(Node child) {
        add(child);
    }
}
