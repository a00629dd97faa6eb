/*
 * Contract for a system role, which callers know by its name.
 */
package com.mitebex.apex.access;

/**
 * A role of the system.
 */
public interface Role {

    String getName();
}
