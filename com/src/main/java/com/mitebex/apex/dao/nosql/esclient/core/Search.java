/*
 * Collects index and type names, which are joined into the URI when it is built. The query string
 * is sent as the body exactly as given, without validation or serialization.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A search of some indexes and types: POST /indexes/types/_search with the query as body.
 */
public class Search extends AbstractAction {

    private final String query;
    private final List<String> indexes = new ArrayList<String>();
    private final List<String> types = new ArrayList<String>();

    /**
     * The query is kept as given, so a null query leaves getData null.
     */
    public Search(String query) {
        this.query = query;
    }

    public void addIndex(String index) {
        indexes.add(index);
    }

    public void addType(String type) {
        types.add(type);
    }

    @Override
    public Object getData() {
        return query;
    }

    public String getURI() {
        // Empty lists join to "", which path skips. Example: indexes a and b with no types give
        // "/a,b/_search", and no names at all give "/_search".
        return path(join(indexes), join(types), "_search");
    }

    private static String join(List<String> names) {
        StringBuilder joined = new StringBuilder();
        for (String name : names) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(name);
        }
        return joined.toString();
    }

    public String getRestMethodName() {
        return "POST";
    }

    public ClientOperation getOperation() {
        return ClientOperation.Search;
    }
}
