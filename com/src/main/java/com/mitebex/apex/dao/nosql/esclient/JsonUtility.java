/*
 * Static helpers that read one member of a Gson JsonObject. All of them go through get, so a null
 * object, a null name, a missing member or a JSON null all count as absent. Each typed getter then
 * turns absence into its default: false, null, 0 or null.
 */
package com.mitebex.apex.dao.nosql.esclient;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads members of JSON objects, giving defaults where a member is missing or null.
 */
public final class JsonUtility {

    private JsonUtility() {
    }

    private static JsonElement get(JsonObject object, String name) {
        if (object == null || name == null) {
            return null;
        }
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element;
    }

    public static boolean getBoolean(JsonObject object, String name) {
        JsonElement element = get(object, name);
        // Example: {"ok":null} and {} both give false here.
        return element != null && element.getAsBoolean();
    }

    public static String getString(JsonObject object, String name) {
        JsonElement element = get(object, name);
        return element == null ? null : element.getAsString();
    }

    public static long getLong(JsonObject object, String name) {
        JsonElement element = get(object, name);
        return element == null ? 0L : element.getAsLong();
    }

    public static JsonObject getObject(JsonObject object, String name) {
        JsonElement element = get(object, name);
        // A member that exists but is not an object, such as an array or a string, also gives
        // null.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
