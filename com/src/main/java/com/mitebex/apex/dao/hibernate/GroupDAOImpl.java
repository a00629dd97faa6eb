/*
 * Reads and writes groups (also called coverages), their schedules and their vacation replacements
 * through Hibernate, building on Spring's HibernateDaoSupport. The query texts and most property,
 * alias and parameter names come from static strings decoded once when the class is initialised,
 * and methods refer to them by constant or by STRINGS index. The search and report methods build
 * HQL in pieces: builder methods append clauses and fill a shared parameter map, a count query
 * built from the same pieces runs first, and the page query then reuses that text with ordering,
 * paging and the same bindings. Deleting a group first unlinks it through the injected DAOs, then
 * only flags it deleted.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.CoveragePage;
import com.mitebex.apex.dao.GroupDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.PersonDAO;
import com.mitebex.apex.dao.ScenarioDAO;
import com.mitebex.apex.dao.SubscriptionDAO;
import com.mitebex.apex.dao.TeamTemplateDAO;
import com.mitebex.apex.dao.hibernate.types.TimestampUTCUserType;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.CoverageStatus;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.GroupSearchFieldName;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.CoverageTimeframeImpl;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRule;
import com.mitebex.apex.model.time.DateUtil;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.time.GroupImpl;
import com.mitebex.apex.model.time.HolidayContainer;
import com.mitebex.apex.model.time.RepeatingPattern;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;
import com.mitebex.apex.model.view.RecipientDescription;
import com.mitebex.apex.services.utils.XsltProcessor;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.common.Id;
import com.quabelor.reb.client.group.GroupDTO;
import com.quabelor.reb.client.group.GroupsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;
import com.quabelor.reb.client.reporting.GroupPerformanceReportFilter;
import com.quabelor.reb.client.reporting.PerformanceReportDTO;
import com.quabelor.reb.helper.sorting.SortableField;
import com.quabelor.reb.services.group.GroupSortingUtil;
import com.quabelor.reb.services.panel.MessagePanelRecipientDAO;
import com.quabelor.reb.services.report.PerformanceReportSortingUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.hibernate.Criteria;
import org.hibernate.Filter;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.type.CustomType;
import org.springframework.orm.hibernate3.HibernateSystemException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * this class is stateless because it does not keep references to group or
 * person that are passed to it
 */
public class GroupDAOImpl extends HibernateDaoSupport implements GroupDAO {
    /**
     * Logger wrapper; the string its logString returns becomes the message of the argument and
     * data exceptions thrown by the validation checks below.
     */
    private LogProxy logProxy = new LogProxy(getClass());
    /**
     * Injected through its setter; getPageOfCoverages uses it to reload the current user, and the
     * performance report uses it for the person part of the query.
     */
    private PersonDAO personDAO;
    /**
     * These four collaborators are injected through setters, and deleteCoverage calls every one of
     * them to unlink a group before flagging it deleted, so all must be set before that call.
     */
    private SubscriptionDAO subscriptionDAO;
    private TeamTemplateDAO teamTemplateDAO;
    private ScenarioDAO scenarioDAO;
    private MessagePanelRecipientDAO messagePanelRecipientDAO;

    /**
     * Each query constant is decoded once during class initialisation; every method below names
     * the constant it runs and binds its parameters by name or by position to match that text.
     */
    private final static String QUERY_COVERAGES = decode("");
    private final static String QUERY_GROUP_BY_ID = decode("");
    private final static String QUERY_FIND_BY_TARGET_NAME = decode("");
    private final static String QUERY_FIND_BY_EXTERNAL_KEY = decode("");
    private final static String QUERY_FIND_SCHEDULE_BY_EXTERNAL_KEY = decode("");
    private final static String QUERY_ALL_COVERAGE_IDS_IN_ORG = decode("");
    private final static String QUERY_ALL_SCHEDULE_IDS_IN_ORG = decode("");
    private final static String QUERY_ALL_SCHEDULE_IN_ORG = decode("");
    private final static String QUERY_ALL_ONE_TIME_SCHEDULE_IN_ORG = decode("");
    private final static String QUERY_BY_SUPERVISOR = decode("");
    private final static String QUERY_GROUPS_BY_SITE = decode("");
    private final static String QUERY_REPLACEMENT_BY_ID = decode("");
    private final static String QUERY_REPLACEMENT = decode("");
    /**
     * checkIfScheduleNameExists binds this text by position, in the order name, coverage id,
     * schedule id, so the text must keep its three positional parameters in that order.
     */
    private final static String QUERY_CHECK_IF_SCHEDULE_NAME_EXISTS = decode("");
    private final static String QUERY_GROUPS_I_BELONG_TO = decode("");
    private final static String QUERY_INDIRECT_GROUPS_I_BELONG_TO = decode("");

    private final static String QUERY_CHECK_IF_TARGET_NAME_EXISTS = decode("");
    private final static String QUERY_SCHEDULE_BY_TEAM = decode("");
    private final static String QUERY_SCHEDULE_BY_GROUP = decode("");
    private final static String QUERY_COUNT_ACTIVE_SYSTEM_GROUPS = decode("");
    /**
     * Both isOwnedTeamsEmpty and getOwnedTeamCount bind a group at position 0 and read back a
     * single Long count.
     */
    private static final String QUERY_COUNT_OWNED_TEAMS = decode("");
    private final static String QUERY_COUNT_ACTIVE_GROUPS_BY_ORG = decode("");
    private final static String QUERY_COUNT_ACTIVE_GROUPS = decode("");

    /**
     * Bound by position 0 to a group id and expected to return one Long count.
     */
    private static final String COUNT_HOLIDAY_SCHEDULES_FOR_GROUP = decode("");

    /**
     * Run as a bulk update with one named parameter, the date range id, while the STRINGS[0]
     * session filter is switched off.
     */
    private static final String DELINK_ONETIME_EXCLUSION = decode("");

    /**
     * Run as native SQL rather than HQL, with three positional parameters: two fixed values of -1
     * and a cutoff date.
     */
    private static final String PURGE_DELETED_GROUPS = decode("");

    /**
     * Property names, aliases, parameter names and HQL fragments that the methods refer to by
     * index, from 0 up to 85. Every STRINGS[n] use depends on the position of its entry, so
     * inserting or reordering entries silently rebinds those uses; new entries belong at the end.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode("")
    };

    // the strings above are stored XOR-encoded and decoded once when the class is loaded
    private static String decode(String encoded) {
        // Each character is XORed with a mask that is chosen by its position modulo 5 and cycles
        // through five fixed values. For a seven-character string, positions 0 to 4 take the five
        // masks in order and positions 5 and 6 reuse the first two. XOR undoes itself, so applying
        // the same masks again gives back the stored form.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 33;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern returns the pooled instance, so equal decoded strings share one object for the
        // life of the class.
        return new String(chars).intern();
    }

    @Override
    public Group attachCoverage(final Group c) {
        try {
            // On success the same instance comes back, now tied to the current session. After the
            // fallback the merged managed copy comes back instead, so callers must keep using the
            // return value and not their argument.
            getHibernateTemplate().saveOrUpdate(c);
            return c;
        } catch (HibernateSystemException e) {
            // most likely the Group is already persistent and belongs to
            // another session so let's merge it instead
            return getHibernateTemplate().merge(c);
        }
    }

    @Override
    public void persistCoverage(final Group c) {
        // Writes every pending change in the session, not only those of the given group, and then
        // clears the session so all entities loaded so far become detached. Flushing has to come
        // first, because clearing first would throw away the unflushed changes.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    @Override
    public Group getCoverage(final long id) {
        // uniqueResult gives null when no group has this id and throws when more than one row
        // matches.
        Query query = getSession().createQuery(QUERY_GROUP_BY_ID);
        query.setParameter(STRINGS[6], id);
        return (Group) query.uniqueResult();
    }

    @Override
    public Group getCoverageByTargetName(final Organization o, final String name) {
        // Parameters are bound by position in array order, organization then name. When several
        // groups match, only the first row in query order is returned; when none match, the method
        // returns null.
        List coverages = getHibernateTemplate().find(QUERY_FIND_BY_TARGET_NAME, new Object[] {o, name});
        if (!coverages.isEmpty()) {
            return (Group) coverages.get(0);
        }
        return null;
    }

    @Override
    public Group getCoverageByOrgName(final long orgId, final String name) {
        // The organization id and the name are bound by position in that order, and the method
        // returns the first match or null, the same way as getCoverageByTargetName.
        List coverages =
                getHibernateTemplate().find(QUERY_FIND_BY_EXTERNAL_KEY, new Object[] {orgId, name});
        if (!coverages.isEmpty()) {
            return (Group) coverages.get(0);
        }
        return null;
    }

    @Override
    public CoverageTimeframeImpl getScheduleByOrgName(final long orgId, final String name) {
        // Both parameters are bound by name. uniqueResult returns null when no schedule matches
        // and throws when more than one does.
        Query query = getSession().createQuery(QUERY_FIND_SCHEDULE_BY_EXTERNAL_KEY);
        query.setParameter(STRINGS[5], orgId);
        query.setParameter(STRINGS[71], name);
        return (CoverageTimeframeImpl) query.uniqueResult();
    }

    @Override
    public Collection<Long> getAllCoverageIDsInOrg(long orgId) {
        // The query's rows are returned as they are, so the element type depends on what the query
        // selects, not on a conversion here.
        Query query = getSession().createQuery(QUERY_ALL_COVERAGE_IDS_IN_ORG);
        query.setParameter(STRINGS[5], orgId);
        return query.list();
    }

    @Override
    public Collection<Long> getAllScheduleIDsInOrg(long orgId) {
        Query query = getSession().createQuery(QUERY_ALL_SCHEDULE_IDS_IN_ORG);
        query.setParameter(STRINGS[5], orgId);
        return query.list();
    }

    /**
     * gives you the list of recurring schedule IDs in org
     */
    @Override
    public Collection<Long> getAllRecurringScheduleIDsInOrg(long orgId) {
        // Loads every schedule in the organization and keeps a schedule's id when at least one of
        // its included rules is a RepeatingPattern. The break stops the inner scan at the first
        // match, so each schedule id is added at most once. A schedule with rules
        // [HolidayContainer, RepeatingPattern] is kept, and one with only holiday rules is not.
        Query query = getSession().createQuery(QUERY_ALL_SCHEDULE_IN_ORG);
        query.setParameter(STRINGS[5], orgId);
        List<Long> ids = new ArrayList<Long>();
        List<CoverageTimeframe> list = query.list();
        for (CoverageTimeframe timeframe : list) {
            for (DateRule rule : timeframe.getIncludedRules()) {
                if (rule instanceof RepeatingPattern) {
                    ids.add(timeframe.getId());
                    break;
                }
            }
        }

        return ids;
    }

    @Override
    public Collection<Long> getAllOneTimeScheduleIDsInOrg(long orgId) {
        // Unlike the recurring and holiday variants, one-time schedules come straight from their
        // own query with no filtering in memory.
        Query query = getSession().createQuery(QUERY_ALL_ONE_TIME_SCHEDULE_IN_ORG);
        query.setParameter(STRINGS[5], orgId);
        return query.list();
    }

    @Override
    public Collection<Long> getAllHolidayScheduleIDsInOrg(long orgId) {
        // Runs the same schedule query as getAllRecurringScheduleIDsInOrg but keeps schedules that
        // include a HolidayContainer. A schedule that holds both kinds of rule therefore appears
        // in both results.
        Query query = getSession().createQuery(QUERY_ALL_SCHEDULE_IN_ORG);
        query.setParameter(STRINGS[5], orgId);
        List<Long> ids = new ArrayList<Long>();
        List<CoverageTimeframe> list = query.list();
        for (CoverageTimeframe timeframe : list) {
            for (DateRule rule : timeframe.getIncludedRules()) {
                if (rule instanceof HolidayContainer) {
                    ids.add(timeframe.getId());
                    break;
                }
            }
        }

        return ids;
    }

    @Override
    public Group mergeCoverage(final Group c) {
        // merge copies the detached state onto a managed instance and returns that instance; the
        // argument itself stays detached.
        return getHibernateTemplate().merge(c);
    }

    @Override
    public void saveOrUpdate(final Group recipient) {
        // A null group is rejected with AlarmPointCouldNotSaveOrUpdateException before Hibernate
        // is called.
        if (recipient == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(
                    LogMessages.INVALID_GROUP));
        }
        getHibernateTemplate().saveOrUpdate(recipient);
    }

    @Override
    public void saveOrUpdateCoverageVacation(final CoverageVacationReplacement coverage) {
        // A null replacement is rejected before Hibernate is called, in the same way as in
        // saveOrUpdate.
        if (coverage == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(
                    LogMessages.INVALID_GROUP_VA));
        }
        getHibernateTemplate().saveOrUpdate(coverage);
    }

    @Override
    public void deleteCoverage(final Group recipient) {
        // A null group raises AlarmPointInvalidArgumentException here, before any collaborator is
        // called.
        if (recipient == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
                    LogMessages.INVALID_GROUP_REMOVE));
        }

        // References from subscriptions, team templates, scenarios and message panels are removed
        // first, and only then is the group flagged. The group row itself stays and is only marked
        // deleted by the save at the end.
        getSubscriptionDAO().removeRecipientFromSubscriptions(recipient);
        getTeamTemplateDAO().removeRecipientFromTeamTemplates(recipient);
        getScenarioDAO().removeRecipientFromScenario(recipient);
        getMessagePanelRecipientDAO().deleteMessagePanelRecipient(recipient.getId());
        recipient.setIsDeleted(true);
        getHibernateTemplate().saveOrUpdate(recipient);
    }

    @Override
    public List<Group> filterCoverages(final Organization o, final String description, final String name,
            final String type, final String nameFilterCondition, final String status) {
        // The criteria always restricts to the caller's organization by id; each optional argument
        // below adds its restriction only when it is not empty.
        Criteria c = getCurrentSession().createCriteria(Group.class, STRINGS[21]);
        c.createAlias(STRINGS[22], STRINGS[23]);
        c.add(Restrictions.eq(STRINGS[26], o.getId()));
        if (!StringUtility.isEmptyString(description)) {
            // The description is matched with LIKE exactly as given. Unlike the name, it is not
            // lower-cased.
            c.add(Restrictions.like(GroupSearchFieldName.DESCRIPTION.getAccessorName(), ""
                    + description + ""));
        }

        if (!StringUtility.isEmptyString(name)) {
            // The name is lower-cased and matched exactly by default. It switches to LIKE when
            // nameFilterCondition equals STRINGS[18] ignoring case, the same constant that selects
            // active status below.
            SimpleExpression expression =
                    Restrictions.eq(GroupSearchFieldName.NAME.getAccessorName(), name.toLowerCase());
            if (!StringUtility.isEmptyString(nameFilterCondition)
                    && nameFilterCondition.equalsIgnoreCase(STRINGS[18])) {
                expression =
                        Restrictions.like(GroupSearchFieldName.NAME.getAccessorName(), name.toLowerCase());
            }
            c.add(expression);
        }

        if (!StringUtility.isEmptyString(type)) {
            // Filtering by type needs two more aliases to join the related entities, then compares
            // the lower-cased type and the organization on the joined side.
            c.createAlias(STRINGS[24], STRINGS[27]);
            c.createAlias(STRINGS[28], STRINGS[25]);
            c.add(Restrictions.eq(STRINGS[17], type.toLowerCase()));
            c.add(Restrictions.eq(STRINGS[19], o));
        }

        if (!StringUtility.isEmptyString(status)) {
            // Status STRINGS[18] selects ACTIVE and STRINGS[20] selects INACTIVE, both compared
            // ignoring case. Any other non-empty value adds no status restriction.
            if (status.equalsIgnoreCase(STRINGS[18])) {
                c.add(Restrictions.eq(GroupSearchFieldName.STATUS.getAccessorName(),
                        CoverageStatus.ACTIVE));
            } else if (status.equalsIgnoreCase(STRINGS[20])) {
                c.add(Restrictions.eq(GroupSearchFieldName.STATUS.getAccessorName(),
                        CoverageStatus.INACTIVE));
            }
        }
        return c.list();
    }

    @Override
    public int countWithMatchingTerm(Person p, String term, Long excludedRecipientId) {
        // Wildcard characters are escaped first, and the term is split on single spaces. "a b"
        // gives two words, while "a  b" with two spaces gives three, the middle one empty, and
        // each word gets its own numbered parameter.
        String[] words = HibernateQueryUtil.escapeDBWildcardCharacters(term).split(" ");
        String queryString = STRINGS[85];

        // The WHERE part comes from createHqlQuery, so the count and findWithMatchingTerm filter
        // the same way and differ only in their select and ordering text.
        queryString += createHqlQuery(words, excludedRecipientId, p);
        Query query = getSession().createQuery(queryString);
        query.setParameter(STRINGS[15], p.getOrganization());
        // The person id parameter is bound only for non-admins, because createHqlQuery adds the
        // clause that uses it only in that case. The two checks must stay identical or binding
        // fails.
        if (!(p.isCompanyAdmin() || p.isSuperAdmin())) {
            query.setParameter(STRINGS[35], p.getId());
        }
        if (excludedRecipientId != null) {
            query.setParameter(STRINGS[37], excludedRecipientId);
        }
        for (int i = 0; i < words.length; i++) {
            query.setParameter(STRINGS[40] + i, words[i]);
        }
        // Adds up every numeric row the query returns: one count row gives that count, and no rows
        // give 0.
        int count = 0;
        Iterator iterator = query.iterate();
        while (iterator.hasNext()) {
            count += ((Number) iterator.next()).intValue();
        }
        return count;
    }

    /**
     * If the excludedRecipientId is passed, then it would remove the given id in the recipients that are to be
     * searched for for the given search term . This is helpful when a user attempts to edit a recipient and at
     * that time you don't want the recipient itself to show up in the list of recipients that can be added to
     * that recipient's list of recipients by mistake In case if you need to show all the recipients, then send
     * excludedRecipientId = null
     */
    @Override
    public List<RecipientDescription> findWithMatchingTerm(Person p, String term,
            Long excludedRecipientId, final int maxResults) {
        String[] words = HibernateQueryUtil.escapeDBWildcardCharacters(term).split(" ");

        // Same filtering as countWithMatchingTerm, with a different select prefix and an ordering
        // suffix STRINGS[38] appended after the shared WHERE text.
        String queryString = STRINGS[39];

        queryString += createHqlQuery(words, excludedRecipientId, p);

        queryString += STRINGS[38];

        Query query = getSession().createQuery(queryString);
        // maxResults caps the rows the database returns, and the method builds one description for
        // each returned row.
        query.setMaxResults(maxResults);
        query.setParameter(STRINGS[15], p.getOrganization());
        if (!(p.isCompanyAdmin() || p.isSuperAdmin())) {
            query.setParameter(STRINGS[35], p.getId());
        }
        if (excludedRecipientId != null) {
            query.setParameter(STRINGS[37], excludedRecipientId);
        }
        for (int i = 0; i < words.length; i++) {
            query.setParameter(STRINGS[40] + i, words[i]);
        }
        List<RecipientDescription> result = new ArrayList<RecipientDescription>();
        List<Object[]> allResults = query.list();
        for (Object[] each : allResults) {
            // Each row is [id, name, optional extra name]. The searchable name stays the bare
            // name, while the display name gets the separator STRINGS[36] and the extra value
            // appended when that column is not null. For example, (7, "Ops", "Night") gives
            // searchable "Ops" and display "Ops" + separator + "Night".
            Long id = (Long) each[0];
            String name = each[1].toString();
            String searchableName = each[1].toString();
            Object degradationNameobject = each[2];
            if (degradationNameobject != null) {
                name = name + STRINGS[36] + degradationNameobject;
            }
            final RecipientDescription description =
                    new RecipientDescription(id, searchableName, name);
            description.setSearchableName(searchableName);
            result.add(description);
        }
        return result;
    }

    private String createHqlQuery(String[] words, Long excludedRecipientId, Person p) {
        // Builds the WHERE fragment shared by the count and the find query. The non-admin clause
        // and the exclusion clause are added under the same conditions that the callers use to
        // bind their parameters.
        String queryString = STRINGS[59];
        if (!(p.isCompanyAdmin() || p.isSuperAdmin())) {
            queryString += STRINGS[61];
        }
        if (excludedRecipientId != null) {
            queryString += STRINGS[60];
        }
        for (int i = 0; i < words.length; i++) {
            // For word index i, a fragment that embeds i twice is appended, and the callers bind
            // one parameter per index, so words and fragments stay matched by position. Three
            // words give three fragments, numbered 0, 1 and 2.
            queryString += STRINGS[62] + i + STRINGS[55] + "" + STRINGS[58] + STRINGS[56] + i
                    + STRINGS[55] + "" + STRINGS[57];
        }
        return queryString;
    }

    @Override
    public List<GroupDTO> getGroups(final List<Long> groupIDs) {
        List<GroupDTO> dtoGroups = new ArrayList<GroupDTO>();

        // A null or empty id list returns an empty list without running a query.
        if ((groupIDs != null) && (groupIDs.size() > 0)) {
            Criteria c = getCurrentSession().createCriteria(GroupImpl.class);

            c.add(Restrictions.in(STRINGS[6], groupIDs));
            // With no current person, the DTOs are built without the admin or supervisor check, so
            // readOnly is never set to false here.
            dtoGroups = buildGroupDTOList(c.list(), null);
        }

        return dtoGroups;
    }

    @Override
    public BufferedResults<GroupDTO> findGroups(final int start, final int bufferSize,
            final SortableField sortField, final boolean sortAscending, final Person currentPerson,
            final GroupsFilter filter) {
        // Handle the situation that no result returned
        int resultCount = findGroupsCount(currentPerson, filter);
        if (resultCount == 0) {
            return new BufferedResults();
        }

        // buildFindGroupsHqlQuery fills this map while it appends clauses, so the map has to be
        // bound after the query text is complete.
        Map<String, Object> queryParameters = new HashMap<String, Object>();

        // STRINGS[82] selects whole groups, whereas findGroupsCount puts STRINGS[16] in front of
        // the same body, so the two queries match the same rows.
        StringBuilder queryStringBuilder = new StringBuilder(STRINGS[82]);
        queryStringBuilder.append(buildFindGroupsHqlQuery(currentPerson, filter, queryParameters));

        if (sortField != null) {
            queryStringBuilder.append(GroupSortingUtil.buildOrderByClause(sortField, sortAscending));
        }

        Query query = getSession().createQuery(queryStringBuilder.toString());
        // A start of 0 or less applies no offset, and a buffer size of 0 or less returns every
        // remaining row.
        if (start > 0) {
            query.setFirstResult(start);
        }
        if (bufferSize > 0) {
            query.setMaxResults(bufferSize);
        }
        addQueryParameters(query, queryParameters);

        List<GroupDTO> recipients =
                buildGroupDTOList((List<Group>) query.list(), currentPerson);

        BufferedResults<GroupDTO> results = new BufferedResults<GroupDTO>();
        results.setStartIndex(start);
        results.setBufferSize(bufferSize);
        // The total comes from the count query, not from the size of this page. With start 40,
        // buffer 20 and 45 matches, the total is 45 and the page holds 5 rows.
        results.setTotalSize(resultCount);
        results.setResults(recipients);

        return results;
    }

    @Override
    public BufferedResults<PerformanceReportDTO> generateGroupPerformanceReport(final int start,
            final int bufferSize, final SortableField sortField, final boolean sortAscending,
            final Person currentPerson, final GroupPerformanceReportFilter filter) {
        // Handle the situation that no result returned
        int resultCount = findGroupPerformanceReportCount(currentPerson, filter);
        if (resultCount == 0) {
            return new BufferedResults();
        }

        Map<String, Object> queryParameters = new HashMap<String, Object>();

        // See if we're drilling down into a group or not
        StringBuilder queryStringBuilder = new StringBuilder(STRINGS[3]);
        if (filter.getParentGroupIds().size() > 0) {
            queryStringBuilder.append(STRINGS[4]);
        }
        // The person DAO supplies the shared part of the performance query, which the
        // group-specific filter then follows.
        queryStringBuilder.append(personDAO.buildPerformanceReportHqlQuery());
        queryStringBuilder.append(buildFindGroupPerformanceReportHqlQuery(currentPerson, filter,
                queryParameters));
        queryStringBuilder.append(STRINGS[2]);
        if (filter.getParentGroupIds().size() > 0) {
            queryStringBuilder.append(STRINGS[4]);
        }

        if (sortField != null) {
            queryStringBuilder.append(PerformanceReportSortingUtil.buildOrderByClause(sortField,
                    sortAscending));
        }

        Query query = getSession().createQuery(queryStringBuilder.toString());
        if (start > 0) {
            query.setFirstResult(start);
        }
        if (bufferSize > 0) {
            query.setMaxResults(bufferSize);
        }
        addQueryParameters(query, queryParameters);

        List<Object[]> queryResults = (List<Object[]>) query.list();
        List<PerformanceReportDTO> entries = new ArrayList<PerformanceReportDTO>();
        // The row layout depends on drill-down: that case carries 16 columns with five strings
        // after the id, and the top level carries 13 columns with two strings. The casts fix the
        // column order, so any change to the select fragments must change these indices too.
        for (Object[] result : queryResults) {
            // See if we're drilling down into a group or not
            if (filter.getParentGroupIds().size() > 0) {
                PerformanceReportDTO entry =
                        new PerformanceReportDTO(new Id(((Long) result[0]).toString()),
                                (String) result[1], (String) result[2], (String) result[3],
                                (String) result[4], (String) result[5], (Long) result[6],
                                (Long) result[7], (Double) result[8], (Long) result[9],
                                (Long) result[10], (Long) result[11], (Double) result[12],
                                (Double) result[13], (Long) result[14], (Long) result[15]);
                entries.add(entry);
            } else {
                PerformanceReportDTO entry =
                        new PerformanceReportDTO(new Id(((Long) result[0]).toString()),
                                (String) result[1], (String) result[2], (Long) result[3], (Long) result[4],
                                (Double) result[5], (Long) result[6], (Long) result[7], (Long) result[8],
                                (Double) result[9], (Double) result[10], (Long) result[11],
                                (Long) result[12]);
                entries.add(entry);
            }
        }
        BufferedResults<PerformanceReportDTO> results =
                new BufferedResults<PerformanceReportDTO>();
        // As in findGroups, the total is the full count and the results hold only the requested
        // window.
        results.setStartIndex(start);
        results.setBufferSize(bufferSize);
        results.setTotalSize(resultCount);
        results.setResults(entries);

        return results;
    }

    private void addQueryParameters(final Query query, final Map<String, Object> queryParameters) {
        for (Map.Entry<String, Object> entry : queryParameters.entrySet()) {
            // Any Date value, such as the report start and end dates, is bound with
            // TimestampUTCUserType; all other values let Hibernate infer the type.
            if (entry.getValue() instanceof Date) {
                // date parameters are bound as UTC timestamps
                query.setParameter(entry.getKey(), entry.getValue(), new CustomType(
                        new TimestampUTCUserType()));
            } else {
                query.setParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    private List<GroupDTO> buildGroupDTOList(final List<Group> groups, final Person currentPerson) {
        List<GroupDTO> dtoRecips = new ArrayList<GroupDTO>();

        // One processor is built for the whole list and shared by every DTO. It is null when the
        // stylesheet resource is missing, and then no transformation is done.
        XsltProcessor xsltProcessor = getScheduleXsltProcessor();

        for (Group c : groups) {
            GroupDTO dto = buildGroupDTO(c, currentPerson, xsltProcessor);
            dtoRecips.add(dto);
        }

        return dtoRecips;
    }

    private GroupDTO buildGroupDTO(final Group c, final Person currentPerson,
            final XsltProcessor xsltProcessor) {
        c.checkCompleteness(); // updates the group's complete flag before it is read below
        // The raw timeframe XML goes into the DTO unchanged, and a transformed copy goes into the
        // visual field.
        String xml = c.getTimeframesXML(false, STRINGS[81]);
        String visXML = xml;

        if (null != xsltProcessor) {
            try {
                // On TransformerException the raw XML is kept, so the two XML fields of the DTO
                // are then equal.
                visXML = xsltProcessor.process(xml);
            } catch (TransformerException e) {
                // if transformation failed, use the original XML
            }
        }

        GroupDTO dto =
                new GroupDTO(new Id(Long.valueOf(c.getId()).toString()), c.getDisplayName(),
                        c.getDescription(), c.getStatus().getFormattedName(), c.isComplete(), visXML, xml,
                        c.isSimpleGroup());

        // logic for simple group, set the first time frame id
        if (c.isSimpleGroup()) {
            dto.setFirstSchedule(c.getFirstSchedule().getId());
        }

        // Check to see if the group can be edited.
        if ((null != currentPerson)
                && (currentPerson.isCompanyAdmin() || currentPerson.hasCoverageSupervised(c))) {
            dto.setReadOnly(false);
        }

        // Check to see if the group is externally owned
        if (c.isExternallyOwned()) {
            dto.setReadOnly(true);
        }

        return dto;
    }

    private XsltProcessor getScheduleXsltProcessor() {
        XsltProcessor processor = null;

        // The stylesheet is looked up on the classpath each time a DTO list is built.
        InputStream stream =
                getClass().getClassLoader().getResourceAsStream(STRINGS[80]);

        // without the stylesheet resource no processor is used
        if (stream != null) {
            try {
                processor = new XsltProcessor(stream);
            } catch (TransformerConfigurationException e) {
                // A stylesheet that is present but cannot be compiled is turned into
                // AlarmPointInvalidArgumentException instead of being skipped.
                throw new AlarmPointInvalidArgumentException(e);
            }
        }

        return processor;
    }

    @Override
    public int findGroupsCount(final Person p, final GroupsFilter filter) {
        Map<String, Object> queryParameters = new HashMap<String, Object>();

        // STRINGS[16] is the count prefix, shared with findGroupPerformanceReportCount, placed in
        // front of the same body that findGroups lists.
        StringBuilder queryStringBuilder = new StringBuilder(STRINGS[16]);
        queryStringBuilder.append(buildFindGroupsHqlQuery(p, filter, queryParameters));

        Query query = getSession().createQuery(queryStringBuilder.toString());
        addQueryParameters(query, queryParameters);
        int count = 0;
        // Adds up every numeric row in the same way as countWithMatchingTerm, so no rows give 0.
        Iterator iterator = query.iterate();
        while (iterator.hasNext()) {
            count += ((Number) iterator.next()).intValue();
        }
        return count;
    }

    @Override
    public int findGroupPerformanceReportCount(final Person p,
            final GroupPerformanceReportFilter filter) {
        Map<String, Object> queryParameters = new HashMap<String, Object>();

        StringBuilder queryStringBuilder = new StringBuilder(STRINGS[16]);
        // The report count reuses the report body builder, so it respects the drill-down and the
        // date filters.
        queryStringBuilder.append(buildFindGroupPerformanceReportHqlQuery(p, filter, queryParameters));

        Query query = getSession().createQuery(queryStringBuilder.toString());
        addQueryParameters(query, queryParameters);
        int count = 0;
        Iterator iterator = query.iterate();
        while (iterator.hasNext()) {
            count += ((Number) iterator.next()).intValue();
        }
        return count;
    }

    private String buildFindGroupsHqlQuery(final Person currentPerson, final GroupsFilter filter,
            final Map<String, Object> queryParameters) {
        StringBuilder queryBuilder = new StringBuilder("");

        // Clauses are added in a fixed order: base query, STRINGS[14], search conditions,
        // permission conditions, and then the closing STRINGS[13]. Each optional part must begin
        // with its own connector so it can sit between the others.
        queryBuilder.append(QUERY_COVERAGES);

        queryBuilder.append(STRINGS[14]);

        queryBuilder.append(buildFindGroupsSearchHqlQuery(filter, queryParameters));

        queryBuilder.append(buildFindGroupsPermissionHqlQuery(currentPerson, queryParameters));

        // Finish things off.
        queryBuilder.append(STRINGS[13]);

        // Add the organization
        queryParameters.put(STRINGS[15], currentPerson.getOrganization());

        return queryBuilder.toString();
    }

    private String buildFindGroupPerformanceReportHqlQuery(final Person currentPerson,
            final GroupPerformanceReportFilter filter, final Map<String, Object> queryParameters) {
        StringBuilder queryBuilder = new StringBuilder("");

        // Drill-down uses the STRINGS[32], STRINGS[34], STRINGS[31] fragments, and the top level
        // uses STRINGS[29] and STRINGS[30].
        queryBuilder.append(STRINGS[33]);

        // See if we're drilling down into a group or not
        if (filter.getParentGroupIds().size() > 0) {
            queryBuilder.append(STRINGS[32]);
            queryBuilder.append(STRINGS[34]);
            queryBuilder.append(STRINGS[31]);
        } else {
            queryBuilder.append(STRINGS[29]);
            queryBuilder.append(STRINGS[30]);
        }

        if (filter.getParentGroupIds().size() == 0) {
            // This only makes sense if we're not drilling down into a group
            queryBuilder.append(buildFindGroupsSearchHqlQuery(filter, queryParameters));
            queryBuilder.append(buildFindGroupsPermissionHqlQuery(currentPerson, queryParameters));
        }

        queryBuilder.append(buildPerformanceReportFilter(filter, queryParameters));

        // Add the organization
        queryParameters.put(STRINGS[15], currentPerson.getOrganization());

        return queryBuilder.toString();
    }

    private String buildFindGroupsSearchHqlQuery(final GroupsFilter filter,
            final Map<String, Object> queryParameters) {
        StringBuilder queryBuilder = new StringBuilder("");

        // Each non-null filter field appends its clause and the matching parameter, and null
        // fields add nothing. The name and description are lower-cased, and the supervisor id is
        // bound as a long.
        if (filter.getSupervisorId() != null) {
            queryBuilder.append(STRINGS[12]);

            queryParameters.put(STRINGS[7], filter.getSupervisorId().longValue());
        }

        if (filter.getName() != null) {
            queryBuilder.append(STRINGS[8]);

            queryParameters.put(STRINGS[11], filter.getName().toLowerCase());
        }

        if (filter.getDescription() != null) {
            queryBuilder.append(STRINGS[10]);

            queryParameters.put(STRINGS[9], filter.getDescription().toLowerCase());
        }

        return queryBuilder.toString();
    }

    private String buildPerformanceReportFilter(final GroupPerformanceReportFilter filter,
            final Map<String, Object> queryParameters) {
        StringBuilder queryBuilder = new StringBuilder("");

        // Each end of the date range is optional and adds its own clause. The Date values are
        // later bound as UTC timestamps by addQueryParameters.
        if (filter.getReportDateRange() != null) {
            if (filter.getReportDateRange().getStartDate() != null) {
                queryBuilder.append(STRINGS[75]);
                queryParameters.put(STRINGS[77], filter.getReportDateRange().getStartDate());
            }
            if (filter.getReportDateRange().getEndDate() != null) {
                queryBuilder.append(STRINGS[73]);
                queryParameters.put(STRINGS[79], filter.getReportDateRange().getEndDate());
            }
        }

        if (filter.getParentGroupIds().size() > 0) {
            queryBuilder.append(STRINGS[74]);

            int counter = 1;
            // The iterator starts after the last parent id and walks backwards. The last id is
            // bound to STRINGS[78], and the earlier ones get numbered parameters through
            // buildFilterChain. For [A, B, C], C goes to STRINGS[78], B to STRINGS[78] + 1 and A
            // to STRINGS[78] + 2.
            ListIterator<Id> iterator =
                    filter.getParentGroupIds().listIterator(filter.getParentGroupIds().size());
            // previous is safe here because the size check above guarantees at least one id.
            queryParameters.put(STRINGS[78], iterator.previous().longValue());

            // Add all the entries from the ids to the query
            if (iterator.hasPrevious()) {
                queryBuilder.append(buildFilterChain(iterator, counter, queryParameters));
            }
        } else {
            // With no parent ids, the top-level clause STRINGS[76] is appended instead.
            queryBuilder.append(STRINGS[76]);
        }

        // The closing fragment STRINGS[72] is always appended, so it must fit both the drill-down
        // and the top-level forms.
        queryBuilder.append(STRINGS[72]);

        return queryBuilder.toString();
    }

    private String buildFilterChain(final ListIterator<Id> iterator, int counter,
            final Map<String, Object> queryParameters) {
        StringBuilder queryBuilder = new StringBuilder("");

        // Each level opens STRINGS[83] with its counter, binds one more id and recurses before
        // closing with STRINGS[84]. Clauses are therefore nested, and two remaining ids give opens
        // 1 and 2 followed by two closes.
        if (iterator.hasPrevious()) {
            queryBuilder.append(STRINGS[83])
                    .append(counter);

            queryParameters.put(STRINGS[78] + counter, iterator.previous().longValue());
            queryBuilder.append(buildFilterChain(iterator, ++counter, queryParameters));
            queryBuilder.append(STRINGS[84]);
        }

        return queryBuilder.toString();
    }

    private String buildFindGroupsPermissionHqlQuery(final Person currentPerson,
            final Map<String, Object> queryParameters) {
        StringBuilder queryBuilder = new StringBuilder("");

        // Company admins, super admins and support users get no restriction. For anyone else, the
        // seven fragments are appended in this exact order and the person object is bound under
        // STRINGS[35].
        if ((!currentPerson.isCompanyAdmin()) && (!currentPerson.isSuperAdmin())
                && !currentPerson.isSupportUser()) {
            queryBuilder.append(STRINGS[66]);
            queryBuilder.append(STRINGS[64]);
            queryBuilder.append(STRINGS[65]);
            queryBuilder.append(STRINGS[69]);
            queryBuilder.append(STRINGS[68]);
            queryBuilder.append(STRINGS[67]);
            queryBuilder.append(STRINGS[63]);

            queryParameters.put(STRINGS[35], currentPerson);
        }

        return queryBuilder.toString();
    }

    @Override
    public Collection<Group> getCoverages(final Collection<String> coverageIDs) {
        // The TreeSet orders and de-duplicates groups by their natural ordering. A null or empty
        // id collection returns an empty set without running a query.
        Collection<Group> coverages = new TreeSet<Group>();

        if ((coverageIDs != null) && (coverageIDs.size() > 0)) {
            Criteria c = getCurrentSession().createCriteria(GroupImpl.class);
            c.add(Restrictions.in(STRINGS[6], coverageIDs));
            coverages.addAll(c.list());
        }

        return coverages;
    }

    @Override
    public Collection<Group> getCoverages(final Organization organization) {
        // A null organization returns an empty set without querying; otherwise every group of the
        // organization is loaded and sorted.
        Collection<Group> coverages = new TreeSet<Group>();

        if (organization != null) {
            Criteria c = getCurrentSession().createCriteria(GroupImpl.class);
            c.add(Restrictions.eq(STRINGS[23], organization));
            coverages.addAll(c.list());
        }

        return coverages;
    }

    @Override
    public Collection<Group> getSupervisedCoverages(final Person p) {
        Collection<Group> coverages = new TreeSet<Group>();

        // A person holding role STRINGS[70] gets every group in their organization. Anyone else
        // gets only the groups the supervisor query returns for them, also sorted in a TreeSet.
        if (p.hasRole(STRINGS[70])) {
            return getCoverages(p.getOrganization());
        } else {
            coverages.addAll(getHibernateTemplate().find(QUERY_BY_SUPERVISOR, p));
        }

        return coverages;
    }

    @Override
    public Collection<Group> getGroupsInSite(final Site site) {
        // A null site is rejected with AlarmPointInvalidDataException before any query runs.
        if (site == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(
                    LogMessages.INVALID_SITE));
        }
        return (List<Group>) getHibernateTemplate().find(QUERY_GROUPS_BY_SITE, site);
    }

    private Session getCurrentSession() {
        // the current session of the injected session factory; no new session is opened
        return getHibernateTemplate().getSessionFactory().getCurrentSession();
    }

    @Override
    public Collection<CoverageVacationReplacement> getCoverageVacationReplacements(Person person) {
        // The capacity of 128 only sizes the builder; the query text is the constant unchanged,
        // with the person bound at the first position.
        StringBuilder query = new StringBuilder(128);
        query.append(QUERY_REPLACEMENT);
        return getHibernateTemplate().find(query.toString(), person);
    }

    @Override
    public CoverageVacationReplacement getCoverageVacationReplacementById(long id) {
        CoverageVacationReplacement coverageReplacement = null;

        StringBuilder query = new StringBuilder();
        query.append(QUERY_REPLACEMENT_BY_ID);
        // The id is bound at the first position, and the method returns the first match or null
        // when none is found.
        List result = getHibernateTemplate().find(query.toString(), id);
        if (result.size() > 0) {
            coverageReplacement = (CoverageVacationReplacement) result.get(0);
        }
        return coverageReplacement;
    }

    @Override
    public CoverageVacationReplacement mergeVacationReplacement(CoverageVacationReplacement replacement) {
        return (CoverageVacationReplacement) getHibernateTemplate().merge(replacement);
    }

    @Override
    public CoverageVacationReplacement getCoverageVacationReplacementById(String id) {
        // Long.parseLong throws NumberFormatException for null or non-numeric text before any
        // query runs.
        return getCoverageVacationReplacementById(Long.parseLong(id));
    }

    @Override
    public boolean checkIfScheduleNameExists(String resName, Long coverageId, Long scheduleID) {
        // All three arguments are required, and each missing one raises
        // AlarmPointInvalidDataException with its own message.
        if (StringUtility.isEmptyString(resName)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(
                    LogMessages.INVALID_NAME));
        }
        if (coverageId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(
                    LogMessages.INVALID_COVERAGE_ID));
        }
        if (scheduleID == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(
                    LogMessages.INVALID_SCH_ID));
        }
        Query query = getSession().createQuery(QUERY_CHECK_IF_SCHEDULE_NAME_EXISTS);
        query.setParameter(0, resName);
        query.setParameter(1, coverageId);
        query.setParameter(2, scheduleID);
        Long count = (Long) query.uniqueResult();
        // The method returns true only when the count is exactly 1: a count of 0 gives false, 1
        // gives true, and 2 gives false, as does a null result.
        return ((count != null) && (count == 1));
    }

    /*
     * Checks to see if there is another person or group of this name in the given organization, if there is
     * any thing. other that the group with given id, then return true otherwise return false
     */
    @Override
    public boolean checkIfTargetNameExistsForOrg(String name, long organizationId, long id) {
        if (StringUtility.isEmptyString(name)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(
                    LogMessages.INVALID_TARGET_NAME));
        }
        Query query = getSession().createQuery(QUERY_CHECK_IF_TARGET_NAME_EXISTS);
        // Any matching person means the name is taken. A matching group counts only when its id
        // differs from the given id, so renaming group 42 to its current name returns false when
        // group 42 is the only match.
        query.setParameter(STRINGS[49], name);
        query.setParameter(STRINGS[5], organizationId);

        List result = query.list();
        for (Object obj : result) {
            if (obj instanceof Person) {
                return true;
            }
            if (obj instanceof Group) {
                Group coverage = (Group) obj;
                if (coverage.getId() != id) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Collection<CoverageTimeframe> getSchedulesByTeam(Team team) {
        Query query = getSession().createQuery(QUERY_SCHEDULE_BY_TEAM);
        // The team is bound as the named parameter STRINGS[27] and the query rows are returned
        // unchanged.
        query.setParameter(STRINGS[27], team);
        return query.list();
    }

    @Override
    public Collection<CoverageTimeframe> getSchedulesByGroup(Group group) {
        Query query = getSession().createQuery(QUERY_SCHEDULE_BY_GROUP);
        // The group is bound as STRINGS[21], and the rows are returned as the query produces them.
        query.setParameter(STRINGS[21], group);
        return query.list();
    }

    public PersonDAO getPersonDAO() {
        return personDAO;
    }

    public void setPersonDAO(PersonDAO personDAO) {
        this.personDAO = personDAO;
    }

    @Override
    public int getSystemActiveGroupCount() {
        Query query = getSession().createQuery(QUERY_COUNT_ACTIVE_SYSTEM_GROUPS);
        // A null count becomes 0, and the Long is narrowed to int by intValue.
        Long count = (Long) query.uniqueResult();
        if (count == null) {
            return 0;
        }
        return count.intValue();
    }

    @Override
    public Map<Group, Group> getCoveragesIIndirectlyBelongTo(final GroupableRecipient recipient) {
        // Each row pairs two groups, and the first is mapped to the second. If two rows share the
        // same first group, the later row replaces the earlier one.
        Query query = getSession().createQuery(QUERY_INDIRECT_GROUPS_I_BELONG_TO);
        query.setEntity(STRINGS[54], recipient);
        Collection result = query.list();
        Iterator iter = result.iterator();
        Map<Group, Group> indRecipients = new HashMap<Group, Group>();
        while (iter.hasNext()) {
            Object[] objs = (Object[]) iter.next();
            indRecipients.put((Group) objs[0], (Group) objs[1]);
        }
        return indRecipients;
    }

    @Override
    public Collection<Group> getCoveragesIBelongTo(final GroupableRecipient recipient) {
        Query query = getSession().createQuery(QUERY_GROUPS_I_BELONG_TO);
        // The recipient is bound as an entity under STRINGS[54], the same parameter used by the
        // indirect variant above.
        query.setEntity(STRINGS[54], recipient);
        return query.list();
    }

    /**
     * A non-static inner class, so each page keeps a reference to the DAO that created it. It
     * carries one page of groups, the total match count and the page arithmetic from
     * getPageOfCoverages.
     */
    public class CoveragePageImpl implements CoveragePage {
        private List<Group> coverages;
        private int numberOfPages;
        private int total;
        private int nextRecordNumber;

        @Override
        public List<Group> getCoverages() {
            // The list is created on first access, so callers never get null, and addCoverages can
            // append before any list has been set.
            if (coverages == null) {
                coverages = new ArrayList<Group>();
            }
            return coverages;
        }

        @Override
        public void setCoverages(List<Group> coverages) {
            this.coverages = coverages;
        }

        public void addCoverages(Collection<Group> coverages) {
            // Appends to the current list, which may be the same list object a caller passed to
            // setCoverages.
            getCoverages().addAll(coverages);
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
        public int getTotal() {
            return total;
        }

        @Override
        public void setTotal(int total) {
            this.total = total;
        }

        public int getNextPageNumber() {
            // The setter already stores 0 for negative input, and this check keeps the getter
            // non-negative as well.
            if (nextRecordNumber < 0) {
                return 0;
            }
            return nextRecordNumber;
        }

        public void setNextPageNumber(int num) {
            // A negative number is stored as 0; zero and positive values are kept as given.
            if (num > -1) {
                this.nextRecordNumber = num;
            } else {
                this.nextRecordNumber = 0;
            }

        }
    }

    @Override
    public CoveragePage getPageOfCoverages(Person currentUser, Organization organization,
            SearchCriteria searchCriteria, Collection<String> externalRecipientIds,
            boolean activeOnly, boolean showOnlyMine, int pageNum, int pageSize,
            Comparator<Group> comparator, String orderType) {

        // Delegates with wantTotalOnly set to false, so a full page is always built.
        return getPageOfCoverages(currentUser, organization, searchCriteria, externalRecipientIds,
                activeOnly, showOnlyMine, pageNum, pageSize, comparator, orderType, false);
    }

    Query setParametersToQuery(Query jpa, Map<String, Object> fieldparameters) {
        for (String key : fieldparameters.keySet()) {
            // Collection values are bound as parameter lists for IN clauses, and all other values
            // are bound singly; the same query object is returned for chaining.
            if (fieldparameters.get(key) instanceof Collection<?>) {
                jpa.setParameterList(key, (Collection<?>) fieldparameters.get(key));
            } else {
                jpa.setParameter(key, fieldparameters.get(key));
            }
        }
        return jpa;
    }

    @Override
    public CoveragePage getPageOfCoverages(Person currentUser, Organization organization,
            SearchCriteria searchCriteria, Collection<String> externalRecipientIds,
            boolean activeOnly, boolean showOnlyMine, int pageNum, int pageSize,
            Comparator<Group> comparator, String orderType, boolean wantTotalOnly) {
        // The finally block disables the STRINGS[42] filter on every exit, including the early
        // total-only return and any exception, so the filter does not leak into later queries in
        // the session.
        try {
            CoveragePageImpl coveragePage = new CoveragePageImpl();
            // The user is reloaded through the person DAO, so roles and group collections come
            // from the current session rather than a detached copy.
            Person p = getPersonDAO().getPerson(currentUser.getId());
            Collection<Group> groups = new HashSet<Group>();
            groups.addAll(p.getAdministrativeGroups());

            // Pages are numbered from 1. Page 3 with a size of 20 starts at row 40, and page 0
            // gives a negative offset, which the firstResult > 0 check below ignores.
            int firstResult = (pageNum - 1) * pageSize;
            org.hibernate.classic.Session session =
                    getHibernateTemplate().getSessionFactory().getCurrentSession();
            HibernateQueryUtil hQUtil = new HibernateQueryUtil();
            // The query builder targets GroupImpl without an alias and includes a select, so each
            // row of the page query later comes back as an array with the group at index 0.
            hQUtil.setEntityName(STRINGS[51]);
            hQUtil.setUseAlias(false);
            hQUtil.setEntityClass(GroupImpl.class);
            hQUtil.setHibernateSession(session);
            hQUtil.setIncludeSelect(true);

            // the organizationId in conjunction with the searchCriteria determine
            // all the selected coverages
            SearchCriterion organizationCriterion = new BasicSearchCriterionImpl();
            // The organization condition is always ANDed in, so every count and page stays within
            // the given organization.
            organizationCriterion.setSearchFieldName(STRINGS[23]);
            organizationCriterion.setOperator(SearchType.EQUALS);
            organizationCriterion.setValue(organization);
            hQUtil.and(organizationCriterion);

            if ((searchCriteria != null) && searchCriteria.hasCriterion()) {
                hQUtil.and(searchCriteria);
            }

            if ((externalRecipientIds != null) && !externalRecipientIds.isEmpty()) {
                Session currSession = getSession();
                // External recipient ids restrict results through a session filter instead of a
                // WHERE clause. Ids are parsed to Long first, so a non-numeric id throws
                // NumberFormatException before any query runs.
                currSession.enableFilter(STRINGS[42]).setParameterList(
                        STRINGS[44],
                        getLongIds(externalRecipientIds));
            }

            Map<String, Object> fieldparameters = new LinkedHashMap<String, Object>();
            // showOnlyMine restricts to groups this person supervises, whatever their role.
            if (showOnlyMine) {
                hQUtil.and(STRINGS[53]);
                fieldparameters.put(STRINGS[7], p);

            } else {
                // don't restrict coverages to those with a specific supervisor (i.e.
                // this person)
                if (!p.isCompanyAdmin() && !p.isSuperAdmin() && !p.isSupportUser()
                        && p.getCoveragesSupervised().isEmpty()
                        && (p.getOrganization().getId() != organization.getId())) {
                    // the person is not an admin, supervises no coverages and the
                    // passed in organization is not their own
                    hQUtil.and(STRINGS[46]);
                    // A non-admin who supervises nothing and is looking at another organization is
                    // limited by their administrative groups alone.
                    fieldparameters.put(STRINGS[43], groups);
                } else if (!p.isCompanyAdmin() && !p.isSuperAdmin() && !p.isSupportUser()) {
                    // Any other non-admin sees groups matched through their administrative groups
                    // or their own supervision. Company admins, super admins and support users get
                    // no extra restriction.
                    hQUtil.and(STRINGS[52]);
                    fieldparameters.put(STRINGS[43], groups);
                    fieldparameters.put(STRINGS[7], p);
                }

            }

            if (activeOnly) {
                // The string form of Status.ACTIVE is concatenated directly into the HQL condition
                // rather than bound as a parameter.
                hQUtil.and(STRINGS[41] + Status.ACTIVE + "");
            }

            // first get the total count
            Query jpa = hQUtil.getCountQuery();
            setParametersToQuery(jpa, fieldparameters);
            Long totalCount = (Long) jpa.uniqueResult();
            Integer total = totalCount.intValue();

            if (wantTotalOnly) {
                coveragePage.setTotal(total);
                return coveragePage;
            }

            // The offset is clamped to the total. With 35 matches, page 3 of 20 would start at 40,
            // becomes 35, and comes back empty.
            if (firstResult > total) {
                firstResult = total;
            }

            List<String> fields = new ArrayList<String>();
            // The sort column is chosen by matching the comparator's class to GroupImpl's
            // description, active and complete comparators, and anything else sorts by
            // STRINGS[49]. The comparator itself is never applied in memory.
            if ((comparator != null)
                    && comparator.getClass().equals(GroupImpl.getDescriptionComparator().getClass())) {
                fields.add(STRINGS[45]);
            } else if ((comparator != null)
                    && comparator.getClass().equals(GroupImpl.getActiveComparator().getClass())) {
                fields.add(STRINGS[50]);
            } else if ((comparator != null)
                    && comparator.getClass().equals(GroupImpl.getCompleteComparator().getClass())) {
                fields.add(STRINGS[47]);
            } else {
                fields.add(STRINGS[49]);
            }

            boolean ascending = true;
            // Only an exact, case-sensitive match with STRINGS[48] sorts descending; empty, null
            // or any other value sorts ascending.
            if (!StringUtility.isEmptyString(orderType) && orderType.equals(STRINGS[48])) {
                ascending = false;
            }

            hQUtil.orderBy(fields, ascending, true);

            jpa = hQUtil.getQuery();
            setParametersToQuery(jpa, fieldparameters);

            // A page size of 0 or less returns every row from the offset onward.
            if (pageSize > 0) {
                jpa = jpa.setMaxResults(pageSize);
            }

            if (firstResult > 0) {
                jpa = jpa.setFirstResult(firstResult);
            }

            List<Object[]> result = jpa.list();

            ArrayList<Group> foundCoverages = new ArrayList<Group>(result.size());
            for (Object[] each : result) {
                // Each row is an object array because the builder includes a select, and the group
                // is always its first element.
                Group c = (Group) each[0];

                foundCoverages.add(c);
            }

            coveragePage.setCoverages(foundCoverages);

            // Integer division is rounded up. A total of 45 with a size of 20 gives 2 plus 1 for
            // the remainder, so 3 pages, and a total of 0 gives 0 pages. A page size of 0 or less
            // counts as a single page.
            int numberOfPages = pageSize > 0 ? total / pageSize : 1;
            if (pageSize > 0 && (total % pageSize) > 0) {
                numberOfPages++;
            }

            coveragePage.setNumberOfPages(numberOfPages);
            coveragePage.setTotal(total);
            // The next page number is set to pageNum + 1 even on the last page, so callers must
            // compare it with the number of pages.
            coveragePage.setNextPageNumber(pageNum + 1);

            return coveragePage;
        } finally {
            getSession().disableFilter(STRINGS[42]);
        }

    }

    private Collection<Long> getLongIds(Collection<String> externalRecipientIds) {
        Collection<Long> externalRecipientIdsAsLongs = new HashSet<Long>();
        for (String each : externalRecipientIds) {
            // The HashSet drops duplicates after parsing, so "007" and "7" both become 7 and are
            // kept once.
            externalRecipientIdsAsLongs.add(Long.valueOf(each));
        }

        return externalRecipientIdsAsLongs;
    }

    public SubscriptionDAO getSubscriptionDAO() {
        return subscriptionDAO;
    }

    /**
     * Setter injection for the subscription DAO that deleteCoverage calls first.
     */
    public void setSubscriptionDAO(SubscriptionDAO subscriptionDAO) {
        this.subscriptionDAO = subscriptionDAO;
    }

    public TeamTemplateDAO getTeamTemplateDAO() {
        return teamTemplateDAO;
    }

    public void setTeamTemplateDAO(TeamTemplateDAO teamTemplateDAO) {
        this.teamTemplateDAO = teamTemplateDAO;
    }

    public ScenarioDAO getScenarioDAO() {
        return scenarioDAO;
    }

    public void setScenarioDAO(ScenarioDAO scenarioDAO) {
        this.scenarioDAO = scenarioDAO;
    }

    private LogProxy getLogProxy() {
        return logProxy;
    }

    @Override
    public boolean isOwnedTeamsEmpty(final Group c) {
        Query query = getSession().createQuery(QUERY_COUNT_OWNED_TEAMS);
        query.setParameter(0, c);
        // The count is unboxed to long; a count of 0 means no owned teams and returns true.
        long count = (Long) query.uniqueResult();
        return (count > 0) ? false : true;
    }

    @Override
    public Long getOwnedTeamCount(Group c) {
        Query query = getSession().createQuery(QUERY_COUNT_OWNED_TEAMS);
        query.setParameter(0, c);
        // Runs the same query as isOwnedTeamsEmpty but returns the count itself.
        Long count = (Long) query.uniqueResult();
        return count;
    }

    @Override
    public boolean checkIfHolidaySchedulesExists(long groupID) {
        Query query = getSession().createQuery(COUNT_HOLIDAY_SCHEDULES_FOR_GROUP);
        query.setParameter(0, groupID);
        // The group id is bound at position 0, and any count above zero means holiday schedules
        // exist.
        long count = (Long) query.uniqueResult();
        return (count > 0);
    }

    @Override
    public int getActiveGroupCountByOrg(Organization o) {
        Query query = getSession().createQuery(QUERY_COUNT_ACTIVE_GROUPS_BY_ORG);
        query.setParameter(0, o);
        // A null count becomes 0, and the result is narrowed to int in the same way as
        // getSystemActiveGroupCount.
        Long count = (Long) query.uniqueResult();
        if (count == null) {
            return 0;
        }
        return count.intValue();
    }

    @Override
    public Map<Long, Long> getActiveGroupCounts() {
        Map<Long, Long> counts = new HashMap<Long, Long>();

        Query query = getSession().createQuery(QUERY_COUNT_ACTIVE_GROUPS);
        Long orgId, count;
        // Each row is [organization id, active count]. If the query returned the same organization
        // twice, the later count would replace the earlier one.
        List<Object[]> queryResults = (List<Object[]>) query.list();
        for (Object[] result : queryResults) {
            // *Organization*
            orgId = (Long) result[0];
            // *Active group count*
            count = (Long) result[1];
            counts.put(orgId, count);
        }

        return counts;
    }

    @Override
    public void delinkOneTimeExclusion(DateRange dateRange) {
        // When the STRINGS[0] filter is enabled it is switched off for the update and switched on
        // again afterwards. When it was not enabled, it stays off throughout.
        Filter filter = getSession().getEnabledFilter(STRINGS[0]);
        if (filter != null) {
            getSession().disableFilter(STRINGS[0]);
        }

        Query query = getSession().createQuery(DELINK_ONETIME_EXCLUSION);
        query.setParameter(STRINGS[1], dateRange.getId());
        // executeUpdate runs as a bulk statement against the database, so entities already loaded
        // in the session do not reflect the change.
        query.executeUpdate();
        if (filter != null) {
            getSession().enableFilter(STRINGS[0]);
        }
    }

    @Override
    public long purgeDeletedGroups(long millisecondsDeviation) {
        SQLQuery query = getSession().createSQLQuery(PURGE_DELETED_GROUPS);
        // The first two positional parameters are fixed at -1, and the third is the cutoff date.
        query.setParameter(0, Long.valueOf(-1L));
        query.setParameter(1, Long.valueOf(-1L));
        // The cutoff is the current GMT time minus the deviation, so a deviation of 86,400,000 ms
        // places it one day earlier. The method returns the number of affected rows, widened to
        // long.
        query.setParameter(2, new Date(DateUtil.getInstance().getGMTDate().getTime()
                - millisecondsDeviation));
        return query.executeUpdate();
    }

    public MessagePanelRecipientDAO getMessagePanelRecipientDAO() {
        return messagePanelRecipientDAO;
    }

    /**
     * Setter injection for the message panel DAO, which deleteCoverage uses to remove panel
     * entries by group id.
     */
    public void setMessagePanelRecipientDAO(MessagePanelRecipientDAO messagePanelRecipientDAO) {
        this.messagePanelRecipientDAO = messagePanelRecipientDAO;
    }
}
