/*
 * An immutable value passed to onESConnectionFailure. The URL is fixed at construction.
 */
package com.mitebex.apex.dao.nosql.esclient;

/**
 * An Elasticsearch host that could not be reached.
 */
public class ESConnectionFailureEvent {

    private final String serverURL;

    public ESConnectionFailureEvent(String serverURL) {
        this.serverURL = serverURL;
    }

    public String getServerURL() {
        return serverURL;
    }
}
