/*
 * Wraps the _source object of one hit as SearchResultDeserializer reads it; source is null when
 * the hit has no _source object.
 */
package com.mitebex.apex.dao.nosql.esclient.core.search;

import com.google.gson.JsonObject;

/**
 * One document found by a search.
 */
public class HitElement {

    private final JsonObject source;

    public HitElement(JsonObject source) {
        this.source = source;
    }

    /** The document as it was indexed. */
    public JsonObject getSource() {
        return source;
    }
}
