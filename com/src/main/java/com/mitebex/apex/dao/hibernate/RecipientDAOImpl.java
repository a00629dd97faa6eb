/*
 * Looks up, validates and stores recipients through Hibernate, building on Spring's
 * HibernateDaoSupport. Lookup strings are split by getLowerTargetName and getDeviceName into a
 * lowercased target name and an optional device part after '|'. The single-result finders choose a
 * query by whether that device part exists and reject more than one row. Query texts and parameter
 * names are built once in the static block and shared across the methods. The groupable lookups
 * and castTo methods deal with Hibernate proxies so callers can cast to concrete types, and
 * getGroupableRecipients merges results from the injected person, device and team DAOs, which must
 * be set before it runs.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.DeviceDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.OrganizationDAO;
import com.mitebex.apex.dao.PersonDAO;
import com.mitebex.apex.dao.RecipientDAO;
import com.mitebex.apex.dao.TeamDAO;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.DynamicTeam;
import com.mitebex.apex.model.DynamicTeamImpl;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.RecipientImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.time.GroupImpl;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.Query;
import org.hibernate.classic.Session;
import org.hibernate.proxy.HibernateProxy;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RecipientDAOImpl extends HibernateDaoSupport implements RecipientDAO {

    /**
     * Formats the messages carried by the thrown exceptions, reached through getLogProxy.
     */
    private final LogProxy      logProxy            = new LogProxy(this.getClass());

    /**
     * Injected through setPersonDAO; getGroupableRecipients reads it through its getter, so it
     * must be set before that call.
     */
    private PersonDAO           personDAO;
    private DeviceDAO           deviceDAO;
    private TeamDAO             teamDAO;
    private OrganizationDAO     organizationDAO;

    /**
     * Query texts are assigned once in the static block; each finder picks one by whether the
     * lookup string carries a device part.
     */
    private static final String QUERY_RECIPIENTS;
    private static final String QUERY_FIND_BY_TARGET_NAME;
    private static final String QUERY_FIND_BY_TARGET_NAME_AND_ORG;
    private static final String QUERY_CHECK_IF_TARGET_NAME_IN_USE;
    private static final String QUERY_CHECK_IF_TARGET_NAME_AND_DEVICE_NAME_IN_USE;
    private static final String QUERY_GROUP_TEAM_RECIPIENT;
    private static final String QUERY_GROUP_TEAM_RECIPIENT_WITH_TARGET_NAME;
    private static final String QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_DEVICE;
    private static final String QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_REC;
    private static final String QUERY_FIND_BY_TARGET_NAME_AND_DEVICE_NAME_AND_ORG;
    private static final String QUERY_FIND_BY_TARGET_NAME_IN_ORG;
    private static final String QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_DEVICE_IN_ORG;
    private static final String QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_REC_IN_ORG;
    private static final String QUERY_RECIPIENTS_BY_IDS;
    /**
     * Named parameters and query fragments indexed across the methods: 9 binds the target name, 8
     * the device name, 7 the organization, 0 the id list, 1 joins labels in findRecipientNames,
     * and 2 to 6 build its IN query.
     */
    private static final String[] STRINGS;

    static {
        // All of these must be assigned here because the fields are static final; every method
        // reads them afterwards without checks.
        QUERY_FIND_BY_TARGET_NAME_AND_DEVICE_NAME_AND_ORG = decode("");
        QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_REC = decode("");
        QUERY_GROUP_TEAM_RECIPIENT_WITH_TARGET_NAME = decode("");
        QUERY_CHECK_IF_TARGET_NAME_IN_USE = decode("");
        QUERY_GROUP_TEAM_RECIPIENT = decode("");
        QUERY_RECIPIENTS_BY_IDS = decode("");
        QUERY_FIND_BY_TARGET_NAME_IN_ORG = decode("");
        QUERY_FIND_BY_TARGET_NAME = decode("");
        QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_DEVICE_IN_ORG = decode("");
        QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_DEVICE = decode("");
        QUERY_RECIPIENTS = decode("");
        QUERY_CHECK_IF_TARGET_NAME_AND_DEVICE_NAME_IN_USE = decode("");
        QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_REC_IN_ORG = decode("");
        QUERY_FIND_BY_TARGET_NAME_AND_ORG = decode("");
        STRINGS = new String[] {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode("")};
    }

    // strings are stored XOR-encoded with a repeating five-value key
    private static String decode(final String encoded) {
        // toCharArray yields a fresh array, so the loop rewrites that copy in place and never
        // touches the argument.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // The key cycles by position modulo five, so index 7 takes the case 2 key and index 10
            // wraps back to case 0; running the result through again restores the input because
            // XOR undoes itself.
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Returns the single recipient matching value anywhere, throwing the not-found exception on no
     * match and the invalid-data exception on more than one. Without a device part one query runs;
     * with one, the device query runs first and the second query is only tried when it finds
     * nothing.
     */
    @SuppressWarnings("null")
    @Override
    public Recipient findRecipient(final String value) {
        // For "JSmith|Work", once past the guard in getLowerTargetName, '|' is at index 6, so this
        // yields "jsmith" and the next line yields "work".
        final String lowerTargetName = getLowerTargetName(value); // target name should be used for Team vs Group lookup

        final String lowerDeviceName = getLowerDeviceName(value);
        List returnedVals = null;

        if (lowerDeviceName == null) {
            final Query q = getSession().createQuery(QUERY_FIND_BY_TARGET_NAME);
            q.setParameter(STRINGS[9], lowerTargetName);
            returnedVals = q.list();
        }
        else {
            final Query q = getSession().createQuery(QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_DEVICE);
            q.setParameter(STRINGS[9], lowerTargetName);
            q.setParameter(STRINGS[8], lowerDeviceName);
            returnedVals = q.list();

            // Fallback query with the same two parameters, reached only when the device-based
            // match came back empty.
            if (returnedVals == null || returnedVals.size() < 1) {
                final Query query = getSession().createQuery(QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_REC);
                query.setParameter(STRINGS[9], lowerTargetName);
                query.setParameter(STRINGS[8], lowerDeviceName);
                returnedVals = query.list();
            }
        }
        // Exactly one row is the only success path; with the fallback, the duplicate check applies
        // to whichever query produced the final list.
        if (returnedVals != null && returnedVals.size() >= 1) {
            if (returnedVals.size() > 1) {
                throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.MANY_RECIPIENTS, new Object[0]));
            }
            return (Recipient) returnedVals.get(0);
        }
        throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.NO_RECIPIENTS, new Object[] {value}));
    }

    /**
     * Same flow as the unscoped findRecipient, with the organization also bound to STRINGS[7] in
     * every query, so a name used in another organization does not count as a match or a
     * duplicate.
     */
    @SuppressWarnings("null")
    @Override
    public Recipient findRecipientInOrg(final Organization org, final String value) {
        final String lowerTargetName = getLowerTargetName(value); // target name should be used for Team vs Group lookup

        final String lowerDeviceName = getLowerDeviceName(value);
        List returnedVals = null;

        if (lowerDeviceName == null) {
            final Query q = getSession().createQuery(QUERY_FIND_BY_TARGET_NAME_IN_ORG);
            q.setParameter(STRINGS[9], lowerTargetName);
            q.setParameter(STRINGS[7], org);
            returnedVals = q.list();
        }
        else {
            final Query q = getSession().createQuery(QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_DEVICE_IN_ORG);
            q.setParameter(STRINGS[9], lowerTargetName);
            q.setParameter(STRINGS[7], org);
            q.setParameter(STRINGS[8], lowerDeviceName);
            returnedVals = q.list();

            if (returnedVals == null || returnedVals.size() < 1) {
                final Query query = getSession().createQuery(QUERY_FIND_BY_TARGET_NAME_AND_SUB_TARGET_NAME_AS_REC_IN_ORG);
                query.setParameter(STRINGS[9], lowerTargetName);
                query.setParameter(STRINGS[7], org);
                query.setParameter(STRINGS[8], lowerDeviceName);
                returnedVals = query.list();
            }
        }
        if (returnedVals != null && returnedVals.size() >= 1) {
            if (returnedVals.size() > 1) {
                throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.MANY_RECIPIENTS, new Object[0]));
            }
            return (Recipient) returnedVals.get(0);
        }
        throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.NO_RECIPIENTS, new Object[] {value}));
    }

    /**
     * Organization-scoped lookup through HibernateTemplate with positional parameters, so the
     * array order org, target, device must match the placeholders in the query text. Unlike
     * findRecipientInOrg there is no fallback query, and a miss returns null instead of throwing;
     * findGroupRecipient relies on this.
     */
    @Override
    public Recipient findRecipient(final Organization org, final String value) {
        final String lowerTargetName = getLowerTargetName(value); // target name should be used for Team vs Group lookup
        final String lowerDeviceName = getLowerDeviceName(value);
        final List returnedValues;

        if (lowerDeviceName == null) {
            returnedValues = getHibernateTemplate().find(QUERY_FIND_BY_TARGET_NAME_AND_ORG, new Object[] {org, lowerTargetName});
        }
        else {
            returnedValues = getHibernateTemplate().find(QUERY_FIND_BY_TARGET_NAME_AND_DEVICE_NAME_AND_ORG, new Object[] {org, lowerTargetName,
                    lowerDeviceName});
        }
        if (returnedValues != null && returnedValues.size() >= 1) {
            if (returnedValues.size() > 1) {
                throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.MANY_RECIPIENTS, new Object[0]));
            }
            return (Recipient) returnedValues.get(0);
        }
        return null;
    }

    /**
     * Always runs the three-parameter device query, even when value has no device part, and throws
     * the not-found exception when nothing matches.
     */
    @Override
    public Recipient findRecipientDevice(final Organization org, final String value) {
        final String lowerTargetName = getLowerTargetName(value); // target name should be used for Team vs Group lookup
        final String lowerDeviceName = getLowerDeviceName(value);
        final List returnedValues;

        returnedValues = getHibernateTemplate().find(QUERY_FIND_BY_TARGET_NAME_AND_DEVICE_NAME_AND_ORG, new Object[] {org, lowerTargetName,
                lowerDeviceName});
        if (returnedValues != null && returnedValues.size() >= 1) {
            if (returnedValues.size() > 1) {
                throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.MANY_RECIPIENTS, new Object[0]));
            }
            return (Recipient) returnedValues.get(0);
        }
        throw new AlarmPointNotFoundException(getLogProxy().logString(LogMessages.NO_RECIPIENTS, new Object[] {value}));
    }

    /**
     * Turns each entered target into a display label using one IN query over all lowercased target
     * names in org. The result is null when no target matches at all; otherwise it has one entry
     * per target in the set's iteration order, with unmatched targets passed through as entered.
     */
    @SuppressWarnings("null")
    @Override
    public List<String> findRecipientNames(final Organization org, final Set<String> targets) {
        // Uses the session bound to the current context rather than getSession, so a current
        // session must already exist.
        final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        final HibernateQueryUtil queryUtil = new HibernateQueryUtil();
        queryUtil.setHibernateSession(session);
        final List<String> targetNames = new ArrayList<String>();

        for (final String name : targets) {
            targetNames.add(getLowerTargetName(name));
        }
        // buildInClause and setInClauseParameters are given the same prefix STRINGS[3] and the
        // same list, so the parameter names written into the query text match the ones bound
        // later.
        queryUtil.setQueryString(STRINGS[4] + queryUtil.buildInClause(STRINGS[5], STRINGS[6], STRINGS[3], targetNames));

        final Query query = queryUtil.getQuery();

        query.setParameter(STRINGS[2], org);
        queryUtil.setInClauseParameters(query, STRINGS[3], targetNames);

        // get all recipients from db matching the entered targets
        final List list = query.list();

        if (list == null || list.size() < 1) {
            return null;
        }

        final List<String> foundValues = new ArrayList<String>();
        Recipient recipient = null;
        StringBuilder builder = null;
        String value = null;
        String curTargetName = null;

        // Iterates the original targets, not the lowercased list, so a device part keeps its
        // entered case through getDeviceName with lower false.
        for (final String target : targets) {
            value = target;
            curTargetName = getLowerTargetName(target);
            recipient = findRecipientByTargetName(list, curTargetName);
            if (recipient != null) {
                final String sub = getDeviceName(target, false);

                // A matched device target becomes name, STRINGS[1], device part, then the device
                // category name; otherwise the label is name followed by the recipient's own
                // category name.
                builder = new StringBuilder(getUsefulDisplayName(recipient));
                if (!StringUtility.isEmptyString(sub)) {
                    builder.append(STRINGS[1]);
                    builder.append(sub);
                    builder.append("");
                    builder.append(RecipientCategory.DEVICE.getFormattedName());
                }
                else {
                    builder.append("");
                    builder.append(recipient.getCategoryName());
                }
                value = builder.toString();
            }
            foundValues.add(value);
        }
        return foundValues;
    }

    @Override
    public List<Recipient> getRecipientsByIds(final Collection<Long> recipientIds) {
        // The whole id collection is bound as one list parameter, so one query fetches every
        // requested recipient.
        final Query query = getSession().createQuery(QUERY_RECIPIENTS_BY_IDS);
        query.setParameterList(STRINGS[0], recipientIds);
        return query.list();
    }

    /**
     * Linear scan that returns the first recipient whose target name matches case-insensitively,
     * or null; callers pass an already lowercased name.
     */
    private Recipient findRecipientByTargetName(final List<Recipient> list, final String targetName) {
        for (final Recipient recipient : list) {
            if (recipient.getTargetName().equalsIgnoreCase(targetName)) {
                return recipient;
            }
        }
        return null;
    }

    /**
     * People are labelled by full name, every other recipient type by its display name.
     */
    private static String getUsefulDisplayName(final Recipient recipient) {
        if (recipient instanceof Person) {
            return ((Person) recipient).getFullName();
        }
        return recipient.getDisplayName();
    }

    /**
     * Delegates to the organization-scoped findRecipient, so a miss yields null, not an exception.
     */
    @Override
    public Recipient findGroupRecipient(final Organization org, final String value) {
        return findRecipient(org, value);
    }

    @Override
    public boolean isGroupTargetNameInUse(final Organization org, final String targetName, final String id) {
        return isTargetNameInUse(org, targetName, id);
    }

    /**
     * Counts recipients in org matching the name (and device part, if present), binding id as a
     * positional Long; a null or non-numeric id makes Long.valueOf throw NumberFormatException. A
     * count of 0 gives false, 1 gives true, and anything higher throws the invalid-data exception.
     */
    public boolean isTargetNameInUse(final Organization org, final String targetName, final String id) {
        final String lowerTargetName = getLowerTargetName(targetName); // target name should be used for Team vs Group lookup
        final String lowerDeviceName = getLowerDeviceName(targetName);
        final Query queryTargetName;

        if (lowerDeviceName == null) {
            queryTargetName = getSession().createQuery(QUERY_CHECK_IF_TARGET_NAME_IN_USE);
            queryTargetName.setParameter(0, org);
            queryTargetName.setParameter(1, lowerTargetName);
            queryTargetName.setParameter(2, Long.valueOf(id));
        }
        else {
            queryTargetName = getSession().createQuery(QUERY_CHECK_IF_TARGET_NAME_AND_DEVICE_NAME_IN_USE);
            queryTargetName.setParameter(0, org);
            queryTargetName.setParameter(1, lowerTargetName);
            queryTargetName.setParameter(2, Long.valueOf(id));
            queryTargetName.setParameter(3, lowerDeviceName);
        }
        // uniqueResult is cast to Long, so the query must return a single count row.
        final long count = ((Long) queryTargetName.uniqueResult()).intValue();

        if (count < 1) {
            return false;
        }
        if (count > 1) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.MANY_RECIPIENTS, new Object[0]));
        }
        return true;
    }

    /**
     * Same shape as the organization-scoped findRecipient but with the group and team queries:
     * returns null on no match and throws on duplicates.
     */
    @Override
    public Recipient findGroupTeamRecipient(final Organization org, final String value) {
        final String lowerTargetName = getLowerTargetName(value); // target name should be used for Team lookup
        final String lowerDeviceName = getLowerDeviceName(value);
        final List returnedValues;

        if (lowerDeviceName == null) {
            returnedValues = getHibernateTemplate().find(QUERY_GROUP_TEAM_RECIPIENT, new Object[] {org, lowerTargetName});
        }
        else {
            returnedValues = getHibernateTemplate().find(QUERY_GROUP_TEAM_RECIPIENT_WITH_TARGET_NAME, new Object[] {org, lowerTargetName, lowerDeviceName});
        }
        if (returnedValues != null && returnedValues.size() >= 1) {
            if (returnedValues.size() > 1) {
                throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.MANY_RECIPIENTS, new Object[0]));
            }
            return (Recipient) returnedValues.get(0);
        }
        return null;
    }

    /**
     * When the guard holds the whole name is lowercased; otherwise only the part before the first
     * '|' is kept, so "Ops|Pager" gives "ops".
     */
    private String getLowerTargetName(final String targetName) {
        if (!targetName.contains("") || targetName.endsWith("")) {
            return targetName.toLowerCase();
        }
        final int index = targetName.indexOf('|');
        return targetName.substring(0, index).toLowerCase();
    }

    private String getLowerDeviceName(final String targetName) {
        return getDeviceName(targetName, true);
    }

    /**
     * Mirrors getLowerTargetName: null when the guard holds, else everything after the first '|',
     * lowercased only when lower is true, so "Ops|Pager" gives "pager" or "Pager".
     */
    private String getDeviceName(final String targetName, final boolean lower) {
        if (!targetName.contains("") || targetName.endsWith("")) {
            return null;
        }
        final int index = targetName.indexOf('|');
        return lower == true ? targetName.substring(index + 1, targetName.length()).toLowerCase() : targetName.substring(index + 1, targetName.length());
    }

    /**
     * Runs the query literal with the recipient string as its only positional parameter and
     * returns the first row as a category; additional rows are ignored, and no row throws the
     * not-found exception without a message.
     */
    @SuppressWarnings("null")
    @Override
    public RecipientCategory findRecipientType(final String recipient) {
        final List returnedValues = getHibernateTemplate().find("", recipient);
        if (returnedValues != null && returnedValues.size() >= 1) {
            return (RecipientCategory) returnedValues.get(0);
        }
        throw new AlarmPointNotFoundException();
    }

    @Override
    public Recipient getRecipient(final long id) {
        // HibernateTemplate.get returns null when no row has this id, and may hand back a proxy.
        return (Recipient) getHibernateTemplate().get(RecipientImpl.class, Long.valueOf(id));
    }

    @Override
    public Recipient mergeRecipient(final Recipient recipient) {
        // Hibernate merge copies state onto a managed instance and returns it, so callers should
        // keep the returned object, not the argument.
        return getHibernateTemplate().merge(recipient);
    }

    @Override
    public void saveOrUpdateRecipient(final Recipient recipient) {
        // Attaches the given instance itself, inserting or updating depending on whether Hibernate
        // sees it as new.
        getHibernateTemplate().saveOrUpdate(recipient);
    }

    @Override
    public GroupableRecipient getGroupableRecipient(final long id) {

        // A proxy is swapped for its underlying entity so the cast below sees the concrete
        // subclass rather than the proxy class; a missing id stays null and casts to null.
        Recipient recipient = getRecipient(id);
        if (recipient instanceof HibernateProxy) {
            recipient = (Recipient) ((HibernateProxy) recipient).getHibernateLazyInitializer().getImplementation();
        }
        return (GroupableRecipient) recipient;
    }

    @Override
    public GroupableRecipient getGroupableRecipient(final String id) {
        // A null id yields null; any other value must parse as a long or parseLong throws
        // NumberFormatException.
        GroupableRecipient recipient = null;
        if (id != null) {
            recipient = getGroupableRecipient(Long.parseLong(id));
        }
        return recipient;
    }

    @Override
    public GroupableRecipient mergeGroupableRecipient(final Recipient recipient) {
        return (GroupableRecipient) getHibernateTemplate().merge(recipient);
    }

    @Override
    public Collection<GroupableRecipient> getGroupableRecipients(final Collection<String> groupableRecipients) {
        // TreeSet orders entries by their natural ordering, so the elements must be mutually
        // comparable, and entries that compare equal across the three sources collapse to one.
        final Collection<GroupableRecipient> targets = new TreeSet<GroupableRecipient>();

        // The same identifier collection is offered to the person, device and team DAOs, and any
        // null or empty result is skipped.
        final Collection persons = getPersonDAO().getPersons(groupableRecipients);
        if (persons != null && persons.size() > 0) {
            targets.addAll(persons);
        }
        final Collection devices = getDeviceDAO().getDevices(groupableRecipients);
        if (devices != null && devices.size() > 0) {
            targets.addAll(devices);
        }
        final Collection teams = getTeamDAO().getTeams(groupableRecipients);
        if (teams != null && teams.size() > 0) {
            targets.addAll(teams);
        }
        return targets;
    }

    /**
     * @return DeviceDAO
     */
    public DeviceDAO getDeviceDAO() {
        return deviceDAO;
    }

    /**
     * @param deviceDAO
     */
    public void setDeviceDAO(final DeviceDAO deviceDAO) {
        this.deviceDAO = deviceDAO;
    }

    /**
     * @return TeamDAO
     */
    public TeamDAO getTeamDAO() {
        return teamDAO;
    }

    /**
     * @param teamDAO
     */
    public void setTeamDAO(final TeamDAO teamDAO) {
        this.teamDAO = teamDAO;
    }

    /**
     * @return PersonDAO
     */
    public PersonDAO getPersonDAO() {
        return personDAO;
    }

    /**
     * @param personDAO
     */
    public void setPersonDAO(final PersonDAO personDAO) {
        this.personDAO = personDAO;
    }

    /**
     * @return OrganizationDAO
     */
    public OrganizationDAO getOrganizationDAO() {
        return organizationDAO;
    }

    /**
     * @param organizationDAO
     */
    public void setOrganizationDAO(final OrganizationDAO organizationDAO) {
        this.organizationDAO = organizationDAO;
    }

    /**
     * Returns the logger created at construction, used to build exception messages.
     */
    private LogProxy getLogProxy() {
        return logProxy;
    }

    @Override
    public Person castToPerson(final Recipient recipient) {
        Recipient p = recipient;
        if (recipient instanceof HibernateProxy) {
            p = (Recipient) getHibernateTemplate().get(PersonImpl.class, Long.valueOf(recipient.getId()));
        }
        return (Person) p;
    }

    @Override
    public Device castToDevice(final Recipient recipient) {
        Recipient p = recipient;
        if (recipient instanceof HibernateProxy) {
            p = (Recipient) getHibernateTemplate().get(DeviceImpl.class, Long.valueOf(recipient.getId()));
        }
        return (Device) p;
    }

    @Override
    public Group castToGroup(final Recipient recipient) {
        Recipient p = recipient;
        if (recipient instanceof HibernateProxy) {
            p = (Recipient) getHibernateTemplate().get(GroupImpl.class, Long.valueOf(recipient.getId()));
        }
        return (Group) p;
    }

    @Override
    public DynamicTeam castToDynamicTeam(final Recipient recipient) {
        Recipient p = recipient;
        if (recipient instanceof HibernateProxy) {
            p = (Recipient) getHibernateTemplate().get(DynamicTeamImpl.class, Long.valueOf(recipient.getId()));
        }
        return (DynamicTeam) p;
    }
}
