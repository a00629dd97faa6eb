/*
 * A queued bulk job that names only the document id to remove from its index and type. It carries
 * no document body.
 */
package com.mitebex.apex.dao.nosql.esclient;

/**
 * Deletes a document in a bulk operation.
 */
public class ESDeleteBulkQueueJob extends ESBulkQueueJob {

    private final String id;

    public ESDeleteBulkQueueJob(String indexName, String typeName, String id) {
        super(indexName, typeName);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
