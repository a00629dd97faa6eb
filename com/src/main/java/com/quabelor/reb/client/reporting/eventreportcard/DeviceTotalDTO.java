/*
 * Adds up delivery counts per device name and derives rounded percentages from them. Percentages
 * are not updated on add, so populateDeviceTotalPercentage must run after the last
 * addDeviceTotals.
 */
package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The deliveries of an event per device name, as counts and as whole percentages of all deliveries.
 */
public class DeviceTotalDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String,Long> deviceTotals = new LinkedHashMap<String, Long>();
    private Map<String,Integer> deviceTotalPercentages = new LinkedHashMap<String, Integer>();

    public DeviceTotalDTO() {
    }

    public void addDeviceTotals(String deviceName, long count) {
        // Repeated names are summed: adding (SMS, 3) then (SMS, 2) stores 5, and the first add
        // fixes the name's position.
        Long previous = deviceTotals.get(deviceName);
        deviceTotals.put(deviceName, Long.valueOf(previous == null ? count : previous.longValue() + count));
    }

    public void populateDeviceTotalPercentage() {
        long total = 0;
        for (Long count : deviceTotals.values()) {
            total += count.longValue();
        }
        deviceTotalPercentages.clear();
        for (Map.Entry<String, Long> entry : deviceTotals.entrySet()) {
            // Each share is rounded on its own, so counts 1, 1 and 1 give 33 each and the
            // percentages need not add up to 100; a zero total gives 0 for every name.
            deviceTotalPercentages.put(entry.getKey(),
                    Integer.valueOf(total == 0 ? 0 : Math.round(entry.getValue().longValue() * 100f / total)));
        }
    }
}
