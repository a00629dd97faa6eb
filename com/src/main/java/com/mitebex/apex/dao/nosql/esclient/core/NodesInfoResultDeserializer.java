/*
 * Gson calls deserialize when this is registered for NodesInfoResult. It hands the whole response
 * object to that constructor, so all parsing happens there. A response that is not an object makes
 * getAsJsonObject throw IllegalStateException.
 */
package com.mitebex.apex.dao.nosql.esclient.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a nodes info response.
 */
public class NodesInfoResultDeserializer implements JsonDeserializer<NodesInfoResult> {

    public NodesInfoResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return new NodesInfoResult(json.getAsJsonObject());
    }
}
