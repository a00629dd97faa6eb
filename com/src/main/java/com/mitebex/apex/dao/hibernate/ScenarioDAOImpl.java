/*
 * Provides Hibernate-backed storage and lookup for scenarios and their related records:
 * fast-access, scheduled, response and predicate entries, file attachments and recipients. Most
 * attach methods share one pattern: saveOrUpdate first, and on a DataAccessException fall back to
 * merge, returning whichever instance the session now manages. The list-item reads run native SQL
 * that yields row arrays, and toSupervisorItems turns those rows into ScenarioListItem objects
 * filtered by the person's permissions and per-row flags. findScenarios assembles its SQL from
 * fragments in the strings table and binds positional parameters in exactly the order the
 * fragments are appended. Scenarios and attachments are removed by setting a deleted id, while
 * scheduled scenarios are deleted outright.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ScenarioDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.FastAccessScenario;
import com.mitebex.apex.model.messaging.FileAttachment;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.messaging.ScenarioImpl;
import com.mitebex.apex.model.messaging.ScenarioPredicate;
import com.mitebex.apex.model.messaging.ScenarioRecipient;
import com.mitebex.apex.model.messaging.ScenarioResponse;
import com.mitebex.apex.model.messaging.ScheduledScenario;
import com.mitebex.apex.model.search.ScenarioPredicateSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchCriterionType;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.view.ScenarioListItem;
import com.mitebex.foundation.log.LogProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * HibernateDaoSupport supplies getHibernateTemplate and getSession, so a session factory must be
 * configured on this bean before any method runs.
 */
public class ScenarioDAOImpl extends HibernateDaoSupport implements ScenarioDAO {
    /**
     * Shared by all instances and reached through getLogProxy; it builds the messages carried by
     * the exceptions thrown below.
     */
    private static final LogProxy logProxy;
    /**
     * Looked up only by position: entries 0 to 2 are permission names, and the rest are parameter
     * names and SQL fragments used by the queries below, so reordering entries silently changes
     * what each method binds or appends.
     */
    private static final String[] strings;

    /**
     * Each query constant is assigned exactly once, in the static initializer, and is never
     * rebuilt per call.
     */
    private static final String QUERY_FROM;
    private static final String QUERY_FROM_FAST_ACCESS;
    private static final String QUERY_WHERE_ORG;
    private static final String QUERY_ORDER;
    private static final String QUERY_SCENS_BY_SCEN_ORG;
    private static final String QUERY_ORG_SCEN_IGNORE_VISIBLILITY;
    private static final String QUERY_MSG_DMN_SCEN;
    private static final String QUERY_FAVOURITE_SCENARIOS;
    private static final String QUERY_VIEWABLE_SCENARIOS;
    private static final String QUERY_FOR_FAST_ACCESS;
    private static final String QUERY_SCENARIOS_BY_RECIPIENT;
    private static final String QUERY_ALL_ATTACHMENTS;
    private static final String QUERY_UNIQUE_ATTACHMENT;
    private static final String QUERY_SCENARIO_RECIPIENTS;
    private static final String QUERY_ADDITIONAL_FILL_COUNT;

    static {
        QUERY_ORG_SCEN_IGNORE_VISIBLILITY = decode("");
        QUERY_SCENARIOS_BY_RECIPIENT = decode("");
        QUERY_MSG_DMN_SCEN = decode("");
        QUERY_SCENS_BY_SCEN_ORG = decode("");
        QUERY_VIEWABLE_SCENARIOS = decode("");
        QUERY_FROM_FAST_ACCESS = decode("");
        QUERY_ALL_ATTACHMENTS = decode("");
        QUERY_ADDITIONAL_FILL_COUNT = decode("");
        QUERY_FAVOURITE_SCENARIOS = decode("");
        QUERY_ORDER = decode("");
        QUERY_FROM = decode("");
        QUERY_FOR_FAST_ACCESS = decode("");
        QUERY_SCENARIO_RECIPIENTS = decode("");
        QUERY_UNIQUE_ATTACHMENT = decode("");
        QUERY_WHERE_ORG = decode("");
        // The table has 18 entries, indices 0 to 17, and every one of those indices is referenced
        // somewhere in the methods below.
        strings = new String[] {
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
        // Built after all string constants; decode does not log, so this position has no effect on
        // how the constants are produced.
        logProxy = new LogProxy(ScenarioDAOImpl.class);
    }

    /**
     * Decodes a stored string constant by XOR-ing each character with a repeating five-value key.
     */
    private static String decode(final String _encoded) {
        // toCharArray returns a fresh array, so the caller's string is not modified while
        // characters are rewritten in place.
        final char[] chars = _encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            // The key repeats with period five, so positions 0 to 6 use 74, 55, 67, 10, 1, 74, 55.
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 1;
                    break;
            }
            // XOR with the same key undoes itself, so passing a result through decode again yields
            // the input back.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Saves or updates the specified scenario.  If the scenario
     * cannot be attached to the current session, it is merged
     * instead and the merged instance is returned.
     */
    @Override
    public Scenario attachScenario(final Scenario _scenario) {
        // Rejected before touching the session, so a null never reaches Hibernate.
        if (_scenario == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(this.getLogProxy().logString(LogMessages.INVALID_SCE_PERSIST));
        }
        try {
            //Attemp to insert or update the record in the database without merging
            this.getHibernateTemplate().saveOrUpdate(_scenario);
            // Returned only when saveOrUpdate succeeds; on the merge path the returned object
            // differs from the argument, so callers must keep using the return value.
            return _scenario;
        } catch (final DataAccessException _dae) {

            //The scenario cannot be attached to the session.
            return this.getHibernateTemplate().merge(_scenario);
        }
    }

    @Override
    public void deleteScenario(final Scenario _scenario) {
        // Soft delete: the row stays, and copying the id into deletedId is what marks it as
        // removed; a null scenario fails here with a NullPointerException.
        _scenario.setDeletedId(_scenario.getId());
        this.getHibernateTemplate().saveOrUpdate(_scenario);
    }

    @Override
    public void deleteScheduledScenario(final ScheduledScenario _scheduledScenario) {
        // Unlike deleteScenario, this removes the row itself.
        this.getHibernateTemplate().delete(_scheduledScenario);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Scenario> getIgnoreVisibilityScenariosByOrganization(final Organization _organization) {
        // Runs the query with the organization as the single positional parameter and returns the
        // matching entities as loaded.
        return this.getHibernateTemplate().find(QUERY_ORG_SCEN_IGNORE_VISIBLILITY, new Object[]{_organization});
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Scenario> getScenariosByMessageDomain(final MessageDomain _msgDomain) {
        return this.getHibernateTemplate().find(QUERY_MSG_DMN_SCEN, new Object[]{_msgDomain});
    }

    @Override
    public Scenario getScenarioById(final long _id) {

        // Hibernate get returns null when no row has this id, which is passed straight back to the
        // caller.
        final Scenario scenario = (Scenario) this.getHibernateTemplate().get(ScenarioImpl.class, _id);

        if (scenario != null) {
            // Forces the message domain to load now, so callers can read it after the session is
            // gone.
            Hibernate.initialize(scenario.getMessageDomain());
        }

        return scenario;
    }

    @Override
    public Scenario getScenarioByName(final Organization _organization, final String _scenarioName) {
        // Both arguments are required; either being null raises the same invalid-data exception.
        if ((_organization == null) || (_scenarioName == null)) {
            throw new AlarmPointInvalidDataException(this.getLogProxy().logString(LogMessages.INVALID_ORG_DMOMAIN));
        }

        final Query query = this.getSession().createQuery(QUERY_SCENS_BY_SCEN_ORG);
        // Binds the organization as an entity at position 0 and the name at position 1.
        query.setEntity(0, _organization);
        query.setParameter(1, _scenarioName);
        final List<?> list = query.list();
        // No match gives null and one match gives that scenario; two or more matches throw, so a
        // name is expected to be unique within an organization.
        if (list.size() == 0) {
            return null;
        } else if (list.size() == 1) {
            return (Scenario)list.get(0);
        }
        throw new AlarmPointInvalidDataException(this.getLogProxy().logString(LogMessages.TOO_MANY_DATA));
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ScenarioListItem> getFavouriteScenarios(final Person _person) {
        // Native SQL on the current session; parameters are bound by name, and each row comes back
        // as an Object array in the column layout toSupervisorItems reads.
        final List<Object[]> data = this.getHibernateTemplate().getSessionFactory().getCurrentSession().
                createSQLQuery(QUERY_FAVOURITE_SCENARIOS).
                setParameter(strings[3], _person.getOrganization().getId()).
                setParameter("", _person.getId()).
                list();
        return this.toSupervisorItems(_person, data);
    }

    private List<ScenarioListItem> toSupervisorItems(final Person _person, final List<Object[]> _data) {
        // Permissions are checked once per call rather than once per row, and each can grant its
        // right on every row.
        final boolean superView = _person.hasPermission(strings[2]);
        final boolean superManage = _person.hasPermission(strings[0]);
        final boolean superSubscribe = _person.hasPermission(strings[1]);
        // Each row must hold a numeric id at 0, strings at 1 to 3 and numeric flags at 4 to 8.
        final List<ScenarioListItem> items = new ArrayList<ScenarioListItem>(_data.size());
        for (final Iterator i = _data.iterator(); i.hasNext();) {
            final Object[] objects = (Object[])i.next();

            // Reading through Number accepts whatever numeric type the driver returns, and any
            // value above zero counts as set.
            final long visibility = ((Number)objects[4]).longValue();
            final long ownership = ((Number)objects[5]).longValue();
            final long access = ((Number)objects[6]).longValue();
            final long subscription = ((Number)objects[7]).longValue();
            final long fastAccess = ((Number)objects[8]).longValue();

            // Ownership grants both manage and subscribe, while view comes from the super
            // permission, an access count or a subscription count.
            final boolean canView = superView || access > 0 || subscription > 0;
            final boolean canManage = superManage || ownership > 0;
            final boolean canSubscribe = superSubscribe || ownership > 0;

            final boolean canUseFastAccess = fastAccess > 0;

            // A row with only fastAccess set is dropped; for example visibility 1, ownership 0,
            // access 0, subscription 0 and fastAccess 1 with no super permissions yields no item.
            if (canView || canManage || canSubscribe) {
                // Visibility is passed on as a flag but plays no part in deciding whether the row
                // is kept.
                items.add(new ScenarioListItem(Long.valueOf(((Number)objects[0]).longValue()), (String)objects[1],
                        (String)objects[2], (String)objects[3], visibility > 0, canView,
                        canManage, canSubscribe, canUseFastAccess));
            }
        }

        return items;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ScenarioListItem> getScenariosViewableBy(final Person _person) {
        // Same row handling as getFavouriteScenarios; because parameters are named, the order of
        // the two setParameter calls does not matter.
        final List<Object[]> data = this.getHibernateTemplate().getSessionFactory().getCurrentSession().
                createSQLQuery(QUERY_VIEWABLE_SCENARIOS).
                setParameter("", _person.getId()).
                setParameter(strings[3], _person.getOrganization().getId()).
                list();

        return this.toSupervisorItems(_person, data);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Scenario> getScenariosByRecipient(final GroupableRecipient _recipient) {
        final Query query = this.getSession().createQuery(QUERY_SCENARIOS_BY_RECIPIENT);
        // The recipient is bound as a named parameter, and the result holds the scenarios
        // themselves, not list items.
        query.setParameter(strings[6], _recipient);

        return query.list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ScenarioListItem> findScenarios(final Person _person, final SearchCriteria _criteria) {
        // Collection of all the parameters we need to add to the query
        final List<Object> params = new ArrayList<Object>();

        // Create the query for the search
        String query = strings[15];

        // Person and organization parameters of the base query
        params.add(_person.getId());
        params.add(_person.getId());
        params.add(_person.getId());
        params.add(_person.getId());
        // The first five positional parameters are four copies of the person id followed by the
        // organization id, matching the placeholders of the base query in strings[15].
        params.add(_person.getOrganization().getId());

        // Add the where information for the query
        String whereStatement = strings[13];
        // whereStatement starts equal to strings[13], and comparing it to that entry later is how
        // the code tells whether any predicate was added.
        for (final SearchCriterion criterion : _criteria.getSearchCriterion()) {

            // Can only handle predicates right now.
            // Must ignore everything else.
            if (criterion.getSearchCriterionType() == SearchCriterionType.SCENARIO_PREDICATE) {
                final ScenarioPredicateSearchCriterionImpl criterionImpl = (ScenarioPredicateSearchCriterionImpl)criterion;

                // Check if we need to join the operator if where isn't empty
                if (!whereStatement.equals(strings[13])) {
                    // With ANY logic, strings[11] joins one predicate group to the next; otherwise
                    // strings[7] does. Nothing is added before the first group.
                    if (_criteria.getSearchCriteriaLogic() == SearchCriteriaLogic.ANY) {
                        whereStatement += strings[11];
                    } else {
                        whereStatement += strings[7];
                    }
                }

                // Add the expression
                whereStatement += strings[14];

                // Add the value
                String predicateValue = criterionImpl.getPredicateValue().replaceAll("", strings[8]);

                // BEGINS_WITH appends to the value, CONTAINS wraps it on both sides, ENDS_WITH
                // prepends to it, and any other operator leaves it unchanged.
                if (criterionImpl.getOperator() == SearchType.BEGINS_WITH) {
                    predicateValue += "";
                } else if (criterionImpl.getOperator() == SearchType.CONTAINS) {
                    predicateValue = "" + predicateValue + "";
                } else if (criterionImpl.getOperator() == SearchType.ENDS_WITH) {
                    predicateValue = "" + predicateValue;
                }

                // Add the predicate name condition
                whereStatement += strings[9];
                params.add(criterionImpl.getPredicateName());
                params.add(predicateValue);

                whereStatement += strings[11];

                whereStatement += strings[12];
                params.add(criterionImpl.getPredicateName());
                params.add(criterionImpl.getPredicateValue());

                // Add the end where clause
                whereStatement += strings[10];
            }
        }

        // The where clause is appended only if at least one predicate was added, and it receives
        // strings[10] once more before joining the base query.
        if (!whereStatement.equals(strings[13])) {
            whereStatement += strings[10];
            query += whereStatement;
        }

        // Add the end of the query
        query += strings[16];

        // Create the query
        final Query hbmQuery = this.getSession().createSQLQuery(query);
        // Add the parameters
        int i = 0;
        for (final Iterator it = params.iterator(); it.hasNext();) {
            hbmQuery.setParameter(i, it.next());
            i++;
        }

        final List<Object[]> data = hbmQuery.list();
        // Search results go through the same permission filtering as the other list-item reads.
        return this.toSupervisorItems(_person, data);
    }

    /** {@inheritDoc} */
    @Override
    public void persistScenario(final Scenario _scenario) {
        // The scenario is only checked for null; flush writes every pending change in the session,
        // and clear then detaches all loaded objects, so callers must reload or reattach anything
        // they keep.
        if (_scenario == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(this.getLogProxy().logString(LogMessages.INVALID_SCE_PERSIST));
        }
        this.getHibernateTemplate().flush();
        this.getHibernateTemplate().clear();
    }


    @Override
    public FastAccessScenario attachFastAccessScenario(final FastAccessScenario _fastAccessScenario) {
        // Same save-then-merge pattern as attachScenario, with its own null message.
        if (_fastAccessScenario == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(this.getLogProxy().logString(LogMessages.INVALID_SCE_FAST));
        }
        try {
            //Attemp to insert or update the record in the database without merging
            this.getHibernateTemplate().saveOrUpdate(_fastAccessScenario);
            return _fastAccessScenario;
        } catch (final DataAccessException _dae) {

            //The scenario cannot be attached to the session.
            return this.getHibernateTemplate().merge(_fastAccessScenario);
        }
    }


    @Override
    public ScenarioResponse attachScenarioResponse(final ScenarioResponse _scenarioResponse) {
        // Same save-then-merge pattern, applied to a scenario response.
        if (_scenarioResponse == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(this.getLogProxy().logString(LogMessages.INVALID_SCE_RES));
        }
        try {
            //Attemp to insert or update the record in the database without merging
            this.getHibernateTemplate().saveOrUpdate(_scenarioResponse);
            return _scenarioResponse;
        } catch (final DataAccessException _dae) {

            //The scenario cannot be attached to the session.
            return this.getHibernateTemplate().merge(_scenarioResponse);
        }
    }

    /** {@inheritDoc} */
    @Override
    public ScenarioPredicate attachScenarioPredicate(final ScenarioPredicate _scenarioPredicate) {
        // Same save-then-merge pattern, applied to a scenario predicate.
        if (_scenarioPredicate == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(this.getLogProxy().logString(LogMessages.INVALID_SCE_RES));
        }
        try {
            //Attemp to insert or update the record in the database without merging
            this.getHibernateTemplate().saveOrUpdate(_scenarioPredicate);
            return _scenarioPredicate;
        } catch (final DataAccessException _dae) {

            //The scenario cannot be attached to the session.
            return this.getHibernateTemplate().merge(_scenarioPredicate);
        }
    }

    /** {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<FastAccessScenario> getFastAccessScenarios(final Person _person) {
        // A null person is rejected before the query runs.
        if (_person == null) {
            throw new AlarmPointInvalidArgumentException(this.getLogProxy().logString(LogMessages.INVALID_SCE_USE));
        }

        // The person is the single positional parameter of the fast-access query.
        return this.getHibernateTemplate().find(QUERY_FOR_FAST_ACCESS, _person);
    }

    @Override
    public void persistFastAccessScenario(final FastAccessScenario _fastAccessScenario) {
        // As with persistScenario, the argument is only checked for null before the whole session
        // is flushed and cleared.
        if (_fastAccessScenario == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(this.getLogProxy().logString(LogMessages.INVALID_FSCE_PERSIST));
        }
        this.getHibernateTemplate().flush();
        this.getHibernateTemplate().clear();
    }


    @Override
    public ScheduledScenario attachScheduledScenario(final ScheduledScenario _scheduledScenario) {
        // Same save-then-merge pattern, applied to a scheduled scenario.
        if (_scheduledScenario == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(this.getLogProxy().logString(LogMessages.INVALID_SCE_SCH_PERSIST));
        }
        try {
            //Attemp to insert or update the record in the database without merging
            this.getHibernateTemplate().saveOrUpdate(_scheduledScenario);
            return _scheduledScenario;
        } catch (final DataAccessException _dae) {

            //The scenario cannot be attached to the session.
            return this.getHibernateTemplate().merge(_scheduledScenario);
        }
    }

    /** {@inheritDoc}
     */
    @Override
    public void persistScheduledScenario(final ScheduledScenario _scheduledScenario) {
        // Flushes and clears the whole session, not just this scheduled scenario.
        if (_scheduledScenario == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(this.getLogProxy().logString(LogMessages.INVALID_SCE_SCH_PERSIST));
        }
        this.getHibernateTemplate().flush();
        this.getHibernateTemplate().clear();
    }

    /** {@inheritDoc}
     */
    @Override
    public void removeRecipientFromScenario(final GroupableRecipient _recipient) {

        // A null recipient is rejected before any scenarios are loaded.
        if (_recipient == null) {
            throw new AlarmPointInvalidArgumentException(this.getLogProxy().logString(LogMessages.INVALID_SCE_REC_REMOVE));
        }
        // No explicit save follows; the scenarios come from a session query, so the removals reach
        // the database when that session flushes.
        final List<Scenario> list = this.getScenariosByRecipient(_recipient);
        for (final Iterator<Scenario> it = list.iterator(); it.hasNext();) {
            final Scenario scenario = it.next();

            scenario.removeRecipient(_recipient);
        }
    }

    /**
     * @return Returns the logProxy.
     */
    private LogProxy getLogProxy() {
        return logProxy;
    }

    @Override
    public FileAttachment attachFile(final FileAttachment _attachment) {
        if (_attachment == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_FILE_ATTACHMENT));
        }

        // Looks up a file with the same scenario and file name so that a re-upload updates the
        // existing row rather than adding a second one.
        try {
            // If the scenario already has a file with this name, reuse the existing file's ID.
            final Query query = getSession().createQuery(QUERY_UNIQUE_ATTACHMENT);
            query.setParameter(strings[5], _attachment.getScenario());
            query.setParameter(strings[17], _attachment.getFileName());

            // uniqueResult gives null when no file matches, leaving the attachment's id as it was.
            final FileAttachment existingFile = (FileAttachment) query.uniqueResult();

            if (existingFile != null) {
                // Copying the existing id makes saveOrUpdate treat the new object as an update of
                // that row.
                _attachment.setId(existingFile.getId());
            }

            getHibernateTemplate().saveOrUpdate(_attachment);
            return _attachment;
        } catch (final DataAccessException _dae) {

            //The attachment cannot be attached to the session.
            return getHibernateTemplate().merge(_attachment);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<FileAttachment> getAttachments(final long _scenarioId) {
        final Query query = getSession().createQuery(QUERY_ALL_ATTACHMENTS);
        // Uses the same parameter name as attachFile, but here it is bound to the scenario id as a
        // Long rather than to the scenario entity.
        query.setParameter(strings[5], Long.valueOf(_scenarioId));

        return query.list();
    }

    @Override
    public void removeAttachment(final long _id) {
        // An unknown id makes get return null, and the method then does nothing.
        final FileAttachment attachment = this.getHibernateTemplate().get(FileAttachment.class, Long.valueOf(_id));
        if (attachment != null) {
            // Soft delete, as with scenarios: the attachment row stays with its deletedId set.
            attachment.setDeletedId(_id);
            getHibernateTemplate().saveOrUpdate(attachment);

            // Reloads the scenario by id and drops the attachment from its collection, so the
            // saved scenario no longer lists it.
            final Scenario scenario = getScenarioById(attachment.getScenario().getId());
            scenario.getAttachments().remove(attachment);

            getHibernateTemplate().saveOrUpdate(scenario);
        }
    }

    @Override
    public FileAttachment getAttachment(final long _id) {
        // Returns null when no attachment has this id.
        return this.getHibernateTemplate().get(FileAttachment.class, Long.valueOf(_id));
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ScenarioRecipient> getRecipients(final long _scenarioId) {
        final Query query = getSession().createQuery(QUERY_SCENARIO_RECIPIENTS);
        // Shares the parameter name in strings[4] with getAdditionalFillCount, and both bind the
        // scenario id as a Long.
        query.setParameter(strings[4], Long.valueOf(_scenarioId));

        return query.list();
    }

    @Override
    public Integer getAdditionalFillCount(final long _scenarioId) {
        final Query query = getSession().createQuery(QUERY_ADDITIONAL_FILL_COUNT);
        query.setParameter(strings[4], Long.valueOf(_scenarioId));

        // uniqueResult gives null when the query returns no row, so callers can receive a null
        // Integer.
        return (Integer) query.uniqueResult();
    }
}
