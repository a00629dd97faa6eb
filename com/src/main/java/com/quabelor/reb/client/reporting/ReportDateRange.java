/*
 * Mutable bean for a report period; neither the constructor nor the setters check that the start
 * comes before the end. The Date objects are stored as given, so a caller that later changes a
 * passed Date also changes this range.
 */
package com.quabelor.reb.client.reporting;

import java.io.Serializable;
import java.util.Date;

/**
 * The period a report covers; a null start or end leaves that side open.
 */
public class ReportDateRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date startDate;
    private Date endDate;

    public ReportDateRange() {
    }

    public ReportDateRange(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
