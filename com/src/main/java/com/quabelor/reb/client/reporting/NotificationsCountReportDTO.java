/*
 * Plain bean carrying notification counts per state and the period they cover. Nothing here
 * derives total from the four state counts, and neither date is checked. Whoever fills the bean
 * must set the total and the dates consistently.
 */
package com.quabelor.reb.client.reporting;

import java.io.Serializable;
import java.util.Date;

/**
 * The number of notifications in each state over a period.
 */
public class NotificationsCountReportDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pending;
    private int delivered;
    private int responded;
    private int failed;
    private int total;
    private Date startDate;
    private Date endDate;

    public NotificationsCountReportDTO() {
    }

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public int getDelivered() {
        return delivered;
    }

    public void setDelivered(int delivered) {
        this.delivered = delivered;
    }

    public int getResponded() {
        return responded;
    }

    public void setResponded(int responded) {
        this.responded = responded;
    }

    public int getFailed() {
        return failed;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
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
