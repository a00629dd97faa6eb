/*
 * Holds one page of alert items with the total page and item counts; the counts can be set but
 * have no getters here.
 */
package com.mitebex.apex.web.reports.alerts;

import com.mitebex.apex.model.notifications.Alert;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an alert report.
 */
public class AlertPage {

    /**
     * Starts as an empty list, so getItems is non-null until setItems is given null; setItems
     * replaces the reference rather than copying the list.
     */
    private List<Alert> items = new ArrayList<Alert>();

    private int totalNumberOfPages;

    private int totalNumberOfItems;

    public List<Alert> getItems() {
        return items;
    }

    public void setItems(List<Alert> items) {
        this.items = items;
    }

    public void setTotalNumberOfPages(int totalNumberOfPages) {
        this.totalNumberOfPages = totalNumberOfPages;
    }

    public void setTotalNumberOfItems(int totalNumberOfItems) {
        this.totalNumberOfItems = totalNumberOfItems;
    }
}
