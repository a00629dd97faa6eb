package com.mitebex.apex.dao.nosql.esclient;

import com.mitebex.apex.dao.nosql.esclient.core.ClientOperation;

import java.util.Map;

/**
 * A request to the Elasticsearch REST interface.
 */
public interface Action {

    /** The path of the request, relative to the host. */
    String getURI();

    /** The HTTP method of the request. */
    String getRestMethodName();

    /** The body of the request (a JSON string or an object to serialize), or null. */
    Object getData();

    /** Extra HTTP headers of the request. */
    Map<String, Object> getHeaders();

    /** The kind of operation, which tells how to read the response. */
    ClientOperation getOperation();
}
