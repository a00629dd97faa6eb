/*
 * Carries the criteria of the B2B events list: attribute values, event property values, a date
 * range, recipient ids and three flags. There are no setters, so callers fill the collections
 * through the getters, which return the live objects.
 */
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

    /**
     * Keyed by attribute, so each attribute holds at most one value; putting a second value for
     * the same attribute replaces the first.
     */
    private Map<B2BEventAttribute,String> eventAttributes = new HashMap<B2BEventAttribute, String>();
    private Map<String,String> eventPropertyFields = new HashMap<String, String>();
    /**
     * Starts as a range with both ends null rather than as null itself, so callers can read it
     * without a null check.
     */
    private ReportDateRange dateRange = new ReportDateRange(null, null);
    /**
     * Completed events are included by default, while the system-event and archived flags start
     * false; none of the three has a setter here.
     */
    private boolean includeCompletedEvents = true;
    private boolean includeSystemEvents;
    private boolean archivedEvents;
    private Set<Long> recipientIds = new HashSet<Long>();

    public B2BEventsFilter() {
    }

    public Map<B2BEventAttribute,String> getEventAttributes() {
        return eventAttributes;
    }

    public Map<String,String> getEventPropertyFields() {
        return eventPropertyFields;
    }

    public ReportDateRange getDateRange() {
        return dateRange;
    }

    public boolean isIncludeCompletedEvents() {
        return includeCompletedEvents;
    }

    public boolean isIncludeSystemEvents() {
        return includeSystemEvents;
    }

    public boolean isArchivedEvents() {
        return archivedEvents;
    }

    public Set<Long> getRecipientIds() {
        return recipientIds;
    }
}
