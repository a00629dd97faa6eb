/*
 * Reads and writes events, event domains, continuations and subscription matches through
 * Hibernate, mostly by assembling HQL or SQL text at run time from static query fragments set up
 * once in the static initializer. Each method takes the current session or the Hibernate template,
 * binds positional or named parameters, and runs list, uniqueResult or executeUpdate. The paging
 * methods first run a count query and then a limited result query, both built from the same
 * builder or string, so they see the same filters. When isPartitionPruneAvailable() is true, or
 * the database is DB2 or SQL Server, other query text is chosen. Two inner classes carry the page
 * results back to callers.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.dao.EventDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.SubscriptionsPage;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil.HibernateQueryParameter;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointDatabaseAccessException;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.EventDomainImpl;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.SubscriptionImpl;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.process.Continuation;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.foundation.interpreter.invoqscript.processor.InterpreterContext;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.common.SuggestionResult;
import com.quabelor.reb.client.event.B2BEventAttribute;
import com.quabelor.reb.client.event.B2BEventsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;
import com.quabelor.reb.client.reporting.ReportDateRange;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Order;
import org.springframework.dao.DataAccessException;

/**
 * Instances hold only the optimization flag and a logger; all query text is static and shared by
 * every instance, so the methods keep no per-call state in fields.
 */
public class EventDAOImpl extends DBMetaDataDAOImpl implements
		EventDAO {

	/**
	 * Compared with SQLException.getErrorCode() in adoptOrphanedEvents; a matching code is logged
	 * at info level instead of being rethrown.
	 */
	private static final int SQLSERVER_LOCKERROR_CODE = 1222;
	/**
	 * Selects between the two predicate-matching strategies in getRelatedSubscriptions; it stays
	 * false unless setSubscriptionOptimizationFlag(true) is called.
	 */
	private boolean subscriptionOptimizationFlag = false;
	/**
	 * Logging dependency.
	 */
	private final LogProxy logProxy = new LogProxy(this.getClass());

	/**
	 * Maps a key such as EVENT_ENTITY_NAME or the NotificationAuditEvent class name to the entity
	 * name used when archived events are queried; filled once in the static initializer and handed
	 * out as the same shared instance by getArchiveOnlyEntityNames.
	 */
	private static final Map<String, String> ARCHIVE_ONLY_ENTITY_NAMES;
	
	/**
	 * Counterpart of ARCHIVE_ONLY_ENTITY_NAMES, keyed by EVENT_ENTITY_NAME and the
	 * NotificationAuditEvent class name as well, giving the entity names used for events that are
	 * not archived.
	 */
	private static final Map<String, String> RUNTIME_ONLY_ENTITY_NAMES;

	private static final String CREATION_DATE;

	private static final String QUERY_EVENTS;

	private static final String QUERY_SEND_MESSAGES_COUNT_BY_SENDER;
	
	private static final String QUERY_SEND_MESSAGES_COUNT_BY_SENDER_USE_PRUNE;

    private static final String ADDITION_DOMAIN_CRITERIA;

	private static final String REPOSESS_EVENTS;

	private static final String REPOSESS_EVENTS_USE_PRUNE;

	private static final String EVENTS_BY_NODE;

	private static final String INCIDENTS_BY_NODE;

	private static final String QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM;

    private static final String COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM;

    private static final String QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;

    private static final String COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;

    /**
     * Assembled in the static initializer around the InterpreterContext class name;
     * getInactiveContinuationsByNode binds a current-time parameter and a node id on it.
     */
    private static String GET_INACTIVE_CONTINUATIONS_BY_NODE;

	private static final String DELETE_ACTIVE_CONTINUATIONS_BY_INCIDENT;

    private static final String DELETE_ACTIVE_CONTINUATIONS_BY_NODE;
    
    private static final String QUERY_EVENTS_BY_INCIDENT;

    private static final String QUERY_EVENTS_BY_INCIDENT_IN_ORG;
    
    /**
     * Query for all non-terminated events of an incident
     */
    private static String QUERY_NON_TERMINATED_EVENTS_BY_INCIDENT;
    
    private static final String QUERY_EVENT_DOMAINS_WITH_MESSAGING;

    private static final String QUERY_EVENT_ID_BY_PERSON_NOTIFICATION_ID;

    /**
     * Counts the number of orphaned events (those whose nodes have been stopped)
     */
    private static final String COUNT_ORPHANS;

	/**
	 * Query for adopting orphaned events
	 */
    private static final String ADOPT_ORPHANS;
	
    /**
     * Extended form of ADOPT_ORPHANS used when partition pruning is available; adoptOrphanedEvents
     * binds the event table name as STRINGS[48] only for this variant.
     */
    private static final String ADOPT_ORPHANS_USE_PRUNE;
    
	/**
	 * Query for all Predicates related to an Event Domain
	 */
	private static final String QUERY_ACTIVE_EVENT_DOMAIN_PREDICATES;
	
	/**
	 * Query for the Subscriptions of an Event's Domain
	 */
	private static final String QUERY_RELATED_SUBSCRIPTIONS;
    
	/**
	 * Base query of getPageOfRelatedSubscriptions; its first positional parameter is the
	 * subscription domain, and per-user, per-recipient and per-predicate fragments are appended
	 * after it.
	 */
	private static final String QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;	

    /**
     * Count twin of QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN; it receives the same
     * appended fragments, so one positional value list can be bound to both queries.
     */
    private static final String COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;

	/**
	 * MessageFormat pattern that takes the any-value fragment as {0} and the concatenated value
	 * statements as {1}; one copy is appended for each predicate of the domain.
	 */
	private static final String QUERY_RELATED_SUBSCRIPTIONS_PREDICATE;

	private static final String QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE;	
    
    /**
     * MessageFormat pattern whose {0} is the generic or DB2 match fragment; each copy is paired
     * with four positional values in the order name, value, name, value.
     */
    private static final String QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_VALUE;
    
	/**
	 * Default match fragment substituted into the predicate value patterns;
	 * DB2_QUERY_MATCH_PREDICATE_VALUE replaces it whenever isDB2() returns true.
	 */
	private static final String GENERIC_QUERY_MATCH_PREDICATE_VALUE;

	private static final String DB2_QUERY_MATCH_PREDICATE_VALUE;

	private static final String EVENT_OWNER;
    
	/**
	 * Pattern of the optimized path in getRelatedSubscriptions, taking the no-subscription
	 * fragment, the any-subscription fragment and the value statement as {0}, {1} and {2}.
	 */
	private static final String QUERY_CONSTRUCT_PREDICATE;
	
	private static final String QUERY_NO_SUBSCRIPTION_PREDICATE;
	
	private static final String QUERY_ANY_SUBSCRIPTION_PREDICATE;
	
	/**
	 * Text-predicate pattern of the optimized path, formatted with the predicate name and the
	 * match fragment; it adds exactly one positional value, the commodity field's first value.
	 */
	private static final String QUERY_RELATED_SUBSCRIPTIONS_TEXT_PREDICATE_VALUE;

	/**
	 * List-predicate pattern of the optimized path; MessageFormat places the predicate name and
	 * the commodity field id into the text, so no positional value is added for it.
	 */
	private static final String QUERY_RELATED_SUBSCRIPTIONS_LIST_PREDICATE_VALUE;	
    
    private static final String QUERY_EVENT_STATUS;

    private static final String QUERY_EVENT_WITH_ACTIVE_CONFERENCES_BY_MESSAGEPANELID;
    
	private static final String QUERY_COMMODITY_FIELD_BY_NAME_CREATIONDATE_DOMAIN;

	/**
	 * Appended by getAttachmentDirectories only when not every file is to be deleted; it is built
	 * around the EventStatus.ACTIVE name.
	 */
	private static final String EVENT_STATUS_NOTACTIVE_CRITERIA;

	/**
	 * Search field names that the paged filterEvents compares case-insensitively to pull sender,
	 * creation date and domain name out of the criteria; the same strings are also parameter names
	 * of the sent-message count query and the attachment query.
	 */
	private static final String SENDER_KEYWORD;

	private static final String CREATE_DATE_KEYWORD;

	private static final String DOMAIN_NAME_KEYWORD;
	
    private static final String GET_MIGRATED_IN_FLIGHT_EVENTS_QUERY;

	/**
	 * Text built from the four notification-created audit types; appended wherever recipients are
	 * matched through notification audit rows in buildEventsQuery and
	 * getPageOfEventsByRecipientAndCriteria.
	 */
	private static final String FILTER_AUDIT_TYPES;

	private static final String QUERY_EVENT_IN_ORG_BY_ID;

	private static final String QUERY_EVENT_FROM_ENTITY_IN_ORG_WHERE_CLAUSE;

	/**
	 * Key into the entity-name maps for the notification audit entity; it equals
	 * NotificationAuditEvent's class name, which is the key put into both maps.
	 */
	private static final String NOTIFICATION_AUDIT_EVENT_NAME;

	private static final String EVENT_ENTITY_NAME;

	/**
	 * Prefixes of named parameters to which the builders append a loop index; with two recipients
	 * the names are the prefix followed by 0 and by 1, and every HibernateQueryParameter must be
	 * named the same way for the binding to match.
	 */
	private static final String RECIPIENT_ID_QUERY_PARAM;

	private static final String EVENT_COMMODITY_NAME_PARAM;

	private static final String EVENT_COMMODITY_VALUE_PARAM;

	/**
	 * Ordering expression used when findEvents sorts by message panel name; in that case
	 * findEvents reads each returned row as an array and keeps only element 0.
	 */
	private static final String MESSAGE_PANEL_OR_DOMAIN_FORMULA;

	private static final String QUERY_PART_MATCHING_COMMODITY_FIELD_NAMES;

	/**
	 * Shared table of string pieces addressed by index throughout the class; indices run from 0 to
	 * 96, and it must be filled before the orphan queries below read STRINGS[83] and STRINGS[85].
	 */
	private static final String[] STRINGS;

	static {
		// Order matters in this block: constants that other constants are built from, such as
		// QUERY_EVENTS_BY_INCIDENT, EVENT_ENTITY_NAME and STRINGS, are assigned before the
		// statements that read them.
		QUERY_EVENT_DOMAINS_WITH_MESSAGING = decode("");
		COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN = decode("");
		EVENTS_BY_NODE = decode("");
		QUERY_EVENT_FROM_ENTITY_IN_ORG_WHERE_CLAUSE = decode("");
		CREATE_DATE_KEYWORD = decode("");
		DELETE_ACTIVE_CONTINUATIONS_BY_NODE = decode("");
		RECIPIENT_ID_QUERY_PARAM = decode("");
		EVENT_COMMODITY_NAME_PARAM = decode("");
		QUERY_RELATED_SUBSCRIPTIONS = decode("");
		INCIDENTS_BY_NODE = decode("");
		QUERY_EVENT_STATUS = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_LIST_PREDICATE_VALUE = decode("");
		QUERY_EVENT_ID_BY_PERSON_NOTIFICATION_ID = decode("");
		QUERY_ACTIVE_EVENT_DOMAIN_PREDICATES = decode("");
		QUERY_COMMODITY_FIELD_BY_NAME_CREATIONDATE_DOMAIN = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_VALUE = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT = decode("");
		QUERY_EVENTS_BY_INCIDENT = decode("");
		QUERY_SEND_MESSAGES_COUNT_BY_SENDER = decode("");
		DOMAIN_NAME_KEYWORD = decode("");
		CREATION_DATE = decode("");
		EVENT_OWNER = decode("");
		QUERY_SEND_MESSAGES_COUNT_BY_SENDER_USE_PRUNE = decode("");
		QUERY_NO_SUBSCRIPTION_PREDICATE = decode("");
		MESSAGE_PANEL_OR_DOMAIN_FORMULA = decode("");
		REPOSESS_EVENTS_USE_PRUNE = decode("");
		SENDER_KEYWORD = decode("");
		REPOSESS_EVENTS = decode("");
		QUERY_CONSTRUCT_PREDICATE = decode("");
		DELETE_ACTIVE_CONTINUATIONS_BY_INCIDENT = decode("");
		QUERY_EVENT_WITH_ACTIVE_CONFERENCES_BY_MESSAGEPANELID = decode("");
		EVENT_COMMODITY_VALUE_PARAM = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_TEXT_PREDICATE_VALUE = decode("");
		QUERY_EVENTS = decode("");
		QUERY_EVENT_IN_ORG_BY_ID = decode("");
		COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM = decode("");
		QUERY_PART_MATCHING_COMMODITY_FIELD_NAMES = decode("");
		QUERY_EVENTS_BY_INCIDENT_IN_ORG = decode("");
		GENERIC_QUERY_MATCH_PREDICATE_VALUE = decode("");
		COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT = decode("");
		ADDITION_DOMAIN_CRITERIA = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_PREDICATE = decode("");
		QUERY_ANY_SUBSCRIPTION_PREDICATE = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_FROM = decode("");
		QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN = decode("");
		EVENT_ENTITY_NAME = decode("");
		DB2_QUERY_MATCH_PREDICATE_VALUE = decode("");

		// Ninety-seven entries; the methods index into it directly, so inserting or removing an
		// entry shifts every later index they use.
		STRINGS = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode("")
		};

		// Both maps are filled right here and never change afterwards within this class.
		ARCHIVE_ONLY_ENTITY_NAMES = new HashMap<String, String>();
		RUNTIME_ONLY_ENTITY_NAMES = new HashMap<String, String>();

		// Uses EVENT_ENTITY_NAME, assigned above, as the key that buildEventsQuery,
		// findEventCommodityNames and the paging methods look up.
		ARCHIVE_ONLY_ENTITY_NAMES.put(EVENT_ENTITY_NAME, decode(""));
		ARCHIVE_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
		ARCHIVE_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
		ARCHIVE_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
		ARCHIVE_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
		// Keyed by the class name, which equals NOTIFICATION_AUDIT_EVENT_NAME, the key readers use
		// to fetch the notification audit entity name.
		ARCHIVE_ONLY_ENTITY_NAMES.put(NotificationAuditEvent.class.getName(), decode(""));
		
		RUNTIME_ONLY_ENTITY_NAMES.put(EVENT_ENTITY_NAME, decode(""));
		RUNTIME_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
		RUNTIME_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
		RUNTIME_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
		RUNTIME_ONLY_ENTITY_NAMES.put(decode(""), decode(""));
		RUNTIME_ONLY_ENTITY_NAMES.put(NotificationAuditEvent.class.getName(), decode(""));

		// The continuation query embeds InterpreterContext's class name between fixed pieces of
		// text.
		GET_INACTIVE_CONTINUATIONS_BY_NODE = new StringBuilder()
				.append(decode("")).append(InterpreterContext.class.getName())
				.append(decode(""))
				.append(decode(""))
				.append(decode(""))
				.append(decode(""))
				.append(decode(""))
				.toString();

		// the terminated statuses are appended to the incident query
		QUERY_NON_TERMINATED_EVENTS_BY_INCIDENT = QUERY_EVENTS_BY_INCIDENT;
		// Each pass wraps the previous text, so the result holds one fragment per value of
		// EventStatus.terminatedValues(), in that order; the positional parameter 0 of the base
		// query is unchanged.
		for (EventStatus terminatedStatus : EventStatus.terminatedValues()) {
			QUERY_NON_TERMINATED_EVENTS_BY_INCIDENT = new StringBuilder()
					.append(QUERY_NON_TERMINATED_EVENTS_BY_INCIDENT)
					.append(decode("")).append(terminatedStatus.toString())
					.append(decode(""))
					.toString();
		}

		// The ACTIVE, SUSPENDED, CREATE and node STOPPED status names are written into the text as
		// literals, so adoptOrphanedEvents binds only STRINGS[82] on this count.
		COUNT_ORPHANS = new StringBuilder()
				.append(decode("")).append(EventStatus.ACTIVE.toString()).append("")
				.append(decode("")).append(EventStatus.SUSPENDED.toString()).append(STRINGS[83])
				.append(decode(""))
				.append(decode(""))
				.append(decode("")).append(ActivityStatus.STOPPED.toString()).append(STRINGS[83])
				.append(decode("")).append(STRINGS[85]).append(EventStatus.CREATE.toString())
				.append(decode(""))
				.toString();

		// HQL update run by adoptOrphanedEvents on databases other than SQL Server; it binds an
		// org id as STRINGS[86] and a cutoff date as STRINGS[82].
		ADOPT_ORPHANS = new StringBuilder()
				.append(decode("")).append(EventStatus.ACTIVE.toString()).append("")
				.append(decode("")).append(EventStatus.SUSPENDED.toString()).append(STRINGS[83])
				.append(decode(""))
				.append(decode(""))
				.append(decode("")).append(ActivityStatus.STOPPED.toString()).append(STRINGS[83])
				.append(decode("")).append(STRINGS[85]).append(EventStatus.CREATE.toString())
				.append(decode(""))
				.toString();

		ADOPT_ORPHANS_USE_PRUNE = new StringBuilder()
				.append(ADOPT_ORPHANS)
				.append(decode(""))
				.toString();

		EVENT_STATUS_NOTACTIVE_CRITERIA = new StringBuilder()
				.append(decode("")).append(EventStatus.ACTIVE.toString())
				.append(decode(""))
				.toString();

		// Writes the migrated system version and the ACTIVE, CREATE and SUSPENDED status names
		// into the text, so getMigratedInFlightEvents binds no parameters.
		GET_MIGRATED_IN_FLIGHT_EVENTS_QUERY = new StringBuilder()
				.append(decode("")).append(Event.EventVersion.MIGRATED_SYSTEM_VERSION_41.getSupportedVersion())
				.append(decode("")).append(EventStatus.ACTIVE.toString()).append("")
				.append(decode("")).append(EventStatus.CREATE.toString()).append("")
				.append(decode("")).append(EventStatus.SUSPENDED.toString()).append(STRINGS[83])
				.toString();

		// Appends each audit type enum constant directly, relying on its string form.
		FILTER_AUDIT_TYPES = new StringBuilder()
				.append(decode("")).append(AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED)
				.append(decode("")).append(AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED)
				.append(decode("")).append(AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED)
				.append(decode("")).append(AlarmPointAuditEventType.DEVICE_NOTIFICATION_CREATED)
				.append(STRINGS[83])
				.toString();

		NOTIFICATION_AUDIT_EVENT_NAME = NotificationAuditEvent.class.getName();
	}

	/**
	 * Binds the incident id as positional parameter 0 of QUERY_EVENTS_BY_INCIDENT; Query.list
	 * yields an empty list when nothing matches.
	 */
	@Override
    @SuppressWarnings(value = "unchecked")
	public List<Event> getEventsByIncidentId(String incidentId) {
		final Query eventQuery = getSession()
				.createQuery(QUERY_EVENTS_BY_INCIDENT);
		eventQuery.setParameter(0, incidentId);
		return eventQuery.list();
	}

	@Override
    @SuppressWarnings("unchecked")
    public List<Event> getEventsByIncidentIdInOrg(String incidentId, long orgId) {
		// Same lookup restricted to one organization, with named parameters STRINGS[3] for the
		// incident and STRINGS[5] for the org id.
		final Query eventQuery = getSession()
				.createQuery(QUERY_EVENTS_BY_INCIDENT_IN_ORG);
		eventQuery.setParameter(STRINGS[3], incidentId);
		eventQuery.setParameter(STRINGS[5], orgId);
		return eventQuery.list();
	}

    @Override
    @SuppressWarnings("unchecked")
    public List<Event> getNonTerminatedEventsByIncidentId(String incidentId) {
        // Uses the query extended with terminated-status fragments, which still takes only the
        // incident id at position 0.
        final Query eventQuery = getSession()
                .createQuery(QUERY_NON_TERMINATED_EVENTS_BY_INCIDENT);
        eventQuery.setParameter(0, incidentId);
        return eventQuery.list();
    }

	@Override
    @SuppressWarnings("unchecked")
	public List<Event> getEventsByIncidentId(String eventEntityName, String incidentId) {
		// Lets the caller choose the event entity, for example a value from the archive or runtime
		// entity-name map; the name is concatenated into the HQL, so it must be a mapped entity
		// name.
		final Query eventQuery = getSession()
				.createQuery(STRINGS[7] + eventEntityName + STRINGS[6]);
		eventQuery.setParameter(0, incidentId);
		return eventQuery.list();
	}
    
	/**
	 * @see com.mitebex.apex.dao.EventDAO#getEvent(long)
	 */
	@Override
    public Event getEvent(long eventId) {
		// HibernateTemplate.get returns null when no event has this id instead of throwing.
		return (Event) getHibernateTemplate().get(EventImpl.class,
				new Long(eventId));
	}

	@Override
	public Event getEventInOrg(long eventId, long orgId) {
		// Returns null when the event is absent or belongs to another org; uniqueResult throws if
		// more than one row matches.
		final Query query = getSession().createQuery(QUERY_EVENT_IN_ORG_BY_ID);
		query.setParameter(STRINGS[0], eventId);
		query.setParameter(STRINGS[5], orgId);
		return (Event) query.uniqueResult();
	}
	/**
	 * @see com.mitebex.apex.dao.EventDAO#getEventFromEntity(String, long)
	 */
	@Override
    public Event getEventFromEntity(String eventEntityName, long eventId) {
		// Evicting the entity from the second-level cache first keeps the following get from
		// returning a cached copy.
		getHibernateTemplate().getSessionFactory().evictEntity(eventEntityName, eventId);
		return (Event) getHibernateTemplate().get(eventEntityName,
				new Long(eventId));
	}

	@Override
	public Event getEventFromEntityInOrg(String eventEntityName, long eventId, long orgId) {
		// Same cache eviction as getEventFromEntity, followed by an org-restricted HQL query over
		// the caller-supplied entity name.
		getHibernateTemplate().getSessionFactory().evictEntity(eventEntityName, eventId);
		final Query query = getSession()
				.createQuery(STRINGS[7] 
						+ eventEntityName
						+ QUERY_EVENT_FROM_ENTITY_IN_ORG_WHERE_CLAUSE);
		query.setParameter(STRINGS[0], eventId);
		query.setParameter(STRINGS[5], orgId);
		return (Event) query.uniqueResult();
	}

	@Override
	public void evictEvent(long eventId) {
		// Only removes the EventImpl entry from the second-level cache; the current session and
		// the database are left as they are.
		getHibernateTemplate().getSessionFactory().evict(EventImpl.class, eventId);
	}
	/**
	 * @see com.mitebex.apex.dao.EventDAO#deleteEvent(com.mitebex.apex.model.event.Event)
	 */
	@Override
    public void deleteEvent(final Event event) {
		getHibernateTemplate().delete(event);
	}

	/**
	 * @see com.mitebex.apex.dao.EventDAO#saveOrUpdateEvent(com.mitebex.apex.model.event.Event)
	 */
	@Override
    public void saveOrUpdateEvent(final Event event) {
		// A null event is rejected with a logged INVALID_EVENT message before any Hibernate call.
		if (event == null) {
			throw new AlarmPointCouldNotSaveOrUpdateException(
					getLogProxy().logString(LogMessages.INVALID_EVENT, new Object[0]));
		}
		getHibernateTemplate().saveOrUpdate(event);
	}

	@Override
	public Event attachEvent(Event event) {
		if (event == null) {
			throw new AlarmPointCouldNotSaveOrUpdateException(
					getLogProxy().logString(LogMessages.INVALID_EVENT, new Object[0]));
		}
		try {
			// If saveOrUpdate fails with a DataAccessException, merge copies the state onto the
			// session's own instance; callers must then use the returned object, not their
			// argument.
			getHibernateTemplate().saveOrUpdate(event);
			return event;
		} catch (DataAccessException dae) {
			return getHibernateTemplate().merge(event);
		}
	}

	@Override
	public void persistEvent(Event event) {
		if (event == null) {
			throw new AlarmPointCouldNotSaveOrUpdateException(
					getLogProxy().logString(LogMessages.INVALID_EVENT, new Object[0]));
		}
		// Writes all pending changes of the session and then detaches every loaded entity; the
		// event argument itself is only checked for null.
		getHibernateTemplate().flush();
		getHibernateTemplate().clear();
	}

	/**
	 * @see com.mitebex.apex.dao.EventDAO#populateRecipientResponseStatistics(long)
	 */
	@Override
    public int populateRecipientResponseStatistics(long recipientId) {
		try {
			// The first named query counts existing rows for the recipient; a positive count ends
			// the method with -1 before anything is updated.
			Query statisticsQuery = getSession().getNamedQuery(
					STRINGS[44]);
			statisticsQuery.setLong(0, recipientId);
			Number count = (Number)statisticsQuery.uniqueResult();
			if (count.longValue() > 0) {
				return -1;
			}

			// Picks the named update and delete statements by database type; an unsupported type
			// throws, and the catch below turns that into -1.
			AlarmPointSupportedDBMS jdbcUrl = AlarmPointSupportedDBMS
					.getDBType(getCurrentConnection());
			String namedQueryName;
			String namedDeleteQueryName;
			switch (jdbcUrl)
			{
				case SQLSERVER:
				{
					namedQueryName = STRINGS[42];
					namedDeleteQueryName = STRINGS[47];
				}
				break;
				case POSTGRES:
				case DB2:
				case ORACLE:
				{
					namedQueryName = STRINGS[43];
					namedDeleteQueryName = STRINGS[45];
				}
				break;
				default:
					throw new RuntimeException(STRINGS[46]+jdbcUrl);
			}
			
			// The update runs before the delete, and the method returns the update's row count,
			// not the delete's.
			statisticsQuery = getSession().getNamedQuery(namedQueryName);
			statisticsQuery.setLong(0, recipientId);
			int updatedStats = statisticsQuery.executeUpdate();
			statisticsQuery = getSession().getNamedQuery(namedDeleteQueryName);
			statisticsQuery.setLong(0, recipientId);
			statisticsQuery.executeUpdate();
			return updatedStats;
		} catch (Exception e) {
			getLogProxy().logError(LogMessages.FAILED_POPULATE_STATS, e.getMessage());
			return -1;
		}
	}

    /**
     * Supplies the total used by the paged filterEvents; domainName must not be null because its
     * length is read, and an empty name leaves out the domain criteria and its parameter.
     */
    public int getSentMessageCountBySender(long orgId, String sender, Date beginDate, Date endDate, String domainName) {
		String queryString = QUERY_SEND_MESSAGES_COUNT_BY_SENDER;
		if (this.isPartitionPruneAvailable())
		{
			queryString = QUERY_SEND_MESSAGES_COUNT_BY_SENDER_USE_PRUNE;
		}
		if( domainName.length() != 0) {
		    queryString += ADDITION_DOMAIN_CRITERIA;
		}
		
		final Query countQuery = getSession().createQuery(queryString);
		countQuery.setParameter(STRINGS[1], orgId);
		countQuery.setParameter(SENDER_KEYWORD, sender);
		countQuery.setParameter(CREATE_DATE_KEYWORD, beginDate);
		countQuery.setParameter(STRINGS[37], endDate);
		// In the pruning case two partition bounds are derived from the event table name and the
		// date range and bound as the extra parameters STRINGS[38] and STRINGS[39] of the pruned
		// query text.
		if (this.isPartitionPruneAvailable())
		{
			String tableName = this.getTableName(EventImpl.class);
			long maxHighValue = getMaxHighValueOlderThan(tableName, beginDate);
			long minHighValue = getMinHighValueNewerThan(tableName, endDate);
			countQuery.setParameter(STRINGS[38], maxHighValue);
			countQuery.setParameter(STRINGS[39], minHighValue);
		}
        if (domainName.length() != 0)
        {
            countQuery.setParameter(DOMAIN_NAME_KEYWORD, domainName);
        }
		
		// A null result would fail at the unboxing; a count above Integer.MAX_VALUE would wrap in
		// intValue.
		Long resultLong = (Long)countQuery.uniqueResult();
		if (resultLong.longValue()==0)
		{
			return 0;
		}
		return resultLong.intValue();
	}

	/**
	 * @see com.mitebex.apex.dao.EventDAO#getAllEvents()
	 */
	@Override
    public List<Event> getAllEvents() {
		// Loads every event at once without any paging.
		return getHibernateTemplate().find(QUERY_EVENTS);
	}

	/**
	 * @see com.mitebex.apex.dao.EventDAO#getMigratedInFlightEvents()
	 */
	@Override
    @SuppressWarnings(value = "unchecked")
	public List<Event> getMigratedInFlightEvents() {
		final Query eventQuery = getSession()
				.createQuery(GET_MIGRATED_IN_FLIGHT_EVENTS_QUERY);
		return eventQuery.list();
	}
	
    @Override
    public List<Event> filterEvents(Organization org, SearchCriteria criteria) {
    	// Every search is confined to the org by an EQUALS criterion on STRINGS[1], the same name
    	// that getSentMessageCountBySender binds the org id to.
    	SearchCriterion orgIdCriterion = new BasicSearchCriterionImpl();
    	orgIdCriterion.setSearchFieldName(STRINGS[1]);
    	orgIdCriterion.setOperator(SearchType.EQUALS);
    	orgIdCriterion.setValue(org.getId());

    	Session session = getHibernateTemplate().getSessionFactory()
        .getCurrentSession();
    	HibernateQueryUtil helper = new HibernateQueryUtil();
    	helper.setEntityClass(EventImpl.class);
    	helper.setHibernateSession(session);
    	helper.and(orgIdCriterion);
    	// Ordering is added only when the caller supplied criteria; without them the rows come
    	// back in the database's default order.
    	if (criteria.hasCriterion()) {
    		helper.and(criteria);
    		//by default, we sort by date descending
    		helper.orderBy(Order.desc(CREATE_DATE_KEYWORD));
    	}
		return helper.list();    	
    }
    
    @Override
    public EventsPage filterEvents(final Organization org, final SearchCriteria criteria, 
                                   final int page, final int pageSize) {
        // Runs the filtered page query through HibernateQueryUtil, takes the total from a separate
        // count, and returns a list padded with placeholders so that its size equals that total.
        Session session = getHibernateTemplate().getSessionFactory()
                .getCurrentSession();

    	SearchCriterion orgIdCriterion = new BasicSearchCriterionImpl();
    	orgIdCriterion.setSearchFieldName(STRINGS[1]);
    	orgIdCriterion.setOperator(SearchType.EQUALS);
    	orgIdCriterion.setValue(org.getId());

    	HibernateQueryUtil helper = new HibernateQueryUtil();
    	helper.setEntityClass(EventImpl.class);
    	helper.setHibernateSession(session);
    	helper.and(orgIdCriterion);
    	
    	// Values for the separate count query; each keeps this default when no criterion names its
    	// field.
    	String sender = "";
    	Date beginTime = null;
    	Date endTime = null;
        String domainName = "";
        
    	if (criteria.hasCriterion()) {
			for (SearchCriterion sc : criteria.getSearchCriterion()) {
    			if (sc.getSearchFieldName().equalsIgnoreCase(SENDER_KEYWORD)) {
    				sender = sc.getFormattedStringValue();
    			}
                if (sc.getSearchFieldName().equalsIgnoreCase(DOMAIN_NAME_KEYWORD)) {
                    domainName = sc.getFormattedStringValue();
                }
    			// Up to two creation dates are ordered so that beginTime is the earlier: dates of
    			// the 10th then the 3rd give begin 3rd and end 10th. With one date endTime stays
    			// null, and a third date is compared only with beginTime.
    			if (sc.getSearchFieldName().equalsIgnoreCase(CREATE_DATE_KEYWORD)) {
    				if (beginTime == null) {
    					beginTime = (Date)sc.getValue();
    				} else {
    					Date otherTime = (Date)sc.getValue();
    					if (beginTime.before(otherTime)) {
    						endTime = otherTime;
    					} else {
    						endTime = beginTime;
    						beginTime = otherTime;
    					}
    				}
    			}
    		}
    		helper.and(criteria);
    		//by default, we sort by date descending
    		helper.orderBy(Order.desc(CREATE_DATE_KEYWORD));
    	}
    	
    	// The total comes from getSentMessageCountBySender with the extracted sender, dates and
    	// domain, not from the helper's own query.
    	int totalSearchedEvents = getSentMessageCountBySender(org.getId(), sender, beginTime, endTime, domainName);
    	
		helper.setMaxResults(pageSize);

        // Pages are 1-based: page 3 with pageSize 10 starts at row 20.
        int jumpIntoPosition = (page - 1) * pageSize;
        helper.setFirstResult(jumpIntoPosition);
    	
		List list = helper.getQuery().list();
		
		List<Event> compositeList = new ArrayList<Event>();
		
		// One shared empty EventImpl fills every placeholder slot, so all padding entries are the
		// same object.
		Event emptyEvent = new EventImpl();
		if (totalSearchedEvents > 0)
		{
			//prepend empty elements to make total list size match search,
			//this makes subsequent calculations correct
			for (int i = 0; i < jumpIntoPosition; i++)
			{
				compositeList.add(emptyEvent);
			}
			
			// Example: page 3, pageSize 10, total 47 gives 20 placeholders, then up to 10 loaded
			// events, then padding up to 47 entries. When the total is 0 the list stays empty even
			// if rows were loaded.
			compositeList.addAll(jumpIntoPosition, list);
			
			for (int i = compositeList.size(); i < totalSearchedEvents; i++)
			{
				compositeList.add(emptyEvent);
			}
		}
		
    	EventsPage result = new EventsPageImpl();
    	result.setEvents(compositeList);
    	//the number of pages is calculated in terms of the page size
        int numberOfPages = (compositeList.size()-1)/pageSize+1;
    	// With 47 entries and pageSize 10 this is (46/10)+1 = 5; an empty list gives (-1/10)+1 =
    	// 1, because integer division truncates toward zero.
    	result.setNumberOfPages(numberOfPages);
    	return result;
    }

	/**
	 * Adds a pruning restriction for one commodity-field date criterion: GREATER_THAN and
	 * LESS_THAN go to the matching helper with a name built from STRINGS[40], the index and
	 * STRINGS[41]; any other operator adds nothing and returns 0, otherwise the helper's return
	 * value.
	 */
	int pruneDetail(List<SearchCriterion> criteria, SearchCriterion criterion, int index) {
		int pruned = 0;
		if (criterion.getOperator() == SearchType.GREATER_THAN) {
			pruned += pruneGreaterThan(criteria, (Date) criterion.getValue(), STRINGS[40] + index + STRINGS[41],
					getTableName(CommodityField.class));
		} else if (criterion.getOperator() == SearchType.LESS_THAN) {
			pruned += pruneLessThan(criteria, (Date) criterion.getValue(), STRINGS[40] + index + STRINGS[41],
					getTableName(CommodityField.class));
		}
		return pruned;
	}
    
    @Override
    public BufferedResults<Event> findEvents(long orgId, Person currentUser, B2BEventsFilter filter) {
		// Delegates with start 0, buffer 0 meaning no limit, and no sort field, so results come
		// back newest first by creation date.
		return findEvents(orgId, currentUser, filter, 0, 0, null, true);
    }

	/**
	 * Builds one query from the entity base, the filter criteria and the permission criteria,
	 * counts it, then fetches a window of at most bufferSize rows starting at startIndex.
	 */
	@Override
    @SuppressWarnings("unchecked")
	public BufferedResults<Event> findEvents(long orgId, Person currentUser, B2BEventsFilter filter, int startIndex, int bufferSize, B2BEventAttribute sortField, boolean sortAscending) {
		
		Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
		
		//build query and count queries using filter criteria
		SearchCriteria filterCriteria = buildEventsSearchCriteria(filter);
		HibernateQueryUtil queryHelper = buildEventsQuery(orgId, filter, session);
		if (filterCriteria != null && filterCriteria.hasCriterion()) {
			queryHelper.and(filterCriteria);
		}
		
		SearchCriteria permissionsCriteria = buildUserPermissionsSearchCriteria(currentUser);
		if (permissionsCriteria != null && permissionsCriteria.hasCriterion()) {
			queryHelper.and(permissionsCriteria);
		}		
		// The count runs before any ordering or window is set; a zero count returns an empty
		// BufferedResults without running the main query.
		int unfilteredResultSetSize = ((Long) queryHelper.getCountQuery().uniqueResult()).intValue();
		if (unfilteredResultSetSize == 0) {
			return new BufferedResults<Event>();
		}

		//get previous buffer size (if first buffer we start at 0)
		if (startIndex < 0) {
			// A negative start index is treated as 0.
			startIndex = 0;
		}
		
		boolean isMessagePanelSort = false;
        // No sort field sorts by creation date descending; message panel name orders by the
        // panel-or-domain expression and then event id in the requested direction; any other
        // attribute sorts by its own field name.
        if (sortField == null) {
    		//no sort field specified
    		//so lets use the default order (date desc)
    		queryHelper.orderBy(Order.desc(CREATE_DATE_KEYWORD));
        } else if (sortField == B2BEventAttribute.MESSAGE_PANEL_NAME) {
        	isMessagePanelSort = true;
        	
       		List<String> orderByFields = new ArrayList<String>();
       		orderByFields.add(MESSAGE_PANEL_OR_DOMAIN_FORMULA);
       		orderByFields.add(B2BEventAttribute.EVENT_ID.getFieldName());
            queryHelper.orderBy(orderByFields, sortAscending);
        } else {
        	String sortFieldName = sortField.getFieldName();
    		Order order = sortAscending ? Order.asc(sortFieldName) : Order.desc(sortFieldName);
        	queryHelper.orderBy(order);        	
        }
        
		// A bufferSize of 0 or less leaves the window unbounded; the start index is applied in
		// every case.
		if (bufferSize > 0) {
			queryHelper.setMaxResults(bufferSize);
		}
		queryHelper.setFirstResult(startIndex);
        
	    final Query resultSetQuery = queryHelper.getQuery();

	    BufferedResults<Event> results = new BufferedResults<Event>();
		results.setStartIndex(startIndex);
		results.setBufferSize(bufferSize);
		results.setTotalSize(unfilteredResultSetSize);
		//a message panel sort returns rows with the event as first element
		if(isMessagePanelSort){
	        // These rows are arrays, so only element 0, the event, is kept and the extra ordering
	        // column is dropped.
	        final List messagePanelResult = resultSetQuery.list();
	        List<Event> eventList = new ArrayList<Event>();
	        for (Object objArray : messagePanelResult) {
	        	Object[] elements = (Object[])objArray;
	        	eventList.add((Event)elements[0]);
	        }
	        results.setResults(eventList);	        
		} else {
	        results.setResults(resultSetQuery.list());			
		}
        return results;
	}
	
	/**
	 * The query text is concatenated from fragments indexed by loop counters, and the same
	 * counters name the bound parameters; recipient ids [7, 9] give RECIPIENT_ID_QUERY_PARAM plus
	 * 0 bound to 7 and plus 1 bound to 9. Changing one loop without the other breaks the binding.
	 */
	private HibernateQueryUtil buildEventsQuery(long orgId, B2BEventsFilter filter, org.hibernate.Session session) {
		// get entity names from the context
		Map<String, String> supportedEntityNames = (filter.isArchivedEvents() ? 
				getArchiveOnlyEntityNames() : getRuntimeOnlyEntityNames());
		
		// A null or empty recipient list means no audit joins; getEventPropertyFields must not be
		// null because its size is read directly.
		boolean isCriteriaFilterBySubscription = filter.getRecipientIds() != null && filter.getRecipientIds().size() > 0;
		boolean isCriteriaFilterByProperty = filter.getEventPropertyFields().size() > 0;
		
		AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();
		queryBuilder.setEntityName(STRINGS[13]);
		queryBuilder.setUseAlias(false);
		queryBuilder.setIncludeSelect(true);
		// DISTINCT is enabled only when recipient joins are added.
		queryBuilder.setSelectDistinct(isCriteriaFilterBySubscription);
		queryBuilder.setHibernateSession(session);

		// generate query string
		String queryString = STRINGS[7] + supportedEntityNames.get(EVENT_ENTITY_NAME) + STRINGS[25];

        if (isCriteriaFilterByProperty) {
            queryString += STRINGS[23];
            for (int i=0; i < filter.getEventPropertyFields().size(); i++) {
                queryString += STRINGS[20] + i;
            }
        }

		if (isCriteriaFilterBySubscription) {
			String notificationAuditEntityName = supportedEntityNames.get(NOTIFICATION_AUDIT_EVENT_NAME);
			// One join per recipient, each with its own alias index.
			for (int i=0; i < filter.getRecipientIds().size(); i++) {
				queryString += STRINGS[14] + notificationAuditEntityName + STRINGS[10] + i;
			}

			// The first recipient restriction starts with STRINGS[16] and the rest with
			// STRINGS[21]; each ends with FILTER_AUDIT_TYPES.
			for (int i=0; i < filter.getRecipientIds().size(); i++) {
				if (i == 0) {
					queryString += STRINGS[16];
				} else {
					queryString += STRINGS[21];
				}
				queryString += STRINGS[10] + i + STRINGS[9] 
						+ RECIPIENT_ID_QUERY_PARAM + i + STRINGS[19] + i
						+ STRINGS[8] + i + STRINGS[18] + FILTER_AUDIT_TYPES;
			}
		} else {
			// Used only when no recipient filter is present.
			queryString += STRINGS[11];
		}

		
		//append the property filter restrictor and bind parameter to query
		for (int i=0; i < filter.getEventPropertyFields().size(); i++) {
			// For property i the field name is matched through EVENT_COMMODITY_NAME_PARAM+i and
			// the value through EVENT_COMMODITY_VALUE_PARAM+i.
			queryString += STRINGS[12] + i + STRINGS[17] + EVENT_COMMODITY_NAME_PARAM 
							+ i + STRINGS[15] + i + STRINGS[22] + EVENT_COMMODITY_VALUE_PARAM + i + "";
		}
		
		queryBuilder.setQueryString(queryString);
		
		// if there are filter properties, add them as query plugin parameters
		if (isCriteriaFilterBySubscription) {
			// Walks the same recipient collection from index 0, so each bound name matches the
			// join text built above.
			int i = 0;
			for(Long recipientId : filter.getRecipientIds()) {
				HibernateQueryParameter hqp = new HibernateQueryParameter(RECIPIENT_ID_QUERY_PARAM + i);
				hqp.setOperator(SearchType.EQUALS);
				hqp.setValue(recipientId);
				
				queryBuilder.addParameter(hqp);
				i++;
			}
		}
		
        int i = 0;
        // The text loop above used only indices, so the entries may arrive in any order; each
        // value is lower-cased and matched with CONTAINS.
        for(Map.Entry<String, String> entry : filter.getEventPropertyFields().entrySet()) {
        	String fieldName = entry.getKey();
        	String searchValue = entry.getValue();
    		HibernateQueryParameter hqpName = new HibernateQueryParameter(EVENT_COMMODITY_NAME_PARAM + i);
    		hqpName.setOperator(SearchType.EQUALS);
    		hqpName.setValue(fieldName);
    		
    		HibernateQueryParameter hqpValue = new HibernateQueryParameter(EVENT_COMMODITY_VALUE_PARAM + i);
    		hqpValue.setOperator(SearchType.CONTAINS);
    		hqpValue.setValue(searchValue.toLowerCase());
    		
            queryBuilder.addParameter(hqpName);
            queryBuilder.addParameter(hqpValue);
    		i++;
        }
        
        // An orgId of 0 or less skips the org restriction, so the query then covers all
        // organizations.
        if (orgId > 0) {
	        queryBuilder.and(STRINGS[24]);
	        HibernateQueryParameter hqpOrgId = new HibernateQueryParameter(STRINGS[5]);
	        hqpOrgId.setOperator(SearchType.EQUALS);
	        hqpOrgId.setValue(orgId);
	        queryBuilder.addParameter(hqpOrgId);
        }

		return queryBuilder;
	}
	
	/*
	 * Build search criteria based on filter criteria
	 */
	private static SearchCriteria buildEventsSearchCriteria(B2BEventsFilter filter) {
		// The result may hold no criterion at all, which findEvents checks with hasCriterion
		// before adding it.
		SearchCriteria searchCriteria = new HibernateSearchCriteriaImpl();
		searchCriteria.setSearchCriteriaLogic(SearchCriteriaLogic.ALL); //AND combine the criteria below
		
		//filter out terminated events if not specified
		if (!filter.isIncludeCompletedEvents()) {
			// One NOT_EQUALS criterion per terminated status, so every terminated status is
			// excluded.
			for (EventStatus terminatedStatus : EventStatus.terminatedValues()) {
				SearchCriterion searchCrit = new BasicSearchCriterionImpl();
				searchCrit.setSearchFieldName(B2BEventAttribute.STATUS.getFieldName());
				searchCrit.setOperator(SearchType.NOT_EQUALS);
				searchCrit.setValue(terminatedStatus.toString());
				searchCriteria.addSearchCriterion(searchCrit);
			}
		}
		
		//filter out system events if not specified
		if (!filter.isIncludeSystemEvents()) {
			for (String systemDomainName : NotificationService.SYSTEM_EVENT_DOMAINS) {
				SearchCriterion searchCrit = new BasicSearchCriterionImpl();
				searchCrit.setSearchFieldName(B2BEventAttribute.DOMAIN_NAME.getFieldName());
				searchCrit.setOperator(SearchType.NOT_EQUALS);
				searchCrit.setValue(systemDomainName);
				searchCriteria.addSearchCriterion(searchCrit);
			}
		}
		
		//use date range
		ReportDateRange dateRange = filter.getDateRange();
		
		// Both bounds are strict, GREATER_THAN the start and LESS_THAN the end, and compared
		// case-sensitively; getDateRange must not return null.
		if (dateRange.getStartDate() != null) {
			SearchCriterion searchCrit = new BasicSearchCriterionImpl();
			searchCrit.setSearchFieldName(B2BEventAttribute.CREATION_DATE.getFieldName());
			searchCrit.setOperator(SearchType.GREATER_THAN);
			searchCrit.setValue(dateRange.getStartDate());
			searchCrit.setIsCaseInsensitive(false);
			searchCriteria.addSearchCriterion(searchCrit);
		}
		if (dateRange.getEndDate() != null) {
			SearchCriterion searchCrit = new BasicSearchCriterionImpl();
			searchCrit.setSearchFieldName(B2BEventAttribute.CREATION_DATE.getFieldName());
			searchCrit.setOperator(SearchType.LESS_THAN);
			searchCrit.setValue(dateRange.getEndDate());
			searchCrit.setIsCaseInsensitive(false);
			searchCriteria.addSearchCriterion(searchCrit);
		}
		
		//use all attribute filters
		for (Map.Entry<B2BEventAttribute, String> entry : filter.getEventAttributes().entrySet()) {
			B2BEventAttribute attr = entry.getKey();
			String searchValue = entry.getValue();

			SearchCriterion searchCrit = new BasicSearchCriterionImpl();
			searchCrit.setSearchFieldName(attr.getFieldName());
			searchCrit.setOperator(SearchType.CONTAINS);
			searchCrit.setValue(searchValue);
			searchCrit.setIsCaseInsensitive(true);
			searchCrit.setEscapeWildcards(true);
			searchCriteria.addSearchCriterion(searchCrit);
		}
		
		return searchCriteria;
	}
	
	/**
	 * Returns null, meaning no restriction, for company admins, super admins and holders of the
	 * STRINGS[36] permission; everyone else gets one case-insensitive EQUALS on SENDER against
	 * their target name.
	 */
	private static SearchCriteria buildUserPermissionsSearchCriteria(Person currentUser) {
		// non-admins can only see events sent by them
		SearchCriteria searchCriteria = null;
		if (!currentUser.isCompanyAdmin() && !currentUser.isSuperAdmin() &&
				!currentUser.hasPermission(STRINGS[36])) {
			searchCriteria = new HibernateSearchCriteriaImpl();
			searchCriteria.setSearchCriteriaLogic(SearchCriteriaLogic.ALL);

			SearchCriterion authCriterion = new BasicSearchCriterionImpl();
			authCriterion.setSearchFieldName(B2BEventAttribute.SENDER.getFieldName());
			authCriterion.setOperator(SearchType.EQUALS);
			authCriterion.setValue(currentUser.getTargetName());
			authCriterion.setIsCaseInsensitive(true);
			searchCriteria.addSearchCriterion(authCriterion);
		}
		return searchCriteria;
	}

	/**
     * Get matching commodity field names matching specified search
     * text. Note that the call is meant for getting suggestion list
     * while the user types in the search term so this implementation
     * does not return all the items in the list, instead only the top
     * n suggestions (passed as a parameter) is returned.
     *
     * @param orgId Mandatory organization id parameter
     * @param filter Event commodity and domain filter
     * @param commodityNamePrefix Search term
     * @param cap Maximum number of items in the suggestion list that should be returned
     * @return Result object containing the crafted suggestion list
     */
	@Override
    public SuggestionResult<String> findEventCommodityNames(long orgId, B2BEventsFilter filter, String commodityNamePrefix, int cap) {
    		// Passes an empty audit entity name to the five-argument overload.
    		return findEventCommodityNames(orgId, filter, commodityNamePrefix, cap, "");
    }

	/**
     * Get matching commodity field names matching specified search
     * text. Note that the call is meant for getting suggestion list
     * while the user types in the search term so this implementation
     * does not return all the items in the list, instead only the top
     * n suggestions (passed as a parameter) is returned.
	 * 
     * @param orgId Mandatory organization id parameter
	 * @param filter A filter based on archived or non archived
	 * @param commodityNamePrefix Search Term
	 * @param cap The limit of values to return
	 * @param eventAuditEntityName the event audit entity name
     * @return Result object containing the crafted suggestion list
	 */
	@Override
	public SuggestionResult<String> findEventCommodityNames(long orgId, B2BEventsFilter filter, String commodityNamePrefix, int cap, String eventAuditEntityName) {
    	Map<String, String> supportedEntityNames = (filter.isArchivedEvents() ? 
    	        getArchiveOnlyEntityNames() : getRuntimeOnlyEntityNames());
    	
    	// Run the query to get the common field name prefixes
    	String actualStringToSearch = commodityNamePrefix.trim();

        // The trimmed prefix is bound as a parameter, not concatenated; cap limits the rows
        // through setMaxResults, and the suggestion count is the size of the returned page, not
        // the total number of matches.
        String queryStringToExecute = STRINGS[74]
                + supportedEntityNames.get(EVENT_ENTITY_NAME)
                + STRINGS[73]
                + QUERY_PART_MATCHING_COMMODITY_FIELD_NAMES;
        final Query matchedCommodityQuery = getSession().createQuery(queryStringToExecute);
        matchedCommodityQuery.setParameter(STRINGS[75], actualStringToSearch);
        matchedCommodityQuery.setParameter(STRINGS[5], orgId);
        matchedCommodityQuery.setParameter(STRINGS[76], eventAuditEntityName);
        matchedCommodityQuery.setMaxResults(cap);
        final List<String> firstPageOfMatchedCommodityName = matchedCommodityQuery.list();
        
        // Now construct the result object
        SuggestionResult<String> matchedCommodities = new SuggestionResult<String>();
        matchedCommodities.setItems(firstPageOfMatchedCommodityName);
        matchedCommodities.setSuggestionCount(firstPageOfMatchedCommodityName.size());
        return matchedCommodities;
	}

	/**
     * Gets the page of notifications with the given search criteria and sorting options.
	 * @param id of the recipient
	 * @param list of searchCriterion
	 * @param a String of the properties to sort by
	 * @param whether or not to sort ascending
	 * @param The current page id (1-based)
	 * @param The size of the page required
	 * @param criteria The list of criteria for the custom filter bars
	 * @param eventId id of the event
	 * @return The page of notifications
	 */
	@Override
	public EventsPage getPageOfEventsByRecipientAndCriteria(long recipientId, 
			List<SearchCriterion> filters, String sqlSortings, boolean isAsc,
			int currentPageId, int pageSize, List<Object> criteria, long eventId,
			Map<String, String> supportedEntityNames) {
		// Chooses one of four query shapes from two facts, whether recipientId is negative and
		// whether any custom filter value is non-empty, then counts, clamps the page, orders,
		// fetches and drops events without commodity data.
		AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();
		Session currentSession = getHibernateTemplate().getSessionFactory().getCurrentSession();
        String _commodityFiltersField = STRINGS[61];
        
        boolean shouldUseCommodityCriteria = false;
        // Filter slots are numbered from 1 by their position in criteria, and empty slots still
        // use up a number: criteria ["a", "", "b"] give joins 1 and 3. The three later loops
        // repeat exactly this numbering.
        int i = 1 ;
        if (criteria != null) {
        	for (Object rawSearchCriteria : criteria) {
        		if (rawSearchCriteria != null && !StringUtility.isEmptyString(rawSearchCriteria.toString())) {
                	_commodityFiltersField += STRINGS[57] + i + " ";
                	shouldUseCommodityCriteria = true;
                }
        		i++;
        	}
        }
        
        // Negative recipient with filters: a distinct event query with commodity joins and no
        // recipient join.
        if (recipientId<0 && shouldUseCommodityCriteria)
        {
        	queryBuilder.setEntityName(STRINGS[13]);
        	queryBuilder.setUseAlias(false);
        	queryBuilder.setSelectDistinct(true);
        	
        	String eventAuditEntityName = supportedEntityNames.get(EVENT_ENTITY_NAME);
        	
    		StringBuilder queryString = new StringBuilder(STRINGS[7]);
    		queryString.append(eventAuditEntityName);
    		queryString.append(STRINGS[55]);
    		queryString.append(_commodityFiltersField);
    		queryString.append(STRINGS[65]);
    		queryBuilder.setQueryString(queryString.toString());
    		
    		queryBuilder.and(STRINGS[24]);
    		
	        HibernateQueryParameter hqpOrgId = new HibernateQueryParameter(STRINGS[5]);
	        hqpOrgId.setOperator(SearchType.EQUALS);
	        hqpOrgId.setValue(eventId);
	        queryBuilder.addParameter(hqpOrgId);
	        
	        queryBuilder.setHibernateSession(currentSession);
        }
        else if (shouldUseCommodityCriteria)
        {
        	// Non-negative recipient with filters: the notification audit entity is joined as well
        	// and restricted to the audit types and the recipient id.
        	String eventAuditEntityName = supportedEntityNames.get(EVENT_ENTITY_NAME);
        	queryBuilder.setEntityName(STRINGS[13]);
        	queryBuilder.setUseAlias(false);
        	queryBuilder.setSelectDistinct(true);
        	queryBuilder.setHibernateSession(currentSession);
        	queryBuilder.setIncludeSelect(true);
        	
        	String notificationAuditEntityName = supportedEntityNames.get(NOTIFICATION_AUDIT_EVENT_NAME);
    		StringBuilder queryString = new StringBuilder(STRINGS[7]);
    		queryString.append(eventAuditEntityName);
    		queryString.append(STRINGS[55]);
    		queryString.append(_commodityFiltersField);
    		queryString.append(STRINGS[68]);
    		queryString.append(notificationAuditEntityName);
    		queryString.append(STRINGS[52]);
    		
    		queryBuilder.setQueryString(queryString.toString());
    		
    		queryBuilder.and(STRINGS[54] + FILTER_AUDIT_TYPES);
    		queryBuilder.and(STRINGS[24]);
    		
	        HibernateQueryParameter hqpRecipientId = new HibernateQueryParameter(RECIPIENT_ID_QUERY_PARAM);
	        hqpRecipientId.setOperator(SearchType.EQUALS);
	        hqpRecipientId.setValue(recipientId);
	        queryBuilder.addParameter(hqpRecipientId);
	        
	        HibernateQueryParameter hqpOrgId = new HibernateQueryParameter(STRINGS[5]);
	        hqpOrgId.setOperator(SearchType.EQUALS);
	        hqpOrgId.setValue(eventId);
	        queryBuilder.addParameter(hqpOrgId);
        } 
        else if (recipientId < 0)
        {
        	// Negative recipient without filters: a plain event query over the entity taken from
        	// supportedEntityNames.
        	queryBuilder.setEntityName(STRINGS[13]);
        	queryBuilder.setUseAlias(false);
        	// We should still search despite there is no commodity filter
        	String eventAuditEntityName = supportedEntityNames.get(EVENT_ENTITY_NAME);
    		StringBuilder queryString = new StringBuilder(STRINGS[7]);
    		queryString.append(eventAuditEntityName);
    		queryString.append(STRINGS[71]);
    		queryBuilder.setQueryString(queryString.toString());
    		
    		queryBuilder.and(STRINGS[24]);
    		
	        HibernateQueryParameter hqpOrgId = new HibernateQueryParameter(STRINGS[5]);
	        hqpOrgId.setOperator(SearchType.EQUALS);
	        hqpOrgId.setValue(eventId);
	        queryBuilder.addParameter(hqpOrgId);
	        
	        queryBuilder.setHibernateSession(currentSession);
        }
        else
        {
        	// Non-negative recipient without filters: the recipient join without any commodity
        	// joins.
        	String eventAuditEntityName = supportedEntityNames.get(EVENT_ENTITY_NAME);
        	queryBuilder.setEntityName(STRINGS[13]);
        	queryBuilder.setUseAlias(false);
        	
        	queryBuilder.setHibernateSession(currentSession);
        	queryBuilder.setIncludeSelect(true);
        	queryBuilder.setSelectDistinct(true);
        	
        	String notificationAuditEntityName = supportedEntityNames.get(NOTIFICATION_AUDIT_EVENT_NAME);
    		StringBuilder queryString = new StringBuilder(STRINGS[7]);
    		queryString.append(eventAuditEntityName);
    		queryString.append(STRINGS[64]);
    		queryString.append(notificationAuditEntityName);
    		queryString.append(STRINGS[52]);
    		queryBuilder.setQueryString(queryString.toString());

    		queryBuilder.and(STRINGS[54] + FILTER_AUDIT_TYPES);

    		queryBuilder.and(STRINGS[24]);
    		
	        HibernateQueryParameter hqpRecipientId = new HibernateQueryParameter(RECIPIENT_ID_QUERY_PARAM);
	        hqpRecipientId.setOperator(SearchType.EQUALS);
	        hqpRecipientId.setValue(recipientId);
	        queryBuilder.addParameter(hqpRecipientId);
	        
	        HibernateQueryParameter hqpOrgId = new HibernateQueryParameter(STRINGS[5]);
	        hqpOrgId.setOperator(SearchType.EQUALS);
	        hqpOrgId.setValue(eventId);
	        queryBuilder.addParameter(hqpOrgId);
        }
        
		// Each extra SearchCriterion is ANDed in list order; null means none.
		if (filters != null) {
			for (SearchCriterion searchCrit : filters) {
				queryBuilder.and(searchCrit);
			}
		}
		
		if (shouldUseCommodityCriteria)
		{
			// One restriction per non-empty slot, using the same i as the join aliases.
			i = 1;
	        for(Object filterCriteria : criteria) {            
	            if ( filterCriteria != null && !StringUtility.isEmptyString(filterCriteria.toString())) {
		            queryBuilder.and( STRINGS[63] + i + STRINGS[59] 
		            	         + STRINGS[58] + STRINGS[69] + STRINGS[72] + STRINGS[56] + STRINGS[53] + STRINGS[60] 
		            	         + i + STRINGS[67] + STRINGS[66] + i + STRINGS[62] + i + "");
	            }
	            i++;
	        }
		}

	    // Parameters are bound separately on the count query and on the result query, and both
	    // loops skip empty slots in the same way to keep the names aligned.
	    final Query countQuery = queryBuilder.getCountQuery();
	    if (shouldUseCommodityCriteria)
	    {
			i = 1;
	        for(Object filterCriteria : criteria) {            
	            if ( filterCriteria != null && !StringUtility.isEmptyString(filterCriteria.toString())) {
	            	// Filter values are bound in lower case.
	            	countQuery.setParameter(STRINGS[70] + i, "" + (filterCriteria.toString()).toLowerCase() + "");
	            }
	            i++;
	        }
	    }
		int count = ((Long) countQuery.uniqueResult()).intValue();
		// No matches returns an EventsPageImpl whose events list is null and whose page count is
		// 0.
		if (count == 0) {
			return new EventsPageImpl();
		}
		
		// A page size of 0 or less becomes 10, and a page number below 1 becomes 1.
		if (pageSize <= 0) pageSize = 10;
		if (currentPageId < 1) currentPageId = 1;
		
		// if current page is beyond range, jump to the last page of the event list
		if (count <= (pageSize * (currentPageId-1))) {
		    // Example: count 25, pageSize 10, page 5; since 25 <= 40 the page becomes (24/10)+1 =
		    // 3 and the offset 20.
		    currentPageId = ((count-1)/pageSize)+1;
		}
		
		int jumpIntoPosition = (currentPageId-1)*pageSize;
		// setup custom sort and sortFields
		if (sqlSortings == null || "".equals(sqlSortings)) {
			//no sort field specified
    		//so lets use the default order (date desc)
			queryBuilder.orderBy(Order.desc(CREATE_DATE_KEYWORD));
		}
		else {
			// The caller's sort expression is passed to Order as given.
			Order order = isAsc ? Order.asc(sqlSortings) : Order.desc(sqlSortings);
        	queryBuilder.orderBy(order);
		}
		queryBuilder.setMaxResults(pageSize);
        queryBuilder.setFirstResult(jumpIntoPosition);
        
		final Query resultSetQuery = queryBuilder.getQuery();
		
		if (shouldUseCommodityCriteria)
	    {
			i = 1;
	        for(Object filterCriteria : criteria) {            
	            if ( filterCriteria != null && !StringUtility.isEmptyString(filterCriteria.toString())) {
	            	resultSetQuery.setParameter(STRINGS[70] + i, "" + (filterCriteria.toString()).toLowerCase() + "");
	            }
	            i++;
	        }
	    }
		
		EventsPageImpl result = new EventsPageImpl();
		List<Event> originalList = resultSetQuery.list();
		List<Event> modifiedList = new ArrayList<Event>();
		
		// Events without commodity data are evicted from the session and left out, so a page may
		// hold fewer than pageSize events while the page count still reflects count.
		for(Event event : originalList) {
			if(event.hasEventCommodity()) {
				modifiedList.add(event);
			}
			else {
				currentSession.evict(event);
			}
		}
		
		result.setEvents(modifiedList);
		int numberOfPages;
		// Ceiling division: 25 rows at 10 per page gives 2 full pages plus 1.
		if ((count%pageSize)>0) {
			numberOfPages = (count/pageSize)+1;
		} else {
			numberOfPages = (count/pageSize);
		}
		result.setNumberOfPages(numberOfPages);
		return result;
	}

	/**
	 * Grows one query text and its count twin together, binds the same positional values to both,
	 * and pages the result; findDistinct switches to the distinct base queries and turns off
	 * ordering.
	 */
	@Override
	public SubscriptionsPage getPageOfRelatedSubscriptions(final SubscriptionDomain subscriptionDomain, 
			final HashMap<String, List<String>> possiblePredicateValues, 
			final PaginationSettings paginationSettings,
			final List<Recipient> additionalRecipients,
			final List<Person> additionalUsers, 
			final boolean findDistinct)
	{
        int displayedPage = paginationSettings.getCurrentPageNumber();
        int resultPerPage = paginationSettings.getDisplayListSize();
        
        // Page numbers start at 1: page 2 with 20 per page starts at row 20.
        int currentStartResult = (displayedPage - 1) * resultPerPage;
        
        Collection<Predicate> predicates = subscriptionDomain.getPredicates();
        String queryString = QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;
		String countQueryString = COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN;
		if (findDistinct)
		{
			queryString = QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;
			countQueryString = COUNT_QUERY_RELATED_SUBSCRIPTIONS_FOR_SUBSCRIPTION_DOMAIN_DISTINCT;
		}
        // Positional values are collected in the order their placeholders are appended: the
        // domain, each user, each recipient, then each predicate.
        List<Object> fieldValues = new ArrayList<Object>();
        fieldValues.add(subscriptionDomain);
        if (additionalUsers != null)
        {
            for (Person person : additionalUsers)
            {
                queryString += STRINGS[30];
                countQueryString += STRINGS[30];
                fieldValues.add(person);
            }
        }
        if (additionalRecipients != null)
        {
        	for (Recipient recipient : additionalRecipients)
            {
                queryString += STRINGS[28];
                countQueryString += STRINGS[28];
                fieldValues.add(recipient);
            }
        }
        // An empty map adds no predicate clauses at all.
        if (!possiblePredicateValues.isEmpty())
        {
        	String queryMatchPredicateValue = GENERIC_QUERY_MATCH_PREDICATE_VALUE;
        	if(isDB2())	{
        		queryMatchPredicateValue = DB2_QUERY_MATCH_PREDICATE_VALUE;
        	}

			// Each predicate adds two name entries, then four per candidate value; one predicate
			// with values ["x", "y"] adds 2 + 8 = 10 entries.
			for (Predicate predicate : predicates)
            {
                String predicateName = predicate.getName();
                fieldValues.add(predicateName);
                fieldValues.add(predicateName);
                List<String> values = possiblePredicateValues.get(predicateName);
                // A predicate missing from the map is matched against one empty-string value, so
                // it still adds one value clause and four entries.
                if (values == null)
                {
                    values = new ArrayList<String>();
                    values.add("");
                }
                String predicateValueStatement = "";
            	for (String value : values)
            	{
            		predicateValueStatement += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_VALUE, queryMatchPredicateValue);

            		fieldValues.add(predicateName);
            		fieldValues.add(value);
            		fieldValues.add(predicateName);
            		fieldValues.add(value);
            	}
                queryString += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE, QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE, predicateValueStatement);
                countQueryString += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE, QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE, predicateValueStatement);
            }
        }
        
        final Query countQuery = getSession().createQuery(countQueryString);
        
    	int i = 0;
        for (Object value : fieldValues)
        {
			countQuery.setParameter(i, value);
			i++;
        }
        
		int totalResultSize = 0;
		// A count query with several return columns is read from the first list element instead of
		// uniqueResult.
		if (countQuery.getReturnTypes().length == 1) {
			totalResultSize = ((Long) countQuery.uniqueResult()).intValue();
		} else {
			totalResultSize = ((Long)countQuery.list().get(0)).intValue();
		}

		// A start past the end is clamped to the total: page 2 of 20 with total 15 moves the start
		// to 15, which returns no rows.
		if (currentStartResult > totalResultSize)
	    {
	        currentStartResult = totalResultSize;
	    }
        
    	Comparator<?> comparator = paginationSettings.getComparator();
    	// Ordering is appended only to the result query, never to the count and never in distinct
    	// mode; the name comparator and any unrecognised comparator both sort with STRINGS[29].
    	if (comparator != null && !findDistinct)
    	{
    		if (comparator.getClass().equals(SubscriptionImpl.getSubscriptionNameComparator().getClass()))
    		{
    			queryString += STRINGS[29];
    		}
    		else if (comparator.getClass().equals(SubscriptionImpl.getSubscriptionDomainComparator().getClass()))
    		{
    			queryString += STRINGS[31];
    		}
    		else
    		{
    			queryString += STRINGS[29];
    		}
    		// A direction label equal to STRINGS[27] appends STRINGS[26]; any other label appends
    		// STRINGS[32].
    		if (STRINGS[27].equals(paginationSettings.getSortDirectionLabel()))
    		{
    			queryString += STRINGS[26];
    		}
    		else
    		{
    			queryString += STRINGS[32];
    		}
    	}
        
        final Query query = getSession().createQuery(queryString);
        
    	i = 0;
        for (Object value : fieldValues)
        {
			query.setParameter(i, value);
			i++;
        }

        // A page size of 0 or less fetches everything and reports a single page.
        if (resultPerPage > 0)
        {
            query.setMaxResults(resultPerPage);
        }
        if (currentStartResult > 0)
        {
            query.setFirstResult(currentStartResult);
        }

        SubscriptionsPage result = getSubscriptionsPage(query, resultPerPage);
        int totalPages = 1;
	    // Example: 45 results at 20 per page give 45/20 = 2 with remainder 5, so 3 pages.
	    if (resultPerPage > 0)
	    {
	    	totalPages = totalResultSize/resultPerPage;
	    	if (totalResultSize % resultPerPage > 0)
	    	{
	    		totalPages += 1;
	    	}
	    }
	    result.setNumberOfPages(totalPages);
		result.setNumberOfSubscriptions(totalResultSize);
		return result;
	}
	
	@Override
    @SuppressWarnings("deprecation")
	public void reposessEvents(Node sourceNode, Node destinationNode) {
		// The pruned statement is chosen when pruning is available, and only that variant gets the
		// event table name bound as STRINGS[48].
		String queryStringToExecute = REPOSESS_EVENTS;
		if (this.isPartitionPruneAvailable())
		{
			queryStringToExecute = REPOSESS_EVENTS_USE_PRUNE;
		}
		final Query reposessEventQuery = getSession().createQuery(queryStringToExecute);
		if (this.isPartitionPruneAvailable())
		{
			String tableName = this.getTableName(EventImpl.class);
			reposessEventQuery.setParameter(STRINGS[48], tableName);
		}
		// A null node is bound with an explicit LONG type because Hibernate cannot infer a type
		// from a bare null.
		if (sourceNode == null) {
			reposessEventQuery.setParameter(STRINGS[51], null, Hibernate.LONG);
		} else {
			reposessEventQuery.setParameter(STRINGS[51], sourceNode);
		}

		if (destinationNode == null) {
			reposessEventQuery.setParameter(STRINGS[49], null, Hibernate.LONG);
		} else {
			reposessEventQuery.setParameter(STRINGS[49], destinationNode);
		}

		// Only events whose status is in EventStatus.ACQUIRABLE_STATUS are affected; the bulk
		// update bypasses the session, so Event objects already loaded keep their old node.
		reposessEventQuery.setParameterList(STRINGS[50], EventStatus.ACQUIRABLE_STATUS);
		reposessEventQuery.executeUpdate();
	}

	@Override
    @SuppressWarnings("unchecked")
	public List<Event> getEventsByNode(Node node) {
		// Both node queries bind the node entity under the same name, STRINGS[33].
		return getSession().createQuery(EVENTS_BY_NODE).setParameter(STRINGS[33], node).list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<String> getIncidentsByNode(Node node) {
		return getSession().createQuery(INCIDENTS_BY_NODE).setParameter(STRINGS[33], node).list();
	}

	@Override
    public List<String> getInactiveContinuationsByNode(long nodeID, int threshold) {
	    // It's to capture the first occurence of each incident from continuation table, so need to discard the duplicate ones
	    List<String> ids = null;
	    Object[] holder = null;
	    // The current time is bound through the TimestampUTCUserType custom type; a threshold of 0
	    // or less fetches all rows.
	    Query q = getSession().createQuery(GET_INACTIVE_CONTINUATIONS_BY_NODE);
		q.setParameter(STRINGS[91], new Date(), Hibernate.custom(TimestampUTCUserType.class));
		q.setParameter(STRINGS[4], nodeID);
		if (threshold > 0) {
	        q.setMaxResults(threshold);
        }
	    // Only the first column of each row is kept, converted with toString, in row order; a null
	    // or empty result gives an empty list, so the method never returns null.
	    List result = q.list();
	    if(result != null && result.size() > 0){
	        ids = new ArrayList<String>(result.size());
	        for (int i = 0; i < result.size(); i++) {
                holder = (Object[]) result.get(i);
                if (!ids.contains(holder[0]))
                    ids.add(holder[0].toString());
            }
	    }else{
	        ids = new ArrayList<String>(); 
	    }
		return ids;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<EventDomain> getMessagingEventDomainsByOrg(Organization org) {
		// Three status values are bound as one list parameter, STRINGS[92], alongside the
		// organization entity.
		List<String> statuses = new ArrayList<String>();
		statuses.add(STRINGS[95]);
		statuses.add(STRINGS[94]);
        statuses.add(STRINGS[93]);

		Query query = getSession().createQuery(QUERY_EVENT_DOMAINS_WITH_MESSAGING);
		query.setEntity(STRINGS[96], org);
		query.setParameterList(STRINGS[92], statuses);
		return query.list();
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public EventDomain getEventDomain(long eventDomainId) {
        // Returns null when no domain has this id.
        return (EventDomain) getHibernateTemplate().get(EventDomainImpl.class,
                new Long(eventDomainId));
    }    
    
	@Override
    @SuppressWarnings("deprecation")
	public void adoptOrphanedEvents(long orgID, long gracePeriodMilliseconds) {
		// The cutoff is now minus the grace period; a grace of 300000 ms puts it five minutes
		// back.
		Date now = new Date();
		Date earliestDate = new Date(now.getTime() - gracePeriodMilliseconds);
		Query eventCountQuery = getSession().createQuery(COUNT_ORPHANS);
		eventCountQuery.setParameter(STRINGS[82], earliestDate, Hibernate.custom(TimestampUTCUserType.class));
		// The update runs only if the count is positive; a null count would fail at the unboxing.
		long eventCount = (Long)eventCountQuery.uniqueResult();
		int rowsUpdated = 0;
		if (eventCount > 0)
		{
			// SQL Server gets a native statement assembled from the same status names as
			// COUNT_ORPHANS, with the org id typed as LONG and the cutoff as TimestampUTCUserType.
			if (getCurrentDBMS().equals(AlarmPointSupportedDBMS.SQLSERVER))
			{
				try
				{
					//SQL Server uses a native query
					String originalQuery = STRINGS[84]
					      + EventStatus.ACTIVE.toString()
					      + "" + STRINGS[81]
					      + EventStatus.SUSPENDED.toString()
					      + STRINGS[83] + STRINGS[78] + STRINGS[87] + STRINGS[80] + ActivityStatus.STOPPED.toString() + STRINGS[83]
					      + STRINGS[77] + STRINGS[85] + EventStatus.CREATE.toString()
					      + STRINGS[79];
					
					SQLQuery subQuery = getSession().createSQLQuery(originalQuery);
		            subQuery.setParameter(STRINGS[86], orgID, Hibernate.LONG);
		            subQuery.setParameter(STRINGS[82], earliestDate, Hibernate.custom(TimestampUTCUserType.class));
		            rowsUpdated = subQuery.executeUpdate();
				}
				catch (HibernateException hib)
				{
					//a SQL Server lock error is only logged at info level
					if (hib.getCause() instanceof SQLException)
					{
						SQLException sqle = (SQLException)hib.getCause();
						// Error 1222 is logged at info and the method goes on with rowsUpdated 0;
						// any other SQLException cause, or a cause that is not an SQLException, is
						// rethrown.
						if (sqle.getErrorCode() == SQLSERVER_LOCKERROR_CODE)
						{
							this.getLogProxy().logInfo(LogMessages.FAILED_ADOPT_ORPHAN, new Object[0]);
						}
						else
						{
							throw hib;
						}
					}
					else
					{
						//it's not what we expected, rethrow exception
						throw hib;
					}
				}
			}
			else
			{
				// Other databases run the HQL update, with the table name added only for the
				// pruned variant.
				String queryStringToExecute = ADOPT_ORPHANS;
				if (this.isPartitionPruneAvailable())
				{
					queryStringToExecute = ADOPT_ORPHANS_USE_PRUNE;
				}
				final Query orphanEventQuery = getSession().createQuery(queryStringToExecute);
				orphanEventQuery.setParameter(STRINGS[86], orgID, Hibernate.LONG);
	            orphanEventQuery.setParameter(STRINGS[82], earliestDate, Hibernate.custom(TimestampUTCUserType.class));
	            if (this.isPartitionPruneAvailable())
	            {
		            String eventTable = this.getTableName(EventImpl.class);
		            orphanEventQuery.setParameter(STRINGS[48], eventTable);
	            }
	            rowsUpdated = orphanEventQuery.executeUpdate();
			}
			// A debug line is written only when rows actually changed.
			if(rowsUpdated > 0) {
				getLogProxy().logDebug(LogMessages.ADOPT_ORPHANED_EVENTS, new Object[] {rowsUpdated});
			}
		}
	}

	@Override
	@SuppressWarnings(value="unchecked")
	public List<Subscription> getRelatedSubscriptions(final Event event)	{
		
		// Loads the active predicates of the event's domain, then appends one clause per predicate
		// to QUERY_RELATED_SUBSCRIPTIONS, binding values by position starting with the domain.
		final Query domainQuery = getSession().createQuery(QUERY_ACTIVE_EVENT_DOMAIN_PREDICATES);
		
		domainQuery.setParameter(STRINGS[35], event.getDomain());
		final List<Predicate> predicates = domainQuery.list();

		String queryString = QUERY_RELATED_SUBSCRIPTIONS;

        // this gets all Subscription which have a match to all the fields in the event  
        List<Object> fieldValues = new ArrayList<Object>();
		String queryMatchPredicateValue = GENERIC_QUERY_MATCH_PREDICATE_VALUE;
		if(isDB2()) {
			queryMatchPredicateValue = DB2_QUERY_MATCH_PREDICATE_VALUE;
		}
        fieldValues.add(event.getDomain());
		// The commodity field is found by the lower-cased predicate name. A missing or empty field
		// adds no value statement; a list predicate writes the name and field id into the text; a
		// text predicate binds only the field's first value.
		if(this.isSubscriptionOptimizationFlag()) {
			for(Predicate predicate : predicates)	{
				String predicateName = predicate.getName();
				String predicateValueStatement = "";
				CommodityField commodityField = event.getEventCommodity().getData().get(predicateName.toLowerCase());
				
				if(commodityField != null && !commodityField.getValues().isEmpty()) {
					if(predicate.isListPredicate()) {
						predicateValueStatement += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_LIST_PREDICATE_VALUE, predicateName, commodityField.getId());
					} else {
						predicateValueStatement += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_TEXT_PREDICATE_VALUE, predicateName, queryMatchPredicateValue);
						fieldValues.add(commodityField.getValues().get(0));
					}
				}
				
				String queryNoSubscription = MessageFormat.format(QUERY_NO_SUBSCRIPTION_PREDICATE, predicateName);
				String queryAnySubscription = MessageFormat.format(QUERY_ANY_SUBSCRIPTION_PREDICATE, predicateName);
				// Each predicate adds this combined clause, even when its value statement is
				// empty.
				queryString += MessageFormat.format(QUERY_CONSTRUCT_PREDICATE, queryNoSubscription, queryAnySubscription, predicateValueStatement);
			}
		} else {
			// Same scheme as getPageOfRelatedSubscriptions: two name entries, then four per value
			// of the event's commodity list, so two values add 10 entries for that predicate.
			for(Predicate predicate : predicates)	{
				String predicateName = predicate.getName();
				String predicateValueStatement = "";
				
				fieldValues.add(predicateName);
				fieldValues.add(predicateName);
				
				List<String> values = event.getEventCommodity().getStringListValue(predicateName);
				for (String value : values)
				{
					predicateValueStatement += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_VALUE, queryMatchPredicateValue);
				
					fieldValues.add(predicateName);
					fieldValues.add(value);
					fieldValues.add(predicateName);
					fieldValues.add(value);
				}
				
				queryString += MessageFormat.format(QUERY_RELATED_SUBSCRIPTIONS_PREDICATE, QUERY_RELATED_SUBSCRIPTIONS_PREDICATE_ANY_VALUE, predicateValueStatement);
				}
		}
        
		final Query query = getSession().createQuery(queryString);
		
		int i = 0;
		// Binding order must match the order in which fragments were appended, since parameters
		// are positional from 0.
		for (Object value : fieldValues)
        {
			query.setParameter(i, value);
			i++;
		}
		return query.list();
	}

	@Override
	public SubscriptionsPage getPageOfRelatedSubscriptions(final SubscriptionDomain subscriptionDomain, 
			final HashMap<String, List<String>> possiblePredicateValues, 
			final PaginationSettings paginationSettings) {
		return this
				.getPageOfRelatedSubscriptions(subscriptionDomain, possiblePredicateValues,
						paginationSettings, null, null, false);
	}

    /**
     * Creates SubscriptionPage domain value object based on the given query.
     *
     * @param query Subscription search query.
     * @param pageSize Search result page size.
     * @return The SubscriptionPage domain value object.
     */
    @SuppressWarnings("unchecked")
	private SubscriptionsPage getSubscriptionsPage(Query query, int pageSize)
    {
        // pageSize only presizes the lists; a negative value makes the ArrayList constructor
        // throw.
        List<Subscription> subscriptions = new ArrayList<Subscription>(pageSize);
        List<Recipient> recipients = new ArrayList<Recipient>(pageSize);
        // A single return type yields plain subscriptions and an empty recipient list; otherwise
        // each row pairs a subscription at index 0 with a recipient at index 1, so both lists stay
        // the same length.
        if (query.getReturnTypes().length == 1) {
        	subscriptions.addAll(query.list());
        } else {
        	final List<Object> results = (List<Object>)query.list();
        	for (Object rawResult : results) {
        		Object[] resultRow = (Object[]) rawResult;
            	subscriptions.add((Subscription) resultRow[0]);
            	recipients.add((Recipient) resultRow[1]);
    		}
        }
        final SubscriptionsPage result = new SubscriptionsPageImpl();
        result.setSubscriptions(subscriptions);
        result.setRecipients(recipients);
        return result;
    }

    @Override
	public void addActiveContinuation(String incidentId, long nodeId) {
		final Continuation continuation = new Continuation();
		continuation.setIncidentId(incidentId);
		continuation.setNodeId(nodeId);

		// Save and flush the Continuation immediately
		getHibernateTemplate().save(continuation);
		// Flushing writes the row at once, so later queries on the same session see it.
		getSession().flush();
	}

	@Override
	public void removeActiveContinuation(String incidentId, long nodeId) {
		// A bulk delete keyed by incident id and node id; it runs directly against the database
		// and leaves Continuation objects already loaded in the session untouched.
		Query q = getSession().createQuery(DELETE_ACTIVE_CONTINUATIONS_BY_INCIDENT);
		q.setParameter(STRINGS[3], incidentId);
		q.setParameter(STRINGS[4], nodeId);

		q.executeUpdate();
	}

	@Override
	public void removeAllActiveContinuations(long nodeId) {
		// Deletes every continuation of the node with one statement.
		Query q = getSession().createQuery(DELETE_ACTIVE_CONTINUATIONS_BY_NODE);
		q.setParameter(STRINGS[4], nodeId);

		q.executeUpdate();
	}

	@Override
    public Long getEventOwner(long eventId)	{
		// The owner is the first row's value, or null when the event has no row.
		Query q = getSession().createQuery(EVENT_OWNER);
		q.setParameter(STRINGS[0], eventId);
		List result = q.list();
		if (result == null || result.isEmpty())	{
			return null;
		} else {
			return (Long) result.get(0);
		}
	}

	@Override
	public long getEventIdByPersonNotificationId(long personNotificationId) {
		// No match yields null, which cannot be unboxed to long and raises a NullPointerException.
		Query query = getSession().createQuery(QUERY_EVENT_ID_BY_PERSON_NOTIFICATION_ID);
		query.setParameter(STRINGS[90], personNotificationId);
		return (Long)query.uniqueResult();
	}
	
	private boolean isDB2()	{
		try {
			// Reads the product name from the JDBC metadata of the session's connection on each
			// call; a name containing STRINGS[34] counts as DB2, and an SQLException is wrapped in
			// AlarmPointDatabaseAccessException.
			Connection con = getSession().connection();
			String databaseName = con.getMetaData().getDatabaseProductName();
			return databaseName.contains(STRINGS[34]);
		} catch (SQLException e) {
			throw (new AlarmPointDatabaseAccessException(e));
		}
	}

	private LogProxy getLogProxy() {
		return this.logProxy;
	}

	public boolean isSubscriptionOptimizationFlag() {
		return this.subscriptionOptimizationFlag;
	}

	/**
	 * Enables the optimized predicate query used by getRelatedSubscriptions.
	 * 
	 * @param subscriptionOptimizationFlag whether the optimized query is used
	 */
	public void setSubscriptionOptimizationFlag(boolean subscriptionOptimizationFlag) {
		this.subscriptionOptimizationFlag = subscriptionOptimizationFlag;
	}

	@Override
	public EventStatus getEventStatus(final long eventId) {
        // uniqueResult returns null when the event does not exist.
        final Query query = getSession().createQuery(QUERY_EVENT_STATUS);
        query.setLong(STRINGS[0], eventId);
        return (EventStatus)query.uniqueResult();
   }	

    @SuppressWarnings("unchecked")
    @Override
    public List<Event> getEventWithActiveConferencesByMessagePanelId(long messagePanelId) {
        Query query = getSession().createQuery(QUERY_EVENT_WITH_ACTIVE_CONFERENCES_BY_MESSAGEPANELID);
        query.setLong(STRINGS[2], messagePanelId);
        return query.list();
    }
    
	@SuppressWarnings("unchecked")
	@Override
	public List<String> getAttachmentDirectories(Timestamp fileAgeThreshold, boolean shouldDeleteAllFiles)
	{
		// With shouldDeleteAllFiles false only events that are not active are considered; the
		// field name is lower-cased before binding, and the domain name is STRINGS[88].
		String originalQueryString = QUERY_COMMODITY_FIELD_BY_NAME_CREATIONDATE_DOMAIN;
		if (shouldDeleteAllFiles == false)
		{
			originalQueryString += EVENT_STATUS_NOTACTIVE_CRITERIA; 
        }
		
		final Query query = getSession().createQuery(originalQueryString);
		query.setString(STRINGS[75], STRINGS[89].toLowerCase());
		query.setParameter(CREATE_DATE_KEYWORD, fileAgeThreshold);
		query.setParameter(DOMAIN_NAME_KEYWORD, STRINGS[88]);
		List<CommodityField> listOfDirectoryFields = query.list();
		
		List<String> listOfDirectories = new ArrayList<String>();
		// A matching field can hold several values, and all of them are added in order.
		for (CommodityField field : listOfDirectoryFields)
		{
			listOfDirectories.addAll(field.getValues());
		}
		
		return listOfDirectories;
	}

	@Override
	public Map<String, String> getArchiveOnlyEntityNames() {
		// Returns the shared static map itself, so a change made by a caller affects every later
		// query.
		return ARCHIVE_ONLY_ENTITY_NAMES;
	}
	
	@Override
	public Map<String, String> getRuntimeOnlyEntityNames() {
		return RUNTIME_ONLY_ENTITY_NAMES;
	}

	/**
	 * Restores an obfuscated string constant.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five masks picked by its position modulo 5; a
		// one-character input gets an extra XOR with 0x17 first. The result is interned, so equal
		// constants share one String instance.
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x17;
		}
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 43;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 90;
					break;
				default:
					mask = 23;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Plain holder filled by getSubscriptionsPage and getPageOfRelatedSubscriptions; the lists are
	 * stored as given, and as an inner class each instance keeps a reference to the enclosing DAO.
	 */
	public class SubscriptionsPageImpl implements SubscriptionsPage {
		List<Subscription> subscriptions;
		List<Recipient> subscriptionRecipients;
		int numberOfPages;
		int totalSubscriptions;

		@Override
		public List<Subscription> getSubscriptions() {
			return subscriptions;
		}

		@Override
		public void setSubscriptions(List<Subscription> subscriptions) {
			this.subscriptions = subscriptions;
		}

		@Override
		public List<Recipient> getRecipients() {
			return subscriptionRecipients;
		}

		@Override
		public void setRecipients(List<Recipient> subscriptionRecipients) {
			this.subscriptionRecipients = subscriptionRecipients;
		}

		@Override
		public int getNumberOfPages() {
			return numberOfPages;
		}

		@Override
		public void setNumberOfPages(int numberOfPages) {
			this.numberOfPages = numberOfPages;
		}

		@Override
		public int getNumberOfSubscriptions() {
			return totalSubscriptions;
		}

		@Override
		public void setNumberOfSubscriptions(int totalSubscriptions) {
			this.totalSubscriptions = totalSubscriptions;
		}
	}

	/**
	 * Page holder returned by the event paging methods; a freshly created one reports null events
	 * and 0 pages until its setters are called.
	 */
	public class EventsPageImpl implements EventDAO.EventsPage {
		List<Event> events;
		int numberOfPages;

		@Override
		public List<Event> getEvents() {
			return events;
		}

		@Override
		public void setEvents(List<Event> events) {
			this.events = events;
		}

		@Override
		public int getNumberOfPages() {
			return numberOfPages;
		}

		@Override
		public void setNumberOfPages(int numberOfPages) {
			this.numberOfPages = numberOfPages;
		}
	}

}
