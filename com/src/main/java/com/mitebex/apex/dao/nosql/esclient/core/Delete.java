/*
 * Immutable request to remove one document, built through Builder, which takes index, type and id
 * together. The URI joins the three with AbstractAction.path, which skips null or empty parts.
 * Bulk reads the same getters to write delete lines, and getData stays null, so no body is sent.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

/**
 * Deletes one document: DELETE /index/type/id.
 */
public class Delete extends AbstractAction {

    private final String indexName;
    private final String typeName;
    private final String id;

    private Delete(Builder builder) {
        this.indexName = builder.indexName;
        this.typeName = builder.typeName;
        this.id = builder.id;
    }

    public String getIndexName() {
        return indexName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getId() {
        return id;
    }

    public String getURI() {
        // Example: index "a", type "t" and id "9" give "/a/t/9".
        return path(indexName, typeName, id);
    }

    public String getRestMethodName() {
        return "DELETE";
    }

    public ClientOperation getOperation() {
        return ClientOperation.Delete;
    }

    /** Builds a {@link Delete}. */
    public static class Builder {
        private final String indexName;
        private final String typeName;
        private final String id;

        public Builder(String indexName, String typeName, String id) {
            this.indexName = indexName;
            this.typeName = typeName;
            this.id = id;
        }

        public Delete build() {
            return new Delete(this);
        }
    }
}
