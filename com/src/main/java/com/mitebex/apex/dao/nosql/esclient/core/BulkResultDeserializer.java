/*
 * Walks the items array of a bulk response, where each item maps an operation name such as index
 * or delete to its detail object. It records each detail's _id, with a failed flag, in a new
 * BulkResult.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mitebex.apex.dao.nosql.esclient.JsonUtility;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Reads a bulk response: an item failed when it holds an error or says it is not ok.
 */
public class BulkResultDeserializer implements JsonDeserializer<BulkResult> {

    public BulkResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        BulkResult result = new BulkResult();
        JsonElement items = json.getAsJsonObject().get("items");
        // A response without an items array yields an empty result whose isOk is true; an item or
        // detail that is not an object makes getAsJsonObject throw IllegalStateException.
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                for (Map.Entry<String, JsonElement> operation : item.getAsJsonObject().entrySet()) {
                    JsonObject detail = operation.getValue().getAsJsonObject();
                    // "ok": null counts as present and false, so it marks a failure. Example:
                    // {"index":{"_id":"7","ok":false}} adds "7" to the failed ids.
                    boolean failed = detail.has("error")
                            || (detail.has("ok") && !JsonUtility.getBoolean(detail, "ok"));
                    result.addItem(JsonUtility.getString(detail, "_id"), failed);
                }
            }
        }
        return result;
    }
}
