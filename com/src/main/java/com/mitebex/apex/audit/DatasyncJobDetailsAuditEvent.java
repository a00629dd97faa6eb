/*
 * An audit event for datasync job details, with nothing beyond the base event.
 */
package com.mitebex.apex.audit;

public class DatasyncJobDetailsAuditEvent extends AlarmPointAuditEvent {

    private static final long serialVersionUID = 1L;

    public DatasyncJobDetailsAuditEvent() {
    }
}
