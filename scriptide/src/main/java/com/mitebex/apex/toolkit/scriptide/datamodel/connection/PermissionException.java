/*
 * Unchecked, and without a message or cause; callers can tell it apart from other failures only by
 * its type.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

/**
 * The web service refused the request to the user.
 */
public class PermissionException extends RuntimeException {
    private static final long serialVersionUID = -7048546745693359484L;
}
