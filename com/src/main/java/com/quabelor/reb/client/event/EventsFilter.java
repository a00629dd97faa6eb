/*
 * Holds the values a caller sets to filter an event query: attribute and property-field matches, a
 * date range, recipient ids, and whether completed events count. The class only stores these
 * values and runs no query itself.
 */
package com.quabelor.reb.client.event;

import com.quabelor.reb.client.reporting.ReportDateRange;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Encapsulates all filter values for querying events.
 * @see com.quabelor.reb.client.event.EventAttribute
 */
public class EventsFilter implements Serializable {
    private final static long serialVersionUID = 7565000146160433380L;
    /**
     * Starts as an empty map rather than null, and the getter hands out this same map, so callers
     * may add entries to it directly.
     */
    private Map<EventAttribute, String> eventAttributes = new HashMap<EventAttribute, String>();
    private Map<String, String> eventPropertyFields = new HashMap<String, String>();
    /**
     * Stays null until setDateRange is called.
     */
    private ReportDateRange dateRange;
    /**
     * True by default, so completed events are kept unless a caller turns this off.
     */
    private boolean includeCompletedEvents = true;
    private Set<Long> recipientIds = new HashSet<Long>();

    public Map<EventAttribute, String> getEventAttributes() {
        return eventAttributes;
    }

    public void setEventAttributes(Map<EventAttribute, String> eventAttributes) {
        this.eventAttributes = eventAttributes;
    }

    public Map<String, String> getEventPropertyFields() {
        return eventPropertyFields;
    }

    public void setEventPropertyFields(Map<String, String> eventPropertyFields) {
        this.eventPropertyFields = eventPropertyFields;
    }

    public void setDateRange(ReportDateRange dateRange) {
        this.dateRange = dateRange;
    }

    public ReportDateRange getDateRange() {
        return dateRange;
    }

    public boolean isIncludeCompletedEvents() {
        return includeCompletedEvents;
    }

    public void setIncludeCompletedEvents(boolean includeCompletedEvents) {
        this.includeCompletedEvents = includeCompletedEvents;
    }

    public Set<Long> getRecipientIds() {
        return recipientIds;
    }

    /**
     * Stores the given set as is, so passing null makes getRecipientIds return null.
     */
    public void setRecipientIds(Set<Long> recipientIds) {
        this.recipientIds = recipientIds;
    }
}
