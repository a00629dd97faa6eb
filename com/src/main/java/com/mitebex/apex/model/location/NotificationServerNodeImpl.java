/*
 * Node whose type the constructor fixes to NOTIFICATION_SERVER; the rest comes from NodeImpl.
 */
package com.mitebex.apex.model.location;

public class NotificationServerNodeImpl extends NodeImpl {

    private static final long serialVersionUID = 1L;

    public NotificationServerNodeImpl() {
        super(NodeType.NOTIFICATION_SERVER);
    }
}
