/*
 * Serializable bean for an application's name and description; both start null, and each getter
 * returns exactly what its setter last stored, with no checks or trimming.
 */
package com.quabelor.reb.client.application;

import java.io.Serializable;

/**
 * An application: a named group of forms.
 */
public class Application implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String description;

    public Application() {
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
}
