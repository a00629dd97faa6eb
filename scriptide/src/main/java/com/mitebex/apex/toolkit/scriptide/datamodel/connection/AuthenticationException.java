/*
 * Unchecked, and without a message or cause; callers can tell it apart from other failures only by
 * its type.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.connection;

/**
 * The web service refused the user name or password.
 */
public class AuthenticationException extends RuntimeException {
    private static final long serialVersionUID = 8339017318402556171L;
}
