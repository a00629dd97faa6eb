/*
 * The base of the queued bulk jobs, holding only the target index and type. Subclasses add a
 * document id for a delete or document data for an index.
 */
package com.mitebex.apex.dao.nosql.esclient;

/**
 * An operation waiting in the {@link ESBulkQueue} on a document of an index and type.
 */
public abstract class ESBulkQueueJob {

    private final String indexName;
    private final String typeName;

    protected ESBulkQueueJob(String indexName, String typeName) {
        this.indexName = indexName;
        this.typeName = typeName;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getTypeName() {
        return typeName;
    }
}
