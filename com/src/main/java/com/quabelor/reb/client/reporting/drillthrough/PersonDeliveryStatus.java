/*
 * Four states with ordinals 0 to 3, each with a lower-case text form.
 */
package com.quabelor.reb.client.reporting.drillthrough;

/**
 * The delivery state of a notification to a person or device. The ordinal is what the reporting
 * queries store and compare, so the order of the constants must not change.
 */
public enum PersonDeliveryStatus {

    PENDING,
    DELIVERED,
    RESPONDED,
    FAILED;

    /**
     * @return the status as reported to status callbacks, e.g. "delivered".
     */
    public String getStatus() {
        // toLowerCase() uses the default locale, and renaming a constant changes the reported
        // status.
        return name().toLowerCase();
    }
}
