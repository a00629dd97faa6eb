/*
 * Holds one page of a live notifications report: a total row count, given by constructor or
 * setter, and a row list that only grows through addRows. The two constructors also flip static
 * flags on this class and on AlarmPointObject.
 */
package com.quabelor.reb.client.reporting.livenotifications;

import com.mitebex.apex.AlarmPointObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveNotificationsReportDTOImpl implements LiveNotificationsReportDTO {
    private static final long serialVersionUID = 8472945776412624759L;

    private int totalRowCount;
    private List<Row> rows = new ArrayList<Row>();
    public static boolean z;

    public LiveNotificationsReportDTOImpl() {
        // shared static flag, toggled together with AlarmPointObject.z
        boolean previous = z;
        // Flips this class's static z only while AlarmPointObject.z is true; otherwise nothing
        // changes.
        if (AlarmPointObject.z) {
            z = !previous;
        }
    }

    public LiveNotificationsReportDTOImpl(int totalRowCount) {
        boolean previous = z;
        this.totalRowCount = totalRowCount;
        // Flips AlarmPointObject.z only when this class's z was true on entry.
        if (previous) {
            AlarmPointObject.z = !AlarmPointObject.z;
        }
    }

    public void addRows(List<Row> list) {
        // Appends in order and keeps duplicates; ArrayList.addAll throws NullPointerException for
        // a null list.
        rows.addAll(list);
    }

    public void setTotalRowCount(int totalRowCount) {
        this.totalRowCount = totalRowCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTotalRowCount() {
        return totalRowCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Row> getRows() {
        // A read-only view, not a copy, so rows added later through addRows appear in views
        // already returned.
        return Collections.unmodifiableList(rows);
    }

}
