/*
 * Extends ESResult with a single ok flag, exposed through isOk.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.mitebex.apex.dao.nosql.esclient.ESResult;

/**
 * The response to an index request.
 */
public class IndexResult extends ESResult {

    private boolean ok;

    public boolean isOk() {
        return ok;
    }
}
