/*
 * Collects the ids of failed bulk items as BulkResultDeserializer reads them. isOk is true when
 * none failed, including when the response held no items.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.mitebex.apex.dao.nosql.esclient.ESResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The response to a bulk request: it is ok when no operation failed.
 */
public class BulkResult extends ESResult {

    private final List<String> failedIds = new ArrayList<String>();

    public boolean isOk() {
        return failedIds.isEmpty();
    }

    /** The ids of the documents whose operation failed. */
    public List<String> getFailedIds() {
        return failedIds;
    }

    /**
     * Items that succeeded are dropped, so the list holds only failures; the id may be null when
     * an item has no _id.
     */
    void addItem(String id, boolean failed) {
        if (failed) {
            failedIds.add(id);
        }
    }
}
