package com.mitebex.foundation.interpreter.invoqscript.persistance;

import java.io.Serializable;

/**
 * Identifies a stored script object by its object key and name.
 */
public class ScriptObjectId implements Serializable {
    private static final long serialVersionUID = -4302167335203950367L;

    private String objectKey;
    private String name;

    public ScriptObjectId(String objectKey, String name) {
        this.objectKey = objectKey;
        this.name = name;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScriptObjectId)) {
            return false;
        }
        ScriptObjectId other = (ScriptObjectId) o;
        return String.valueOf(objectKey).equals(String.valueOf(other.objectKey))
                && String.valueOf(name).equals(String.valueOf(other.name));
    }

    @Override
    public int hashCode() {
        return String.valueOf(objectKey).hashCode() * 31 + String.valueOf(name).hashCode();
    }
}
