/*
 * Organization node whose id and name are properties. It is built either from those two values or
 * from a parsed element holding them.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.scripttree;

import org.w3c.dom.Element;

/**
 * An organization node of the script tree.
 */
public class OrganizationNode extends Node implements Organization {
    private static final long serialVersionUID = -3466385262213922012L;

    public OrganizationNode(int orgId, String name) {
        setId(Integer.valueOf(orgId));
        setName(name);
    }

    public OrganizationNode(Element element) {
        super(element);
    }
}
