/*
 * Reads a device name and a count from a two-column row. A null name stays null and a null count
 * becomes 0; the count may be any Number.
 */
package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;

/**
 * The number of deliveries to devices of one name, as read by the device total query (name, count).
 */
public class DeviceTotalAuditData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceName;
    private long count;

    public String getDeviceName() {
        return deviceName;
    }

    public long getCount() {
        return count;
    }

    public DeviceTotalAuditData(Object[] row) {
        this.deviceName = row[0] == null ? null : row[0].toString();
        this.count = row[1] == null ? 0L : ((Number) row[1]).longValue();
    }
}
