/*
 * Binds PersonDeliveryStatus to EnumNameUserType, so each status is persisted as its constant name
 * and restored by it.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryStatus;

/**
 * Stores {@link PersonDeliveryStatus} by name.
 */
public class PersonDeliveryStatusUserType extends EnumNameUserType<PersonDeliveryStatus> {

    public PersonDeliveryStatusUserType() {
        super(PersonDeliveryStatus.class);
    }
}
