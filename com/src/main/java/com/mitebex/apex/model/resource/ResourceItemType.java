/*
 * Maps each item kind to its folder name, which getPath returns with a leading platform separator
 * so it can be appended to a set's folder path.
 */
package com.mitebex.apex.model.resource;

import java.io.File;

/**
 * What a resource item holds: a phrase of the voice prompts or a recorded
 * message; each kind is kept in its own folder of a set.
 */
public enum ResourceItemType {
    PHRASE("phrases"),
    MESSAGE("messages");

    private final String folder;

    private ResourceItemType(String folder) {
        this.folder = folder;
    }

    /** The path of the folder of this kind, below the folder of its set. */
    public String getPath() {
        // PHRASE gives "/phrases" where File.separator is "/" and "\phrases" where it is "\".
        return File.separator + folder;
    }
}
