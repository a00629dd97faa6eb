package com.mitebex.apex.model.resource;

import java.io.Serializable;

/**
 * A category of resource sets.
 */
public class ResourceCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
