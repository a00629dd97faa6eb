package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.PersonNotificationDAO;
import com.mitebex.apex.dao.ResponseOrder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.person.PersonNotificationImpl;
import com.mitebex.apex.model.notifications.person.PersonNotificationState;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.Group;
import com.mitebex.foundation.log.LogProxy;

import java.util.List;
import java.util.Map;

import org.hibernate.Query;

/**
 * Implementation of {@code PersonNotificationDAO} DAO interface. Provides
 * methods to access all the {@code PersonNotifications} from the database
 * using Hibernate.
 * 
 */
public class PersonNotificationDAOImpl extends RecipientSearchDAOImpl implements
		PersonNotificationDAO {
	private LogProxy logProxy = new LogProxy(this.getClass());

	private static final String QUERY_PERSON_ACTIVE_NOTIFICATION_IDS;

	private static final String QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT;

	private static final String QUERY_OLD_PERSON_NOTIFICATIONS_WITH_CONTENT;

	private static final String COUNT_OLD_PERSON_NOTIFICATIONS_WITH_CONTENT;

	private static final String SELECT_DELINKED_PERSON_NOTIFICATION;

	/** Encoded parameter names and query fragments, decoded at class load. */
	private static final String[] STRINGS;

	static {
		SELECT_DELINKED_PERSON_NOTIFICATION = decode(toChars(""));
		QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT = decode(toChars(""));
		QUERY_PERSON_ACTIVE_NOTIFICATION_IDS = decode(toChars(""));

		STRINGS = new String[] {
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")) };

		QUERY_OLD_PERSON_NOTIFICATIONS_WITH_CONTENT = decode(toChars(""))
				+ Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion()
				+ decode(toChars(""))
				+ decode(toChars(""))
				+ decode(toChars(""));

		COUNT_OLD_PERSON_NOTIFICATIONS_WITH_CONTENT = decode(toChars(""))
				+ Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion()
				+ decode(toChars(""))
				+ decode(toChars(""));
	}

	/**
	 * Gets the specified notification.
	 * 
	 * @param id
	 *            the unique ID of the person notification
	 * 
	 * @return the person notification
	 */
	public PersonNotification getNotification(long id) {
		return (PersonNotification) getHibernateTemplate()
				.get(PersonNotificationImpl.class, id);
	}

	/**
	 * Save or update the specified notification.
	 * 
	 * @param notif
	 *            the notification to create or save
	 */
	public void saveOrUpdateNotification(PersonNotification notif) {
		getHibernateTemplate().saveOrUpdate(notif);
	}

	/**
	 * Gets the active notification ids for the specified person.
	 * 
	 * @param personId
	 *            the unique ID of the person.
	 * @param responseOrder
	 *            Response order of the notifications, appended to the query.
	 * 
	 * @return a list of active notification ids for the specified person.
	 */
	@SuppressWarnings("unchecked")
	public List<Long> getActiveNotificationIds(long personId,
			ResponseOrder responseOrder) {
		String query = QUERY_PERSON_ACTIVE_NOTIFICATION_IDS;
		Query queryObj = getSession().createQuery(query + responseOrder);
		queryObj.setLong(STRINGS[0], personId);
		queryObj.setParameterList(STRINGS[1], PersonNotificationState
				.getActiveStates());
		return queryObj.list();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mitebex.apex.dao.PersonNotificationDAO#getActiveNotifications
	 * (com.mitebex.apex.model.Person)
	 */
	@SuppressWarnings("unchecked")
	public List<PersonNotification> getActiveNotifications(Person person) {
		if (person == null) {
			throw new AlarmPointInvalidArgumentException(
					getLogProxy().logString(LogMessages.INVALID_NOTI_RECIP));
		}
		String query = QUERY_PERSON_NOTIFICATIONS_WITH_CONTENT;
		Query queryObj = getSession().createQuery(query);
	
		queryObj.setParameter(STRINGS[0], person.getId());
		queryObj.setParameterList(STRINGS[1], PersonNotificationState
				.getActiveStates());
		return queryObj.list();
	}

	/**
	 * Count all active notifications for the specified person.
	 * 
	 * @param person
	 *            person the active notifications belong to
	 * 
	 * @return the number of active notifications for the specified person
	 */
	public int countActivePersonNotifications(Person person) {
		String query = COUNT_OLD_PERSON_NOTIFICATIONS_WITH_CONTENT;
		Query queryObj = getSession().createQuery(query);
		queryObj.setParameter(STRINGS[0], person.getId());
		queryObj.setParameterList(STRINGS[1], PersonNotificationState
				.getActiveStates());

		return ((Long) queryObj.uniqueResult()).intValue();
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.PersonNotificationDAO#countPastPersonNotifications(com.mitebex.apex.model.Person, com.mitebex.apex.model.time.Group, com.mitebex.apex.model.search.SearchCriteria, java.util.Map)
	 */
	@SuppressWarnings("unchecked")
	public int countPastPersonNotifications(Person person, Group group,
			SearchCriteria criteria, Map<String, String> entityInfo) {
		HibernateQueryUtil queryUtil = new HibernateQueryUtil();
		String baseClass = entityInfo.get(STRINGS[7]);
		String basePackage = entityInfo.get(STRINGS[14]);
		String baseClassAlias = entityInfo.get(STRINGS[9]);

		queryUtil.setUseAlias(false);
		queryUtil.setEntityName(STRINGS[10]);
		
		StringBuilder queryFrom = new StringBuilder(STRINGS[3]);
		queryFrom.append(baseClass);
		queryFrom.append(STRINGS[12]);


                queryUtil.setQueryString(queryFrom.toString());
		queryUtil.setHibernateSession(getSession());

		queryUtil.and(
				STRINGS[2] + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() + " ");

		if (group != null) {
			queryUtil.and(
					STRINGS[13] + basePackage + STRINGS[5] + STRINGS[4] + baseClassAlias + STRINGS[6]
							+ STRINGS[8]
			);
		}

		queryUtil.and(criteria);

		Query queryObj = queryUtil.getCountQuery();

		if (group != null) {
			queryObj.setParameter(STRINGS[11], group.getId());
		}
		return ((Long) queryObj.uniqueResult()).intValue();
	}

	/**
	 * Gets active notifications for the given person.
	 * 
	 * @param person
	 *            person the active notifications belong to
	 * @param startRow
	 *            first row to retrieve, applied only when positive
	 * @param maxResults
	 *            max records desired, applied only when positive
	 * @return active notifications
	 */
	@SuppressWarnings("unchecked")
	public List<PersonNotification> getActivePersonNotifications(
			Person person, int startRow, int maxResults) {
		String query = QUERY_OLD_PERSON_NOTIFICATIONS_WITH_CONTENT;
		Query queryObj = getSession().createQuery(query);
		queryObj.setParameter(STRINGS[0], person.getId());
		queryObj.setParameterList(STRINGS[1], PersonNotificationState
				.getActiveStates());

		if (maxResults > 0) {
			queryObj.setMaxResults(maxResults);
		}
		if (startRow > 0) {
			queryObj.setFirstResult(startRow);
		}
		return queryObj.list();
	}

	/* (non-Javadoc)
	 * @see com.mitebex.apex.dao.PersonNotificationDAO#getPastPersonNotifications(com.mitebex.apex.model.Person, com.mitebex.apex.model.time.Group, com.mitebex.apex.model.search.SearchCriteria, int, int, java.util.Map)
	 */
	@SuppressWarnings("unchecked")
	public List<PersonNotification> getPastPersonNotifications(Person person,
			Group rptRestriction,SearchCriteria criteria, int startRow,
			int maxResults, Map<String, String> entityInfo) {
		String baseClass = entityInfo.get(STRINGS[7]);
		String basePackage = entityInfo.get(STRINGS[14]);
		String baseClassAlias = entityInfo.get(STRINGS[9]);

		HibernateQueryUtil queryUtil = new HibernateQueryUtil();
		queryUtil.setUseAlias(false);
		queryUtil.setEntityName(STRINGS[10]);
		
		StringBuilder queryFrom = new StringBuilder(STRINGS[3]);
		queryFrom.append(baseClass);
		queryFrom.append(STRINGS[12]);

                queryUtil.setQueryString(queryFrom.toString());
		queryUtil.setHibernateSession(getSession());

		queryUtil.and(
				STRINGS[2] + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion() + " ");

		if (rptRestriction != null) {
			queryUtil.and(
					STRINGS[13] + basePackage + STRINGS[5] + STRINGS[4] + baseClassAlias + STRINGS[6]
							+ STRINGS[8]
			);
		}
		queryUtil.and(criteria);

		Query queryObj = queryUtil.getQuery();
		if (rptRestriction != null) {
			queryObj.setParameter(STRINGS[11], rptRestriction.getId());
		}
		if (maxResults > 0) {
			queryObj.setMaxResults(maxResults);
		}
		if (startRow > 0) {
			queryObj.setFirstResult(startRow);
		}
		return queryObj.list();
	}

	/**
	 * Determines if the given person notification is de-linked.
	 * 
	 * @param personNotificationId
	 *            notification id that is being checked
	 * @return true if the notification has been de-linked, false if it is still
	 *         linked
	 * 
	 */
	public boolean isDelinked(long personNotificationId) {
		Query queryObj = getSession().createQuery(
				SELECT_DELINKED_PERSON_NOTIFICATION);
		queryObj.setParameter(STRINGS[15], personNotificationId);
		Long count = (Long) queryObj.uniqueResult();
		if (count != null && count >= 1) {
			return true;
		}
		return false;
	}

	private LogProxy getLogProxy() {
		return logProxy;
	}

	/** First decoding step: single-character strings get an extra XOR. */
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x69;
		}
		return chars;
	}

	/** Second decoding step: XOR with a five-value repeating key. */
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 83;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 65;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 105;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
