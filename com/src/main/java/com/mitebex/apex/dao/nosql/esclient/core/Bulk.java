/*
 * Collects Index and Delete actions and renders them as one newline-delimited bulk body. getData
 * writes all index operations first and then all deletes, whatever order they were added in. Every
 * line, including the last, ends in a newline, as the bulk format requires.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Several index and delete operations in one request: POST /_bulk with one action line
 * (and, for an index, one document line) per operation.
 */
public class Bulk extends AbstractAction {

    /**
     * One shared instance serves every Bulk, since Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    private final List<Index> indexes = new ArrayList<Index>();
    private final List<Delete> deletes = new ArrayList<Delete>();

    public void addIndex(Index index) {
        indexes.add(index);
    }

    public void addDelete(Delete delete) {
        deletes.add(delete);
    }

    public boolean isIndexEmpty() {
        return indexes.isEmpty();
    }

    public boolean isDeleteEmpty() {
        return deletes.isEmpty();
    }

    @Override
    public Object getData() {
        StringBuilder data = new StringBuilder();
        for (Index index : indexes) {
            data.append(actionLine("index", index.getIndexName(), index.getTypeName(), index.getId())).append('\n');
            Object document = index.getData();
            // A String document is written unchanged, so it must already be single-line JSON,
            // because a newline inside it would split the body; any other object goes through
            // Gson's compact output.
            data.append(document instanceof String ? (String) document : GSON.toJson(document)).append('\n');
        }
        for (Delete delete : deletes) {
            data.append(actionLine("delete", delete.getIndexName(), delete.getTypeName(), delete.getId())).append('\n');
        }
        return data.toString();
    }

    /**
     * Example: actionLine("delete", "a", "t", "9") yields
     * {"delete":{"_index":"a","_type":"t","_id":"9"}}; with a null id the _id key is left out.
     */
    private static String actionLine(String action, String indexName, String typeName, String id) {
        JsonObject meta = new JsonObject();
        meta.addProperty("_index", indexName);
        meta.addProperty("_type", typeName);
        if (id != null) {
            meta.addProperty("_id", id);
        }
        JsonObject line = new JsonObject();
        line.add(action, meta);
        return line.toString();
    }

    public String getURI() {
        return "/_bulk";
    }

    public String getRestMethodName() {
        return "POST";
    }

    public ClientOperation getOperation() {
        return ClientOperation.Bulk;
    }
}
