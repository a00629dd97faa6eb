/*
 * Binds SessionType to EnumNameUserType, so each session type is persisted by its constant name.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.mitebex.apex.model.notifications.SessionType;

/**
 * Stores {@link SessionType} by name.
 */
public class SessionTypeUserType extends EnumNameUserType<SessionType> {

    public SessionTypeUserType() {
        super(SessionType.class);
    }
}
