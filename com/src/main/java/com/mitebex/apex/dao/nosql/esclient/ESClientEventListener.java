/*
 * Callback for clients: onESConnectionFailure receives the unreachable host's URL in its event.
 */
package com.mitebex.apex.dao.nosql.esclient;

/**
 * Told when a client cannot reach an Elasticsearch host.
 */
public interface ESClientEventListener {

    void onESConnectionFailure(ESConnectionFailureEvent event);
}
