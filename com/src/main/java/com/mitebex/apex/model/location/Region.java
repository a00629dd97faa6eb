/*
 * Serializable region record with an id and a name, ordered by name ignoring case.
 */
package com.mitebex.apex.model.location;

import java.io.Serializable;

public class Region implements Serializable, Comparable<Region> {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null names compare as empty strings, so unnamed regions sort ahead of named ones.
     */
    public int compareTo(Region other) {
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }

    @Override
    public String toString() {
        // Returns null for an unnamed region.
        return name;
    }
}
