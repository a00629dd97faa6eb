/*
 * Data access for team records through Spring's Hibernate support: it loads teams by id, external
 * key or rotation schedule, saves, merges and soft-deletes them, searches them by typed words,
 * drives team rotation and purges deleted rows. Every query text, parameter name and property name
 * comes from static fields filled once at class initialization by decode, so methods share these
 * fields but no per-call state. The search methods all escape the term, split it into words, build
 * a condition string with one index-numbered group of parameters per word, then bind values under
 * names carrying the same index. Time-based rotation flows from rotateTimeBasedRoundRobinTeams
 * through getRotationTeams to rotateTeam and saveOrUpdateTeam.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.TeamDAO;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.TeamImpl;
import com.mitebex.apex.model.TeamType;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.time.DateUtil;
import com.mitebex.apex.model.view.RecipientDescription;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Transaction;
import org.hibernate.classic.Session;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateSystemException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * HibernateDaoSupport supplies getHibernateTemplate and getSession, so a session factory must be
 * configured on this bean before any method is called.
 */
public class TeamDAOImpl extends HibernateDaoSupport implements TeamDAO {
	private LogProxy logProxy = new LogProxy(getClass());
	/**
	 * These query fields are not final because the static block below assigns them after STRINGS
	 * is built.
	 */
	private static String QUERY_FIND_BY_EXTERNAL_KEY;
	private static String QUERY_FIND_BY_ROTATION_SCHEDULE_ID;
	private static String QUERY_ALL_TEAM_IDS_IN_ORG;
	private static String QUERY_CHECK_UNIQUE_SUB_TARGET_NAME_IN_GROUP;
	private static String QUERY_ALL_TEAMS_TO_BE_ROTATED;
	private static String QUERY_ORPHANED_TEAMS; 
	/**
	 * Native SQL used by purgeDeletedTeams, which binds three positional parameters to the first
	 * statement and none to the second.
	 */
	private static final String PURGE_DELETED_TEAMS = decode(toChars(""));
	private static final String PURGE_ORPHANED_RECIPIENTS = decode(toChars(""));
	/**
	 * Indexed table of query fragments, parameter names and property names shared by many methods;
	 * reordering or removing an entry changes every query that reads that index.
	 */
	private static final String[] STRINGS;
	
	static {
		// string table, decoded once at class initialization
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
			decode(toChars(""))
		};
		
		QUERY_FIND_BY_EXTERNAL_KEY = decode(toChars(""));
		QUERY_FIND_BY_ROTATION_SCHEDULE_ID = decode(toChars(""));
		QUERY_ALL_TEAM_IDS_IN_ORG = decode(toChars(""));
		
		QUERY_CHECK_UNIQUE_SUB_TARGET_NAME_IN_GROUP = decode(toChars(""));
		
		// The rotation query is assembled from fragments around the string form of two TeamType
		// constants; it also reads STRINGS[14], so STRINGS must be assigned above this point in
		// the block.
		StringBuilder queryRotate = new StringBuilder();
		queryRotate.append(decode(toChars("")));
		queryRotate.append(TeamType.TIME_BASED_ROUND_ROBIN);
		queryRotate.append(decode(toChars("")));
		queryRotate.append(TeamType.COVERAGE_BASED_ROTATION);
		queryRotate.append(STRINGS[14]);
		queryRotate.append(decode(toChars("")));
		
		QUERY_ALL_TEAMS_TO_BE_ROTATED = queryRotate.toString();
		
		QUERY_ORPHANED_TEAMS = decode(toChars(""));
	}
	
	/**
	 * saveOrUpdate reattaches the given instance; if Spring reports a HibernateSystemException the
	 * method falls back to merge, which returns the session's managed copy, so callers must use
	 * the returned team rather than their argument.
	 */
	public Team attachTeam(Team team) {
		try {
			getHibernateTemplate().saveOrUpdate(team);
			return team;
		} catch (HibernateSystemException ex) {
			return getHibernateTemplate().merge(team);
		}
	}

	/**
	 * The team argument is not used: all pending changes in the session are flushed, then the
	 * session is cleared, which detaches every entity loaded so far.
	 */
	public void persistTeam(Team team) {
		getHibernateTemplate().flush();
		getHibernateTemplate().clear();
	}

	/**
	 * Returns null when no row has this id.
	 */
	public Team getTeam(long id) {
		return (Team) getHibernateTemplate().get(TeamImpl.class, Long.valueOf(id));
	}

	/**
	 * Binds the organization id and then the external key as positional parameters; when several
	 * rows match, only the first is returned.
	 */
	public Team getTeamByOrgExternalKey(long organization, String externalKey) {
		List<Team> list = (List<Team>) getHibernateTemplate().find(QUERY_FIND_BY_EXTERNAL_KEY, new Object[] {organization, externalKey});
		if (list.isEmpty()) {
			return null;
		} else {
			return list.get(0);
		}
	}

	@SuppressWarnings("unchecked")
	public List<Team> getTeamsByRotationScheduleId(long rotationScheduleId) {
		Query query = getSession().createQuery(QUERY_FIND_BY_ROTATION_SCHEDULE_ID);
		query.setParameter(STRINGS[13], rotationScheduleId);
		return query.list();
	}
	
	public Team mergeTeam(Team team) {
		return getHibernateTemplate().merge(team);
	}
	
	/**
	 * A null team is rejected with an exception before Hibernate is touched; the message text
	 * comes from the log proxy.
	 */
	public void saveOrUpdateTeam(Team team) {
		if (team == null) {
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_TEAM_PERSIST));
		}
		getHibernateTemplate().saveOrUpdate(team);
	}

	/**
	 * Soft delete: the row stays in place with its deleted flag set until purgeDeletedTeams
	 * removes it.
	 */
	public void deleteTeam(Team team) {
		if (team == null) {
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_TEAM_REMOVE));
		}
		team.setIsDeleted(true);
		getHibernateTemplate().saveOrUpdate(team);
	}

	/**
	 * The organization restriction is always ANDed first; caller criteria are added only when they
	 * hold a criterion or nested criteria, and criteria itself must not be null.
	 */
	public List<Team> filterTeams(Organization organization, SearchCriteria criteria) {
		if (organization == null) {
			throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_ORG));
		}

        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        HibernateQueryUtil hqUtil = new HibernateQueryUtil();
        hqUtil.setEntityClass(TeamImpl.class);
        hqUtil.setHibernateSession(session);
		
		SearchCriterion orgCriterion = new BasicSearchCriterionImpl();
        orgCriterion.setSearchFieldName(STRINGS[25]);
        orgCriterion.setOperator(SearchType.EQUALS);
        orgCriterion.setValue(organization);
        hqUtil.and(orgCriterion);

        if(criteria.hasCriterion() || criteria.hasCriteria()) {
            hqUtil.and(criteria);
        }
        
        return hqUtil.list();
	}
	
	/**
	 * The term is escaped, then split on single spaces: "on call" gives words "on" and "call",
	 * while two spaces in a row give an empty word that still gets its own parameter.
	 */
	public int countWithMatchingTerm(Organization organization, String rawMatchTerm, Long ownerId, Long excludeId) {
		String matchTerm = HibernateQueryUtil.escapeDBWildcardCharacters(rawMatchTerm);
		String[] rawMatchWords = matchTerm.split(" ");
		
		String hqlQueryConditions = createHqlQuery(rawMatchWords);
		
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append(STRINGS[26]);
		hqlQuery.append(hqlQueryConditions);
		
		Query query = this.getSession().createQuery(hqlQuery.toString());
        
		query.setParameter(STRINGS[10], organization);
        query.setParameter(STRINGS[27], ownerId);
        query.setParameter(STRINGS[7], excludeId);
        
        // The index i matches the number createHqlQuery appended for that word, so word 0 is bound
        // under STRINGS[9] + "0", word 1 under STRINGS[9] + "1".
        for (int i = 0; i < rawMatchWords.length; i++) {
            query.setParameter(STRINGS[9] + i, rawMatchWords[i]);
        }
        
        int total = 0;
        // Every row the query yields is added to the total, so no rows gives 0.
        Iterator<?> iterator = query.iterate();
        while (iterator.hasNext()) {
        	total += ((Number) iterator.next()).intValue();
        }
        
		return total;
	}
	
	@SuppressWarnings("unchecked")
	public List<RecipientDescription> findWithMatchingTerm(Organization organization, String rawMatchTerm, Long ownerId, Long excludeId, int maxResults) {
		String matchTerm = HibernateQueryUtil.escapeDBWildcardCharacters(rawMatchTerm);
		String[] rawMatchWords = matchTerm.split(" ");
		
		String hqlQueryConditions = createHqlQuery(rawMatchWords);
		
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append(STRINGS[28]);
		hqlQuery.append(hqlQueryConditions);
		hqlQuery.append(STRINGS[8]);
		
		Query query = this.getSession().createQuery(hqlQuery.toString());
        query.setMaxResults(maxResults);
		query.setParameter(STRINGS[10], organization);
        query.setParameter(STRINGS[27], ownerId);
        query.setParameter(STRINGS[7], excludeId);
        
        for (int i = 0; i < rawMatchWords.length; i++) {
            query.setParameter(STRINGS[9] + i, rawMatchWords[i]);
        }
        
		List<RecipientDescription> list = new ArrayList<RecipientDescription>();
        
        for (Object[] result : (List<Object[]>) query.list()) {
        	Long id = (Long) result[0];
        	String title = result[1].toString();
        	Object tags = result[2];
        	
        	// Without tags both names equal the title; with title "Ops" and tags "x", the display
        	// name is "Ops" + STRINGS[6] + "x" and the searchable name is that text plus " x", so
        	// the tags appear twice.
        	String name = title;
        	String extendedName = name;
        	if (tags != null) {
        		extendedName += STRINGS[6] + tags;
        		name = extendedName + " " + tags;
            }
        	RecipientDescription recipientDescription = new RecipientDescription(id, extendedName);
        	recipientDescription.setSearchableName(name);
			list.add(recipientDescription);
        }
		
		return list;
	}

	/**
	 * The bindings below must mirror createGlobalHqlQuery: the user id parameter exists only for
	 * users who are neither company admin nor super admin, and the group parameter only when
	 * groupIdToInclude is not null.
	 */
	public int countWithMatchingTerm(Person user, String rawMatchTerm, Long groupIdToInclude) {
        String matchTerm = HibernateQueryUtil.escapeDBWildcardCharacters(rawMatchTerm);
		String[] rawMatchWords = matchTerm.split(" ");
		
		String hqlQueryConditions = createGlobalHqlQuery(rawMatchWords, groupIdToInclude, user);
		
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append(STRINGS[26]);
		hqlQuery.append(hqlQueryConditions);
		
		Query query = this.getSession().createQuery(hqlQuery.toString());        
        
		query.setParameter(STRINGS[10], user.getOrganization());
        if (!user.isCompanyAdmin() && !user.isSuperAdmin()) {
        	query.setParameter(STRINGS[11], Long.valueOf(user.getId()));
        }
        if (groupIdToInclude != null) {
        	query.setParameter(STRINGS[7], groupIdToInclude);
        }
        for (int i = 0; i < rawMatchWords.length; i++) {
            query.setParameter(STRINGS[9] + i, rawMatchWords[i]);
        }
        
        int total = 0;
        Iterator<?> iterator = query.iterate();
        while (iterator.hasNext()) {
            total += ((Number) iterator.next()).intValue();
        }
        
        return total;
	}

	@SuppressWarnings("unchecked")
	public List<RecipientDescription> findWithMatchingTerm(Person user, String rawMatchTerm, Long groupIdToInclude, int maxResults) {
		String matchTerm = HibernateQueryUtil.escapeDBWildcardCharacters(rawMatchTerm);
		String[] rawMatchWords = matchTerm.split(" ");
		
		String hqlQueryConditions = createGlobalHqlQuery(rawMatchWords, groupIdToInclude, user);
		
		StringBuilder hqlQuery = new StringBuilder();
		hqlQuery.append(STRINGS[12]);
		hqlQuery.append(hqlQueryConditions);
		hqlQuery.append(STRINGS[8]);
		
		Query query = this.getSession().createQuery(hqlQuery.toString());
        query.setMaxResults(maxResults);
		query.setParameter(STRINGS[10], user.getOrganization());
        if (!user.isCompanyAdmin() && !user.isSuperAdmin()) {
        	query.setParameter(STRINGS[11], Long.valueOf(user.getId()));
        }
        if (groupIdToInclude != null) {
        	query.setParameter(STRINGS[7], groupIdToInclude);
        }
        for (int i = 0; i < rawMatchWords.length; i++) {
            query.setParameter(STRINGS[9] + i, rawMatchWords[i]);
        }
        
		List<RecipientDescription> list = new ArrayList<RecipientDescription>();
        
        for (Object[] result : (List<Object[]>) query.list()) {
        	Long id = (Long) result[0];
        	String title = result[1].toString();
        	Object tags = result[2];
        	Object groupName = result[3];
        	
        	// By default both names combine group name and title; when tags are present they
        	// replace the display name entirely, while the searchable name stays group name plus
        	// title.
        	String extendedName = groupName + STRINGS[6] + title;
        	String name = groupName + " " + title;
        	if (tags != null) {
        		extendedName = tags.toString();
            }
        	RecipientDescription recipientDescription = new RecipientDescription(id, extendedName);
        	recipientDescription.setSearchableName(name);
			list.add(recipientDescription);
        }
		
		return list;
	}
	
	/**
	 * Starts from STRINGS[24] and appends, for each word, one condition that refers twice to names
	 * ending in that word's index; n words give n conditions, all ending with STRINGS[14].
	 */
	private String createHqlQuery(String[] rawMatchWords) {
		StringBuilder hqlQueryConditions = new StringBuilder();
        hqlQueryConditions.append(STRINGS[24]);
		for (int i = 0; i < rawMatchWords.length; i++) {
			hqlQueryConditions.append(STRINGS[20] + i + STRINGS[17] + "" + STRINGS[16] + STRINGS[18] + i
					+ STRINGS[17] + "" + STRINGS[14]);
		}
		return hqlQueryConditions.toString();
	}

	/**
	 * Optional fragments depend on the same inputs the callers use for binding: STRINGS[15] only
	 * when a group id is given, STRINGS[21] only for non-admin users; each word then gets four
	 * index-numbered references.
	 */
	private String createGlobalHqlQuery(String[] rawMatchWords, Long groupIdToInclude, Person user) {
		StringBuilder hqlQueryConditions = new StringBuilder();
        hqlQueryConditions.append(STRINGS[22]);
        hqlQueryConditions.append(groupIdToInclude == null ? "" : STRINGS[15]); 
        if (!user.isCompanyAdmin() && !user.isSuperAdmin()) {
        	hqlQueryConditions.append(STRINGS[21]);
        }
		for (int i = 0; i < rawMatchWords.length; i++) {
			hqlQueryConditions.append(STRINGS[20] + i + STRINGS[17] + "" + STRINGS[16] + STRINGS[18] + i
					+ STRINGS[17] + "" + STRINGS[16] + STRINGS[19] + i + STRINGS[17] + ""
					+ STRINGS[16] + STRINGS[23] + i + STRINGS[17] + "" + STRINGS[14]);
		}
		return hqlQueryConditions.toString();
	}

	/**
	 * Each id is parsed with Long.parseLong, so one non-numeric string throws
	 * NumberFormatException before any query runs; an empty collection skips the query and returns
	 * an empty list.
	 */
	public Collection<Team> getTeams(Collection<String> recipientIds) {
	
		Collection<Team> c = new LinkedList<Team>(); 
		
		Collection<Long> longIds = new LinkedList<Long>();
		Iterator<String> iter = recipientIds.iterator();
		while (iter.hasNext() ) {
			String id = iter.next();
			longIds.add(Long.parseLong(id));
		}
		
		if (longIds.size() > 0) {
			Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
			Criteria crit = session.createCriteria(TeamImpl.class);
			crit.add(Restrictions.in(STRINGS[29], longIds));
			c.addAll(crit.list());
		}
		return c;
	}
	
	/**
	 * The organization id is bound under STRINGS[3], the same name checkIfSubTargetNameIsTaken
	 * uses for its parent id.
	 */
	public Collection<Long> getAllTeamIDsInOrg(long orgID) {
		Query query = getSession().createQuery(QUERY_ALL_TEAM_IDS_IN_ORG);
		query.setParameter(STRINGS[3],orgID);
		return query.list();
	}
	
	/**
	 * True when the query finds a row; uniqueResult throws if more than one row matches.
	 */
	public boolean checkIfSubTargetNameIsTaken(String name, String groupname, long teamId, long parentId) {
		Query query = getSession().createQuery(QUERY_CHECK_UNIQUE_SUB_TARGET_NAME_IN_GROUP);
		query.setParameter(STRINGS[2],name);
		query.setParameter(STRINGS[5], groupname);
		query.setParameter(STRINGS[4], teamId);
		query.setParameter(STRINGS[3], parentId);
		return (query.uniqueResult() != null);
	}
	
	private LogProxy getLogProxy() {
		return logProxy;
	}
	
	/**
	 * The session filter STRINGS[1] is enabled only around this query and disabled once its
	 * results are in memory.
	 */
	@SuppressWarnings("unchecked")
	private Collection<Team> getRotationTeams(Date before) {
		getSession().enableFilter(STRINGS[1]);
		Query query = getSession().createQuery(QUERY_ALL_TEAMS_TO_BE_ROTATED);
		query.setParameter(STRINGS[0], before);
		List<Team> results = (ArrayList<Team>) query.list();
		getSession().disableFilter(STRINGS[1]);
		return results;		
	}

	/**
	 * The current time is the cutoff; rotateTeam handles its own failures, so one bad team does
	 * not stop the loop, and its id is still returned.
	 */
	public List<Long> rotateTimeBasedRoundRobinTeams() {
		List<Long> results = new ArrayList<Long>();
		Collection<Team> teams = getRotationTeams(Calendar.getInstance().getTime());
		for (Team t : teams) {
			rotateTeam(t);
            results.add(t.getId());
		}
		return results;
	}
	
	/**
	 * Order matters: lastRotated takes the nextRotation value that was due before
	 * updateNextRotation advances it. On any failure the team and owner are logged (empty values
	 * when there is no owner) and the team is reset to BASIC and saved.
	 */
	public void rotateTeam(Team t) {
		try {
			t.rotateTeam();
			t.setLastRotated(t.getNextRotation());
			t.updateNextRotation();
			saveOrUpdateTeam(t);
		} catch (Exception e) {
			getLogProxy().logError(LogMessages.UNEXPECTED_ERROR_TEAM_ROTATION, new Object[] {t.getDisplayName(), t.getId(), t.getOwner() != null ? t.getOwner().getDisplayName() : "", t.getOwner() != null ? t.getOwner().getId() : ""});
			getLogProxy().logStackTrace(e);
			t.setType(TeamType.BASIC);
			saveOrUpdateTeam(t);
		}
	}

    /**
     * Only the id of t is used: the team is reloaded, row-locked with LockMode.UPGRADE and
     * refreshed so the index is computed from current data. The index returned by
     * orderAvailableRecipients is stored as the last contacted index and committed in this
     * method's own transaction; on failure the transaction rolls back and the exception is only
     * logged.
     */
    public void rotateEventBasedRoundRobinTeams(Team t, List<GroupableRecipient> unsortedRecipients) {
        org.hibernate.Session hibernateSession = getSession();
        Transaction transaction = hibernateSession.beginTransaction();
        try {
            Team team = getTeam(t.getId());
            hibernateSession.lock(team,LockMode.UPGRADE);
            getSession().refresh(team);
            int orderedIndex = team.orderAvailableRecipients(unsortedRecipients);
            team.setLastContactedIndex(orderedIndex);
            transaction.commit();
        } catch (Exception ex) {
			transaction.rollback();
			getLogProxy().logStackTrace(ex);
        }
    }
    
    /**
     * Runs the orphaned-teams query with no parameters.
     */
    @SuppressWarnings("unchecked")
	public List<Team> getOrphanedTeams() {
        return getSession().createQuery(QUERY_ORPHANED_TEAMS).list();
	}
    
    /**
     * The first two positional parameters are both -1; the third is the cutoff, GMT now minus the
     * retention, so a retention of 86400000 ms purges teams older than one day. Only the first
     * statement's row count is returned; the second statement runs afterwards and its count is
     * discarded.
     */
    public long purgeDeletedTeams(long retentionMillis) {
        SQLQuery query = getSession().createSQLQuery(PURGE_DELETED_TEAMS);
        query.setParameter(0, Long.valueOf(-1));
        query.setParameter(1, Long.valueOf(-1));
        
        long now = DateUtil.getInstance().getGMTDate().getTime();
        query.setParameter(2, new Date(now - retentionMillis));
        
        int teamsRemoved = query.executeUpdate(); 

        query = getSession().createSQLQuery(PURGE_ORPHANED_RECIPIENTS);
        query.executeUpdate();
        
        return teamsRemoved;
    }

	/**
	 * Returns the characters of s; for text shorter than two characters the first character is
	 * XORed with 9 before decode runs.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 9;
		}
		return chars;
	}

	/**
	 * Each character is XORed in place with a key picked by its position modulo 5, cycling 38, 39,
	 * 84, 61, 9; index 7 gives 7 % 5 = 2, so key 84. The result is interned, so equal texts share
	 * one instance.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 39;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 9;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
