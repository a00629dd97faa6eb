/*
 * Immutable request to store one document, built through Builder. Its id comes from Builder.id
 * when that is set, and otherwise from the document's @ESId field, found by reflection. That id
 * then decides both the URI and the HTTP method. Bulk reads the same getters and getData to write
 * index lines.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import java.lang.reflect.Field;

/**
 * Indexes one document: PUT /index/type/id, or POST /index/type when the document has no {@link ESId}.
 */
public class Index extends AbstractAction {

    private final String indexName;
    private final String typeName;
    private final String id;
    private final Object data;

    private Index(Builder builder) {
        this.indexName = builder.indexName;
        this.typeName = builder.typeName;
        this.data = builder.data;
        // An explicit id wins even when the document also has an @ESId field.
        this.id = builder.id != null ? builder.id : idOf(builder.data);
    }

    /** The value of the document's field marked with {@link ESId}, or null. */
    static String idOf(Object document) {
        // Walks from the concrete class up through its superclasses, stopping before Object, and
        // returns on the first annotated field it finds, even when that field's value is null. A
        // subclass field therefore shadows one in a parent. A null document gives null, and a long
        // 42 gives "42" through toString.
        for (Class<?> c = document == null ? null : document.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(ESId.class)) {
                    try {
                        // Lets private fields be read; an access failure is rethrown unchecked.
                        field.setAccessible(true);
                        Object value = field.get(document);
                        return value == null ? null : value.toString();
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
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

    @Override
    public Object getData() {
        return data;
    }

    public String getURI() {
        return path(indexName, typeName, id);
    }

    public String getRestMethodName() {
        // Example: id "42" gives PUT /a/t/42, and no id gives POST /a/t.
        return id == null ? "POST" : "PUT";
    }

    public ClientOperation getOperation() {
        return ClientOperation.Index;
    }

    /** Builds an {@link Index}. */
    public static class Builder {
        private final String indexName;
        private final String typeName;
        private final Object data;
        private String id;

        public Builder(String indexName, String typeName, Object data) {
            this.indexName = indexName;
            this.typeName = typeName;
            this.data = data;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Index build() {
            return new Index(this);
        }
    }
}
