/*
 * Holds a user service provider's name, read through getName, and a deleted flag set through
 * setIsDeleted.
 */
package com.mitebex.apex.model.engines.providers;

import java.io.Serializable;

/**
 * A service the users' devices are reached through, backed by a protocol provider.
 */
public class UserServiceProvider implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private boolean isDeleted;

    public String getName() {
        return name;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
