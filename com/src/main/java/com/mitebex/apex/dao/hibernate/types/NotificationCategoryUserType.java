/*
 * Binds NotificationCategory to EnumNameUserType, which stores each constant by its name and reads
 * it back.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.mitebex.apex.model.notifications.NotificationCategory;

/**
 * Stores {@link NotificationCategory} by name.
 */
public class NotificationCategoryUserType extends EnumNameUserType<NotificationCategory> {

    public NotificationCategoryUserType() {
        super(NotificationCategory.class);
    }
}
