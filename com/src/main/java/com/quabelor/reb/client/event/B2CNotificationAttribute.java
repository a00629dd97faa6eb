/*
 * Names the columns of B2C notification records, both bare and prefixed with the table alias, and
 * converts filter values to the form stored in those columns.
 */
package com.quabelor.reb.client.event;

import com.quabelor.reb.client.reporting.NotificationsReportDTO.ReportType;

/**
 * The attributes of a B2C notification: the column each is read from and the column qualified by its table.
 */
public enum B2CNotificationAttribute {

    ORG_ID("org_id"),
    EVENT_ID("event_id"),
    EVENT_DATE("event_date"),
    EVENT_CREATION_TIMESTAMP("event_creation_timestamp"),
    APPLICATION_NAME("application_name"),
    MESSAGE_PANEL_NAME("message_panel_name"),
    SENDER("sender"),
    DEVICE_PIN("device_pin"),
    DEVICE_TYPE("device_type"),
    PROVIDER_NAME("provider_name"),
    USER_SERVICE_PROVIDER_NAME("user_service_provider_name"),
    DELIVERY_TIMESTAMP("delivery_timestamp"),
    AUDIT_TIMESTAMP("audit_timestamp"),
    RESPONSE("response"),
    STATUS("status"),
    ELAPSED_TIME("elapsed_time");

    private static final String TABLE_ALIAS = "sn.";

    private final String fieldName;

    private B2CNotificationAttribute(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Prefixes the column with the table alias, e.g. STATUS gives "sn.status" and ELAPSED_TIME
     * gives "sn.elapsed_time".
     */
    public String getQualifiedFieldName() {
        return TABLE_ALIAS + fieldName;
    }

    /**
     * @return the value as stored in this attribute's column: the status of a report type, the name of an enum,
     *         any other value unchanged.
     */
    public Object getDBValue(Object value) {
        // The ReportType test comes before the general Enum test, so a ReportType is always
        // converted by getDBStatus and never by its name; any other enum becomes its constant
        // name, e.g. DEVICE_PIN gives "DEVICE_PIN". Null and non-enum values pass through
        // unchanged, and the result never depends on which attribute this method is called on.
        if (value instanceof ReportType) {
            return ((ReportType) value).getDBStatus();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }
}
