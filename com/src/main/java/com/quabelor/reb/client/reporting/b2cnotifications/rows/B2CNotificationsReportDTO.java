/*
 * Specialises the notifications report for B2C notifications. It adds an empty Row marker type and
 * the column enum of the report of all notifications. Each column constant's ordinal is its sort
 * index and its attribute is what it sorts on.
 */
package com.quabelor.reb.client.reporting.b2cnotifications.rows;

import com.quabelor.reb.client.event.B2CNotificationAttribute;
import com.quabelor.reb.client.reporting.NotificationsReportDTO;
import com.quabelor.reb.client.reporting.b2cnotifications.B2CNotificationSortColumn;

/**
 * The B2C notifications report.
 */
public interface B2CNotificationsReportDTO extends NotificationsReportDTO {

    /**
     * One notification of the report: the values of its attributes.
     */
    interface Row extends java.io.Serializable {
    }

    /**
     * The columns of the report of all notifications.
     */
    enum TotalNotificationsColumn implements B2CNotificationSortColumn {
        /**
         * The only column, with ordinal 0, sorts on the event creation timestamp; adding constants
         * before it would shift its ordinal.
         */
        EVENT_CREATE_TIME(B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP);

        private final B2CNotificationAttribute attribute;

        private TotalNotificationsColumn(B2CNotificationAttribute attribute) {
            this.attribute = attribute;
        }

        @Override
        public B2CNotificationAttribute getNotificationAttribute() {
            return attribute;
        }
    }
}
