/*
 * Stores a row's values in an EnumMap, one per attribute, iterated in the attributes' declaration
 * order. A later value for the same attribute replaces the earlier one, and requestType records
 * the report type asked for.
 */
package com.quabelor.reb.client.reporting.b2cnotifications.rows;

import com.quabelor.reb.client.event.B2CNotificationAttribute;
import com.quabelor.reb.client.reporting.NotificationsReportDTO.ReportType;

import java.util.EnumMap;
import java.util.Map;

/**
 * A row of the B2C notifications report, keyed by attribute.
 */
public class RowImpl implements B2CNotificationsReportDTO.Row {

    private static final long serialVersionUID = 1L;

    private final Map<B2CNotificationAttribute, Object> values = new EnumMap<B2CNotificationAttribute, Object>(B2CNotificationAttribute.class);

    private ReportType requestType;

    /**
     * A null attribute throws NullPointerException from EnumMap; null values are allowed.
     */
    public void setFieldValue(B2CNotificationAttribute attribute, Object value) {
        values.put(attribute, value);
    }

    public void setRequestType(ReportType requestType) {
        this.requestType = requestType;
    }
}
