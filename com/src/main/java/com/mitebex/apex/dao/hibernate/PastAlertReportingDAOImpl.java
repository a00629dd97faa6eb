/*
 * Reads past notification alerts and their audit trail with native SQL for reporting, from both a
 * runtime store and an archived store. Query text is built from constant fragments that carry
 * placeholder entity names, and each public method swaps those placeholders for runtime or
 * archived names taken from two maps before handing the text to the Hibernate session. Paged
 * reports run one or two count queries, then a page query whose first column supplies ids that a
 * second query loads as NotificationAuditEvent entities; the injected AlertFactory turns these
 * into Alert objects. Single-item lookups either search both stores in one concatenated statement
 * or try the runtime store first and then the archived one.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.dao.PastAlertReportingDAO;
import com.mitebex.apex.dao.hibernate.types.AlarmPointAuditEventTypeUserType;
import com.mitebex.apex.dao.hibernate.types.AuditEventTypeUserType;
import com.mitebex.apex.dao.hibernate.types.NotificationCategoryUserType;
import com.mitebex.apex.dao.hibernate.types.PersonDeliveryStatusUserType;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.notifications.Alert;
import com.mitebex.apex.model.notifications.group.GroupAlert;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.web.reports.alerts.AlertFactory;
import com.mitebex.apex.web.reports.alerts.AlertPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.hibernate.type.CustomType;
import org.hibernate.type.StandardBasicTypes;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * As a HibernateDaoSupport subclass it gets its session from getSession(), and every query runs on
 * that session; alertFactory must be set before getNotification or either report method is called,
 * because those paths dereference it.
 */
public class PastAlertReportingDAOImpl extends HibernateDaoSupport implements PastAlertReportingDAO
{

	/**
	 * Placeholder tokens embedded in the query constants below; before a query runs, each
	 * occurrence is replaced by the value stored under the same token in RUNTIME_ENTITY_NAME_MAP
	 * or ARCHIVED_ENTITY_NAME_MAP.
	 */
	private static final String REPLACEABLE_AUDIT_ENTITY_NAME = decode("");
	private static final String REPLACEABLE_EVENT_ENTITY_NAME = decode("");

	/**
	 * Both maps are keyed by the two placeholder tokens, filled once in the static block, and only
	 * read afterwards by this class.
	 */
	private static final Map<String, String> RUNTIME_ENTITY_NAME_MAP;
	private static final Map<String, String> ARCHIVED_ENTITY_NAME_MAP;

	private static final String AUDIT_EVENT_COLUMNS = decode("");

	/**
	 * Enum and version values are concatenated into the filter text when the class loads, so they
	 * are fixed in the SQL string rather than bound as query parameters.
	 */
	private static final String PAST_GROUP_FILTER = decode("") + AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED + decode("")
			+ Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() + decode("") + EventStatus.ACTIVE + decode("")
			+ EventStatus.SUSPENDED + decode("");

	/**
	 * This filter holds the audit placeholder itself, so every query built from it depends on the
	 * replacement step in getPastAlertReport.
	 */
	private static final String PAST_PERSON_AUDIT_EVENTS_WITH_PERSON_EVENT_FILTER = decode("")
			+ AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED + decode("")
			+ Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() + decode("") + EventStatus.ACTIVE + decode("")
			+ EventStatus.SUSPENDED + decode("") + decode("") + REPLACEABLE_AUDIT_ENTITY_NAME + decode("") + decode("")
			+ AlarmPointAuditEventType.DELINK_PERSON_NOTIFICATION + decode("");

	private static final String PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_EVENT_FILTER = decode("")
			+ AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED + decode("")
			+ Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() + decode("") + EventStatus.ACTIVE + decode("")
			+ EventStatus.SUSPENDED + decode("") + decode("") + REPLACEABLE_AUDIT_ENTITY_NAME + decode("")
			+ AlarmPointAuditEventType.DELINK_PERSON_NOTIFICATION + decode("");

	private static final String PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_FILTER = decode("")
			+ AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED + decode("") + decode("") + AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED
			+ decode("") + decode("");

	private static final String SUPERVISOR_FILTER = decode("");

	private static final String CREATION_EVENT_FILTER = decode("") + AlarmPointAuditEventType.DEVICE_NOTIFICATION_CREATED + decode("")
			+ AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED + decode("") + AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED + decode("")
			+ AlarmPointAuditEventType.LIVE_NOTIFICATION_CREATED + decode("") + AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED + decode("");

	/**
	 * Count used when a group is given: the person-event filter is followed by the group filter,
	 * so a single count covers the whole report.
	 */
	private static final String COUNT_GROUPED_PAST_PERSON_AUDIT_EVENTS = decode("") + PAST_PERSON_AUDIT_EVENTS_WITH_PERSON_EVENT_FILTER
			+ PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_FILTER;

	private static final String GROUP_TEAM_PERSON_FILTER = decode("")
			+ AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED
			+ decode("") + decode("") + AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED + decode("");
	
	private static final String GROUP_TEAM_PERSON_TABLES = decode("");
	
	/**
	 * When no group is given, this count and COUNT_ALL_DIRECT_PERSON_PAST_AUDIT_EVENTS are run
	 * separately and added together in getPastAlertReport.
	 */
	private static final String COUNT_ALL_PERSON_PAST_AUDIT_EVENTS_FROM_GROUP = decode("")
			+ PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_EVENT_FILTER + GROUP_TEAM_PERSON_FILTER;

	private static final String COUNT_ALL_DIRECT_PERSON_PAST_AUDIT_EVENTS = decode("")
			+ PAST_PERSON_AUDIT_EVENTS_WITH_PERSON_EVENT_FILTER + decode("");

	/**
	 * Page query for the no-group case, restricted to team and group notification creation types;
	 * getPastPersonAuditEvents joins it with the direct query below into one statement.
	 */
	private static final String QUERY_ALL_PERSON_PAST_AUDIT_EVENTS_FROM_GROUP = decode("") + PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_EVENT_FILTER
			+ decode("") + decode("") + AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED + decode("") + decode("")
			+ AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED + decode("");

	private static final String QUERY_ALL_DIRECT_PERSON_PAST_AUDIT_EVENTS = decode("")
			+ PAST_PERSON_AUDIT_EVENTS_WITH_PERSON_EVENT_FILTER + decode("");

	/**
	 * Page query for the group case, paired with COUNT_GROUPED_PAST_PERSON_AUDIT_EVENTS and run
	 * with a group id bound.
	 */
	private static final String QUERY_GROUPED_PERSON_PAST_AUDIT_EVENTS = decode("") + PAST_PERSON_AUDIT_EVENTS_WITH_GROUP_EVENT_FILTER
			+ decode("") + decode("") + AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED + decode("") + decode("")
			+ AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED + decode("");

	/**
	 * Supervisor queries used only by getPastGroupAuditEvents; none has a direct-notification
	 * counterpart, so their reports rest on a single count.
	 */
	private static final String COUNT_ALL_SUPERVISED_PAST_PERSON_AUDIT_EVENTS = decode("") + PAST_GROUP_FILTER + SUPERVISOR_FILTER;

	private static final String COUNT_GROUPED_SUPERVISED_PAST_PERSON_AUDIT_EVENTS = decode("") + PAST_GROUP_FILTER + SUPERVISOR_FILTER
			+ decode("");

	private static final String QUERY_PERSON_SUPERSIED_PAST_AUDIT_EVENTS = decode("") + PAST_GROUP_FILTER + SUPERVISOR_FILTER + decode("");

	private static final String QUERY_GROUPED_PERSON_SUPERSIED_PAST_AUDIT_EVENTS = decode("") + PAST_GROUP_FILTER + SUPERVISOR_FILTER
			+ decode("");

	/**
	 * Loads full audit event entities for the list of ids that getNotificationAuditEvents binds.
	 */
	private static final String QUERY_NOTIFICATION_AUDIT_EVENTS = decode("");

	/**
	 * Restricted by CREATION_EVENT_FILTER to the five notification creation event types.
	 */
	private static final String QUERY_CREATION_AUDIT_EVENT = decode("") + CREATION_EVENT_FILTER;

	private static final String QUERY_ALL_AUDIT_EVENTS = decode("");

	private static final String QUERY_ALL_CHILDREN_AUDIT_EVENT = decode("");

	/**
	 * Same five-type creation restriction, applied to child rows instead of a single notification.
	 */
	private static final String QUERY_ALL_CHILDREN_CREATION_AUDIT_EVENT = decode("") + CREATION_EVENT_FILTER;

	private static final String QUERY_EVENT = decode("");

	/**
	 * Builds Alert objects from audit events; used by getNotification and by the paged reports.
	 */
	private AlertFactory alertFactory;

	/** Encoded query fragments, parameter names and column aliases. */
	private static final String[] TEXT = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	/**
	 * Static initialisers run in source order, so the placeholder constants above are already set
	 * when they are used as map keys here.
	 */
	static
	{
		RUNTIME_ENTITY_NAME_MAP = new HashMap<String, String>();
		ARCHIVED_ENTITY_NAME_MAP = new HashMap<String, String>();
		RUNTIME_ENTITY_NAME_MAP.put(REPLACEABLE_AUDIT_ENTITY_NAME, decode(""));
		RUNTIME_ENTITY_NAME_MAP.put(REPLACEABLE_EVENT_ENTITY_NAME, decode(""));

		ARCHIVED_ENTITY_NAME_MAP.put(REPLACEABLE_AUDIT_ENTITY_NAME, decode(""));
		ARCHIVED_ENTITY_NAME_MAP.put(REPLACEABLE_EVENT_ENTITY_NAME, decode(""));
	}

	@Override
	public AlertPage getPastPersonAuditEvents(Person person, DateRange dateRange, Group group, int resultPageNumber, int resultPageSize, boolean runtime)
	{
		// The runtime flag picks which set of entity names replaces the placeholders in every
		// query of this report.
		Map<String, String> entityName = RUNTIME_ENTITY_NAME_MAP;
		if (!runtime)
		{
			entityName = ARCHIVED_ENTITY_NAME_MAP;
		}

		// Without a group, two count queries are passed and the page query joins the from-group
		// and direct queries inside TEXT fragments; with a group, one count and one grouped query
		// are used.
		return (group == null) ? getPastAlertReport(person, group, dateRange, resultPageNumber, resultPageSize,
											COUNT_ALL_PERSON_PAST_AUDIT_EVENTS_FROM_GROUP, COUNT_ALL_DIRECT_PERSON_PAST_AUDIT_EVENTS, 
											TEXT[31] + QUERY_ALL_PERSON_PAST_AUDIT_EVENTS_FROM_GROUP + TEXT[1] 
											+ QUERY_ALL_DIRECT_PERSON_PAST_AUDIT_EVENTS + TEXT[30], 
											entityName)
		: getPastAlertReport(person, group, dateRange, resultPageNumber, resultPageSize, COUNT_GROUPED_PAST_PERSON_AUDIT_EVENTS, null,
				QUERY_GROUPED_PERSON_PAST_AUDIT_EVENTS, entityName);
	}

	@Override
	public AlertPage getPastGroupAuditEvents(Person person, DateRange dateRange, Group group, int resultPageNumber, int resultPageSize, boolean runtime)
	{
		Map<String, String> entityName = RUNTIME_ENTITY_NAME_MAP;
		if (!runtime)
		{
			entityName = ARCHIVED_ENTITY_NAME_MAP;
		}

		// Both branches pass null for the direct count, so getPastAlertReport runs only one count
		// query here.
		return (group == null) ? getPastAlertReport(person, group, dateRange, resultPageNumber, resultPageSize,
				COUNT_ALL_SUPERVISED_PAST_PERSON_AUDIT_EVENTS, null, QUERY_PERSON_SUPERSIED_PAST_AUDIT_EVENTS, entityName) : getPastAlertReport(person, group,
				dateRange, resultPageNumber, resultPageSize, COUNT_GROUPED_SUPERVISED_PAST_PERSON_AUDIT_EVENTS, null,
				QUERY_GROUPED_PERSON_SUPERSIED_PAST_AUDIT_EVENTS, entityName);
	}

	@Override
	public Alert getNotification(long sourceNotificationId)
	{
		// The creation event is looked up across runtime and archived stores; the two-argument
		// createAlert is called with null as its first argument, unlike the one-argument call in
		// the report path.
		NotificationAuditEvent event = getCreationEvent(sourceNotificationId);
		if (event == null)
			return null;

		return alertFactory.createAlert(null, event);
	}

	@Override
	public GroupAlert getGroupNotification(long sourceNotificationId)
	{
		// A null result passes through the cast, but a non-null Alert that is not a GroupAlert
		// causes a ClassCastException.
		return (GroupAlert) getNotification(sourceNotificationId);
	}

	@Override
	public List<NotificationAuditEvent> getAllAuditEvents(long auditEventId)
	{
		// Public one-argument form that delegates to the private helper with the all-events query.
		return getAllAuditEvents(auditEventId, QUERY_ALL_AUDIT_EVENTS);
	}

	@Override
	public List<NotificationAuditEvent> getChildAuditEvents(long auditEventId)
	{
		// Same helper, run with the children query instead.
		return getAllAuditEvents(auditEventId, QUERY_ALL_CHILDREN_AUDIT_EVENT);
	}

	@Override
	public NotificationAuditEvent getCreationEvent(long notificationId)
	{
		// One statement is built from a runtime copy and an archived copy joined by TEXT[1], so a
		// single round trip searches both stores; the parameter named TEXT[2] appears in both
		// copies and is bound once.
		String query = QUERY_CREATION_AUDIT_EVENT.replace(REPLACEABLE_AUDIT_ENTITY_NAME, RUNTIME_ENTITY_NAME_MAP.get(REPLACEABLE_AUDIT_ENTITY_NAME))
				+ TEXT[1]
				+ QUERY_CREATION_AUDIT_EVENT.replace(REPLACEABLE_AUDIT_ENTITY_NAME, ARCHIVED_ENTITY_NAME_MAP.get(REPLACEABLE_AUDIT_ENTITY_NAME));

		SQLQuery alertQuery = getSession().createSQLQuery(query);

		// The scalar columns must be registered before list() so that aliasToBean can map each
		// typed column onto a NotificationAuditEvent property.
		setReturnValue(alertQuery);

		alertQuery.setParameter(TEXT[2], Long.valueOf(notificationId));
		alertQuery.setResultTransformer(Transformers.aliasToBean(NotificationAuditEvent.class));

		List<Object> resutl = alertQuery.list();
		// No match in either store gives null rather than an exception.
		if(resutl == null || resutl.isEmpty()) {
			return null;
		}
		
		// Only the first row is returned; any further rows are ignored.
		return (NotificationAuditEvent) alertQuery.list().get(0);
	}
	
	@Override
	public List<NotificationAuditEvent> getRootChildrenCreationEvents(long notificationId)
	{
		// Chain of three lookups: the creation event, then all audit events for its source
		// notification id, then children creation events for the first of those.
		NotificationAuditEvent parentEvent = getCreationEvent(notificationId);
		if(parentEvent == null) {
			return new ArrayList<NotificationAuditEvent>();
		}
		
		List<NotificationAuditEvent> sourceNotifications = getAllAuditEvents(parentEvent.getSourceNotificationId());
		// An empty list is returned, never null, when either earlier lookup finds nothing.
		if(sourceNotifications.isEmpty()) {
			return new ArrayList<NotificationAuditEvent>();
		}
		
		String query = QUERY_ALL_CHILDREN_CREATION_AUDIT_EVENT.replace(REPLACEABLE_AUDIT_ENTITY_NAME, RUNTIME_ENTITY_NAME_MAP.get(REPLACEABLE_AUDIT_ENTITY_NAME))
				+ TEXT[1]
				+ QUERY_ALL_CHILDREN_CREATION_AUDIT_EVENT.replace(REPLACEABLE_AUDIT_ENTITY_NAME, ARCHIVED_ENTITY_NAME_MAP.get(REPLACEABLE_AUDIT_ENTITY_NAME));

		SQLQuery alertQuery = getSession().createSQLQuery(query);

		setReturnValue(alertQuery);

		// Only the notification id of the first source audit event is bound; any other source
		// events are not consulted.
		alertQuery.setParameter(TEXT[2], sourceNotifications.get(0).getNotificationId());
		alertQuery.setResultTransformer(Transformers.aliasToBean(NotificationAuditEvent.class));

		return alertQuery.list();
	}
	
	@Override
	public Event getEvent(long eventId)
	{
		// The runtime store is searched first, with rows mapped as EventImpl entities.
		String query = QUERY_EVENT.replace(REPLACEABLE_EVENT_ENTITY_NAME, RUNTIME_ENTITY_NAME_MAP.get(REPLACEABLE_EVENT_ENTITY_NAME));
		SQLQuery alertQuery = getSession().createSQLQuery(query);
		alertQuery.addEntity(EventImpl.class);
		alertQuery.setParameter(TEXT[3], Long.valueOf(eventId));
		
		List<?> results = alertQuery.list();
		if (results != null && !results.isEmpty()) {
			return (Event) results.get(0);
		}
		
		// The archived store is queried only when the runtime store returned no rows, so an id
		// found in both yields the runtime copy.
		query = QUERY_EVENT.replace(REPLACEABLE_EVENT_ENTITY_NAME, ARCHIVED_ENTITY_NAME_MAP.get(REPLACEABLE_EVENT_ENTITY_NAME));
		alertQuery = getSession().createSQLQuery(query);
		alertQuery.addEntity(EventImpl.class);
		alertQuery.setParameter(TEXT[3], Long.valueOf(eventId));

		results = alertQuery.list();
		if (results != null && !results.isEmpty()) {
			return (Event) results.get(0);
		}
		
		// Null when neither store holds the event.
		return null;
	}

	private List<NotificationAuditEvent> getAllAuditEvents(long auditEventId, String queryString)
	{
		// The runtime and archived copies are joined by TEXT[1] and wrapped between TEXT[29] and
		// TEXT[28], so one result list covers both stores.
		String query = TEXT[29] + queryString.replace(REPLACEABLE_AUDIT_ENTITY_NAME, RUNTIME_ENTITY_NAME_MAP.get(REPLACEABLE_AUDIT_ENTITY_NAME)) + TEXT[1]
				+ queryString.replace(REPLACEABLE_AUDIT_ENTITY_NAME, ARCHIVED_ENTITY_NAME_MAP.get(REPLACEABLE_AUDIT_ENTITY_NAME)) + TEXT[28];

		SQLQuery alertQuery = getSession().createSQLQuery(query);

		setReturnValue(alertQuery);

		alertQuery.setParameter(TEXT[2], Long.valueOf(auditEventId));
		alertQuery.setResultTransformer(Transformers.aliasToBean(NotificationAuditEvent.class));

		return alertQuery.list();
	}

	private AlertPage getPastAlertReport(Person person, Group group, DateRange dateRange, int resultPageNumber, int resultPageSize, String pastPageQuery,String pastDirectPageQuery,
			String pastQuery, Map<String, String> entityName)
	{
		// Pages are numbered from 1; for example page 3 with size 20 gives firstResult (3 - 1) *
		// 20 = 40.
		int firstResult = (resultPageNumber - 1) * resultPageSize;
		// Both placeholders are replaced in every query string, so one entity-name map decides the
		// store for counting and for paging alike.
		pastPageQuery = pastPageQuery.replace(REPLACEABLE_AUDIT_ENTITY_NAME, entityName.get(REPLACEABLE_AUDIT_ENTITY_NAME))
				.replace(REPLACEABLE_EVENT_ENTITY_NAME, entityName.get(REPLACEABLE_EVENT_ENTITY_NAME));
		// The direct count is optional; only the no-group person report supplies it.
		if (pastDirectPageQuery != null)
		{
			pastDirectPageQuery = pastDirectPageQuery.replace(REPLACEABLE_AUDIT_ENTITY_NAME, entityName.get(REPLACEABLE_AUDIT_ENTITY_NAME)).replace(
					REPLACEABLE_EVENT_ENTITY_NAME, entityName.get(REPLACEABLE_EVENT_ENTITY_NAME));
		}
		pastQuery = pastQuery.replace(REPLACEABLE_AUDIT_ENTITY_NAME, entityName.get(REPLACEABLE_AUDIT_ENTITY_NAME)).replace(REPLACEABLE_EVENT_ENTITY_NAME,
				entityName.get(REPLACEABLE_EVENT_ENTITY_NAME));
		SQLQuery pastCountQuery = getSession().createSQLQuery(pastPageQuery);

		// Person id and date range are bound on every query; the dates go through
		// TimestampUTCUserType so that they are bound as UTC timestamps.
		pastCountQuery.setParameter(TEXT[5], Long.valueOf(person.getId()));
		pastCountQuery.setParameter(TEXT[7], dateRange.getStartDate(), Hibernate.custom(TimestampUTCUserType.class));
		pastCountQuery.setParameter(TEXT[4], dateRange.getEndDate(), Hibernate.custom(TimestampUTCUserType.class));
		// The group id is bound only when a group is given, so only the grouped query strings may
		// reference that parameter.
		if (group != null){
			pastCountQuery.setParameter(TEXT[6], Long.valueOf(group.getId()));
		}
		
		// The count is read as a Number and narrowed with intValue, which works whatever numeric
		// type the database returns.
		int totalAlerts = ((Number) pastCountQuery.uniqueResult()).intValue();
		if (pastDirectPageQuery != null)
		{ 
			pastCountQuery = getSession().createSQLQuery(pastDirectPageQuery);

			pastCountQuery.setParameter(TEXT[5], Long.valueOf(person.getId()));
			pastCountQuery.setParameter(TEXT[7], dateRange.getStartDate(), Hibernate.custom(TimestampUTCUserType.class));
			pastCountQuery.setParameter(TEXT[4], dateRange.getEndDate(), Hibernate.custom(TimestampUTCUserType.class));
			if (group != null){
				pastCountQuery.setParameter(TEXT[6], Long.valueOf(group.getId()));
			}
			
			int totalDirectAlerts = ((Number) pastCountQuery.uniqueResult()).intValue();
			// Total for the no-group case is the from-group count plus the direct count.
			totalAlerts = totalAlerts + totalDirectAlerts;
		}
		
		
		
		AlertPage page = new AlertPage();

		// Ceiling division: 45 items at size 20 gives 45 / 20 = 2 with remainder 5, so 3 pages.
		int totalNumberOfPages = totalAlerts / resultPageSize;
		if (totalAlerts % resultPageSize > 0)
		{
			totalNumberOfPages = totalNumberOfPages + 1;
		}

		page.setTotalNumberOfPages(totalNumberOfPages);
		page.setTotalNumberOfItems(totalAlerts);

		// A page that starts past the total returns an empty item list without running the page
		// query; with 40 items, page 3 of size 20 gives firstResult 40, which is not greater than
		// 40, so the query still runs.
		if (firstResult > totalAlerts)
		{
			page.setItems(new ArrayList<Alert>());
			return page;
		}

		SQLQuery pastAllQuery = getSession().createSQLQuery(pastQuery);
		pastAllQuery.setParameter(TEXT[5], Long.valueOf(person.getId()));
		pastAllQuery.setParameter(TEXT[7], dateRange.getStartDate(), Hibernate.custom(TimestampUTCUserType.class));
		pastAllQuery.setParameter(TEXT[4], dateRange.getEndDate(), Hibernate.custom(TimestampUTCUserType.class));
		if (group != null){
			pastAllQuery.setParameter(TEXT[6], Long.valueOf(group.getId()));
		}

		// A page size of zero or below leaves the row limit unset.
		if (resultPageSize > 0)
		{
			pastAllQuery.setMaxResults(resultPageSize);
		}

		// An offset of zero leaves the first row unset, so the first page reads from the top.
		if (firstResult > 0)
		{
			pastAllQuery.setFirstResult(firstResult);
		}

		@SuppressWarnings("unchecked")
		List<NotificationAuditEvent> auditEvents = getNotificationAuditEvents(pastAllQuery.list(), entityName);
		List<Alert> results = new ArrayList<Alert>();
		// getNotificationAuditEvents returns null for an empty page, which this check turns into
		// an empty item list.
		if (auditEvents != null && !auditEvents.isEmpty())
		{
			for (NotificationAuditEvent result : auditEvents)
			{
				// The one-argument createAlert is used here, unlike the two-argument call in
				// getNotification.
				results.add(alertFactory.createAlert(result));
				if (DBMetaDataDAOImpl.z != 0)
				{
					break;
				}
			}
		}

		page.setItems(results);

		return page;
	}

	private List<NotificationAuditEvent> getNotificationAuditEvents(List<Object[]> scalarResults, Map<String, String> entityName)
	{
		// Stays null when there are no input rows, so callers must handle null as well as an empty
		// list.
		List<NotificationAuditEvent> result = null;
		if (scalarResults != null && !scalarResults.isEmpty())
		{
			List<Object> ids = new ArrayList<Object>();
			for (Object[] scalarResult : scalarResults)
			{
				// The first column of each page row is taken as the audit event id.
				ids.add(scalarResult[0]);
				if (DBMetaDataDAOImpl.z != 0)
				{
					break;
				}
			}

			String query = QUERY_NOTIFICATION_AUDIT_EVENTS.replace(REPLACEABLE_AUDIT_ENTITY_NAME, entityName.get(REPLACEABLE_AUDIT_ENTITY_NAME));
			SQLQuery auditQuery = getSession().createSQLQuery(query).addEntity(NotificationAuditEvent.class);

			// All collected ids are bound as one list parameter, so a single query loads the whole
			// page.
			auditQuery.setParameterList(TEXT[0], ids);
			result = auditQuery.list();
		}

		return result;
	}

	private void setReturnValue(SQLQuery auditQuery)
	{
		// Registers 22 typed scalar columns; each alias must match both a column alias in the
		// query and a NotificationAuditEvent property for aliasToBean to fill it, and the custom
		// user types convert event types, timestamps, delivery status and category.
		auditQuery.addScalar(TEXT[26], StandardBasicTypes.LONG);
		auditQuery.addScalar(TEXT[12], new CustomType(new AuditEventTypeUserType()));
		auditQuery.addScalar(TEXT[10], new CustomType(new TimestampUTCUserType()));
		auditQuery.addScalar(TEXT[16], new CustomType(new AlarmPointAuditEventTypeUserType()));
		auditQuery.addScalar(TEXT[15], StandardBasicTypes.STRING);
		auditQuery.addScalar(TEXT[8], StandardBasicTypes.LONG);
		auditQuery.addScalar(TEXT[13], StandardBasicTypes.LONG);
		auditQuery.addScalar(TEXT[2], StandardBasicTypes.LONG);
		auditQuery.addScalar(TEXT[5], StandardBasicTypes.LONG);
		auditQuery.addScalar(TEXT[9], StandardBasicTypes.LONG);
		auditQuery.addScalar(TEXT[19], StandardBasicTypes.LONG);
		auditQuery.addScalar(TEXT[24], new CustomType(new PersonDeliveryStatusUserType()));
		auditQuery.addScalar(TEXT[27], StandardBasicTypes.STRING);
		auditQuery.addScalar(TEXT[17], StandardBasicTypes.INTEGER);
		auditQuery.addScalar(TEXT[20], StandardBasicTypes.INTEGER);
		auditQuery.addScalar(TEXT[23], StandardBasicTypes.LONG);
		auditQuery.addScalar(TEXT[21], new CustomType(new NotificationCategoryUserType()));
		auditQuery.addScalar(TEXT[18], StandardBasicTypes.STRING);
		auditQuery.addScalar(TEXT[14], StandardBasicTypes.LONG);
		auditQuery.addScalar(TEXT[25], StandardBasicTypes.STRING);
		auditQuery.addScalar(TEXT[22], StandardBasicTypes.LONG);
		auditQuery.addScalar(TEXT[11], StandardBasicTypes.LONG);
		
	}

	public AlertFactory getAlertFactory()
	{
		return alertFactory;
	}

	public void setAlertFactory(AlertFactory alertFactory)
	{
		this.alertFactory = alertFactory;
	}

	/**
	 * Decodes an encoded string literal: single characters are first masked with 0x26,
	 * then every character is masked with a five-value rotating key.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		if (chars.length < 2)
		{
			// A one-character input gets an extra 0x26 mask before the rotating mask is applied.
			chars[0] ^= 0x26;
		}
		for (int index = 0; index < chars.length; index++)
		{
			int mask;
			// The key repeats every five characters; for example index 7 gives 7 % 5 = 2, so mask
			// 55.
			switch (index % 5)
			{
			case 0:
				mask = 19;
				break;
			case 1:
				mask = 57;
				break;
			case 2:
				mask = 55;
				break;
			case 3:
				mask = 77;
				break;
			default:
				mask = 38;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// Interning means equal decoded values share one String instance.
		return new String(chars).intern();
	}

}
