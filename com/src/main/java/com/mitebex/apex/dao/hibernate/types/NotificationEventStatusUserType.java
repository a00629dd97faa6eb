/*
 * Binds NotificationEventStatus to EnumNameUserType, so a status is stored as its constant name
 * and restored from it.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.mitebex.apex.model.notifications.NotificationEventStatus;

/**
 * Stores {@link NotificationEventStatus} by name.
 */
public class NotificationEventStatusUserType extends EnumNameUserType<NotificationEventStatus> {

    public NotificationEventStatusUserType() {
        super(NotificationEventStatus.class);
    }
}
