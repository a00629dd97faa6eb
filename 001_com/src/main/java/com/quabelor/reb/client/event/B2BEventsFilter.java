package com.quabelor.reb.client.event;

import com.quabelor.reb.client.reporting.ReportDateRange;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The filter of the B2B events list.
 */
public class B2BEventsFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<B2BEventAttribute,String> eventAttributes = new HashMap<B2BEventAttribute, String>();
    private Map<String,String> eventPropertyFields = new HashMap<String, String>();
    private ReportDateRange dateRange = new ReportDateRange(null, null);
    private boolean includeCompletedEvents = true;
    private boolean includeSystemEvents;
    private boolean archivedEvents;
    private Set<Long> recipientIds = new HashSet<Long>();

    public B2BEventsFilter() {
    }

    public Map<B2BEventAttribute,String> getEventAttributes() {
        return eventAttributes;
    }

    public void setEventAttributes(Map<B2BEventAttribute,String> eventAttributes) {
        this.eventAttributes = eventAttributes;
    }

    public Map<String,String> getEventPropertyFields() {
        return eventPropertyFields;
    }

    public void setEventPropertyFields(Map<String,String> eventPropertyFields) {
        this.eventPropertyFields = eventPropertyFields;
    }

    public ReportDateRange getDateRange() {
        return dateRange;
    }

    public void setDateRange(ReportDateRange dateRange) {
        this.dateRange = dateRange;
    }

    public boolean isIncludeCompletedEvents() {
        return includeCompletedEvents;
    }

    public void setIncludeCompletedEvents(boolean includeCompletedEvents) {
        this.includeCompletedEvents = includeCompletedEvents;
    }

    public boolean isIncludeSystemEvents() {
        return includeSystemEvents;
    }

    public void setIncludeSystemEvents(boolean includeSystemEvents) {
        this.includeSystemEvents = includeSystemEvents;
    }

    public boolean isArchivedEvents() {
        return archivedEvents;
    }

    public void setArchivedEvents(boolean archivedEvents) {
        this.archivedEvents = archivedEvents;
    }

    public Set<Long> getRecipientIds() {
        return recipientIds;
    }

    public void setRecipientIds(Set<Long> recipientIds) {
        this.recipientIds = recipientIds;
    }
}
