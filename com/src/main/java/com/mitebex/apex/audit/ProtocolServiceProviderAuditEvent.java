/*
 * An audit event for protocol service providers, with nothing beyond the base event.
 */
package com.mitebex.apex.audit;

public class ProtocolServiceProviderAuditEvent extends AlarmPointAuditEvent {

    private static final long serialVersionUID = 1L;

    public ProtocolServiceProviderAuditEvent() {
    }
}
