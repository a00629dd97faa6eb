/*
 * Stores, deletes and queries ContactSession records through the Hibernate template and session
 * from DBMetaDataDAOImpl, and counts sessions, live notifications and line usage. Query strings
 * and parameter names are built once at class load from character arrays passed through
 * unmaskChars and then unmaskString. checkAndSaveUniquePersonContactSession combines the person
 * lookup with the private notification count to decide whether existing sessions may be deleted
 * before the new one is saved and the session flushed.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.dao.ContactSessionDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.hibernate.types.SessionTypeUserType;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.exceptions.AlarmPointDatabaseAccessException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.ContactSession;
import com.mitebex.apex.model.notifications.QuotaUsage;
import com.mitebex.apex.model.notifications.SessionType;
import com.mitebex.apex.model.notifications.live.LiveNotificationState;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.transform.Transformers;

public class ContactSessionDAOImpl extends DBMetaDataDAOImpl implements ContactSessionDAO {

	private LogProxy logProxy = new LogProxy(this.getClass());

	protected static String CONTACT_SESSION_CLASS = ContactSession.class.getName();
	private static String HSQL_GET_SESSION_BY_PERSON = unmaskString(unmaskChars("")) + CONTACT_SESSION_CLASS + unmaskString(unmaskChars(""));
	// Get Session By Node, send in node id
	private static String HSQL_GET_SESSION_BY_NODE = unmaskString(unmaskChars("")) + CONTACT_SESSION_CLASS + unmaskString(unmaskChars(""));
	private static String HSQL_FIND_EXPIRED_SESSIONS = unmaskString(unmaskChars("")) + CONTACT_SESSION_CLASS + unmaskString(unmaskChars(""));
	private static String HSQL_GET_NTF = unmaskString(unmaskChars(""));
	private static String HSQL_GET_ORG_SESSION_COUNT_BY_TYPE = unmaskString(unmaskChars("")) +
			CONTACT_SESSION_CLASS + 
			unmaskString(unmaskChars("")) + unmaskString(unmaskChars("")) + unmaskString(unmaskChars(""));
	private static String HSQL_GET_SESSION_COUNT = unmaskString(unmaskChars("")) + CONTACT_SESSION_CLASS + unmaskString(unmaskChars("")) + unmaskString(unmaskChars(""));

	/**
	 * Methods address these names by position, NAMES[0] through NAMES[8], so reordering the array
	 * changes which parameter or named query each method binds.
	 */
	private static final String[] NAMES = unmaskNames(new String[]{"", "", "", "", "", "", "", "", ""});

	public boolean isSessionValid(Person person) {
		List<?> foundSessions = this.getHibernateTemplate().find(HSQL_GET_SESSION_BY_PERSON, person);
		// A null result and an empty list both count as no valid session.
		return ((foundSessions != null) && (foundSessions.size() > 0));
	}

	public void deleteSession(long sessionId) {
		// Looking the row up first makes an unknown id a silent no-op rather than a delete of
		// null.
		ContactSession cs = this.getContactSession(sessionId);
		if (cs == null) {
			return;
		} 
		this.getHibernateTemplate().delete(cs);
	}

	public void saveOrUpdateSession(ContactSession session) {
		if (session == null) {
			// A null session is rejected with a logged message wrapped in the exception instead of
			// reaching Hibernate.
			throw new AlarmPointDatabaseAccessException(this.getLogProxy().logString(LogMessages.INVALID_CONTACT));
		}
		this.getHibernateTemplate().saveOrUpdate(session);
	}

	public ContactSession getContactSession(long sessionId) {
		// Returns null when no row has this id, which deleteSession relies on.
		return this.getHibernateTemplate().get(ContactSession.class, Long.valueOf(sessionId));
	}

	/*
	 * Only one session may exist per person. Either there are no ContactSessions for that person,
	 * or there is only one and its expired (check expiration time on ContactSession) 
	 */
	public boolean checkAndSaveUniquePersonContactSession(ContactSession session) {
		boolean saved = false;
		List<?> foundSessions = this.getHibernateTemplate().find(HSQL_GET_SESSION_BY_PERSON, Long.valueOf(session.getPersonId()));
		if (foundSessions == null || foundSessions.size() <= 0) {
			this.getHibernateTemplate().saveOrUpdate(session);
			saved = true;
		} else {
			Iterator iFoundSessions = foundSessions.iterator();
			// Only PROCESSING is checked here, unlike the public getNumberOfLiveNotification which
			// adds QUEUED, so queued notifications do not keep an expired session alive.
			List<String> notifStates = new ArrayList<String>();
			notifStates.add(LiveNotificationState.PROCESSING.toString());
			while (iFoundSessions.hasNext()) {
				ContactSession foundCS = (ContactSession) iFoundSessions.next();

				// A found session is deleted only when it is expired and its person has zero
				// processing notifications; saved turns true as soon as any one found session is
				// deleted, so with two found sessions where only one qualifies, that one is
				// removed and the new session is still saved.
				if (foundCS.isExpired() && this.getNumberOfLiveNotification(foundCS.getPersonId(), notifStates) == 0) { 
					saved = true;
					this.getHibernateTemplate().delete(foundCS);
				}

			}
			if (saved) {
				this.getHibernateTemplate().saveOrUpdate(session);
			}
		}
		
		// Flushing forces the pending deletes and save to be written before the result is
		// returned.
		getSession().flush();
		
		return saved;
	}

	public List<ContactSession> retrieveAllContactSessions(long nodeId) {
		return this.getHibernateTemplate().find(HSQL_GET_SESSION_BY_NODE, nodeId);
	}

	public List<ContactSession> retrieveExpiredContactSessions(Date expirationDate) {
		org.hibernate.Query hsqlQuery = this.getSession().createQuery(HSQL_FIND_EXPIRED_SESSIONS);
		// The date is bound through the UTC timestamp user type, so its conversion follows that
		// type rather than the default timestamp mapping.
		hsqlQuery.setParameter(NAMES[0], expirationDate, Hibernate.custom(TimestampUTCUserType.class));
		return hsqlQuery.list();
	}

	private LogProxy getLogProxy() {
		return this.logProxy;
	}
	
	public Map<Long, Long> getCountOfSessionsByOrg(SessionType sessionType) {
		Map<Long, Long> countByOrgId = new HashMap<Long, Long>();
		
		org.hibernate.Query hsqlQuery = this.getSession().createQuery(HSQL_GET_ORG_SESSION_COUNT_BY_TYPE);
		// The enum is bound through SessionTypeUserType so it matches how the column is mapped.
		hsqlQuery.setParameter(NAMES[8], sessionType, Hibernate.custom(SessionTypeUserType.class));

		List<?> countResults = hsqlQuery.list();
		if (countResults != null && countResults.size() > 0){
			for (Iterator<?> iter = countResults.iterator(); iter.hasNext();) {
				
				// Each row is a pair of Longs, organization id then count; a row of 7 and 3 puts 7
				// mapped to 3, and a repeated organization id keeps the later row's count.
				Object[] countResult = (Object[])iter.next();
				long orgId = ((Long)countResult[0]).longValue();
				long orgSessionCount = ((Long)countResult[1]).longValue();
				
				countByOrgId.put(Long.valueOf(orgId), Long.valueOf(orgSessionCount));
			}
		}
		
		return countByOrgId;
	}
	
	public Long getCountOfSessions(long orgID) {
		org.hibernate.Query hsqlQuery = this.getSession().createQuery(HSQL_GET_SESSION_COUNT);
		hsqlQuery.setLong(NAMES[3], orgID);
		
		// Hibernate's uniqueResult gives null when the query returns no row.
		return (Long) hsqlQuery.uniqueResult();
	}	
	
	public int getNumberOfLiveNotification( long personID ) {		
		Collection<String> states = new ArrayList<String>();
		states.add(LiveNotificationState.PROCESSING.toString());
		states.add(LiveNotificationState.QUEUED.toString());
		
		return getNumberOfLiveNotification(personID, states);
	}
	
	private int getNumberOfLiveNotification( long personID, Collection<String> notifStates ) {
		String hql = HSQL_GET_NTF;
		
		org.hibernate.Query hsqlQuery = this.getSession().createQuery(hql);
		hsqlQuery.setLong(NAMES[4], personID);
		hsqlQuery.setString(NAMES[7], MessageProtocol.PSTN.toString());
		hsqlQuery.setString(NAMES[5], MessageProtocol.SIP.toString());
		// The states are expanded into the query as a parameter list; the two protocols are bound
		// as their string names.
		hsqlQuery.setParameterList(NAMES[6], notifStates);
		
		List<?> countResults = (List<?>) hsqlQuery.list();
		if ( countResults != null )
			return countResults.size();
		return 0;
	}

	public List<QuotaUsage> getSipLineUsage() {
		org.hibernate.Query hsqlQuery = getSession().getNamedQuery(NAMES[1]);
		// Columns are copied onto QuotaUsage properties whose names match the query's aliases.
		hsqlQuery.setResultTransformer(Transformers.aliasToBean(QuotaUsage.class));
		return hsqlQuery.list();
	}

	public long getPstnLineUsage() {
		org.hibernate.Query hsqlQuery = this.getSession().getNamedQuery(NAMES[2]);
		// The single result is unboxed directly.
		return ((Long)hsqlQuery.uniqueResult()).longValue();	
	}
	
	
	private static char[] unmaskChars(String masked) {
		char[] chars = masked.toCharArray();
		if (chars.length < 2) {
			// A one-character input has that character XORed with 'h'; longer inputs come back as
			// their plain character array.
			chars[0] ^= 'h';
		}
		return chars;
	}

	// XOR every character with a five-value key cycling by position
	private static String unmaskString(char[] word) {
		for (int i = 0, key = 0; i < word.length; i++) {
			key = i % 5;
			if (key == 0) {
				word[i] ^= 'Q';
			} else if (key == 1) {
				word[i] ^= 'k';
			} else if (key == 2) {
				word[i] ^= 0x19;
			} else if (key == 3) {
				word[i] ^= 0x39;
			} else {	
				word[i] ^= 0x68;
			}
		}
		// Interning makes equal results share one String instance.
		return new String(word).intern();
	}

	private static String[] unmaskNames(String[] obscureNames) {
		for (int i = 0, size = obscureNames.length; i < size; i++) {
			// Each element is replaced in place, and the same array is returned.
			obscureNames[i] = unmaskString(unmaskChars(obscureNames[i]));
		}
		return obscureNames;
	}

}
