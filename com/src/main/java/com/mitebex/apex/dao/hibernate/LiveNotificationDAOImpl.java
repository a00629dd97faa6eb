/*
 * Hibernate-backed data access for live notifications and their tokens: it loads, saves and
 * updates notification entities, runs HQL and named queries, and records links between tokens and
 * notifications. Query text and parameter names are held as encoded constants, which decode turns
 * into interned strings when the class loads; the methods then bind parameters by those names.
 * Queries run through the current session from getSession() or through the Hibernate template.
 * Several methods replace a null result list with an empty one, so their callers always get a
 * list.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.dao.LiveNotificationDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.TokenizedLiveNotification;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.live.LiveNotificationImpl;
import com.mitebex.apex.model.notifications.live.LiveNotificationState;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;

/**
 * Implementation of {@code LiveNotificationDAO}
 * 
 */
public class LiveNotificationDAOImpl extends DBMetaDataDAOImpl implements
		LiveNotificationDAO {

	private static final String QUERY_NOTIFICATIONS_BY_EVENT_AND_STATE = decode("");
	private static final String CHECK_LIVE_NOTIFICATION_TOKEN_EXIST = decode("");
	private static final String QUERY_LIVE_NOTIFICATION_ID_BY_TOKEN = decode("");
	private static final String QUERY_EXPIRED_NOTIFICATIONS = decode("");
	private static final String QUERY_ALL_LIVE_NOTIFICATION_BY_IDS = decode("");

	/**
	 * Query fragments and parameter names, picked by index. getAllNotificationsForPerson joins
	 * entries 0 to 5 in a fixed order, and other methods bind parameters by indexes 8 to 14, so
	 * reordering this array changes those queries.
	 */
	private static final String STRINGS[];
	static {  // Decode string array of Names.
		STRINGS = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Reverses the XOR encoding of the stored query strings and parameter names.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five fixed values chosen by its position modulo 5;
		// for example, index 7 gives 7 % 5 = 2, so key 121. XOR undoes itself, so applying the
		// same function twice returns the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 123;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

	private LogProxy logProxy = new LogProxy(this.getClass());

	@Override
	public LiveNotification getNotification(long liveNotificationId) {

		// HibernateTemplate.get returns null when no row has this id, so callers receive null
		// rather than an exception.
		Object o = this.getHibernateTemplate().get(LiveNotificationImpl.class,
				liveNotificationId);

		return (LiveNotification) o;

	}

	@Override
	public void saveOrUpdateNotification(LiveNotification ln) {

		this.getHibernateTemplate().saveOrUpdate(ln);

	}

	@SuppressWarnings("unchecked")
	@Override
	public List<LiveNotification> getAllNotificationsForPerson(Person p) {

		// The capacity of 192 only sizes the buffer. The append order 0, 5, 1, 3, 2, 4 builds the
		// query text, and the Person is bound as its single positional parameter.
		StringBuffer sb = new StringBuffer(192);
		sb.append(STRINGS[0]);
		sb.append(STRINGS[5]);
		sb.append(STRINGS[1]);
		sb.append(STRINGS[3]);
		sb.append(STRINGS[2]);
		sb.append(STRINGS[4]);

		return this.getHibernateTemplate().find(sb.toString(), p);

	}

	@SuppressWarnings("unchecked")
	@Override
	public List<LiveNotification> getAllLiveNotifications(List<Long> ids) {

		// A null or empty id list returns a new empty list without running a query, so no empty IN
		// list is ever bound.
		if (ids == null || ids.size() == 0) { return new ArrayList<LiveNotification>(); }

		Query query = this.getSession().createQuery(QUERY_ALL_LIVE_NOTIFICATION_BY_IDS);
		query.setParameterList(STRINGS[11], ids);

		List<LiveNotification> result = query.list();

		if (result == null) {
			result = new ArrayList<LiveNotification>();
		}

		return result;
	}

	@Override
	public List<LiveNotification> getAllLiveNotificationsForReadOnly(
			List<Long> ids) {

		// Each loaded entity is marked read-only in the session that getSession() returns, so
		// Hibernate does not flush changes to it. This relies on that being the same session that
		// loaded the entities.
		List<LiveNotification> result = this.getAllLiveNotifications(ids);
		for (LiveNotification liveNotification : result) {

			this.getSession().setReadOnly(liveNotification, true);
		}
		return result;

	}

	@Override
	public void updateLiveNotification(LiveNotification liveNotification) {

		this.getHibernateTemplate().update(liveNotification);

	}

	@SuppressWarnings("unchecked")
	@Override
	public List<LiveNotification> queryExpiredNotifications(
			List<LiveNotificationState> states, long queryTimeoutMillis,
			long notificationRetentionMillis) {

		List<LiveNotification> result;
		String queryString = QUERY_EXPIRED_NOTIFICATIONS;
		Query query = this.getSession().createQuery(queryString);
		// The cutoff is the current time minus the retention period; for example, now = 1,000,000
		// ms and retention = 600,000 ms gives a cutoff of 400,000 ms, which is bound with the UTC
		// timestamp user type.
		Date cutoffDate = new Date(System.currentTimeMillis() - notificationRetentionMillis);

		// The states are bound by their toString names, not as enum values; a null states list
		// fails inside createStateStringList.
		List<String> queryStates = this.createStateStringList(states);
		query.setParameterList(STRINGS[12], queryStates);
		query.setParameter(STRINGS[13], cutoffDate, Hibernate.custom(TimestampUTCUserType.class));
		// The timeout is bound under STRINGS[8], the same parameter name that
		// findQueryableNotifications uses for the buffer age.
		query.setParameter(STRINGS[8], Long.valueOf(queryTimeoutMillis));
		result = query.list();
		if (result == null) {
			result = new ArrayList<LiveNotification>();
		}
		return result;
	}

	/**
	 * Converts the list of {@code LiveNotificationState} enum to string
	 * 
	 * @param states a list of {@linkplain LiveNotificationState} objects
	 * @return The list of strings representing the {@linkplain LiveNotificationState}
	 */
	private List<String> createStateStringList(List<LiveNotificationState> states) {

		List<String> result = new ArrayList<String>();
		for (LiveNotificationState state : states) {

			result.add(state.toString());
		}
		return result;

	}

	@SuppressWarnings("unchecked")
	@Override
	public Long getLiveNotificationId(String token) {

		Long result = null;
		Query query = getSession()
				.createQuery(QUERY_LIVE_NOTIFICATION_ID_BY_TOKEN);
		query.setString(STRINGS[9], token);
		List<TokenizedLiveNotification> queryResult = query.list(); 
		if (queryResult != null && queryResult.size() > 0)
		{
			// When several rows share the token, a warning logs the token and every matching id,
			// and the first row's id is still returned; with no match the result stays null.
			if (queryResult.size() > 1)
			{
				StringBuffer sb = new StringBuffer();
				for (TokenizedLiveNotification item : queryResult)
				{
					sb.append("");
					sb.append(item.getLiveNotificationId());
					sb.append("");
				}
				logProxy.logWarn(LogMessages.GET_DUPLICATE_TOKEN, new Object[]{token, sb});
			}
			result = queryResult.get(0).getLiveNotificationId();
		}
		return result;
			
	}

	@Override
	public void saveTokenizedLiveNotification(List<TokenizedLiveNotification> tokenizedLiveNotification) {

		for (TokenizedLiveNotification object : tokenizedLiveNotification) {
			boolean shouldAddToken = false;
			// For each item, the query counts rows that already hold the same notification id and
			// token. The item is saved only when that count is null or not above zero; otherwise
			// it is skipped and a warning is logged.
			Query query = getSession().createQuery(CHECK_LIVE_NOTIFICATION_TOKEN_EXIST);
			query.setLong(STRINGS[10], object.getLiveNotificationId());
			query.setString(STRINGS[9], object.getToken());
			
			Long count = (Long) query.uniqueResult();
			if (count == null || 0 >= count ) {
				shouldAddToken = true;
			}
			
			if (shouldAddToken)
			{
				this.getHibernateTemplate().saveOrUpdate(object);
			} 
			else 
			{
				logProxy.logWarn(LogMessages.ADD_DUPLICATE_TOKEN, new Object[]{object.getToken(), object.getLiveNotificationId()});
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<LiveNotification> getLiveNotifications(Event event, LiveNotificationState state) {

		String queryString = QUERY_NOTIFICATIONS_BY_EVENT_AND_STATE;
		Query query = this.getSession().createQuery(queryString);
		query.setParameter(STRINGS[14], Long.valueOf(event.getId()));
		// Here the state is bound as the enum object itself, whereas queryExpiredNotifications
		// binds state names as strings.
		query.setParameter(STRINGS[12], state);
		List<LiveNotification> result = query.list();
		if (result == null) {
			result = new ArrayList<LiveNotification>();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<LiveNotification> findQueryableNotifications(MessageProtocol protocol, long bufferAgeMillis, int queryMax) {
		List<LiveNotification> result = new ArrayList<LiveNotification>();

		// WCTP and SNPP use different named queries but bind them the same way: the buffer age
		// under STRINGS[8], with queryMax capping both the result count and the fetch size. Any
		// other protocol, null included, logs an error and returns the empty list.
		if (protocol == MessageProtocol.WCTP) {
			Query q = getSession().getNamedQuery(STRINGS[6]);
			q.setParameter(STRINGS[8], Long.valueOf(bufferAgeMillis));
			q.setMaxResults(queryMax);
			q.setFetchSize(queryMax);
			result.addAll(q.list());
			return result;
		}
		
		if (protocol == MessageProtocol.SNPP) {
			Query q = getSession().getNamedQuery(STRINGS[7]);
			q.setParameter(STRINGS[8], Long.valueOf(bufferAgeMillis));
			q.setMaxResults(queryMax);
			q.setFetchSize(queryMax);
			result.addAll(q.list());
			return result;
		}
		
		logProxy.logError(LogMessages.UNSUPPORTED_QUERY_PROTOCOL, new Object[]{protocol});
		return result;
	}
}
