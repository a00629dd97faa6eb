/*
 * Serializable holder of the groups list search terms: name and description with setters, and a
 * supervisor id that starts null and has no setter in this class.
 */
package com.quabelor.reb.client.group;

import java.io.Serializable;

/**
 * The search terms of the groups list.
 */
public class GroupsFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private Long supervisorId;

    public GroupsFilter() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getSupervisorId() {
        return supervisorId;
    }
}
