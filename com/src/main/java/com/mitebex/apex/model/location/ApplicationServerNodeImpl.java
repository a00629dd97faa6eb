/*
 * Node whose type the constructor fixes to APPLICATION_SERVER; the rest comes from NodeImpl.
 */
package com.mitebex.apex.model.location;

public class ApplicationServerNodeImpl extends NodeImpl {

    private static final long serialVersionUID = 1L;

    public ApplicationServerNodeImpl() {
        super(NodeType.APPLICATION_SERVER);
    }
}
