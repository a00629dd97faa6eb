/*
 * Serializable bean carrying a person's device id and name to clients; id starts at 0 and name at
 * null until set.
 */
package com.quabelor.reb.client.panel;

import java.io.Serializable;

/**
 * A device of a person as sent to clients.
 */
public class DeviceDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;

    public DeviceDTO() {
    }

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
}
