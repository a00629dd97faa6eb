/*
 * Reads events, subscriptions, audited notifications and active person notifications through
 * Hibernate, building queries from constant text fragments that are decoded once when the class
 * loads. The paged event lookup puts every condition into one query builder, takes a count query
 * from it, then adds ordering and paging before taking the page query, and binds the same date and
 * search parameters on both. The subscription lookup grows HQL text and a positional parameter
 * list side by side and runs a count query and a page query from them. The audit lookups chain
 * small queries, turning audit rows into device alerts or name rows. Query text comes from the
 * static fields and the STRINGS table near the end of the class, plus table text the caller
 * supplies in tableJoinMap.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.dao.EventDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.SoapEventDAO;
import com.mitebex.apex.dao.SubscriptionsPage;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointDatabaseAccessException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientImpl;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.SubscriptionImpl;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.device.DeviceAlert;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.person.PersonNotificationState;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.web.reports.alerts.DeviceAlertImpl;
import com.mitebex.foundation.utility.StringUtility;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;

/**
 * Helpers such as getSession and getHibernateTemplate are inherited, not defined here, and the
 * query methods obtain their Hibernate session through one of them.
 */
public class SoapEventDAOImpl extends EventDAOImpl implements SoapEventDAO{

    /**
	 * returns List of Events by selected date range
	 * @param entityId					    Entity Id
	 * @param subscriptionDomains		List of relates subscription domains
	 * @param dateRange					    List of dates, start and end date 
	 * @param sortColumn				      Column name to sort on
	 * @param sortAscending			  If true, sort ASC. If false sort DESC.
	 * @param pageNumber				      page number
	 * @param numberOfRows				  num of row to show in one page
	 * @param tableJoinMap              map for "join" string 
	 * @return EventsPage
	 */
	public EventsPage getPageOfEventsByDate(long entityId, List<SearchCriterion> subscriptionDomains, List<Date> dateRange,
            String sortColumn, boolean sortAscending, int pageNumber, int numberOfRows, Map<String,String> tableJoinMap) {
        // Passing -1 as the recipient id and null search values sends the call into the shape that
        // needs neither a recipient parameter nor search terms, so tableJoinMap must hold the
        // entry read under STRINGS[15], and the STRINGS[28] entry when a two-date range is given.
        return getPageOfEventsByRecipientAndCriteria(entityId, -1, subscriptionDomains, dateRange, sortColumn, sortAscending, pageNumber, 
                numberOfRows, null, tableJoinMap);
    }

    /**
     * retuns List of Events by reipient and search criteria  
     * @param entityId                Entity Id
     * @param recipientId             Recipient Id
     * @param subscriptionDomains     List of relates subscription domains
     * @param dateRange                 List of dates, start and end date 
     * @param sortColumn                Column name to sort on
     * @param sortAscending             If true, sort ASC. If false sort DESC.
     * @param pageNumber                page number
     * @param numberOfRows                 num of row to show in one page
     * @param searchParameterValue      searching criteria
     * @param tableJoinMap              map for "join" string 
     * @return EventsPage
     */
    public EventsPage getPageOfEventsByRecipientAndCriteria(long entityId, long recipientId, List<SearchCriterion> subscriptionDomains,
            List<Date> dateRange, String sortColumn, boolean sortAscending, int pageNumber, int numberOfRows, 
            List<Date> searchParameterValue, Map<String, String> tableJoinMap) {
                
        // One builder carries the whole query, and both the count query and the page query are
        // taken from it later, so every condition has to be added before getCountQuery is called.
        AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();
        
        // Get the session through the session factory.
        Session currentSession = getHibernateTemplate().getSessionFactory().getCurrentSession();
        // searchList becomes true only if at least one search value is non-null and non-empty. It
        // chooses between the query shapes below and gates every later step that adds or binds
        // search terms.
        boolean searchList = false;
        // Starts from a fixed fragment and gains one numbered piece per usable search value, for
        // use in the query text of the two search shapes.
        String dateSubStr = STRINGS[24];

        if (searchParameterValue != null) {
            // count follows the list position, not the number of usable values, so for [d1, null,
            // d3] the pieces get the numbers 1 and 3. The three later loops count the same way,
            // which keeps the numbers in the query text, the count-query bindings and the
            // page-query bindings aligned.
            int count = 1;
            for (Object o : searchParameterValue) {
                if ((o != null) && !StringUtility.isEmptyString(o.toString())) {
                    dateSubStr = dateSubStr.concat(STRINGS[31] + count + " ");
                    searchList = true;
                }
                count++;
            }
        }

        // Two tests give four query shapes: recipient given (an id of zero or more) or not, and
        // search values present or not. Only the two shapes with a recipient add a parameter named
        // STRINGS[25] that is compared with EQUALS against recipientId.
        if ((recipientId < 0) && searchList) {
            queryBuilder.setEntityName(QUERY_EVENTS_BY_RECIPIENT_ENTITY);
            queryBuilder.setUseAlias(false);
            queryBuilder.setSelectDistinct(true);
            
			// tableJoinMap must not be null here or in the other shapes. A missing entry gives
			// null, which string concatenation writes into the query as the text null.
			String toTable = tableJoinMap.get(STRINGS[15]);
            queryBuilder.setQueryString(STRINGS[32] + toTable + STRINGS[29] + dateSubStr + STRINGS[18]);
            queryBuilder.setHibernateSession(currentSession);
        } else if (searchList) {
            queryBuilder.setEntityName(QUERY_EVENTS_BY_RECIPIENT_ENTITY);
            queryBuilder.setUseAlias(false);
            queryBuilder.setSelectDistinct(true);
            queryBuilder.setHibernateSession(currentSession);
            queryBuilder.setIncludeSelect(true);

            // The recipient shapes read their table text from the STRINGS[12] entry instead of
            // STRINGS[15], and also turn on setIncludeSelect.
            String fromTable = tableJoinMap.get(STRINGS[12]);
            queryBuilder.setQueryString(
                STRINGS[32] + fromTable + STRINGS[17] + STRINGS[16] + dateSubStr + STRINGS[21]);
            HibernateQueryUtil.HibernateQueryParameter recipientIdParam = new HibernateQueryUtil.HibernateQueryParameter(STRINGS[25]);
            recipientIdParam.setOperator(SearchType.EQUALS);
            recipientIdParam.setValue(recipientId);
            queryBuilder.addParameter(recipientIdParam);
        } else if (recipientId < 0) {
            String fromTable = tableJoinMap.get(STRINGS[15]);
            // In this shape the builder gets only query text and the session. No entity name,
            // alias, distinct or include-select setting is made, unlike the other three shapes.
            queryBuilder.setQueryString(STRINGS[32] + fromTable + STRINGS[41]);
            queryBuilder.setHibernateSession(currentSession);
        } else {
            queryBuilder.setEntityName(QUERY_EVENTS_BY_RECIPIENT_ENTITY);
            queryBuilder.setUseAlias(false);
            queryBuilder.setHibernateSession(currentSession);
            queryBuilder.setIncludeSelect(true);
            queryBuilder.setSelectDistinct(true);

            String fromTable = tableJoinMap.get(STRINGS[12]);
            queryBuilder.setQueryString(
                STRINGS[32] + fromTable + STRINGS[17] + STRINGS[16] + STRINGS[21]);
            HibernateQueryUtil.HibernateQueryParameter recipientIdParam = new HibernateQueryUtil.HibernateQueryParameter(STRINGS[25]);
            recipientIdParam.setOperator(SearchType.EQUALS);
            recipientIdParam.setValue(recipientId);
            queryBuilder.addParameter(recipientIdParam);
        }

        // Add in the subscription criteria (if any)
        if (subscriptionDomains != null) {
            for (SearchCriterion subscriptionDomain : subscriptionDomains) {
                // Criteria are joined with and() in list order. A null list adds nothing.
                queryBuilder.and(subscriptionDomain);
            }
        }

        // Add in the date range for the query
        if (dateRange != null && dateRange.size() == 2) {
			// The date column comes from the STRINGS[28] map entry. The clause uses the named
			// parameters STRINGS[1] and STRINGS[2], which are bound further down to the first and
			// second dates. A range of any size other than two adds no clause and binds nothing.
			String dateColumnName = tableJoinMap.get(STRINGS[28]);
            queryBuilder.and(" " + queryBuilder.getEntityName() + STRINGS[26] + STRINGS[35] + dateColumnName
                    + STRINGS[38] + STRINGS[23] + STRINGS[13] + STRINGS[19]);
        }

        if (searchList) {
            int count = 1;
            for (Object o : searchParameterValue) {
                if ((o != null) && !StringUtility.isEmptyString(o.toString())) {
                    // Each clause embeds the value's position count four times. The bindings
                    // further down use STRINGS[14] plus that same count, so both sides must be
                    // built from the same numbering.
                    queryBuilder.and(STRINGS[37] + count + STRINGS[20] + STRINGS[36] + STRINGS[40] + STRINGS[34]
                            + STRINGS[33] + count + STRINGS[39] + STRINGS[11] + STRINGS[27] + count
                            + STRINGS[22] + count + STRINGS[10]);
                }
                count++;
            }
        }

        // Restrict to the entity
        if (entityId > 0) {
            // The id is written into the text as a number and only when it is positive, so 0 or a
            // negative id adds no entity restriction.
            queryBuilder.and(STRINGS[30] + entityId);
        }

        // The count query is taken before ordering, maxResults and firstResult are set on the
        // builder. Its parameters are separate from the page query's, so the dates and search
        // values are bound here and again after getQuery.
        Query countQuery = queryBuilder.getCountQuery();
        if (dateRange != null && dateRange.size() == 2) {
            countQuery.setParameter(STRINGS[1], 
                    dateRange.get(0), Hibernate.custom(TimestampUTCUserType.class));
            countQuery.setParameter(STRINGS[2], 
                    dateRange.get(1), Hibernate.custom(TimestampUTCUserType.class));
        }

        if (searchList) {
            int count = 1;
            for (Object o : searchParameterValue) {
                if ((o != null) && !StringUtility.isEmptyString(o.toString())) {
                    // Search values are bound by their toString text, not as Date objects.
                    countQuery.setParameter(STRINGS[14] + count,  o.toString());
                }
                count++;
            }
        }

        // The count query yields a single Long, narrowed to int for the page arithmetic below.
        Integer numResults = ((Long)countQuery.uniqueResult()).intValue();

        // If there is no count then just return an empty page
        if (numResults == null) {
            return new EventsPageImpl();
        }

        // Defaults apply: zero or negative rows per page become 10, and a page number below 1
        // becomes 1.
        int numberToShow = numberOfRows;
        if (numberToShow <= 0) {
            numberToShow = 10;
        }

        int thisPage = pageNumber;
        if (thisPage < 1) {
            thisPage = 1;
        }

        // A page that would start at or beyond the last result is pulled back. With 25 results, 10
        // rows and page 5, 25 <= 40, so the page becomes 25 / 10 + 1 = 3 and fetchRecord is 20.
        // With 0 results any page becomes 1 and fetchRecord becomes 0.
        if (numResults <= (numberToShow * (thisPage - 1))) {
            thisPage = (numResults / numberToShow) + 1;
        }

        int fetchRecord = numberToShow * (thisPage - 1);

        // Add sorting
        if (sortColumn == null || "".equals(sortColumn)) {
            // With no sort column, the page is ordered by CREATION_DATE descending. Otherwise
            // sortColumn is passed unchanged as the property name to Order.asc or Order.desc.
            queryBuilder.orderBy(Order.desc(CREATION_DATE));
        } else {
            Order orderByClause = null;
            if (sortAscending) {
                orderByClause =  Order.asc(sortColumn);
            } else {
                orderByClause =  Order.desc(sortColumn);
            }

            queryBuilder.orderBy(orderByClause);
        }

        queryBuilder.setMaxResults(numberToShow);
        queryBuilder.setFirstResult(fetchRecord);

        // getQuery is taken after ordering and paging are set, so only this query carries them.
        Query query = queryBuilder.getQuery();
        if (dateRange != null && dateRange.size() == 2) {
            query.setParameter(STRINGS[1], 
                    dateRange.get(0), Hibernate.custom(TimestampUTCUserType.class));
            query.setParameter(STRINGS[2], 
                    dateRange.get(1), Hibernate.custom(TimestampUTCUserType.class));
        }

        if (searchList) {
            int count = 1;
            for (Object o : searchParameterValue) {
                if ((o != null) && !StringUtility.isEmptyString(o.toString())) {
                    query.setParameter(STRINGS[14] + count,  o.toString());
                }
                count++;
            }
        }

        List queryResults = query.list();
        List<Event> events = new ArrayList<Event>();
        // Rows without an event commodity are dropped in Java after the database has paged the
        // results. A page can therefore hold fewer than numberToShow events, while totalPages is
        // still computed from the full count.
        for (Object o : queryResults) {
            Event event = (Event) o;
            // Evicting detaches a dropped event from the session so Hibernate stops tracking it,
            // while the returned events stay attached.
            if (event.hasEventCommodity()) {
                events.add(event);
            } else {
                // only evict it if it is not going to be returned
                currentSession.evict(event);
            }
        }
        
        EventsPage eventsPage = new EventsPageImpl();
        eventsPage.setEvents(events);
        
        
        // Ceiling division: 25 results at 10 per page give 2 full pages plus a remainder of 5, so
        // 3 pages. Exactly 20 results give 2, and 0 results give 0.
        int totalPages = 0;
        if (numResults % numberToShow > 0) { 
            totalPages = ((numResults / numberToShow) + 1);
        } else { 
            totalPages = (numResults / numberToShow); 
        }
        
        eventsPage.setNumberOfPages(totalPages);
        
        return eventsPage;
    }

    
    /**
     * implementation of the EventsPage interface 
     *
     */
    public class EventsPageImpl implements EventsPage {

		public List<Event> getEvents() {
			return events;
		}

		/**
		 * Stores the caller's list itself.
		 */
		public void setEvents(List<Event> pageOfEvents) {
			events = pageOfEvents;
		}
		
		public int getNumberOfPages() {
			return numberOfPages;
		}
		public void setNumberOfPages(int i) {
			numberOfPages = i;
		}
		
		/**
		 * These fields are package-private and keep their defaults until the setters run. A page
		 * built with new EventsPageImpl() and returned at once has null events and 0 pages.
		 */
		List<Event> events;
		int numberOfPages;
	};

    /**
     * returns List of Subscriptions with parameters match any
     * @param domain                    Search criteria for domain 
     * @param predicateValuesMap        Parameters map name -> value
     * @param pageSettings              pagination settings Current page number and number of items per page 
     * @param recipientsForSearch       list of recipients as a search criteria
     * @param personsForSearch          list of persons as a search criteria
     * @param distinctSearch            return distinct list 
     * @return SubscriptionsPage        list of Subscriptions
     */
    public SubscriptionsPage getPageOfRelatedSubscriptionsAnyMatch(SubscriptionDomain domain,
            HashMap<String, List<String>> predicateValuesMap, PaginationSettings pageSettings,
            List<Recipient> recipientsForSearch, List<Person> personsForSearch, boolean distinctSearch) {
        
        // pageSettings, domain and predicateValuesMap are dereferenced without checks, so none of
        // them may be null.
        int currentPageNumber = pageSettings.getCurrentPageNumber();
        int numberOfRowsPerPage = pageSettings.getDisplayListSize();
        
        // Set the first record which should be displayed on this page
        int firstRecord = (currentPageNumber - 1) * numberOfRowsPerPage;
        
        // The domain's predicates decide which map entries are used and in what order. Map keys
        // that match no predicate are ignored.
        Collection<Predicate> predicates = domain.getPredicates();
        String queryString = QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;
        String countQueryString = COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;
        // The distinct flag swaps the page and count base queries together, and further down it
        // also suppresses ordering.
        if (distinctSearch) {
            queryString = QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;
            countQueryString = COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;
        }
        
        // Parameters are positional, so entries are added in exactly the order their fragments are
        // appended. The same list binds both the count query and the page query, and the domain is
        // always first.
        List<Object> queryParams = new ArrayList<Object>();
        queryParams.add(domain);
        if (personsForSearch != null) {
            for (Person person : personsForSearch) {
                // Each person, then each recipient, appends one fragment and one parameter, with
                // persons ahead of recipients.
                queryString += STRINGS[48];
                countQueryString += STRINGS[48];
                queryParams.add(person);
            }
        }
        if (recipientsForSearch != null) {
            for (Recipient recipient : recipientsForSearch) {
                queryString += STRINGS[45];
                countQueryString += STRINGS[45];
                queryParams.add(recipient);
            }
        }
        
        // An empty map adds no predicate filter. A map whose keys match none of the domain's
        // predicates still wraps an empty body in the STRINGS[42] and STRINGS[19] fragments.
        if (!predicateValuesMap.isEmpty()) {
            String matchValueCriteria = GENERIC_QUERY_MATCH_PREDICATE_VALUE;
            // The database product check chooses the match fragment formatted into every value
            // clause. It performs a metadata lookup each time this branch runs.
            if (isDB2()) {
                matchValueCriteria = DB2_QUERY_MATCH_PREDICATE_VALUE;
            }
            queryString += STRINGS[42];
            countQueryString += STRINGS[42];
            int predicateCounter = 0;
            
            for (Predicate predicate : predicates) {
                String predicateName = predicate.getName();
                List<String> predicateValues = predicateValuesMap.get(predicateName);
                if (predicateValues == null) {
                    continue;
                }
                
                // STRINGS[47] goes only between predicate clauses, never before the first one
                // used.
                if (predicateCounter > 0) {
                    queryString += STRINGS[47];
                    countQueryString += STRINGS[47];
                }
                
                // Example for predicates A and B with the map {A: [x, y]}: B is skipped, and A
                // adds A, then A, x, A, x, then A, y, A, y. With no persons or recipients the list
                // then holds 10 entries, the domain first. An empty value list still adds the name
                // and a clause with empty value text.
                queryParams.add(predicateName);
                            
                String predicateValuesQuery = "";
                
                for (String predValue : predicateValues) {
                    // Each value adds one formatted value fragment and four parameters, so that
                    // fragment must take exactly four positional parameters, in the order name,
                    // value, name, value.
                    predicateValuesQuery += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_VALUE,
                                matchValueCriteria);
                    queryParams.add(predicateName);
                    queryParams.add(predValue);
                    queryParams.add(predicateName);
                    queryParams.add(predValue);
                }
                // The partial-match template receives the any-value fragment as argument 0 and the
                // joined value fragments as argument 1. The same text goes into both queries.
                queryString += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_PARTIAL_MATCH,
                        QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE, predicateValuesQuery);
                countQueryString += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_PARTIAL_MATCH,
                        QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE, predicateValuesQuery);
                
                predicateCounter++;
            }
            queryString += STRINGS[19];
            countQueryString += STRINGS[19];
        }
        
        // Get the total number of possible Subscriptions
        Query countTotalSubscriptionsHQLQuery = getSession().createQuery(countQueryString);
        int paramIndex = 0;
        // Hibernate positional parameters start at index 0 here, following the list order built
        // above.
        for (Object param : queryParams) {
            countTotalSubscriptionsHQLQuery.setParameter(paramIndex++, param);
        }
        int numberOfSubscriptions = 0;
        
        // With a single return type the count is read with uniqueResult as a Long. Otherwise the
        // first element of the result list is read as the count.
        if (countTotalSubscriptionsHQLQuery.getReturnTypes().length == 1) {
            numberOfSubscriptions = ((Long) countTotalSubscriptionsHQLQuery.uniqueResult()).intValue();
        } else {
            List<Long> result = (List<Long>) countTotalSubscriptionsHQLQuery.list();
            numberOfSubscriptions = result.get(0).intValue();
        }
        
        // With 25 subscriptions, 10 rows and page 4, firstRecord 30 is cut to 25, so the page
        // query returns no rows. A page number below 1 makes firstRecord negative, and the check
        // further down then leaves the first result at its default.
        if (firstRecord > numberOfSubscriptions) {
            firstRecord = numberOfSubscriptions;
        }
        
        // Add in ordering
        Comparator subscriptionComparator = pageSettings.getComparator();
        // Ordering is appended only for non-distinct searches that have a comparator. Comparators
        // are matched by class, not by instance, and any unrecognised class sorts the same way as
        // the name comparator, with STRINGS[44].
        if (subscriptionComparator != null && !distinctSearch) {
            if (subscriptionComparator.getClass().equals(SubscriptionImpl.getSubscriptionNameComparator().getClass())) {
                queryString += STRINGS[44];
            } else if (subscriptionComparator.getClass().equals(SubscriptionImpl.getSubscriptionDomainComparator().getClass())) {
                queryString += STRINGS[49];
            } else {
                queryString += STRINGS[44];
            }
            // The direction fragment is STRINGS[46] when the label equals STRINGS[50], and
            // STRINGS[43] for any other label, null included.
            if (STRINGS[50].equals(pageSettings.getSortDirectionLabel())) {
                queryString += STRINGS[46];
            } else {
                queryString += STRINGS[43];
            }
        }

        Query findTotalSubscriptionsHQLQuery = getSession().createQuery(queryString);
        paramIndex = 0;
        for (Object param : queryParams) {
            findTotalSubscriptionsHQLQuery.setParameter(paramIndex++, param);
        }
        
        // A row count of zero or less leaves the query unlimited and, further down, yields exactly
        // one page.
        if (numberOfRowsPerPage > 0) {
            findTotalSubscriptionsHQLQuery.setMaxResults(numberOfRowsPerPage);
        }
        
        if (firstRecord > 0) {
            findTotalSubscriptionsHQLQuery.setFirstResult(firstRecord);
        }
        
        // The row count is passed only to size the result lists.
        SubscriptionsPage subscriptionsPage = getSubscriptionsPage(findTotalSubscriptionsHQLQuery, numberOfRowsPerPage);
        int numberOfPages = 1;
        // Ceiling division again: 25 subscriptions at 10 per page give 2, plus 1 for the remainder
        // of 5, so 3 pages.
        if (numberOfRowsPerPage > 0) {
            numberOfPages = numberOfSubscriptions / numberOfRowsPerPage;
            if (numberOfSubscriptions % numberOfRowsPerPage > 0) {
                numberOfPages++;
            }
        }
        subscriptionsPage.setNumberOfPages(numberOfPages);
        subscriptionsPage.setNumberOfSubscriptions(numberOfSubscriptions);
        
        return subscriptionsPage;
    }

    
    /**
     * Return updated device notifications matching the specified recipient/condition
     * combination within a given time frame.  This is derived from the NotificationAuditEvent
     * object in the audit trail.  An event object is going to be associated with this set
     * of notifications.  A device alert (DeviceAlert) represents the bundled event and 
     * notification object combination.
     * @param recipientName the recipient or person name of interest
     * @param dateRange the date range for the query
     * @return a set of updated device alerts
     */
    public Set<DeviceAlert> getUpdatedDeviceNotifications(String recipientName, List<Date> dateRange) {
        
        // A HashSet merges the ids from both audit queries, so an id found by both is processed
        // once. The order of the returned lists is not kept.
        Set<DeviceAlert> deviceAlerts = new HashSet<DeviceAlert>();
        Set<Long> deviceNtfnAudUps = new HashSet<Long>();
        
        //  Query the Audit table for events of interest
        List<Long> orderedDeviceNtfnAudUps = getUpdatedDeviceNotifications(QUERY_UPDATED_DEVICE_NTFN, dateRange, recipientName);
        
        if (orderedDeviceNtfnAudUps != null && !orderedDeviceNtfnAudUps.isEmpty()) {
            deviceNtfnAudUps.addAll(orderedDeviceNtfnAudUps);
        }
        
        // The second query embeds the LIVE category where the first embeds DEVICE, and it binds
        // the same date and recipient parameters.
        orderedDeviceNtfnAudUps = getUpdatedDeviceNotifications(QUERY_UPDATED_DEVICE_NTFN_BY_LIVE_NTFN, dateRange, recipientName);
        if (orderedDeviceNtfnAudUps != null && !orderedDeviceNtfnAudUps.isEmpty()) {
            deviceNtfnAudUps.addAll(orderedDeviceNtfnAudUps);
        }
        
        // Each id costs one notification query and, if that query finds rows, one event query.
        for (long id : deviceNtfnAudUps) {
            
            // separate query, get Device Ntfns
            Query deviceNtfnByIdHQLQuery = getSession().createQuery(QUERY_DEVICE_NTFN_BY_ID);
            deviceNtfnByIdHQLQuery.setParameter(STRINGS[8], Long.valueOf(id));
            List deviceNtfns = deviceNtfnByIdHQLQuery.list();
            
            EventImpl event = null;
            if (deviceNtfns.size() > 0) {
                // separate query, get Events
                Query eventByIdHQLQuery = getSession().createQuery(QUERY_EVENT_BY_ID);
                // Only the first notification's event id is used to load the event, but every
                // notification found for the id goes into the alert.
                eventByIdHQLQuery.setParameter(STRINGS[9], Long.valueOf(((NotificationAuditEvent)deviceNtfns.get(0)).getEventId()));
                List<?> events = eventByIdHQLQuery.list();
                if (events.size() > 0) {
                    event = (EventImpl)events.get(0);
                }
            }
            
            // An id whose notification lookup or event lookup comes back empty produces no alert.
            if (event != null) {
                deviceAlerts.add(new DeviceAlertImpl(event, deviceNtfns));
            }
        }
        
        return deviceAlerts;
    }

    
    /**
     * Generate a set of NotificationAuditRows representing the results of the person notifications
     * query.  The main result of this query in the audit trail is the NotificationAuditEvent.
     * @param recipientName of the name of interest
     * @param queryStartDate the start date of the query
     * @param queryEndDate the end date of the query 
     * @return the set of audit results
     */
    public Set<NotificationAuditRow> getPersonNotifications(String recipientName, Date queryStartDate, Date queryEndDate) {

        Set<NotificationAuditRow> auditRows = new HashSet<NotificationAuditRow>();
        // The dates go through the UTC timestamp custom type, and the recipient name is bound
        // under STRINGS[0].
        Query auditHQLQuery = getSession().createQuery(QUERY_AUDIT_PERSON_NTFN);
        auditHQLQuery.setParameter(STRINGS[1], queryStartDate, Hibernate.custom(TimestampUTCUserType.class));
        auditHQLQuery.setParameter(STRINGS[2], queryEndDate, Hibernate.custom(TimestampUTCUserType.class));
        auditHQLQuery.setParameter(STRINGS[0], recipientName);
        
        List<Object[]> personNtfnAuds = auditHQLQuery.list();
        // Each row is an array whose first element is the target name and whose second is the
        // audit event.
        for (Object[] nameNtfnObjects : personNtfnAuds) {
            NotificationAuditRow auditRow = new NotificationAuditRow();
            auditRow.targetName = (String) nameNtfnObjects[0]; 
            auditRow.notificationAuditEvent = (NotificationAuditEvent) nameNtfnObjects[1];
            auditRows.add(auditRow);
        }
        
        return auditRows;
    }
    
    /**
     * Obtain the recipient name given the recipientId/ntfnKey
     * @param recipientId the recipient key/id
     * @return the recipient names, or null if none was found
     */
    @SuppressWarnings(value = "unchecked")
    public NotificationAuditRow getRecipientName(long recipientId) {
        
        // Only the first row is used, and its first two columns become the target and sub-target
        // names. An empty result returns null rather than an empty row.
        Query recipientNameHQLQuery = getSession().createQuery(QUERY_RECIPIENT_NAME);
        recipientNameHQLQuery.setParameter(STRINGS[8], Long.valueOf(recipientId));
        List<Object[]> recipientNames = recipientNameHQLQuery.list();
        if (recipientNames.size() > 0) {
            NotificationAuditRow auditRow = new NotificationAuditRow();
            auditRow.targetName = (String)recipientNames.get(0)[0];
            auditRow.subTargetName = (String)recipientNames.get(0)[1];
            return auditRow;
        }
        
        return null;
    }
    
    
    /**
     * Returns a list of device notification audit ids obtained from
     * audited notification activity.
     * @param notificationTypeCondition the device notification type condition
     * @param dateRange the date range for which these audits must fall.
     * @param recipientName the recipient name matching the device notification.
     * @return the device notification ids
     */
    @SuppressWarnings(value = "unchecked")
    private List<Long> getUpdatedDeviceNotifications(String notificationTypeCondition,
            List<Date> dateRange, String recipientName) {
        
        // The query text is whatever the caller passes. The dates and the recipient name are bound
        // together, and only when the range holds exactly two dates. With any other range no
        // parameter is bound.
        Query hqlQuery = getSession().createQuery(notificationTypeCondition);
        if (dateRange != null && dateRange.size() == 2) {
            hqlQuery.setParameter(STRINGS[1], 
                    dateRange.get(0), Hibernate.custom(TimestampUTCUserType.class));
            hqlQuery.setParameter(STRINGS[2], 
                    dateRange.get(1), Hibernate.custom(TimestampUTCUserType.class));
            hqlQuery.setParameter(STRINGS[0], recipientName);
        }

        return hqlQuery.list();
    }

    /**
     * return SubcriptionPage object 
     * @param findTotalSubscriptionsHQLQuery    Query object
     * @param numberOfRowsPerPage               number of rows per page
     * 
     * @return SubscriptionPage
     */
    private SubscriptionsPage getSubscriptionsPage(Query findTotalSubscriptionsHQLQuery,
            int numberOfRowsPerPage) {
        // A negative numberOfRowsPerPage makes these ArrayList constructors throw
        // IllegalArgumentException. Otherwise the value is only an initial capacity.
        List<Subscription> subscriptions = new ArrayList<Subscription>(numberOfRowsPerPage);
        List<Recipient> recipients = new ArrayList<Recipient>(numberOfRowsPerPage);
        
        // With one return type each row is a Subscription and recipients stays empty. With more,
        // each row is an array of subscription and recipient, kept index-aligned across the two
        // lists.
        if (findTotalSubscriptionsHQLQuery.getReturnTypes().length == 1) {
            subscriptions.addAll(findTotalSubscriptionsHQLQuery.list());
        } else {
            List<Object[]> list = findTotalSubscriptionsHQLQuery.list();
            for (Object[] o : list) {
                subscriptions.add((Subscription) o[0]);
                recipients.add((Recipient) o[1]);
            }
        }
        
        SubscriptionsPage subscriptionsPage = new SubscriptionsPageImpl();
        subscriptionsPage.setSubscriptions(subscriptions);
        subscriptionsPage.setRecipients(recipients);
        
        return subscriptionsPage;
    }

    /**
     * checks the database product name of the current connection
     * @return true if the product name matches
     */
    private boolean isDB2() {
        boolean isDB2 = false;
        
        try {
            // The product name comes from the JDBC metadata of the session's connection. A
            // SQLException is rethrown as the database access exception.
            Connection dbConnection = getSession().connection();
            String productName = dbConnection.getMetaData().getDatabaseProductName();
            isDB2 = productName.contains(STRINGS[51]);
        } catch (SQLException e) {
            throw new AlarmPointDatabaseAccessException(e);
        }
        
        return isDB2;
    }


    /**
     * returns a list of 'active' person notifications
     * @param recipient             the recipient name 
     * @param subscriptionDomain    the relatedto value
     * @param incidentId            Incident Id
     * @param organization          the organization for which the returned notifications shall belong
     * @return list of person notifications   
     */
    public List<PersonNotification> getActivePersonNotifications(String recipient, String subscriptionDomain,
            String incidentId, Organization organization) {
        // The recipient must be non-empty, and the organization must be non-null with a non-zero
        // id. Otherwise the invalid-argument exception is thrown before any query runs.
        if (StringUtility.isEmptyString(recipient)) {
            throw new AlarmPointInvalidArgumentException(LogMessages.INVALID_NOTI_RECIP.toString());
        }
        if (organization == null || organization.getId() == 0) {
            throw new AlarmPointInvalidArgumentException(LogMessages.INVALID_ORG.toString());
        }
        
        boolean relatedToEmpty = StringUtility.isEmptyString(subscriptionDomain);
        boolean incidentIdEmpty = StringUtility.isEmptyString(incidentId);
        // Two flags pick one of four query texts: no domain and no incident id, domain only,
        // incident id only, or both. The last two use the incident-id variants.
        String queryString = relatedToEmpty ? QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_NO_DOMAIN
                                            : QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT;
        if (!incidentIdEmpty) {
            queryString = relatedToEmpty ? QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_USE_INCIDENT_ID_NO_DOMAIN
                        : QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_USE_INCIDENT_ID;
        }
        
        Query query = getSession().createQuery(queryString);
        // The recipient, the active-state collection (bound as a list) and the organization are
        // bound for every variant. The domain and incident id are bound only when non-empty,
        // matching the variant chosen above.
        query.setParameter(STRINGS[6], recipient);
        query.setParameterList(STRINGS[3], PersonNotificationState.getActiveStates());
        query.setParameter(STRINGS[5], organization);
        
        if (!relatedToEmpty) {
            query.setParameter(STRINGS[4], subscriptionDomain);
        }
        if (!incidentIdEmpty) {
            query.setParameter(STRINGS[7], incidentId);
        }
        
        return query.list();
    }

    
    private static final String QUERY_NTFN_AUDIT_EVENTS_BY_DATE = xorToString(xorToChars(""));
    
    /**
     * The category value is concatenated into the HQL itself, so the text of
     * NotificationCategory.DEVICE becomes part of the query.
     */
    private static final String QUERY_UPDATED_DEVICE_NTFN = 
        xorToString(xorToChars("")) + NotificationCategory.DEVICE + "";
    
    private static final String QUERY_UPDATED_DEVICE_NTFN_BY_LIVE_NTFN = 
        xorToString(xorToChars("")) + NotificationCategory.LIVE + "";
    
    /**
     * The fully qualified class name of NotificationAuditEvent is spliced in as the entity name,
     * so renaming or moving that class changes the query text.
     */
    private static final String QUERY_DEVICE_NTFN_BY_ID =
        xorToString(xorToChars("")) + NotificationAuditEvent.class.getName() + xorToString(xorToChars(""));
    
    /**
     * The query embeds EventImpl's class name in the same way, and getUpdatedDeviceNotifications
     * casts its rows to EventImpl.
     */
    private static final String QUERY_EVENT_BY_ID =
        xorToString(xorToChars("")) + EventImpl.class.getName() + xorToString(xorToChars(""));
    
    /**
     * Combines RecipientImpl's class name with the text of the PERSON_NOTIFICATION_CREATED event
     * type. getPersonNotifications expects two columns per row, a name and an audit event.
     */
    private static final String QUERY_AUDIT_PERSON_NTFN = 
        xorToString(xorToChars("")) + RecipientImpl.class.getName()
        + xorToString(xorToChars(""))
        + xorToString(xorToChars("")) + AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED
        + xorToString(xorToChars(""));
    
    /**
     * getRecipientName reads two string columns from each row of this query.
     */
    private static final String QUERY_RECIPIENT_NAME = 
        xorToString(xorToChars("")) + NotificationAuditEvent.class.getName()
        + xorToString(xorToChars("")) + RecipientImpl.class.getName()
        + xorToString(xorToChars(""))
        + xorToString(xorToChars(""));
    
    /**
     * Property name used for the default descending sort of event pages.
     */
    private static final String CREATION_DATE = xorToString(xorToChars(""));
    
    /**
     * Holds 52 decoded fragments and parameter names, addressed by index throughout the class.
     * Fields that need no index are decoded by their own initialisers instead.
     */
    private static final String[] STRINGS;

    /**
     * entity name used where a unique list of Events is extracted
     */
    private static final String QUERY_EVENTS_BY_RECIPIENT_ENTITY = xorToString(xorToChars(""));
    
    private static final String QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM = xorToString(xorToChars(""));
    
    private static final String COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM = xorToString(xorToChars(""));
    
    /**
     * The distinct pair is chosen when distinctSearch is true.
     */
    private static final String QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT = xorToString(xorToChars(""));

    private static final String COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT = xorToString(xorToChars(""));

    /**
     * The default pair of base queries. The count text has to accept the same positional
     * parameters as the page text, because one list binds both.
     */
    private static final String QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN = xorToString(xorToChars(""));

    private static final String COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN = xorToString(xorToChars(""));

    /**
     * A MessageFormat template filled with the any-value fragment and the joined value clauses.
     */
    private static final String QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_PARTIAL_MATCH = xorToString(xorToChars(""));
    
    private static final String QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE = xorToString(xorToChars(""));

    /**
     * Formatted once per predicate value, with the chosen match fragment as its argument.
     */
    private static final String QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_VALUE = xorToString(xorToChars(""));
    
    /**
     * One of this and the next fragment is chosen on each call by the database product check.
     */
    private static final String GENERIC_QUERY_MATCH_PREDICATE_VALUE = xorToString(xorToChars(""));

    private static final String DB2_QUERY_MATCH_PREDICATE_VALUE = xorToString(xorToChars(""));
    
    private static final String QUERY_BASE = xorToString(xorToChars(""));
    private static final String QUERY_EVENT_DOMAIN_INCLUDE = xorToString(xorToChars(""));
    private static final String QUERY_ORDER_INCLUDE = xorToString(xorToChars(""));
    private static final String QUERY_INCIDENT_ID_INCLUDE = xorToString(xorToChars(""));
    /**
     * getActivePersonNotifications chooses among these four texts by whether a domain and an
     * incident id are given.
     */
    private static final String QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_NO_DOMAIN = xorToString(xorToChars(""));
    private static final String QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT = xorToString(xorToChars(""));
    private static final String QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_USE_INCIDENT_ID = xorToString(xorToChars(""));
    private static final String QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT_USE_INCIDENT_ID_NO_DOMAIN = xorToString(xorToChars(""));
    
    // Encoded query fragments and parameter names, decoded at class load
    static {
        // Static initialisers run in textual order, so the fields above are already decoded by
        // this point. That works because the decoding helpers read no static state.
        String[] strings = new String[52];
        
        strings[0] = xorToString(xorToChars(""));
        strings[1] = xorToString(xorToChars(""));
        strings[2] = xorToString(xorToChars(""));
        strings[3] = xorToString(xorToChars(""));
        strings[4] = xorToString(xorToChars(""));
        strings[5] = xorToString(xorToChars(""));
        strings[6] = xorToString(xorToChars(""));
        strings[7] = xorToString(xorToChars(""));
        strings[8] = xorToString(xorToChars(""));
        strings[9] = xorToString(xorToChars(""));
        strings[10] = xorToString(xorToChars(""));
        strings[11] = xorToString(xorToChars(""));
        strings[12] = xorToString(xorToChars(""));
        strings[13] = xorToString(xorToChars(""));
        strings[14] = xorToString(xorToChars(""));
        strings[15] = xorToString(xorToChars(""));
        strings[16] = xorToString(xorToChars(""));
        strings[17] = xorToString(xorToChars(""));
        strings[18] = xorToString(xorToChars(""));
        strings[19] = xorToString(xorToChars(""));
        strings[20] = xorToString(xorToChars(""));
        strings[21] = xorToString(xorToChars(""));
        strings[22] = xorToString(xorToChars(""));
        strings[23] = xorToString(xorToChars(""));
        strings[24] = xorToString(xorToChars(""));
        strings[25] = xorToString(xorToChars(""));
        strings[26] = xorToString(xorToChars(""));
        strings[27] = xorToString(xorToChars(""));
        strings[28] = xorToString(xorToChars(""));
        strings[29] = xorToString(xorToChars(""));
        strings[30] = xorToString(xorToChars(""));
        strings[31] = xorToString(xorToChars(""));
        strings[32] = xorToString(xorToChars(""));
        strings[33] = xorToString(xorToChars(""));
        strings[34] = xorToString(xorToChars(""));
        strings[35] = xorToString(xorToChars(""));
        strings[36] = xorToString(xorToChars(""));
        strings[37] = xorToString(xorToChars(""));
        strings[38] = xorToString(xorToChars(""));
        strings[39] = xorToString(xorToChars(""));
        strings[40] = xorToString(xorToChars(""));
        strings[41] = xorToString(xorToChars(""));
        strings[42] = xorToString(xorToChars(""));
        strings[43] = xorToString(xorToChars(""));
        strings[44] = xorToString(xorToChars(""));
        strings[45] = xorToString(xorToChars(""));
        strings[46] = xorToString(xorToChars(""));
        strings[47] = xorToString(xorToChars(""));
        strings[48] = xorToString(xorToChars(""));
        strings[49] = xorToString(xorToChars(""));
        strings[50] = xorToString(xorToChars(""));
        strings[51] = xorToString(xorToChars(""));
        
        // Filling a local array and publishing it in one assignment leaves STRINGS unset until
        // every entry is decoded.
        STRINGS = strings;
    }
    
    // Single-character strings get an extra xor on their only character
    private static char[] xorToChars(final String xored) {
        // toCharArray returns a new array, so the in-place changes below leave the argument string
        // unchanged.
        final char[] chars = xored.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '\u001e';
        }
        
        return chars;
    }
    
    // Xors every character with a five-value repeating key and interns the result
    private static String xorToString(final char[] chars) {
        // The key cycles with index % 5, so index 7 uses the case 2 key. Because xor is its own
        // inverse, running text through the same schedule twice gives it back.
        for (int index = 0; index < chars.length; index++) {
            final char _char = chars[index];
            final char key;
            switch (index % 5) {
                case 0: {
                    key = (char)42;
                    break;
                }
                case 1: {
                    key = (char)65;
                    break;
                }
                case 2: {
                    key = (char)23;
                    break;
                }
                case 3: {
                    key = (char)116;
                    break;
                }
                default: {
                    key = '\u001e';
                }
            }
            chars[index] = (char)(_char ^ key);
        }
        
        return new String(chars).intern();
    }
}
