/*
 * A serializable resource set holding a type string, a datastore URL and a category;
 * getVoiceLanguage looks the type string up among the ResourceSetType constants.
 */
package com.mitebex.apex.model.resource;

import java.io.Serializable;

/**
 * A set of resources of one kind (its type, e.g. the recordings of one voice
 * language), kept at a datastore location.
 */
public class ResourceSet implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String datastoreUrl;
    private ResourceCategory resourceCategory;

    public String getType() {
        return type;
    }

    /** The voice language of the set's type, or null where its type is not a voice language. */
    public String getVoiceLanguage() {
        for (ResourceSetType setType : ResourceSetType.values()) {
            // Matches the constant's name, not its language, and ignores case: a type of
            // "english_gb" finds ENGLISH_GB. A null or unknown type matches nothing, so the result
            // is null.
            if (setType.name().equalsIgnoreCase(type)) {
                return setType.getVoiceLanguage();
            }
        }
        return null;
    }

    public String getDatastoreUrl() {
        return datastoreUrl;
    }

    public ResourceCategory getResourceCategory() {
        return resourceCategory;
    }
}
