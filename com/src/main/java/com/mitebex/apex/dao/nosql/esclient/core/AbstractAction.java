/*
 * Base for request actions. Each subclass supplies its URI, HTTP method and operation kind, while
 * this class gives every action its own mutable header map and a null body unless getData is
 * overridden.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.mitebex.apex.dao.nosql.esclient.Action;

import java.util.HashMap;
import java.util.Map;

/**
 * The parts common to the Elasticsearch requests.
 */
abstract class AbstractAction implements Action {

    private final Map<String, Object> headers = new HashMap<String, Object>();

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public Object getData() {
        return null;
    }

    /** Joins the non-empty parts of a path with slashes. */
    static String path(String... parts) {
        // Example: path("a", null, "7") gives "/a/7"; when every part is null or empty the result
        // is "".
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                path.append('/').append(part);
            }
        }
        return path.toString();
    }
}
