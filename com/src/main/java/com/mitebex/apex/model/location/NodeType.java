/*
 * The two kinds of server node, one for each NodeImpl subclass.
 */
package com.mitebex.apex.model.location;

public enum NodeType {
    APPLICATION_SERVER, NOTIFICATION_SERVER;
}
