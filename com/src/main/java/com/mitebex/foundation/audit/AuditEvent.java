/*
 * Abstract serializable root for audit events, with a fixed serialVersionUID and no state of its
 * own.
 */
package com.mitebex.foundation.audit;

import java.io.Serializable;

/** Base of the events that are written to the audit trail. */
public abstract class AuditEvent implements Serializable
{
    private static final long serialVersionUID = 1L;
}
