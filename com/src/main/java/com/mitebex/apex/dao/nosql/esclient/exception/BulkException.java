/*
 * Checked exception that pairs a message with failed document ids, such as those from
 * BulkResult.getFailedIds. The list reference is stored as passed, not copied.
 */
package com.mitebex.apex.dao.nosql.esclient.exception;

import java.util.List;

/**
 * A bulk operation in which some documents failed; holds the ids of those documents.
 */
public class BulkException extends Exception {

    private static final long serialVersionUID = 1L;

    private final List<String> failedIds;

    public BulkException(String message, List<String> failedIds) {
        super(message);
        this.failedIds = failedIds;
    }

    public List<String> getFailedIds() {
        return failedIds;
    }
}
