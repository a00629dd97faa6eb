/*
 * The kinds of B2C audit records; it declares no constants.
 */
package com.mitebex.apex.audit;

public enum B2CAuditType {
    ;
}
