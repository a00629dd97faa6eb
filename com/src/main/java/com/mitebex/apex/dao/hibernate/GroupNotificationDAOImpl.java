/*
 * Reads, saves, counts and pages group notifications through Hibernate sessions, with every HQL
 * text and parameter name held in static final fields built once when the class loads. The static
 * block runs each stored text through prepare and then decode, and some queries get the supported
 * event version and the order clause appended. The lookup and query methods bind a person, group
 * or notification pair under names taken from LITERALS and run the query. The two
 * past-notification methods build their query from a caller-supplied table name, the search
 * criteria and fixed conditions, then count or page the rows.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.GroupNotificationDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.group.GroupNotificationImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.Group;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;

/*
 * This class implements DAO level functionalities for Group Notifications
 * 
 */
public class GroupNotificationDAOImpl extends DBMetaDataDAOImpl implements GroupNotificationDAO {

    private static final String QUERY_ACTIVE_GROUP_NOTIFICATIONS;
    private static final String QUERY_OLD_ACTIVE_RELATED_GROUP_NOTIFICATIONS;
    private static final String COUNT_QUERY_OLD_ACTIVE_RELATED_GROUP_NOTIFICATIONS;
    private static final String QUERY_RELATED_GROUP_NOTIFICATIONS;
    private static final String QUERY_ACTIVE_RELATED_GROUP_NOTIFICATIONS;
    private static final String ORDER_CLAUSE;
	private static final String UNATTEMPTED_CHILDREN_NOTIFICATION_COUNT;
    private static final String NON_FAILED_CHILDREN_NOTIFICATION_COUNT;
    // parameter names and query fragments, looked up by index
    private static final String[] LITERALS;

    // query texts are stored masked and decoded when the class is loaded
    static {
        // Assignment order matters: ORDER_CLAUSE must be set before the last statement reads it,
        // and Java rejects reading a blank final field before it is assigned.
        UNATTEMPTED_CHILDREN_NOTIFICATION_COUNT = decode(prepare(""));
        QUERY_ACTIVE_RELATED_GROUP_NOTIFICATIONS = decode(prepare(""));
        QUERY_RELATED_GROUP_NOTIFICATIONS = decode(prepare(""));
        QUERY_ACTIVE_GROUP_NOTIFICATIONS = decode(prepare(""));
        NON_FAILED_CHILDREN_NOTIFICATION_COUNT = decode(prepare(""));
        ORDER_CLAUSE = decode(prepare(""));
        // Filled into a local array first and only then published to LITERALS; the methods below
        // read indexes 0 to 9.
        String[] literals = new String[10];
        literals[0] = decode(prepare(""));
        literals[1] = decode(prepare(""));
        literals[2] = decode(prepare(""));
        literals[3] = decode(prepare(""));
        literals[4] = decode(prepare(""));
        literals[5] = decode(prepare(""));
        literals[6] = decode(prepare(""));
        literals[7] = decode(prepare(""));
        literals[8] = decode(prepare(""));
        literals[9] = decode(prepare(""));
        LITERALS = literals;
        // Appending the same supported version to this count text and to the paged query below
        // keeps countActiveNotifications and the paged getActiveNotifications filtering on the
        // same version.
        COUNT_QUERY_OLD_ACTIVE_RELATED_GROUP_NOTIFICATIONS = decode(prepare(""))
                + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion();
        QUERY_OLD_ACTIVE_RELATED_GROUP_NOTIFICATIONS = decode(prepare(""))
                + Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion()
                + ORDER_CLAUSE;
    }
    
    /**
     * getClass() returns the runtime class, so a subclass logs under its own name.
     */
    private LogProxy logProxy = new LogProxy(this.getClass());
    
    /**
     * @see com.mitebex.apex.dao.GroupNotificationDAO#getNotification(long)
     */
    public GroupNotification getNotification(long id) {
        // Spring's HibernateTemplate.get returns null when no row has this id, so callers get null
        // rather than an exception.
        return (GroupNotification)getHibernateTemplate().get(GroupNotificationImpl.class, id);
    }

    /**
     * @see com.mitebex.apex.dao.GroupNotificationDAO#saveOrUpdateNotification(GroupNotification)
     */
    public void saveOrUpdateNotification(GroupNotification notification) {
        // saveOrUpdate inserts a transient instance and updates a persistent or detached one, so
        // one call covers both new and changed notifications.
        this.getHibernateTemplate().saveOrUpdate(notification);
    }

    
    /**
     * @see com.mitebex.apex.dao.GroupNotificationDAO#getActiveRelatedGroupNotifications(Person)
     */
    public Collection<GroupNotification> getActiveRelatedGroupNotifications(Person person) {
        // A null person is rejected before any session is taken, with the message produced by the
        // log proxy.
        if (person == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_TARGET_SUPVISOR));
        }
        Session session = getSession();
        String queryString;

            queryString = QUERY_ACTIVE_RELATED_GROUP_NOTIFICATIONS;

        Query qry = session.createQuery(queryString);

        // The person is bound as an entity under LITERALS[1], the same name used by the count,
        // paged and past-notification queries.
        qry.setParameter(LITERALS[1], person);
        List<GroupNotification> notifications = qry.list();
        
        return notifications;
    }

    /**
     * @see com.mitebex.apex.dao.GroupNotificationDAO#getActiveNotifications(Group)
     */
    public List<GroupNotification> getActiveNotifications(Group group) {
        if (group == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_NOTI_RECIP));
        }
        Session session = getSession();
        
            String queryString = QUERY_ACTIVE_GROUP_NOTIFICATIONS;
            
        Query qry = session.createQuery(queryString);
        // Unlike the person queries, the group is bound by its id rather than as an entity.
        qry.setParameter(LITERALS[0], group.getId());    
        List<GroupNotification> notifications = qry.list();
        return notifications;
    }
    
    /**
     * @see com.mitebex.apex.dao.GroupNotificationDAO#unattemptedChildCount(GroupNotification, Notification)
     */
    public int unattemptedChildCount(final GroupNotification groupNotification, final Notification childEvent ) {
    	// This method and nonFailedChildCount bind the same two parameter names and differ only in
    	// their query text.
    	String queryString = UNATTEMPTED_CHILDREN_NOTIFICATION_COUNT;
    	Session session = getSession();
        Query qry = session.createQuery(queryString);
        
        qry.setParameter(LITERALS[8], groupNotification);
        qry.setParameter(LITERALS[9], childEvent);
        Iterator<Long> mapIterator = qry.iterate();
        // Only the first row is read, and its Long is narrowed to int; Iterator.next throws
        // NoSuchElementException if the query yields no row.
        int testCnt = mapIterator.next().intValue();
        
        return testCnt;
    }
    
    /**
     * @see com.mitebex.apex.dao.GroupNotificationDAO#nonFailedChildCount(GroupNotification, Notification)
     */
    public int nonFailedChildCount(final GroupNotification groupNotification, final Notification childEvent) {
    	String queryString = NON_FAILED_CHILDREN_NOTIFICATION_COUNT;
    	Session session = getSession();
        Query qry = session.createQuery(queryString);
        
        qry.setParameter(LITERALS[8], groupNotification);
        qry.setParameter(LITERALS[9], childEvent);
        // Same read as in unattemptedChildCount: the first Long, narrowed to int.
        Iterator<Long> mapIterator = qry.iterate();
        int testCnt = mapIterator.next().intValue();
        
        return testCnt;
    }
        
    /**
     *@see com.mitebex.apex.dao.GroupNotificationDAO#countActiveNotifications(Person)
     */
    public int countActiveNotifications(Person person) {
        String queryString = COUNT_QUERY_OLD_ACTIVE_RELATED_GROUP_NOTIFICATIONS;
        Session session = getSession();
        Query qry = session.createQuery(queryString);
        qry.setParameter(LITERALS[1], person);
        
        // The query must give exactly one row; uniqueResult returns null for none, and unboxing
        // that null throws.
        return ((Long)(qry.uniqueResult())).intValue();
    }

    public List<GroupNotification> getActiveNotifications(Person person, int startIndex, int maxReturnedNotifications) {
        String queryString = QUERY_OLD_ACTIVE_RELATED_GROUP_NOTIFICATIONS;
        Session session = getSession();
        Query qry = session.createQuery(queryString);
        qry.setParameter(LITERALS[1], person);
        
        // A value of zero or less leaves the Hibernate default, so paging starts at the first row
        // and has no size limit; for example startIndex 20 with max 10 returns rows 21 to 30.
        if(startIndex > 0) {
            qry.setFirstResult(startIndex);
        }
        if(maxReturnedNotifications > 0) {
            qry.setMaxResults(maxReturnedNotifications);
        }
        
        return (List<GroupNotification>)qry.list();
    }

    private LogProxy getLogProxy() {
        return logProxy;
    }

	public int countPastGroupNotifications(List<SearchCriteria> searchCriteriaList, Map<String,String> archiveMapWithTableName, Person person) {
		HibernateQueryUtil queryUtility = new HibernateQueryUtil();
		// The caller's map must hold the table name under the LITERALS[4] key, because that value
		// is spliced into the query text.
		String tableName = archiveMapWithTableName.get(LITERALS[4]);
		
		// The table name is joined into the text rather than bound, since HQL parameters can stand
		// only for values, not for the entity being queried.
		StringBuilder baseQuery =  new StringBuilder(LITERALS[7]);
		baseQuery.append(tableName);
		baseQuery.append(LITERALS[6]);
		queryUtility.setQueryString(baseQuery.toString());
		//set the session
		queryUtility.setHibernateSession(getSession());

		// Each criterion is ANDed in list order, and an empty list adds no conditions.
		for(SearchCriteria searchCriteria: searchCriteriaList ){
			queryUtility.and(searchCriteria);
		}

		// These two fixed conditions follow the caller's criteria; the version number is joined as
		// text with a trailing space so later fragments stay separate.
		queryUtility.and(LITERALS[5]);
		queryUtility.and(LITERALS[2]+Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion()+" ");
		
		// The count path asks the utility for its count query and reads one Long, so it expects
		// the same single-row result as countActiveNotifications.
		Query qry = queryUtility.getCountQuery();
        qry.setParameter(LITERALS[1], person);
        return ((Long)(qry.uniqueResult())).intValue();
	}

	/**
	 * Builds the same query as countPastGroupNotifications, so its count and its pages cover the
	 * same rows.
	 */
	public List<GroupNotification> getPastGroupNotifications(List<SearchCriteria> searchCriteriaList, int startIndex, int maxReturnedNotifications,Map<String,String> archiveMapWithTableName, Person person) {
		String tableName = archiveMapWithTableName.get(LITERALS[4]);
		
        HibernateQueryUtil queryUtility = new HibernateQueryUtil();
		StringBuilder baseQuery =  new StringBuilder(LITERALS[7]);
		baseQuery.append(tableName);
		baseQuery.append(LITERALS[6]);

		queryUtility.setQueryString(baseQuery.toString());
		//set the session
		queryUtility.setHibernateSession(getSession());
		
		for(SearchCriteria searchCriteria: searchCriteriaList ){
			queryUtility.and(searchCriteria);
		}

		queryUtility.and(LITERALS[5]);
		queryUtility.and(LITERALS[2]+Event.EventVersion.ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion()+" ");
		
		List<String> filterArguments = new ArrayList<String>();
		filterArguments.add(LITERALS[3]);
		
		Query qry = queryUtility.getQuery();
        qry.setParameter(LITERALS[1], person);
        
        // Hibernate applies both limits when list runs, so setting max before first gives the same
        // window as the reverse order.
        if(maxReturnedNotifications > 0) {
            qry.setMaxResults(maxReturnedNotifications);
        }
        if(startIndex > 0) {
            qry.setFirstResult(startIndex);
        }
        
        return (List<GroupNotification>)qry.list();
	}

    // a single-character literal gets an extra mask on its only character
    private static char[] prepare(String text) {
        // toCharArray returns a new array, so the in-place masking in prepare and decode never
        // touches the caller's string.
        char[] chars = text.toCharArray();
        // Only a one-character input gets this extra XOR, so its single character is masked first
        // with 0x3e here and then with 113 at index 0 in decode.
        if (chars.length == 1) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // removes the rotating mask from every character
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles every five characters: indexes 0, 5 and 10 use 113, index 6 uses 58,
            // index 7 uses 32, index 8 uses 81 and index 9 uses 62.
            switch (i % 5) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern returns the pooled instance, so equal texts built here share one String object.
        return new String(chars).intern();
    }

}
