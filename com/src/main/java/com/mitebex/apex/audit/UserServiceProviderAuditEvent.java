/*
 * An audit event for user service providers, with nothing beyond the base event.
 */
package com.mitebex.apex.audit;

public class UserServiceProviderAuditEvent extends AlarmPointAuditEvent {

    private static final long serialVersionUID = 1L;

    public UserServiceProviderAuditEvent() {
    }
}
