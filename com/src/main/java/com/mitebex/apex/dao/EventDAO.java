/*
 * Reads and writes events and the data around them: lookups by id or incident id, searches and
 * pages, related subscriptions, node ownership and active continuations. Many lookups come in
 * variants that add an org id to limit the query to one organization, or an eventEntityName to
 * choose which event entity to read. getArchiveOnlyEntityNames and getRuntimeOnlyEntityNames
 * return such names.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriterion;
import com.quabelor.reb.client.common.SuggestionResult;
import com.quabelor.reb.client.event.B2BEventAttribute;
import com.quabelor.reb.client.event.B2BEventsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.EventDAOImpl}.
 */
public interface EventDAO {

    /** One page of events with the number of pages. */
    interface EventsPage {
        /**
         * Mutable: the events and the page count each have a setter, and no total is kept.
         */
        List<Event> getEvents();
        void setEvents(List<Event> events);
        int getNumberOfPages();
        void setNumberOfPages(int numberOfPages);
    }

    List<Event> getEventsByIncidentId(String incidentId);
    List<Event> getEventsByIncidentIdInOrg(String incidentId, long orgId);
    List<Event> getNonTerminatedEventsByIncidentId(String incidentId);
    List<Event> getEventsByIncidentId(String eventEntityName, String incidentId);
    Event getEvent(long eventId);
    Event getEventInOrg(long eventId, long orgId);
    Event getEventFromEntity(String eventEntityName, long eventId);
    Event getEventFromEntityInOrg(String eventEntityName, long eventId, long orgId);
    void evictEvent(long eventId);
    void deleteEvent(Event event);
    void saveOrUpdateEvent(Event event);
    Event attachEvent(Event event);
    void persistEvent(Event event);
    int populateRecipientResponseStatistics(long recipientId);
    List<Event> getAllEvents();
    List<Event> getMigratedInFlightEvents();
    List<Event> filterEvents(Organization org, SearchCriteria criteria);
    /**
     * Overload of the list form that takes a page number and size and wraps the result in an
     * EventsPage with the page count.
     */
    EventsPage filterEvents(Organization org, SearchCriteria criteria, int page, int pageSize);
    BufferedResults<Event> findEvents(long orgId, Person currentUser, B2BEventsFilter filter);
    /**
     * Extends the filter-only findEvents with a window from startIndex of bufferSize events,
     * sorted by one attribute in either direction.
     */
    BufferedResults<Event> findEvents(long orgId, Person currentUser, B2BEventsFilter filter, int startIndex, int bufferSize, B2BEventAttribute sortField, boolean sortAscending);
    SuggestionResult<String> findEventCommodityNames(long orgId, B2BEventsFilter filter, String commodityNamePrefix, int cap);
    /**
     * Same suggestion search over a commodity name prefix and cap, plus the audit entity name to
     * search.
     */
    SuggestionResult<String> findEventCommodityNames(long orgId, B2BEventsFilter filter, String commodityNamePrefix, int cap, String eventAuditEntityName);
    /**
     * Pages by currentPageId and pageSize and sorts with the sqlSortings string and isAsc. It
     * filters by search criteria plus a separate list of criteria objects, all for one recipient
     * and event. supportedEntityNames is a string map like the entity-name maps at the end of this
     * interface.
     */
    EventsPage getPageOfEventsByRecipientAndCriteria(long recipientId, List<SearchCriterion> filters, String sqlSortings, boolean isAsc, int currentPageId, int pageSize, List<Object> criteria, long eventId, Map<String, String> supportedEntityNames);
    /**
     * The longer overload of the subscription page adds extra recipients and users and a
     * findDistinct flag.
     */
    SubscriptionsPage getPageOfRelatedSubscriptions(SubscriptionDomain subscriptionDomain, HashMap<String, List<String>> possiblePredicateValues, PaginationSettings paginationSettings, List<Recipient> additionalRecipients, List<Person> additionalUsers, boolean findDistinct);
    /**
     * Moves events from the source node to the destination node.
     */
    void reposessEvents(Node sourceNode, Node destinationNode);
    List<Event> getEventsByNode(Node node);
    List<String> getIncidentsByNode(Node node);
    /**
     * Takes a node id and an int threshold and returns strings of the same kind
     * addActiveContinuation takes as incident ids.
     */
    List<String> getInactiveContinuationsByNode(long nodeID, int threshold);
    List<EventDomain> getMessagingEventDomainsByOrg(Organization org);
    EventDomain getEventDomain(long eventDomainId);
    /**
     * gracePeriodMilliseconds is a duration in milliseconds, passed with the organization id.
     */
    void adoptOrphanedEvents(long orgID, long gracePeriodMilliseconds);
    List<Subscription> getRelatedSubscriptions(Event event);
    SubscriptionsPage getPageOfRelatedSubscriptions(SubscriptionDomain subscriptionDomain, HashMap<String, List<String>> possiblePredicateValues, PaginationSettings paginationSettings);
    /**
     * Active continuations are keyed by both incident id and node id, and
     * removeAllActiveContinuations clears every one for a node.
     */
    void addActiveContinuation(String incidentId, long nodeId);
    void removeActiveContinuation(String incidentId, long nodeId);
    void removeAllActiveContinuations(long nodeId);
    Long getEventOwner(long eventId);
    long getEventIdByPersonNotificationId(long personNotificationId);
    EventStatus getEventStatus(long eventId);
    List<Event> getEventWithActiveConferencesByMessagePanelId(long messagePanelId);
    /**
     * Takes a file age Timestamp and a flag for deleting all files, and returns directory names as
     * strings.
     */
    List<String> getAttachmentDirectories(Timestamp fileAgeThreshold, boolean shouldDeleteAllFiles);
    Map<String, String> getArchiveOnlyEntityNames();
    Map<String, String> getRuntimeOnlyEntityNames();
}
