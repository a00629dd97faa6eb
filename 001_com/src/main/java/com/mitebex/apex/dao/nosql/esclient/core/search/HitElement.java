package com.mitebex.apex.dao.nosql.esclient.core.search;

import com.google.gson.JsonObject;

/**
 * One document found by a search.
 */
public class HitElement {

    private final String index;
    private final String type;
    private final String id;
    private final JsonObject source;

    public HitElement(String index, String type, String id, JsonObject source) {
        this.index = index;
        this.type = type;
        this.id = id;
        this.source = source;
    }

    public String getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    /** The document as it was indexed. */
    public JsonObject getSource() {
        return source;
    }
}
