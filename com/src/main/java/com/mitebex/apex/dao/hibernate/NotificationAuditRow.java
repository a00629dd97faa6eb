/*
 * Plain holder pairing a notification audit event with the names of its target and sub-target.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.NotificationAuditEvent;

/**
 * A notification audit event with the names of the recipient (and sub-recipient) it was sent to.
 */
public class NotificationAuditRow {

    public String targetName;
    public String subTargetName;
    public NotificationAuditEvent notificationAuditEvent;
}
