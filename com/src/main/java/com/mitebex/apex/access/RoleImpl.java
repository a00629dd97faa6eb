/*
 * A serializable role that holds only its name, read through getName.
 */
package com.mitebex.apex.access;

import java.io.Serializable;

public class RoleImpl implements Role, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
