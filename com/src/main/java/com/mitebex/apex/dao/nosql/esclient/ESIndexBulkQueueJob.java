/*
 * A queued bulk job carrying the document to write to its index and type. The data is held as
 * given, without copying.
 */
package com.mitebex.apex.dao.nosql.esclient;

/**
 * Indexes a document in a bulk operation.
 */
public class ESIndexBulkQueueJob extends ESBulkQueueJob {

    private final Object data;

    public ESIndexBulkQueueJob(String indexName, String typeName, Object data) {
        super(indexName, typeName);
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
