/*
 * Builds a SearchResult from the response object in two independent passes, hits and then facets.
 * Each part keeps its SearchResult default when its object is absent. Missing members fall back
 * through JsonUtility to null, 0 or empty arrays rather than causing a failure.
 */
package com.mitebex.apex.dao.nosql.esclient.core.search;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mitebex.apex.dao.nosql.esclient.JsonUtility;
import com.mitebex.apex.dao.nosql.esclient.core.search.facet.Term;

import java.lang.reflect.Type;

/**
 * Reads a search response: hits.total, hits.hits[]._source and the terms of the facet "name".
 */
public class SearchResultDeserializer implements JsonDeserializer<SearchResult> {

    public SearchResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject root = json.getAsJsonObject();
        SearchResult result = new SearchResult();
        JsonObject hits = JsonUtility.getObject(root, "hits");
        if (hits != null) {
            JsonElement list = hits.get("hits");
            // A hits object without a hits array still sets Hits, with no elements and with total
            // read as usual, or 0 when it is missing.
            JsonArray array = list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
            HitElement[] elements = new HitElement[array.size()];
            for (int i = 0; i < elements.length; i++) {
                // Each hit must be a JSON object, or getAsJsonObject throws IllegalStateException.
                JsonObject hit = array.get(i).getAsJsonObject();
                elements[i] = new HitElement(JsonUtility.getObject(hit, "_source"));
            }
            // Example: {"hits":{"total":5,"hits":[{"_source":{"a":1}}]}} gives a total of 5 and
            // one element.
            result.setHits(new SearchResult.Hits(JsonUtility.getLong(hits, "total"), elements));
        }
        JsonObject facets = JsonUtility.getObject(root, "facets");
        if (facets != null) {
            JsonObject name = JsonUtility.getObject(facets, "name");
            Term[] terms = new Term[0];
            if (name != null && name.get("terms") != null && name.get("terms").isJsonArray()) {
                JsonArray array = name.getAsJsonArray("terms");
                terms = new Term[array.size()];
                for (int i = 0; i < terms.length; i++) {
                    JsonObject term = array.get(i).getAsJsonObject();
                    terms[i] = new Term(JsonUtility.getString(term, "term"));
                }
            }
            // A facets object always yields a Facet, even when "name" or its terms array is
            // missing; in that case the Facet holds no terms.
            result.setFacet(new SearchResult.Facet(new SearchResult.TermsFacet(terms)));
        }
        return result;
    }
}
