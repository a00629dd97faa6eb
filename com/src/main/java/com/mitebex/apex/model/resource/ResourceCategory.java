/*
 * A serializable category of resource sets that exposes only its type string; ResourceSet refers
 * to one.
 */
package com.mitebex.apex.model.resource;

import java.io.Serializable;

/**
 * A category of resource sets.
 */
public class ResourceCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    public String getType() {
        return type;
    }
}
