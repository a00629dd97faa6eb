/*
 * Adds to the ordinal sort index the B2C notification attribute the column sorts on, so one
 * constant supplies both.
 */
package com.quabelor.reb.client.reporting.b2cnotifications;

import com.quabelor.reb.client.event.B2CNotificationAttribute;
import com.quabelor.reb.client.reporting.NotificationSortColumn;

/**
 * A sort column of the B2C notifications report, naming the attribute it sorts by.
 */
public interface B2CNotificationSortColumn extends NotificationSortColumn {

    B2CNotificationAttribute getNotificationAttribute();
}
