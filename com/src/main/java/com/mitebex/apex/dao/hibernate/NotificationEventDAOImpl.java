/*
 * Stores and removes notification events through Hibernate, finds the pending events for a node,
 * deletes expired events, and moves or removes events waiting in escalation. The static block
 * builds every query string and parameter name once with decode, and PARAM_NAMES is shared by all
 * methods. Most methods then open a query on the current session, bind named parameters taken from
 * PARAM_NAMES by index, and either run a bulk update or list the rows. Date parameters are bound
 * through TimestampUTCUserType. The pending-event lookup uses a second form of its query when the
 * inherited isPartitionPruneAvailable check passes.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.NotificationEventDAO;
import com.mitebex.apex.dao.hibernate.types.NotificationEventStatusUserType;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.NotificationEventImpl;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.model.notifications.team.TeamEscalationResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;

public class NotificationEventDAOImpl extends DBMetaDataDAOImpl 
		implements NotificationEventDAO {
	
	private static final String QUERY_NOTIFICATION_EVENTS_BY_NODE;
	private static final String QUERY_NOTIFICATION_EVENTS_BY_NODE_USE_PRUNE;
	private static final String QUERY_NOTIFICATION_EVENT_IDS_BY_TARGET_NTFN;
	private static final String DELETE_EXPIRED_NOTIFICATION_EVENTS;
	private static final String DELETE_NOTIFICATION_EVENTS_FOR_TARGET;
	private static final String DELETE_NOTIFICATION_EVENT_BY_ID;
	private static final String DELETE_NOTIFICATION_EVENTS_FOR_EVENT;
	private static final String DELETE_NOTIFICATION_EVENTS_FOR_RECIPIENT;
	private static final String UPDATE_ESCLATED_NOTIFICATION_EVENT_TO_NOW;
	private static final String DELETE_ESCLATED_NOTIFICATION_EVENT;

	static {
		// Ten parameter names, used by index: 0 and 6 take the current time, 3 the expiry cutoff,
		// 1 a node id, 2 a table name, 4 an event status, 5 a targeted id or escalated event id, 7
		// and 8 event ids, and 9 a recipient id.
		String[] crypticArray = new String[10];

		DELETE_NOTIFICATION_EVENT_BY_ID = decode("");
		DELETE_EXPIRED_NOTIFICATION_EVENTS = decode("");
		QUERY_NOTIFICATION_EVENT_IDS_BY_TARGET_NTFN = decode("");
		DELETE_ESCLATED_NOTIFICATION_EVENT = decode("");
		DELETE_NOTIFICATION_EVENTS_FOR_EVENT = decode("");
		UPDATE_ESCLATED_NOTIFICATION_EVENT_TO_NOW = decode("");
		QUERY_NOTIFICATION_EVENTS_BY_NODE = decode("");
		DELETE_NOTIFICATION_EVENTS_FOR_RECIPIENT = decode("");
		DELETE_NOTIFICATION_EVENTS_FOR_TARGET = decode("");

		crypticArray[0] = decode("");
		crypticArray[1] = decode("");
		crypticArray[2] = decode("");
		crypticArray[3] = decode("");
		crypticArray[4] = decode("");
		crypticArray[5] = decode("");
		crypticArray[6] = decode("");
		crypticArray[7] = decode("");
		crypticArray[8] = decode("");
		crypticArray[9] = decode("");
		
		// A static block may assign a field that is declared further down, so PARAM_NAMES is set
		// here even though its declaration comes later.
		PARAM_NAMES = crypticArray;
		
		// Built from QUERY_NOTIFICATION_EVENTS_BY_NODE by text replacement, so it must run after
		// that field is assigned.
		QUERY_NOTIFICATION_EVENTS_BY_NODE_USE_PRUNE = QUERY_NOTIFICATION_EVENTS_BY_NODE.replace(
				decode(""), 
				decode(""));
	}
	
	private static final String[] PARAM_NAMES;
	
	/**
	 * @see  com.mitebex.apex.dao.NotificationEventDAO#saveOrUpdateNotificationEvent(com.mitebex.apex.model.notifications.NotificationEvent)
	 */
	@Override
	public void saveOrUpdateNotificationEvent(NotificationEvent event) {
		// saveOrUpdate inserts an event with no identifier and updates one that has an identifier,
		// so callers use this one method for both cases.
		getHibernateTemplate().saveOrUpdate(event);

	}

	@Override
	public void deleteNotificationEvent(long eventId) {
		// This is a bulk HQL delete, so an instance of this event already loaded in the session is
		// not removed from the session.
		getSession().createQuery(DELETE_NOTIFICATION_EVENT_BY_ID)
			.setParameter(PARAM_NAMES[7], eventId).executeUpdate();
	}
	
	@Override
	public void deleteNotificationEvent(NotificationEvent event) {
		// Unlike the id-based overload, this deletes a mapped entity through the session.
		getSession().delete(event);
	}

	/**
	 * @see  NotificationEventDAO#getPendingNotificationEvents
	 */
	@Override
	public List<NotificationEvent> getPendingNotificationEvents(
			Node node,
			int maxResults) {
		
		String query = QUERY_NOTIFICATION_EVENTS_BY_NODE;
		
		if (isPartitionPruneAvailable()) {
			query = QUERY_NOTIFICATION_EVENTS_BY_NODE_USE_PRUNE;
		}
						
		Query q = getSession().createQuery(query);
		q.setParameter(PARAM_NAMES[1], node.getId());
		// The cutoff is the current time, bound as a UTC timestamp.
		q.setParameter(PARAM_NAMES[0], new Date(), 
				Hibernate.custom(TimestampUTCUserType.class));
		
		// The flag is checked a second time so that the table name is bound only when the query
		// chosen above is the prune form.
		if (isPartitionPruneAvailable()) {
			q.setParameter(PARAM_NAMES[2], getTableName(NotificationEventImpl.class));
		}
		
		q.setMaxResults(maxResults);

		List<NotificationEvent> events;
		events = new ArrayList<NotificationEvent>();
		@SuppressWarnings("rawtypes")
		List resultList = q.list();
		// Each row must be an Object[] holding the event first and a Long second; the Long is
		// copied into the event as its targeted event id.
		for (Object object : resultList) {
			Object[] pair;
			pair = (Object[])object;
			NotificationEventImpl event;
			event = (NotificationEventImpl)pair[0];
			
			event.setTargetedEventId((Long)pair[1]);
			
			events.add(event);
		}
		
		return events;
	}

	/**
	 * @see NotificationEventDAO#deleteExpiredNotificationEvents
	 */
	@Override
	public int deleteExpiredNotificationEvents(Date now) {
		Query query = getSession().createQuery(DELETE_EXPIRED_NOTIFICATION_EVENTS);
		query.setParameter(PARAM_NAMES[3], now, 
				Hibernate.custom(TimestampUTCUserType.class));
		// Returns the number of rows the bulk delete removed.
		return query.executeUpdate();
	}

	/**
	 * @see  NotificationEventDAO#deleteAllNotificationEvents
	 */
	@Override
	public void deleteAllNotificationEvents(long targetedNtfnId) {
		Query q = getSession().createQuery(
				DELETE_NOTIFICATION_EVENTS_FOR_TARGET);
		// Index 5 is also used for event ids in the escalation methods below.
		q.setParameter(PARAM_NAMES[5], targetedNtfnId);
		q.executeUpdate();
	}

	@Override
	public void deleteAllNotificationEventsForEvent(long eventId) {
		Query q = getSession().createQuery(
				DELETE_NOTIFICATION_EVENTS_FOR_EVENT);
		q.setParameter(PARAM_NAMES[8], eventId);
		q.executeUpdate();
	}
	
	@Override
	public void deleteAllNotificationEventsForRecipient(Recipient recipient) {
		Query q = getSession().createQuery(
				DELETE_NOTIFICATION_EVENTS_FOR_RECIPIENT);
		q.setParameter(PARAM_NAMES[9], recipient.getId());
		q.executeUpdate();
	}
	
	/** @see  NotificationEventDAO#getNotificationEvent */
	@Override
	public NotificationEvent getNotificationEvent(long id){
		// HibernateTemplate.get returns null when no row has this id.
		return (NotificationEvent)getHibernateTemplate().get(
				NotificationEventImpl.class, id);
	}

	/** @see  NotificationEventDAO#getAllNotificationEvents */
	@Override
	@SuppressWarnings("unchecked")
	public List<Long> getAllNotificationEvents(long targetedNtfnId) {
		Query q = getSession().createQuery(QUERY_NOTIFICATION_EVENT_IDS_BY_TARGET_NTFN);
		q.setParameter(PARAM_NAMES[5], targetedNtfnId);
		// The list holds the ids selected by the query, not loaded events.
		return q.list();
	}
	
	@Override
	public TeamEscalationResult processEscalatedEventNow(long eventId) {
		Query q = getSession().createQuery(UPDATE_ESCLATED_NOTIFICATION_EVENT_TO_NOW);
		q.setParameter(PARAM_NAMES[6], new Date(), 
				Hibernate.custom(TimestampUTCUserType.class));
		// Index 5 holds the event id here, bound explicitly as a long.
		q.setParameter(PARAM_NAMES[5], eventId, Hibernate.LONG);
		q.setParameter(PARAM_NAMES[4], NotificationEventStatus.ESCALATE, 
				Hibernate.custom(NotificationEventStatusUserType.class));
		
		int rowsUpdated = q.executeUpdate();
		
		// Any updated row counts as success; zero rows, for example when no event with this id has
		// ESCALATE status, gives NO_MORE_ESCALATIONS.
		if (rowsUpdated > 0) {
			return TeamEscalationResult.SUCCESS;
		} else {
			return TeamEscalationResult.NO_MORE_ESCALATIONS;
		}
	}
	
	@Override
	public boolean removeEscalatedEvent(long eventId) {
		Query q = getSession().createQuery(DELETE_ESCLATED_NOTIFICATION_EVENT);
		q.setParameter(PARAM_NAMES[5], eventId, Hibernate.LONG);
		q.setParameter(PARAM_NAMES[4], NotificationEventStatus.ESCALATE, 
				Hibernate.custom(NotificationEventStatusUserType.class));
		
		int rowsUpdated = q.executeUpdate();
		
		// True when at least one row matching the id and ESCALATE status was deleted.
		return rowsUpdated > 0;
	}

	/**
	 * Restores an obfuscated query or parameter name: a single character is
	 * first XORed with 0x0E, then every character is XORed with a repeating
	 * five-value key.
	 */
	private static String decode(String s) {
		char[] crypticBuffer = s.toCharArray();
		// A one-character input gets an extra XOR with 0x0E before the keyed pass, so its first
		// character is XORed twice.
		if (crypticBuffer.length == 1) {
			crypticBuffer[0] ^= 0x000E;
		}
		for (int i = 0; i < crypticBuffer.length; i++) {
			int key;
			// The key repeats every five characters; for example, index 7 gives 7 % 5 = 2 and uses
			// 0x76.
			switch (i % 5) {
				case 0:
					key = 0x0002;
					break;
				case 1:
					key = 0x0023;
					break;
				case 2:
					key = 0x0076;
					break;
				case 3:
					key = 0x005A;
					break;
				default:
					key = 0x000E;
					break;
			}
			crypticBuffer[i] ^= key;
		}
		// intern returns the pooled instance, so equal results share one String object.
		return new String(crypticBuffer).intern();
	}
}
