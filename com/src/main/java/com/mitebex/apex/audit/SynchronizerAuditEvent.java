/*
 * An audit event for synchronizers, with nothing beyond the base event.
 */
package com.mitebex.apex.audit;

public class SynchronizerAuditEvent extends AlarmPointAuditEvent {

    private static final long serialVersionUID = 1L;

    public SynchronizerAuditEvent() {
    }
}
