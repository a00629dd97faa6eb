/*
 * Runs Hibernate queries that report active notification alerts for a person or for that person's
 * groups, and answers look-ups on the audit events behind a single notification. The query texts
 * are built once at class load from static fields, whose literal pieces pass through scrambled and
 * then decode. The paged reports share getActiveAlertReport. A count query sizes the page, and a
 * list query returns pairs of an event and an audit event id. getNotificationAuditEvents then
 * loads those audit events in one batch, and the injected AlertFactory turns each pair into an
 * alert.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.dao.AlertReportingDAO;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.notifications.RecipientAlert;
import com.mitebex.apex.web.reports.alerts.AlertFactory;
import com.mitebex.apex.web.reports.alerts.AlertPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AlertReportingDAOImpl extends HibernateDaoSupport implements AlertReportingDAO {
	
	// Query parameter names
	private static final String[] PARAMETER_NAMES = {
			decode(scrambled("")), decode(scrambled("")), decode(scrambled(""))
	};
	
	/**
	 * Fully qualified class names spliced into the query texts as entity names.
	 */
	private static final String NOTIFICATION_AUDIT_EVENT_NAME = NotificationAuditEvent.class.getName();
	private static final String EVENT_NAME = EventImpl.class.getName();
	/**
	 * Shared by the person count and list queries, so the total used for paging covers the same
	 * rows the list pages through.
	 */
	private static final String ACTIVE_AUDIT_EVENTS_FOR_PERSON_FILTER = decode(scrambled("")) +
			AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED + decode(scrambled("")) +
			EventStatus.ACTIVE + decode(scrambled("")) + EventStatus.SUSPENDED + decode(scrambled("")) +
			Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() + decode(scrambled("")) +
			NOTIFICATION_AUDIT_EVENT_NAME + decode(scrambled("")) +
			AlarmPointAuditEventType.DELINK_PERSON_NOTIFICATION + decode(scrambled(""));
	/**
	 * Group counterpart of the person filter, likewise shared by the group count and list queries.
	 */
	private static final String ACTIVE_AUDIT_EVENT_FOR_GROUP_FILTER = decode(scrambled("")) +
			EventStatus.ACTIVE + decode(scrambled("")) + EventStatus.SUSPENDED + decode(scrambled("")) +
			Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() + decode(scrambled("")) +
			AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED + decode(scrambled("")) +
			decode(scrambled("")) + decode(scrambled("")) + decode(scrambled(""));
	private static final String COUNT_PERSON_ACTIVE_AUDIT_EVENTS = decode(scrambled("")) + NOTIFICATION_AUDIT_EVENT_NAME
			+ decode(scrambled("")) + EVENT_NAME + decode(scrambled(""))
			+ ACTIVE_AUDIT_EVENTS_FOR_PERSON_FILTER;
	private static final String QUERY_PERSON_ACTIVE_AUDIT_EVENTS = decode(scrambled("")) + NOTIFICATION_AUDIT_EVENT_NAME +
			decode(scrambled("")) + EVENT_NAME + decode(scrambled("")) + ACTIVE_AUDIT_EVENTS_FOR_PERSON_FILTER +
			decode(scrambled(""));

	private static final String COUNT_GROUP_ACTIVE_AUDIT_EVENTS = decode(scrambled("")) + NOTIFICATION_AUDIT_EVENT_NAME +
			decode(scrambled("")) + EVENT_NAME + decode(scrambled("")) + ACTIVE_AUDIT_EVENT_FOR_GROUP_FILTER;
	private static final String QUERY_GROUP_ACTIVE_AUDIT_EVENTS = decode(scrambled("")) + NOTIFICATION_AUDIT_EVENT_NAME +
		decode(scrambled("")) + EVENT_NAME + decode(scrambled("")) +
		ACTIVE_AUDIT_EVENT_FOR_GROUP_FILTER + decode(scrambled(""));
	
	private static final String QUERY_NOTIFICATION_AUDIT_EVENTS = decode(scrambled("")) + NOTIFICATION_AUDIT_EVENT_NAME +
			decode(scrambled(""));
	
	/**
	 * Used by isPersonDelinked with the originating audit event id bound at index 2.
	 */
	private static final String COUNT_DELINKED_PERSON_NOTIFICATION = decode(scrambled("")) + NOTIFICATION_AUDIT_EVENT_NAME +
			decode(scrambled("")) + EVENT_NAME + decode(scrambled("")) + decode(scrambled("")) +
			Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() +
			decode(scrambled("")) + EventStatus.ACTIVE + decode(scrambled("")) + EventStatus.SUSPENDED +
			decode(scrambled("")) + NOTIFICATION_AUDIT_EVENT_NAME +
			decode(scrambled("")) + AlarmPointAuditEventType.DELINK_PERSON_NOTIFICATION + decode(scrambled(""));
	
	private static final String QUERY_ALL_AUDIT_EVENTS = decode(scrambled("")) + NOTIFICATION_AUDIT_EVENT_NAME + decode(scrambled(""));

	private static final String COUNT_AUDIT_EVENTS = decode(scrambled("")) + NOTIFICATION_AUDIT_EVENT_NAME +
			decode(scrambled("")) + EVENT_NAME + decode(scrambled("")) +
			Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion();

	/**
	 * Set through setAlertFactory and null until then; getRecipientNotification and any non-empty
	 * report page call it.
	 */
	private AlertFactory alertFactory;

	/**
	 * @see com.mitebex.apex.dao.AlertReportingDAO#getPersonActiveAlertCount(com.mitebex.apex.model.Person)
	 */
	@Override
	public long getPersonActiveAlertCount(Person person) {
		// The count result is cast straight to Long, unlike the Number conversion used by the
		// other count methods.
		org.hibernate.Query query = getSession().createQuery(COUNT_PERSON_ACTIVE_AUDIT_EVENTS);
		query.setParameter(PARAMETER_NAMES[1], person.getId());
		
		return (Long)query.uniqueResult();
	}
	
	/**
	 * @see com.mitebex.apex.dao.AlertReportingDAO#getPersonActiveAlertReport(com.mitebex.apex.model.Person, int, int)
	 */
	@Override
	public AlertPage getPersonActiveAlertReport(Person person, int currentPage, int pageSize) {
		// The person and group reports differ only in the count and list query pair handed to the
		// shared helper.
		return getActiveAlertReport(person, currentPage, pageSize, COUNT_PERSON_ACTIVE_AUDIT_EVENTS, QUERY_PERSON_ACTIVE_AUDIT_EVENTS);
	}
	
	/**
	 * @see com.mitebex.apex.dao.AlertReportingDAO#getGroupActiveRelatedAlertReport(com.mitebex.apex.model.Person, int, int)
	 */
	@Override
	public AlertPage getGroupActiveRelatedAlertReport(Person person, int currentPage, int pageSize) {
		return getActiveAlertReport(person, currentPage, pageSize, COUNT_GROUP_ACTIVE_AUDIT_EVENTS, QUERY_GROUP_ACTIVE_AUDIT_EVENTS);
	}
	
	/**
	 * @see com.mitebex.apex.dao.AlertReportingDAO#getAuditEvents(long)
	 */
	@Override
	public List<NotificationAuditEvent> getAuditEvents(
			long originalNotificationAuditEventId) {
		org.hibernate.Query query = getSession().createQuery(QUERY_ALL_AUDIT_EVENTS);
		query.setParameter(PARAMETER_NAMES[2], originalNotificationAuditEventId);
		// Returns Hibernate's raw list unchecked; every element is expected to be a
		// NotificationAuditEvent.
		return query.list();
	}

	/**
	 * @see com.mitebex.apex.dao.AlertReportingDAO#isPersonDelinked(long)
	 */
	@Override
	public boolean isPersonDelinked(long originatingAuditEventId) {
		org.hibernate.Query query = getSession().createQuery(COUNT_DELINKED_PERSON_NOTIFICATION);
		query.setParameter(PARAMETER_NAMES[2], originatingAuditEventId);
		// Converting through Number accepts whatever numeric type the count comes back as; any
		// matching row makes the result true.
		return ((Number)query.uniqueResult()).longValue() > 0;
	}
	
	/**
	 * @see com.mitebex.apex.dao.AlertReportingDAO#getRecipientNotification(long)
	 */
	@Override
	public RecipientAlert getRecipientNotification(long notificationAuditEventId) {
		List<NotificationAuditEvent> notificationAuditEvents = getAuditEvents(notificationAuditEventId);
		// No Event is passed, so the factory builds the alert from the audit events alone; the
		// cast assumes it returns a RecipientAlert.
		return (RecipientAlert)alertFactory.createAlert(null, notificationAuditEvents);
	}
	
	/**
	 * @see com.mitebex.apex.dao.AlertReportingDAO#canExtractFromAuditEvent(long)
	 */
	@Override
	public boolean canExtractFromAuditEvent(long originatingAuditEventId) {
		org.hibernate.Query query = getSession().createQuery(COUNT_AUDIT_EVENTS);
		query.setParameter(PARAMETER_NAMES[2], originatingAuditEventId);
		return ((Number)query.uniqueResult()).longValue() > 0;
	}
	
	private AlertPage getActiveAlertReport(Person person, int currentPage, int pageSize, String countQuery, String listQuery) {
		
		// currentPage is 1-based: page 1 gives begin 0, and page 3 with pageSize 10 gives begin
		// 20.
		int begin = (currentPage - 1) * pageSize;
		// Get total count
		org.hibernate.Query query = getSession().createQuery(countQuery);
		query.setParameter(PARAMETER_NAMES[1], person.getId());
		
		int totalCount = ((Number)query.uniqueResult()).intValue();
		
		AlertPage alertPage = new AlertPage();
		// Rounds up. With 23 items and pageSize 10, 23 / 10 = 2 and the remainder 3 adds one,
		// giving 3 pages. A pageSize of zero or less means no limit, so the page count is 1.
		int totalNumberOfPages = pageSize > 0 ? totalCount / pageSize : 1;
		if (pageSize > 0 && totalCount % pageSize > 0)
			totalNumberOfPages += 1;
		alertPage.setTotalNumberOfPages(totalNumberOfPages);
		alertPage.setTotalNumberOfItems(totalCount);
		// A page starting past the end gets an empty item list but keeps the totals. When begin
		// equals totalCount, the list query still runs and returns no rows.
		if (begin > totalCount) {
			alertPage.setItems(new ArrayList<>());
			return alertPage;
		}
		
		query = getSession().createQuery(listQuery);
		query.setParameter(PARAMETER_NAMES[1], person.getId());
		// The row limit and offset are only applied when meaningful. Continuing the example, page
		// 3 fetches from row 20 and gets the last 3 rows.
		if (pageSize > 0)
			query.setMaxResults(pageSize);
		if (begin > 0) 
			query.setFirstResult(begin);
		@SuppressWarnings("unchecked")
		List<Object[]> events = query.list();
		List alerts = new ArrayList();
		if (events != null && !events.isEmpty()) {
			// Loads every referenced audit event in one query instead of one query per row.
			Map<Long, NotificationAuditEvent> notificationAuditEvents = getNotificationAuditEvents(events);
			for (Object[] event : events) {
				// Each row holds the Event at index 0 and the audit event id at index 1. An id
				// with no loaded audit event yields null from the map, and that null is passed on
				// to the factory.
				alerts.add(alertFactory.createAlert((Event)event[0], notificationAuditEvents.get(event[1])));
			}
		}
		alertPage.setItems(alerts);
		
		return alertPage;
		
	}
	
	private Map<Long, NotificationAuditEvent> getNotificationAuditEvents(List<Object[]> events) {
		// Collect the audit event ids of the events
		List<Long> originalNotificationAuditEventId = new ArrayList<Long>();
		for (Object[] event : events) {
			// The cast relies on the list query's second column being a Long.
			originalNotificationAuditEventId.add((Long)event[1]);
		}
		org.hibernate.Query query = getSession().createQuery(QUERY_NOTIFICATION_AUDIT_EVENTS);
		// Expands into a multi-valued parameter. The caller only gets here with a non-empty list,
		// so the id list is never empty.
		query.setParameterList(PARAMETER_NAMES[0], originalNotificationAuditEventId);
		@SuppressWarnings("unchecked")
		List<NotificationAuditEvent> notificationAuditEvents = query.list();
		Map<Long, NotificationAuditEvent> results = new HashMap<Long, NotificationAuditEvent>();
		
		if (notificationAuditEvents != null && !notificationAuditEvents.isEmpty()) {
			for (NotificationAuditEvent notificationAuditEvent : notificationAuditEvents) {
				// Keyed by audit event id, so repeated ids in the input collapse to one entry.
				results.put(notificationAuditEvent.getId(), notificationAuditEvent);
			}
		}
		
		return results;
	}

	/**
	 * @return the alertFactory
	 */
	public AlertFactory getAlertFactory() {
		return alertFactory;
	}

	/**
	 * @param alertFactory the alertFactory to set
	 */
	public void setAlertFactory(AlertFactory alertFactory) {
		this.alertFactory = alertFactory;
	}

	// First step of restoring a scrambled string literal
	private static char[] scrambled(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character array is changed; empty and longer arrays are returned as they are.
		if (chars.length == 1) {
			chars[0] ^= 0x77;
		}
		return chars;
	}

	// Second step of restoring a scrambled string literal: xor with a five-character key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the character position. Positions 0 and 5 both use 31, and
			// position 4 uses 119.
			switch (i % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 119;
					break;
			}
			// XOR is its own inverse, so applying the same key at the same position twice gives
			// back the original character.
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

}
