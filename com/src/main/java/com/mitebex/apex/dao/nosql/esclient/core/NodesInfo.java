/*
 * Fixed GET request with no body, since getData stays null from AbstractAction, and with no
 * per-request state.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

/**
 * Asks the cluster for its nodes and their HTTP addresses: GET /_nodes?http=true.
 */
public class NodesInfo extends AbstractAction {

    public String getURI() {
        return "/_nodes?http=true";
    }

    public String getRestMethodName() {
        return "GET";
    }

    public ClientOperation getOperation() {
        return ClientOperation.NodesInfo;
    }
}
