/*
 * A Permission subtype for administrative groups that adds only a serial version.
 */
package com.mitebex.apex.access;

/**
 * A permission an administrative group can grant over other roles.
 */
public class AdministrativeGroupPermission extends Permission {

    private static final long serialVersionUID = 1L;
}
