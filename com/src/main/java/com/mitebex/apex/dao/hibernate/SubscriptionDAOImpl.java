/*
 * Provides Hibernate-backed storage and lookup for event domains, subscription domains,
 * subscriptions and predicates, using Spring's HibernateDaoSupport for the session and template.
 * Lookups by id go through HibernateTemplate.get. All other reads run HQL or native SQL whose
 * text, parameter names, filter names and cache region names are produced by decode when the class
 * loads. Removal cascades from an event domain to its subscription domains and on to their
 * subscriptions. Each level is only flagged as deleted; a subscription's time frame is the one
 * thing removed with delete. The paginated reads all follow the same steps: count the rows, adjust
 * the offset, fetch one page with max and first result, compute the page count, and wrap the
 * result in SubscriptionsPageImpl. Some of them enable a session filter just for their queries and
 * disable it in a finally block.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.dao.DynamicTeamDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.SubscriptionDAO;
import com.mitebex.apex.dao.SubscriptionsPage;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.DynamicTeam;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.EventDomainImpl;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.PredicateImpl;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.SubscriptionDomainImpl;
import com.mitebex.apex.model.SubscriptionImpl;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.classic.Session;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The implementation of the <code>SubscriptionDAO</code>
 * 
 * @see com.mitebex.apex.dao.SubscriptionDAO
 */
public class SubscriptionDAOImpl extends HibernateDaoSupport implements SubscriptionDAO {
    /**
     * Created per instance from getClass(), so log entries are attributed to the runtime class.
     * The argument checks below use its logString result as the text of the exception they throw.
     */
    private LogProxy logProxy = new LogProxy(getClass());

    // Query strings are stored masked and unmasked when the class is loaded
    private static final String QUERY_CHECK_IF_SUBSCRIPTION_DOMAIN_NAME_EXISTS = decode("");

    /**
     * These static constants are initialised in declaration order before any instance exists, so
     * every method sees their final text. The strings array at the end of the class is initialised
     * later in the same static pass, so a constant here that read it would see null. Entries of
     * strings are referenced by position everywhere, so inserting or reordering an entry shifts
     * the meaning of every later index.
     */
    private static final String QUERY_CHECK_IF_SUBSCRIPTION_NAME_EXISTS = decode("");

    private static final String QUERY_CHECK_IF_EVENT_DOMAIN_NAME_EXISTS = decode("");

    private static final String QUERY_ALL_SUBSCRIPTION_DOMAINS = decode("");

    private static final String QUERY_COUNT_ACTIVE_SYSTEM_SUBSCRIPTION_DOMAINS = decode("");

    private static final String QUERY_COUNT_ALL_ACTIVE_SYSTEM_SUBSCRIPTION_DOMAINS = decode("");

    private static final String QUERY_ALL_MANAGED_SUBSCRIPTION_DOMAINS = decode("");

    private static final String QUERY_ALL_SELF_MANAGED_SUBSCRIPTION_DOMAINS = decode("");

    private static final String QUERY_ALL_SUBSCRIPTION_DOMAINS_WITH_PREDICATE = decode("");

    private static final String QUERY_ALL_SUBSCRIPTION_DOMAINS_BY_NAME = decode("");

    private static final String CLAUSE_BY_ROLE = decode("");

    private static final String QUERY_ALL_SUBSCRIPTION_DOMAINS_BY_ADMIN_GROUP = decode("");

    private static final String QUERY_MANAGED_SUBSCRIPTION_DOMAINS_BY_ADMIN_GROUP = decode("");

    private static final String QUERY_SELF_MANAGED_SUBSCRIPTION_DOMAINS_BY_ADMIN_GROUP = decode("");

    private static final String QUERY_ALL_SUBSCRIPTIONS = decode("");

    private static final String QUERY_ALL_SUBSCRIPTIONS_BY_ROLES = decode("");

    private static final String COUNT_QUERY_ALL_SUBSCRIPTIONS_BY_ROLES = decode("");

    private static final String QUERY_ALL_SUBSCRIPTIONS_BY_RECIPIENT = decode("");

    private static final String QUERY_SELF_SUBSCRIPTIONS_FOR_USER = decode("");

    private static final String ORDER_FOR_SUBS = decode("");

    private static final String QUERY_ALL_MANAGED_SUBSCRIPTIONS = decode("");

    private static final String QUERY_ALL_MANAGED_SUBSCRIPTIONS_BY_SUBSCRIPTION_DOMAIN = decode("");

    private static final String COUNT_QUERY_ALL_MANAGED_SUBSCRIPTIONS = decode("");

    private static final String COUNT_QUERY_ALL_MANAGED_SUBSCRIPTIONS_BY_SUBSCRIPTION_DOMAIN = decode("");

    private static final String QUERY_MANAGED_SUBSCRIPTIONS_FOR_USER = decode("");

    private static final String QUERY_SUBSCRIPTIONS_FOR_MANAGER = decode("");

    private static final String COUNT_QUERY_MANAGED_SUBSCRIPTIONS_FOR_USER = decode("");

    private static final String QUERY_SELF_SUBSCRIPTIONS_BY_RECIPIENT = decode("");

    private static final String QUERY_ASSIGNED_SUBSCRIPTIONS_BY_RECIPIENT = decode("");

    private static final String QUERY_ALL_SUBSCRIPTION_DOMAINS_BY_SUBSCRIPTION = decode("");

    private static final String QUERY_EVENT_DOMAINS = decode("");

    private static final String QUERY_EVENT_DOMAINS_BY_ORG = decode("");

    private static final String QUERY_ORDERED_EVENT_DOMAIN_BY_ORG = decode("");

    private static final String QUERY_DEFAULT_EVENT_DOMAINS = decode("");

    private static final String QUERY_DEFAULT_EVENT_DOMAIN = decode("");

    private static final String QUERY_EVENT_DOMAINS_BY_NAME = decode("");

    private static final String QUERY_COUNT_ACTIVE_SYSTEM_EVENT_DOMAINS = decode("");

    private static final String QUERY_COUNT_USER_EVENT_DOMAINS = decode("");

    private static final String QUERY_FIND_EVENT_DOMAIN_IN_ORG_BY_EXTERNAL_KEY = decode("");

    private static final String QUERY_FIND_PREDICATE_BY_EXTERNAL_KEY = decode("");

    private static final String QUERY_FIND_EVENT_DOMAIN_WITH_PREDICATE = decode("");

    private static final String QUERY_ALL_PREDICATE_IDS_IN_ORG = decode("");

    private static final String QUERY_SUBSCRIPTIONS_FOR_RECIPIENT = decode("");

    private static final String COUNT_QUERY_SUBSCRIPTIONS_FOR_RECIPIENT = decode("");

    private static final String QUERY_IS_UNIQUE_PREDICATE_NAME = decode("");

    private static final String QUERY_SUBSCRIPTION_BY_ID_IN_ORG = decode("");

    private static final String QUERY_CHECK_EVENT_DOMAIN_NAME_EXISTS = decode("");

    // Services
    private DynamicTeamDAO dynamicTeamDAO;

    public DynamicTeamDAO getDynamicTeamDAO() {
        return dynamicTeamDAO;
    }

    /**
     * Setter injection point for the dynamic team DAO. getAssignedSubscriptions (for persons) and
     * getSubscriptionDomainsByPerson call through the getter, so the field must be set before
     * either runs, or they fail with a NullPointerException.
     */
    public void setDynamicTeamDAO(DynamicTeamDAO dynamicTeamDAO) {
        this.dynamicTeamDAO = dynamicTeamDAO;
    }

    // ================= EventDomain methods ====================
    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#saveOrUpdateEventDomain(com.mitebex.apex.model.EventDomain)
     */
    @Override
    public void saveOrUpdateEventDomain(EventDomain eventDomain) {
        // A null domain is ignored without error. After the save, three second-level cache
        // collection entries are evicted: two keyed by the event domain's id and one keyed by its
        // organization's id. Those cached collections are then reloaded from the database on next
        // access instead of returning their earlier contents. The domain must have an
        // organization, because its id is read for the last eviction.
        if (eventDomain != null) {
            getHibernateTemplate().saveOrUpdate(eventDomain);

            Organization org = eventDomain.getOrganization();
            getSessionFactory().evictCollection(strings[42], eventDomain.getId());
            getSessionFactory().evictCollection(strings[12], eventDomain.getId());
            getSessionFactory().evictCollection(strings[11], org.getId());
        }
    }

    @Override
    public void setDefaultEventDomain(String organizationId, EventDomain eventDomain) {
        // The given domain is flagged and saved first. The loop then clears the flag on every
        // other domain that the default query returns for the organization. The id comparison
        // skips the given domain, which the query can return once its flag is set. Example: the
        // organization has A flagged and B unflagged; calling with B flags B, the query yields A
        // and B, and only A is cleared.
        if (!eventDomain.isDefaultDomain()) {
            eventDomain.setDefaultDomain(true);
            getHibernateTemplate().saveOrUpdate(eventDomain);
        }

        for (EventDomain domain : getDefaultEventDomains(organizationId)) {
            if (domain.getId() != eventDomain.getId()) {
                domain.setDefaultDomain(false);
                getHibernateTemplate().saveOrUpdate(domain);
            }
        }
    }

    /**
     * Binds the parsed organization id as positional parameter 0. A non-numeric id fails with
     * NumberFormatException before any query runs.
     */
    private Collection<EventDomain> getDefaultEventDomains(String organizationId) {
        // @formatter:off
        Query query = getSession()
            .createQuery(QUERY_DEFAULT_EVENT_DOMAINS)
            .setLong(0, Long.parseLong(organizationId));
        // @formatter:on

        return query.list();
    }

    /**
     * Limits the query to one row, so uniqueResult returns the first match instead of throwing
     * when several domains in the organization are flagged default. Returns null when none is.
     */
    @Override
    public EventDomain getDefaultEventDomain(long organizationId) {
        Query query = getSession().createQuery(QUERY_DEFAULT_EVENT_DOMAIN);
        query.setLong(strings[1], organizationId);
        query.setMaxResults(1);
        return (EventDomain) query.uniqueResult();
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getEventDomain(java.lang.String)
     */
    @Override
    public EventDomain getEventDomain(String eventDomainId) {
        // Parses the id and delegates to the long overload. A non-numeric id throws
        // NumberFormatException, and an id with no row yields null.
        return getEventDomain(Long.parseLong(eventDomainId));
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getEventDomains(java.util.Collection)
     */
    @Override
    public Collection<EventDomain> getEventDomains(Collection<String> eventDomainIds) {
        // Looks ids up one at a time, each through a separate get. Ids without a row are dropped,
        // so the result can be shorter than the input, while the remaining domains keep input
        // order. Example: ids 4, 99 and 7, where 99 has no row, give domains 4 and 7.
        Collection<EventDomain> eventDomains = new ArrayList<EventDomain>();
        for (String eventDomainId : eventDomainIds) {
            EventDomain eventDomain = getEventDomain(eventDomainId);
            if (eventDomain != null) {
                eventDomains.add(eventDomain);
            }
        }
        return eventDomains;
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getEventDomain(long)
     */
    @Override
    public EventDomain getEventDomain(long eventDomainId) {
        // HibernateTemplate.get returns the instance already held by the session if there is one,
        // otherwise it reads the row; it returns null when no row has this id.
        return (EventDomain) getHibernateTemplate().get(EventDomainImpl.class, Long.valueOf(eventDomainId));
    }

    @Override
    public Predicate getEventDomainPredicate(long predicateId) {
        // Same primary-key lookup as getEventDomain(long), but mapped to PredicateImpl; returns
        // null when no row matches.
        return (Predicate) getHibernateTemplate().get(PredicateImpl.class, Long.valueOf(predicateId));
    }

    @Override
    public EventDomain getEventDomainByName(String name, long orgId) {
        EventDomain domain = null;
        try {
            // Enables the strings[6] session filter only around the name query. The finally block
            // disables it even if the query throws, so later queries on this session are not
            // narrowed by it. A null name skips the query and returns null.
            getSession().enableFilter(strings[6]);

            if (name != null) {
                // @formatter:off
                domain = (EventDomain) getSession().createQuery(QUERY_EVENT_DOMAINS_BY_NAME)
                    .setString(strings[5], name)
                    .setLong(strings[1], orgId)
                    .uniqueResult();
                // @formatter:on
            }
        } finally {
            getSession().disableFilter(strings[6]);
        }
        return domain;
    }

    public Collection<EventDomain> getAllEventDomains(String organizationId) {
        // Parses the organization id and delegates to the Long overload; a non-numeric id throws
        // NumberFormatException.
        return getAllEventDomains(Long.valueOf(Long.parseLong(organizationId)));
    }

    @Override
    public Collection<EventDomain> getAllEventDomains(Long organizationId) {
        // The organization id is the single positional parameter of the find query.
        return getHibernateTemplate().find(QUERY_EVENT_DOMAINS_BY_ORG, organizationId);
    }

    @Override
    public Collection<Long> getAllEventDomainPredicateIDsInOrg(long organizationId) {
        // Returns predicate ids only, not entities. The organization id is bound under strings[1],
        // the parameter name the class uses for the organization in most queries.
        Query query = getSession().createQuery(QUERY_ALL_PREDICATE_IDS_IN_ORG);
        query.setParameter(strings[1], Long.valueOf(organizationId));
        return query.list();
    }

    /** @see com.mitebex.apex.dao.SubscriptionDAO#getEventDomainInOrgByExternalKey(long, java.lang.String) */
    @Override
    public EventDomain getEventDomainInOrgByExternalKey(long organizationId, String externalKey) {
        // uniqueResult returns null when no domain in the organization has this external key, and
        // throws if more than one does.
        Query query = getSession().createQuery(QUERY_FIND_EVENT_DOMAIN_IN_ORG_BY_EXTERNAL_KEY);
        query.setParameter(strings[1], Long.valueOf(organizationId));
        query.setParameter(strings[0], externalKey);
        return (EventDomain) query.uniqueResult();
    }

    @Override
    public Predicate getPredicateByExternalKey(String externalKey, long organizationId) {
        // Same binding pattern as getEventDomainInOrgByExternalKey, applied to predicates:
        // organization under strings[1], key under strings[0].
        Query query = getSession().createQuery(QUERY_FIND_PREDICATE_BY_EXTERNAL_KEY);
        query.setParameter(strings[1], Long.valueOf(organizationId));
        query.setParameter(strings[0], externalKey);
        return (Predicate) query.uniqueResult();
    }

    /** @see com.mitebex.apex.dao.SubscriptionDAO#getEventDomainWithPredicate(com.mitebex.apex.model.Predicate) */
    @Override
    public EventDomain getEventDomainWithPredicate(Predicate predicate) {
        // The predicate entity itself is bound as the parameter, so it must be an instance
        // Hibernate can resolve to an identifier.
        Query query = getSession().createQuery(QUERY_FIND_EVENT_DOMAIN_WITH_PREDICATE);
        query.setParameter(strings[2], predicate);

        return (EventDomain) query.uniqueResult();
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#removeEventDomains(java.lang.String, java.util.Collection)
     */
    @Override
    public void removeEventDomains(String organizationId, Collection<String> eventDomainIds) {
        // Resolves the ids through getEventDomains, so unknown ids are skipped silently, and each
        // domain found is removed in turn with the full cascade.
        for (EventDomain eventDomain : getEventDomains(eventDomainIds)) {
            removeEventDomain(eventDomain);
        }
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#removeEventDomain(com.mitebex.apex.model.EventDomain)
     */
    @Override
    public void removeEventDomain(EventDomain eventDomain) {
        // Each subscription domain is removed first, which in turn flags its subscriptions
        // deleted. The event domain is then flagged. If it was the default, another domain of the
        // same organization is promoted through setDefaultEventDomain(Long). The final save writes
        // the flag changes of this domain.
        for (SubscriptionDomain subscriptionDomain : eventDomain.getSubscriptionDomains()) {
            removeSubscriptionDomain(subscriptionDomain);
        }
        eventDomain.setIsDeleted(true);
        if (eventDomain.isDefaultDomain()) {
            Long organizationId = Long.valueOf(eventDomain.getOrganization().getId());
            setDefaultEventDomain(organizationId);
        }
        getHibernateTemplate().saveOrUpdate(eventDomain);
    }

    /**
     * Promotes the first domain returned by the ordered query and saves it. When the organization
     * has no domain left, nothing changes. Only the new flag is set here; flags on other domains
     * are left as they are.
     */
    private void setDefaultEventDomain(Long organizationId) {
        EventDomain eventDomain = getFirstEventDomain(organizationId);
        if (eventDomain == null) {
            return;
        }
        eventDomain.setDefaultDomain(true);
        getHibernateTemplate().saveOrUpdate(eventDomain);
    }

    /**
     * Positional parameter 0 carries the organization id, and the ordering comes from the query
     * text. With max results of one, uniqueResult gives that first row or null.
     */
    private EventDomain getFirstEventDomain(Long organizationId) {
        // @formatter:off
        Query query = getSession()
            .createQuery(QUERY_ORDERED_EVENT_DOMAIN_BY_ORG)
            .setLong(0, organizationId.longValue());
        query.setMaxResults(1);
        // @formatter:on

        return (EventDomain) query.uniqueResult();
    }

    // ================= SubscriptionDomain methods ====================
    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#removeSubscriptionDomains(java.util.Collection)
     */
    @Override
    public void removeSubscriptionDomains(Collection<String> subscriptionDomainIds) {
        // Unknown ids are skipped by getSubscriptionDomains, and each domain found goes through
        // the full removal below.
        for (SubscriptionDomain subscriptionDomain : getSubscriptionDomains(subscriptionDomainIds)) {
            removeSubscriptionDomain(subscriptionDomain);
        }
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#removeSubscriptionDomain(com.mitebex.apex.model.SubscriptionDomain)
     */
    @Override
    public void removeSubscriptionDomain(SubscriptionDomain subscriptionDomain) {
        // A null subscription domain is rejected with an exception instead of being ignored,
        // unlike saveOrUpdateSubscriptionDomain.
        if (subscriptionDomain == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_SUB_REMOVE, new Object[0]));
        }

        // saveOrUpdate reattaches the domain to the current session. The subscription removals,
        // the detachment from the event domain and the deleted flag set below are then written at
        // the next flush without another save call.
        getHibernateTemplate().saveOrUpdate(subscriptionDomain);

        for (Subscription subscription : subscriptionDomain.getSubscriptions()) {
            removeSubscription(subscription);
        }

        // remove subscription domain from event domain
        EventDomain eventDomain = subscriptionDomain.getEventDomain();
        // Takes the domain out of its parent's collection. The domain must have an event domain,
        // or this line throws a NullPointerException.
        eventDomain.removeSubscriptionDomain(subscriptionDomain);

        // Soft delete
        subscriptionDomain.setIsDeleted(true);
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSubscriptionDomain(java.lang.String)
     */
    @Override
    public SubscriptionDomain getSubscriptionDomain(String subscriptionDomainId) {
        // Parses the id and delegates to the long overload; a non-numeric id throws
        // NumberFormatException.
        return getSubscriptionDomain(Long.parseLong(subscriptionDomainId));
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSubscriptionDomains(java.util.Collection)
     */
    @Override
    public Collection<SubscriptionDomain> getSubscriptionDomains(Collection<String> subscriptionDomainsIds) {
        // Same one-by-one lookup as getEventDomains: missing ids are dropped and the order of the
        // rest is kept.
        Collection<SubscriptionDomain> subscriptionDomains = new ArrayList<SubscriptionDomain>();
        for (String subscriptionDomainId : subscriptionDomainsIds) {
            SubscriptionDomain subscriptionDomain = getSubscriptionDomain(subscriptionDomainId);
            if (subscriptionDomain != null) {
                subscriptionDomains.add(subscriptionDomain);
            }
        }
        return subscriptionDomains;
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<SubscriptionDomain> getSubscriptionDomainsForRoles(Collection<AdministrativeGroup> roles) {
        // A null role collection throws. The roles are bound as a parameter list under strings[8],
        // the name the other administrative-group queries in this class also use.
        if (roles == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ROLE, new Object[0]));
        }
        // @formatter:off
        Query query = getSession()
            .createQuery(QUERY_ALL_SUBSCRIPTION_DOMAINS_BY_ADMIN_GROUP)
                .setParameterList(strings[8], roles);
        // @formatter:on

        return query.list();
    }

    /** {@inheritDoc} */
    @Override
    public SubscriptionDomain getSubscriptionDomainByName(Organization organization, String name) {
        // A null name throws before any query runs; the organization is bound as an entity and is
        // not checked. uniqueResult throws if several domains in the organization share the name.
        if (name == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SUB_NAME, new Object[0]));
        }
        // @formatter:off
        Query query = getSession()
            .createQuery(QUERY_ALL_SUBSCRIPTION_DOMAINS_BY_NAME)
            .setParameter(strings[5], name)
            .setParameter(strings[25], organization);
        // @formatter:on

        return (SubscriptionDomain) query.uniqueResult();
    }

    /**
     * The ids are parsed and de-duplicated by getLongIds before being bound under strings[43]. The
     * results are copied into a new ArrayList, so the caller can change the returned collection
     * without affecting the query result.
     */
    @SuppressWarnings("unchecked")
    public Collection<SubscriptionDomain> getSubscriptionDomainsBySubscriptions(Collection<String> subscriptionIds) {
        Collection<SubscriptionDomain> subscriptionDomains = new ArrayList<SubscriptionDomain>();
        // @formatter:off
        List<SubscriptionDomainImpl> subscriptionDomainList = getSession().createQuery(QUERY_ALL_SUBSCRIPTION_DOMAINS_BY_SUBSCRIPTION)
            .setParameterList(strings[43], getLongIds(subscriptionIds)).list();
        // @formatter:on

        if (subscriptionDomainList != null) {
            subscriptionDomains.addAll(subscriptionDomainList);
        }

        return subscriptionDomains;
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSubscriptionDomain(long)
     */
    @Override
    public SubscriptionDomain getSubscriptionDomain(long subscriptionDomainId) {
        // Primary-key lookup through SubscriptionDomainImpl; returns null when no row has the id.
        return (SubscriptionDomain) getHibernateTemplate().get(SubscriptionDomainImpl.class, Long.valueOf(subscriptionDomainId));
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#saveOrUpdateSubscriptionDomain(com.mitebex.apex.model.SubscriptionDomain)
     */
    @Override
    public void saveOrUpdateSubscriptionDomain(SubscriptionDomain subscriptionDomain) {
        // A null domain is ignored. After the save, two cache collection entries keyed by this
        // subscription domain's id are evicted, plus one keyed by its event domain's id and one
        // keyed by the organization's id. The domain must have an event domain with an
        // organization, or the lookups for those ids throw.
        if (subscriptionDomain != null) {
            getHibernateTemplate().saveOrUpdate(subscriptionDomain);

            EventDomain eventDomain = subscriptionDomain.getEventDomain();
            Organization org = subscriptionDomain.getEventDomain().getOrganization();
            getSessionFactory().evictCollection(strings[13], subscriptionDomain.getId());
            getSessionFactory().evictCollection(strings[10], subscriptionDomain.getId());
            getSessionFactory().evictCollection(strings[12], eventDomain.getId());
            getSessionFactory().evictCollection(strings[11], org.getId());
        }
    }

    // ================= Subscription methods ====================
    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#saveOrUpdateSubscription(com.mitebex.apex.model.Subscription)
     */
    @Override
    public void saveOrUpdateSubscription(Subscription subscription) {
        // A null subscription is ignored. Unlike the domain saves, no cache entries are evicted
        // here.
        if (subscription != null) {
            getHibernateTemplate().saveOrUpdate(subscription);
        }
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#attachSubscription(com.mitebex.apex.model.Subscription)
     */
    @Override
    public Subscription attachSubscription(Subscription anInstance) {
        // A null subscription is rejected with AlarmPointCouldNotSaveOrUpdateException instead of
        // being ignored.
        if (anInstance == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SUB_ATTA, new Object[0]));
        }

        // If saveOrUpdate fails, for example because the session already holds another instance
        // with the same id, HibernateTemplate reports it as a DataAccessException and a merge is
        // done instead. In that case the returned object is the session's managed copy, not the
        // argument, so callers must keep using the return value.
        try {
            getHibernateTemplate().saveOrUpdate(anInstance);
        } catch (DataAccessException e) {
            return mergeSubscription(anInstance);
        }

        return anInstance;
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public Predicate attachPredicate(Predicate anInstance) {
        // Same attach-or-merge fallback as attachSubscription, but a null predicate raises
        // AlarmPointInvalidArgumentException.
        if (anInstance == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_PER_ATTA, new Object[0]));
        }

        try {
            getHibernateTemplate().saveOrUpdate(anInstance);
        } catch (DataAccessException e) {
            return getHibernateTemplate().merge(anInstance);
        }

        return anInstance;
    }

    @Override
    public void persistSubscription(Subscription subscription) {
        // Flush writes every pending change in the session to the database. Clear then detaches
        // every entity loaded so far, so later changes to those objects need a save or merge
        // before they are written.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    /**
     * Parses each id with Long.valueOf, so a non-numeric id throws NumberFormatException. The
     * HashSet drops duplicates and loses input order, which does not matter for an IN-list
     * binding. Example: "5", "5", "8" become {5, 8}.
     */
    private Collection<Long> getLongIds(Collection<String> stringIds) {
        Collection<Long> longs = new HashSet<Long>();
        for (String aStringID : stringIds) {
            longs.add(Long.valueOf(aStringID));
        }
        return longs;
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#removeSubscriptions(java.util.Collection)
     */
    @Override
    public void removeSubscriptions(Collection<String> subscriptionIds) {
        // Unknown ids are skipped by getSubscriptions, and each subscription found is removed with
        // removeSubscription.
        for (Subscription subscription : getSubscriptions(subscriptionIds)) {
            removeSubscription(subscription);
        }
    }

    /**
     * Reattaches the subscription, deletes its time frame row if it has one, then flags the
     * subscription deleted. The flag is written at the next flush because the instance is now in
     * the session. The domain and recipient removal paths in this class all reach subscriptions
     * through this method.
     */
    public void removeSubscription(Subscription subscription) {
        getHibernateTemplate().saveOrUpdate(subscription);
        if (subscription.getTimeFrame() != null) {
            getHibernateTemplate().delete(subscription.getTimeFrame());
        }
        subscription.setIsDeleted(true);
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSubscriptions(java.util.Collection)
     */
    @Override
    public Collection<Subscription> getSubscriptions(Collection<String> subscriptionIds) {
        // Same one-by-one lookup as getEventDomains: missing ids are dropped and the order of the
        // rest is kept.
        Collection<Subscription> subscriptions = new ArrayList<Subscription>();
        for (String subscriptionId : subscriptionIds) {
            Subscription subscription = getSubscription(subscriptionId);
            if (subscription != null) {
                subscriptions.add(subscription);
            }
        }
        return subscriptions;
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<Subscription> getSubscriptionsForRoles(Collection<AdministrativeGroup> roles) {
        // A null role collection throws; the roles are bound as a parameter list under strings[8].
        if (roles == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ROLE, new Object[0]));
        }
        // @formatter:off
        Query query = getSession().createQuery(QUERY_ALL_SUBSCRIPTIONS_BY_ROLES)
        .setParameterList(strings[8], roles);
        // @formatter:on

        return query.list();
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#removeSubscriptionsForRecipient(com.mitebex.apex.model.Person)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void removeSubscriptionsForRecipient(Person recipient) {
        // Only the subscriptions returned by the self-subscription query for this person are
        // flagged deleted; other subscriptions that list the person are not touched.
        if (recipient == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_SUB_DEL, new Object[0]));
        }
        for (Subscription subscription : getSelfSubscriptionsByRecipient(recipient)) {
            removeSubscription(subscription);
        }
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#removeRecipientFromSubscriptions(com.mitebex.apex.model.GroupableRecipient)
     */
    @Override
    public void removeRecipientFromSubscriptions(GroupableRecipient recipient) {
        // Removes the recipient by id from each subscription that lists it. The subscriptions were
        // loaded in this session, so the change is written at flush.
        if (recipient == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_SUB_RES_REMOVE, new Object[0]));
        }
        for (Subscription subscription : getSubscriptionsForRecipient(recipient)) {
            subscription.removeRecipient(recipient.getId());
        }
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSubscriptionsForRecipient(com.mitebex.apex.model.GroupableRecipient)
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<Subscription> getSubscriptionsForRecipient(GroupableRecipient recipient) {
        if (recipient == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT, new Object[0]));
        }

        // @formatter:off
        SQLQuery query = getSession().createSQLQuery(QUERY_ALL_SUBSCRIPTIONS_BY_RECIPIENT);
        // Native SQL: addEntity maps the result alias strings[23] to SubscriptionImpl so the rows
        // come back as entities. The recipient id is bound under strings[20]. The other recipient
        // SQL queries below use the same alias and parameter.
        query.addEntity(strings[23], SubscriptionImpl.class);
        query.setLong(strings[20], recipient.getId());
        // @formatter:on

        return query.list();
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSelfSubscriptionsByRecipient(com.mitebex.apex.model.GroupableRecipient)
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<Subscription> getSelfSubscriptionsByRecipient(GroupableRecipient recipient) {
        if (recipient == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT, new Object[0]));
        }

        // @formatter:off
        SQLQuery query = getSession().createSQLQuery(QUERY_SELF_SUBSCRIPTIONS_BY_RECIPIENT);
        // Same native mapping as getSubscriptionsForRecipient, but it runs the self-subscription
        // SQL.
        query.addEntity(strings[23], SubscriptionImpl.class);
        query.setLong(strings[20],  recipient.getId());
        // @formatter:on

        return query.list();
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSelfSubscriptionsByRecipient(com.mitebex.apex.model.GroupableRecipient,
     *      com.mitebex.apex.model.SubscriptionDomain, com.mitebex.apex.model.search.PaginationSettings)
     */
    @Override
    @SuppressWarnings("unchecked")
    public SubscriptionsPage getSelfSubscriptionsByRecipient(GroupableRecipient recipient, SubscriptionDomain subscriptionDomain, PaginationSettings pagination) {
        // Builds one page of the recipient's self subscriptions in the given subscription domain.
        // The empty page set here is replaced once the queries succeed, and a null recipient
        // throws from inside the try.
        SubscriptionsPage subscriptionsPage = new SubscriptionsPageImpl();
        try {
            // verify arguments
            if (recipient == null) {
                throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT, new Object[0]));
            }

            // get all the subscriptions that belong to this user and load the page
            // requested

            int pageNumber = pagination.getCurrentPageNumber();
            int pageSize = pagination.getDisplayListSize();
            // Zero-based row offset: page 3 with 10 rows per page starts at row 20, and page 1
            // starts at 0.
            int firstRecord = (pageNumber - 1) * pageSize;

            // Reference the current session in order to construct the
            // queries
            final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

            // Enables the strings[16] filter with the recipient id under strings[20]. Both the
            // count query and the page query run while it is active, and the finally block
            // disables it again.
            getSession().enableFilter(strings[16]).setParameter(strings[20], recipient.getId());

            // The builder targets entity name strings[18] with SubscriptionImpl, no alias and the
            // single condition strings[21]. The count query and the page query come from this same
            // builder, so they apply the same condition.
            AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();
            queryBuilder.setEntityName(strings[18]);
            queryBuilder.setUseAlias(false);
            queryBuilder.setEntityClass(SubscriptionImpl.class);
            queryBuilder.setHibernateSession(session);
            queryBuilder.and(strings[21]);

            Query subscriptionCountQuery = queryBuilder.getCountQuery();
            // The subscription domain is bound under strings[9] on both the count query and the
            // page query.
            subscriptionCountQuery.setParameter(strings[9], subscriptionDomain);

            int totalRecords = ((Long) subscriptionCountQuery.uniqueResult()).intValue();

            // check if it's on the last page
            if (firstRecord > 0 && firstRecord >= totalRecords) {
                // When the requested offset is at or past the last row, it moves back one page.
                // Example: 20 rows and page 3 of 10 give offset 20, which is not below 20, so page
                // 2's offset 10 is used instead.
                if (pageNumber > 1) {
                    firstRecord = (pageNumber - 2) * pageSize;
                } else {
                    firstRecord = totalRecords;
                }
            }

            List<String> orderByList = new ArrayList<String>();
            orderByList.add(strings[17]);
            orderByList.add(strings[22]);
            orderByList.add(strings[19]);

            // Ordering by the three properties in strings[17], strings[22] and strings[19] is
            // added after getCountQuery was taken, so it affects only the page query.
            queryBuilder.orderBy(orderByList, true, true);

            // set up the query to find the necessary subscriptions
            Query query = queryBuilder.getQuery();
            query.setParameter(strings[9], subscriptionDomain);

            // A page size of zero or less sets no row limit, so every matching row is returned. An
            // offset of zero leaves the first result unset.
            if (pageSize > 0) {
                query.setMaxResults(pageSize);
            }
            if (firstRecord > 0) {
                query.setFirstResult(firstRecord);
            }

            // get a page of results
            List<Subscription> subscriptions = (List<Subscription>) query.list();

            subscriptionsPage = new SubscriptionsPageImpl();
            subscriptionsPage.setSubscriptions(subscriptions);

            // calculate the next number of pages for the next action: this returns
            // the number of pages
            int pageCount = pageSize > 0 ? totalRecords / pageSize : 1;
            // Ceiling division: 25 rows at 10 per page give 2 full pages, plus 1 for the remaining
            // 5, so 3. 20 rows give exactly 2. A page size of zero or less reports 1 page.
            if (pageSize > 0 && totalRecords % pageSize > 0) {
                pageCount++;
            }

            subscriptionsPage.setNumberOfPages(pageCount);
            subscriptionsPage.setNumberOfSubscriptions(totalRecords);
        } finally {
            // Disables the filter in every case, so later queries on this session return rows it
            // would have excluded.
            getSession().disableFilter(strings[16]);
        }

        return subscriptionsPage;
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getAssignedSubscriptions(com.mitebex.apex.model.GroupableRecipient)
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<Subscription> getAssignedSubscriptions(GroupableRecipient recipient) {
        // Same native mapping as getSubscriptionsForRecipient, but it runs the
        // assigned-subscription SQL.
        if (recipient == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT, new Object[0]));
        }

        // @formatter:off
        SQLQuery query = getSession().createSQLQuery(QUERY_ASSIGNED_SUBSCRIPTIONS_BY_RECIPIENT);
        query.addEntity(strings[23], SubscriptionImpl.class);
        query.setLong(strings[20], recipient.getId());
        // @formatter:on

        return query.list();
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getAssignedSubscriptions(com.mitebex.apex.model.GroupableRecipient,
     *      com.mitebex.apex.model.SubscriptionDomain, com.mitebex.apex.model.search.PaginationSettings)
     */
    @Override
    @SuppressWarnings("unchecked")
    public SubscriptionsPage getAssignedSubscriptions(GroupableRecipient recipient, SubscriptionDomain subscriptionDomain, PaginationSettings pagination) {
        SubscriptionsPage subscriptionsPage = new SubscriptionsPageImpl();
        // Records which of the two filters was enabled, so the finally block disables that same
        // filter.
        boolean isDynamicTeamMemEnb = false;
        try {
            // verify arguments
            if (recipient == null) {
                throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT, new Object[0]));
            }

            // get all the subscriptions that belong to this user and load the page
            // requested

            int pageNumber = pagination.getCurrentPageNumber();
            int pageSize = pagination.getDisplayListSize();
            // Same zero-based offset as getSelfSubscriptionsByRecipient: (page - 1) * page size.
            int firstRecord = (pageNumber - 1) * pageSize;

            // Reference the current session in order to construct the
            // queries
            final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

            Collection<Long> memberDTIds = new HashSet<Long>();

            // Dynamic team memberships are looked up only for persons; any other kind of recipient
            // takes the no-membership branch below.
            if (recipient.isPerson()) {
                Collection<DynamicTeam> memberDTs = getDynamicTeamDAO().getDynamicTeamMemberships((Person) recipient);
                for (DynamicTeam dt : memberDTs) {
                    memberDTIds.add(dt.getId());
                }
            }
            // With no memberships, the strings[37] filter takes only the recipient id. Otherwise
            // the strings[36] filter also receives the team ids under strings[38]. An empty id
            // list is therefore never bound as a filter parameter.
            if (memberDTIds.size() == 0) {
                isDynamicTeamMemEnb = true;
                getSession().enableFilter(strings[37]).setParameter(strings[20], recipient.getId());
            } else {
                getSession().enableFilter(strings[36]).setParameter(strings[20], recipient.getId());
                getSession().getEnabledFilter(strings[36]).setParameterList(strings[38], memberDTIds);
            }

            // Same builder setup as the self-subscription page, so the count query and the page
            // query share the condition strings[21] and run under whichever filter was enabled.
            AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();
            queryBuilder.setEntityName(strings[18]);
            queryBuilder.setUseAlias(false);
            queryBuilder.setEntityClass(SubscriptionImpl.class);
            queryBuilder.setHibernateSession(session);
            queryBuilder.and(strings[21]);

            Query subscriptionCountQuery = queryBuilder.getCountQuery();
            subscriptionCountQuery.setParameter(strings[9], subscriptionDomain);

            int totalRecords = ((Long) subscriptionCountQuery.uniqueResult()).intValue();

            // check if it's on the last page
            if (firstRecord > 0 && firstRecord >= totalRecords) {
                // Same one-page step back as in getSelfSubscriptionsByRecipient when the offset is
                // at or past the row count.
                if (pageNumber > 1) {
                    firstRecord = (pageNumber - 2) * pageSize;
                } else {
                    firstRecord = totalRecords;
                }
            }

            List<String> orderByList = new ArrayList<String>();
            orderByList.add(strings[17]);
            orderByList.add(strings[22]);
            orderByList.add(strings[19]);

            // Ordering is applied only to the page query, because the count query was already
            // built.
            queryBuilder.orderBy(orderByList, true, true);

            // set up the query to find the necessary subscriptions
            Query query = queryBuilder.getQuery();
            query.setParameter(strings[9], subscriptionDomain);

            if (pageSize > 0) {
                query.setMaxResults(pageSize);
            }
            if (firstRecord > 0) {
                query.setFirstResult(firstRecord);
            }

            // get a page of results
            List<Subscription> subscriptions = (List<Subscription>) query.list();

            subscriptionsPage = new SubscriptionsPageImpl();
            subscriptionsPage.setSubscriptions(subscriptions);

            // calculate the next number of pages for the next action: this returns
            // the number of pages
            int pageCount = pageSize > 0 ? totalRecords / pageSize : 1;
            // Same ceiling division as the other pages: for example 7 rows at 5 per page give 2
            // pages.
            if (pageSize > 0 && totalRecords % pageSize > 0) {
                pageCount++;
            }

            subscriptionsPage.setNumberOfPages(pageCount);
            subscriptionsPage.setNumberOfSubscriptions(totalRecords);
        } finally {
            // Disables the filter chosen above, keyed on the flag. This also runs when the
            // recipient check throws before either filter is enabled.
            if (isDynamicTeamMemEnb) {
                getSession().disableFilter(strings[37]);
            } else {
                getSession().disableFilter(strings[36]);
            }
        }

        return subscriptionsPage;
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSubscription(java.lang.String)
     */
    @Override
    public Subscription getSubscription(String subscriptionId) {
        // Parses the id and delegates to the long overload; a non-numeric id throws
        // NumberFormatException.
        return getSubscription(Long.parseLong(subscriptionId));
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSubscription(long)
     */
    @Override
    public Subscription getSubscription(long id) {
        // Primary-key lookup through SubscriptionImpl; returns null when no row has the id.
        return (Subscription) getHibernateTemplate().get(SubscriptionImpl.class, Long.valueOf(id));
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSubscriptionInOrg(long, long)
     */
    @Override
    public Subscription getSubscriptionInOrg(long subscriptionId, long organizationId) {
        // Binds the subscription id under strings[4] and the organization id under strings[1].
        // Returns null when no row matches both, and uniqueResult throws if several do.
        Query query = getSession().createQuery(QUERY_SUBSCRIPTION_BY_ID_IN_ORG);

        query.setLong(strings[4], subscriptionId);
        query.setLong(strings[1], organizationId);

        return (Subscription) query.uniqueResult();
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getAllSubscriptions()
     */
    @Override
    public Collection<Subscription> getAllSubscriptions() {
        return getHibernateTemplate().find(QUERY_ALL_SUBSCRIPTIONS);
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getAllSubscriptionDomains()
     */
    @Override
    public Collection<SubscriptionDomain> getAllSubscriptionDomains() {
        // Parameterless find across the whole table, with no organization restriction;
        // getAllSubscriptions, getAllSelfManagedSubscriptionDomains and
        // getAllManagedSubscriptionDomains follow the same pattern.
        return getHibernateTemplate().find(QUERY_ALL_SUBSCRIPTION_DOMAINS);
    }

    /** {@inheritDoc} */
    @Override
    public Collection<SubscriptionDomain> getAllSelfManagedSubscriptionDomains() {
        return getHibernateTemplate().find(QUERY_ALL_SELF_MANAGED_SUBSCRIPTION_DOMAINS);
    }

    /** {@inheritDoc} */
    @Override
    public Collection<SubscriptionDomain> getAllManagedSubscriptionDomains() {
        return getHibernateTemplate().find(QUERY_ALL_MANAGED_SUBSCRIPTION_DOMAINS);
    }

    /** {@inheritDoc} */
    @Override
    public Collection<SubscriptionDomain> getManagedSubscriptionDomains(AdministrativeGroup role) {
        // Wraps the single role in a set and delegates. A null role becomes a null element and is
        // dereferenced in the delegate.
        Collection<AdministrativeGroup> roles = new HashSet<AdministrativeGroup>();
        roles.add(role);
        return getManagedSubscriptionDomains(roles);
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<SubscriptionDomain> getManagedSubscriptionDomains(Collection<AdministrativeGroup> roles) {
        // Expands each role into the administrative groups it may manage, and merges them in a
        // HashSet so each group is bound once. Example: R1 manages {A, B} and R2 manages {B, C},
        // giving {A, B, C}. An empty union returns an empty list before any parameter is bound.
        if (roles == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ROLE, new Object[0]));
        }
        Collection<AdministrativeGroup> administrativeGroups = new HashSet<AdministrativeGroup>();
        for (AdministrativeGroup role : roles) {
            administrativeGroups.addAll(role.getManagedSubscriptionAdminGroups());

        }
        // @formatter:off
        Query query = getSession().createQuery(QUERY_MANAGED_SUBSCRIPTION_DOMAINS_BY_ADMIN_GROUP);

        // If there are no administrative groups of roles that can be managed so return
        // an empty collection instead of running a query that will be fruitless.

        if (administrativeGroups == null || administrativeGroups.isEmpty()) {
            return new ArrayList<SubscriptionDomain>();
        }

        // Set parameters on the query
        query.setParameterList(strings[8], administrativeGroups);
        // @formatter:on

        return query.list();
    }

    /** {@inheritDoc} */
    @Override
    public Collection<SubscriptionDomain> getSelfManagedSubscriptionDomains(AdministrativeGroup role) {
        // Wraps the single role in a set and delegates to the collection overload.
        Collection<AdministrativeGroup> roles = new HashSet<AdministrativeGroup>();
        roles.add(role);

        return getSelfManagedSubscriptionDomains(roles);
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<SubscriptionDomain> getSelfManagedSubscriptionDomains(Collection<AdministrativeGroup> roles) {
        if (roles == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ROLE, new Object[0]));
        }
        // @formatter:off
        Query query = getSession().createQuery(QUERY_SELF_MANAGED_SUBSCRIPTION_DOMAINS_BY_ADMIN_GROUP);
        // Unlike getManagedSubscriptionDomains, the roles themselves are bound here, not the
        // groups they manage. An empty role collection is passed to the query as it is.
        query.setParameterList(strings[8], roles);
        // @formatter:on
        return query.list();
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getManagedSubscriptions(com.mitebex.apex.model.Person,
     *      com.mitebex.apex.model.SubscriptionDomain)
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<Subscription> getManagedSubscriptions(Person manager, SubscriptionDomain subscriptionDomain) {
        if (manager == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT, new Object[0]));
        }

        // @formatter:off
        Query query = getSession().createQuery(QUERY_MANAGED_SUBSCRIPTIONS_FOR_USER);
        // Binds the manager's administrative groups under strings[8], the manager under strings[7]
        // and the domain under strings[9]. The query returns multi-column rows, which the loop
        // below reduces to subscriptions.
        query.setParameterList(strings[8], manager.getAdministrativeGroups());
        query.setParameter(strings[7], manager);
        query.setParameter(strings[9], subscriptionDomain);

        // Set resultSet to a List of Object arrays.
        List<Object[]> resultSet = (List<Object[]>) query.list();

        // Declare and initialize a list for Subscription objects
        List<Subscription> subscriptions = new ArrayList<Subscription>();

        // Take the first element of each result row as the Subscription
        // and add it to a List of Subscription Objects
        for (int i = 0; i < resultSet.size(); i++) {
            Subscription subscription = (Subscription) resultSet.get(i)[0];
            subscriptions.add(subscription);
        }
        // @formatter:on

        return subscriptions;
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getManagedSubscriptions(com.mitebex.apex.model.Person,
     *      com.mitebex.apex.model.SubscriptionDomain, com.mitebex.apex.model.search.PaginationSettings)
     */
    @Override
    @SuppressWarnings("unchecked")
    public SubscriptionsPage getManagedSubscriptions(Person manager, SubscriptionDomain subscriptionDomain, PaginationSettings pagination) {
        // Paginated form of getManagedSubscriptions. A null manager throws before the pagination
        // settings are read, and null pagination throws a NullPointerException.
        if (manager == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT, new Object[0]));
        }

        // get all the subscriptions managed by this user and load the page
        // requested
        int pageNumber = pagination.getCurrentPageNumber();
        int pageSize = pagination.getDisplayListSize();
        int firstRecord = (pageNumber - 1) * pageSize;

        // @formatter:off
        Query countQuery = getSession().createQuery(COUNT_QUERY_MANAGED_SUBSCRIPTIONS_FOR_USER);
        // The count query gets the same three bindings as the page query. Each Query object holds
        // its own bindings, so the page query sets them again below.
        countQuery.setParameterList(strings[8], manager.getAdministrativeGroups());
        countQuery.setParameter(strings[7], manager);
        countQuery.setParameter(strings[9], subscriptionDomain);
        int totalRecords = ((Long) countQuery.uniqueResult()).intValue();

        // check if it's on the last page
        if (firstRecord > 0 && firstRecord >= totalRecords) {
            // Same one-page step back as the other paginated methods when the offset is at or past
            // the row count.
            if (pageNumber > 1) {
                firstRecord = (pageNumber - 2) * pageSize;
            } else {
                firstRecord = totalRecords;
            }
        }

        // set up query to get a list of subscriptions
        Query query = getSession().createQuery(QUERY_MANAGED_SUBSCRIPTIONS_FOR_USER);
        query.setParameterList(strings[8], manager.getAdministrativeGroups());
        query.setParameter(strings[7], manager);
        query.setParameter(strings[9], subscriptionDomain);
        if (pageSize > 0) {
            query.setMaxResults(pageSize);
        }
        if (firstRecord > 0) {
            query.setFirstResult(firstRecord);
        }
        List<Object[]> resultSet = (List<Object[]>) query.list();

        List<Subscription> subscriptions = new ArrayList<Subscription>();

        for (int i = 0; i < resultSet.size(); i++) {
            // Only column 0 of each row, the subscription, goes into the page; the other columns
            // are discarded.
            Subscription subscription = (Subscription) resultSet.get(i)[0];
            subscriptions.add(subscription);
        }
        // Add the subscriptions to the page
        SubscriptionsPage subscriptionsPage = new SubscriptionsPageImpl();
        subscriptionsPage.setSubscriptions(subscriptions);

        // calculate the next number of pages for the next action: this returns
        // the number of pages
        int pageCount = pageSize > 0 ? totalRecords / pageSize : 1;
        if (pageSize > 0 && totalRecords % pageSize > 0) {
            pageCount++;
        }

        subscriptionsPage.setNumberOfPages(pageCount);
        subscriptionsPage.setNumberOfSubscriptions(totalRecords);
        // @formatter:on

        return subscriptionsPage;
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSubscriptionsByManager(com.mitebex.apex.model.Person)
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<Subscription> getSubscriptionsByManager(Person manager) {
        if (manager == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT, new Object[0]));
        }

        // @formatter:off
        Query query = getSession().createQuery(QUERY_SUBSCRIPTIONS_FOR_MANAGER);
        // Only the manager is bound here, unlike getManagedSubscriptions, which also binds
        // administrative groups and a domain.
        query.setParameter(strings[7], manager);

        return query.list();
        // @formatter:on
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#removeManagerFromSubscriptions(com.mitebex.apex.model.Person)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void removeManagerFromSubscriptions(Person manager) {
        if (manager == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_SUB_RES_REMOVE, new Object[0]));
        }
        // Removes the manager from each subscription's managers collection using the collection's
        // equals. The subscriptions are loaded in this session, so the change is written at flush.
        for (Subscription subscription : getSubscriptionsByManager(manager)) {
            subscription.getManagers().remove(manager);
        }
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getAllManagedSubscriptions(com.mitebex.apex.model.Person,
     *      com.mitebex.apex.model.SubscriptionDomain)
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<Subscription> getAllManagedSubscriptions(Person manager, SubscriptionDomain subscriptionDomain) {
        // @formatter:off
        Query query = getSession().createQuery(QUERY_ALL_MANAGED_SUBSCRIPTIONS_BY_SUBSCRIPTION_DOMAIN);
        // No null check on the manager here. The query returns subscriptions directly, so no row
        // unpacking is needed.
        query.setParameter(strings[7], manager);
        query.setParameter(strings[9], subscriptionDomain);
        return query.list();
        // @formatter:on

    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getAllManagedSubscriptions(com.mitebex.apex.model.Person,
     *      com.mitebex.apex.model.SubscriptionDomain, com.mitebex.apex.model.search.PaginationSettings)
     */
    @Override
    @SuppressWarnings("unchecked")
    public SubscriptionsPage getAllManagedSubscriptions(Person manager, SubscriptionDomain subscriptionDomain, PaginationSettings pagination) {
        // get all the subscriptions managed from the subscription domain and load
        // the page
        // requested

        int pageNumber = pagination.getCurrentPageNumber();
        int pageSize = pagination.getDisplayListSize();
        // Same offset arithmetic as the other pages, with no null check on the manager, so null is
        // bound as it is.
        int firstRecord = (pageNumber - 1) * pageSize;
        // @formatter:off

        // set up count query
        Query countQuery = getSession().createQuery(COUNT_QUERY_ALL_MANAGED_SUBSCRIPTIONS_BY_SUBSCRIPTION_DOMAIN);
        countQuery.setParameter(strings[7], manager);
        countQuery.setParameter(strings[9], subscriptionDomain);

        // get total number of subscriptions
        int totalRecords = ((Long) countQuery.uniqueResult()).intValue();

        // check if it's on the last page
        if (firstRecord > 0 && firstRecord >= totalRecords) {
            if (pageNumber > 1) {
                firstRecord = (pageNumber - 2) * pageSize;
            } else {
                firstRecord = totalRecords;
            }
        }

        // set up query to get a list of subscriptions
        Query query = getSession().createQuery(QUERY_ALL_MANAGED_SUBSCRIPTIONS_BY_SUBSCRIPTION_DOMAIN);
        query.setParameter(strings[7], manager);
        query.setParameter(strings[9], subscriptionDomain);
        if (pageSize > 0) {
            query.setMaxResults(pageSize);
        }
        if (firstRecord > 0) {
            query.setFirstResult(firstRecord);
        }

        // The page query returns a single column, so the list is used directly as the page's
        // subscriptions.
        List<Subscription> subscriptions = (List<Subscription>) query.list();

        // Add the subscriptions to the page
        SubscriptionsPage subscriptionsPage = new SubscriptionsPageImpl();
        subscriptionsPage.setSubscriptions(subscriptions);

        // calculate the next number of pages for the next action: this returns
        // the number of pages
        int pageCount = pageSize > 0 ? totalRecords / pageSize : 1;
        if (pageSize > 0 && totalRecords % pageSize > 0) {
            pageCount++;
        }

        subscriptionsPage.setNumberOfPages(pageCount);
        subscriptionsPage.setNumberOfSubscriptions(totalRecords);
        // @formatter:on

        return subscriptionsPage;
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSelfSubscriptions(com.mitebex.apex.model.Person)
     */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<Subscription> getSelfSubscriptions(Person recipient) {
        if (recipient == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT, new Object[0]));
        }

        // @formatter:off
        Query query = getSession().createQuery(QUERY_SELF_SUBSCRIPTIONS_FOR_USER);
        // Only the recipient's administrative groups are bound; the person itself is not a query
        // parameter.
        query.setParameterList(strings[8], recipient.getAdministrativeGroups());

        return query.list();
        // @formatter:on
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#mergeSubscription(com.mitebex.apex.model.Subscription)
     */
    @Override
    public Subscription mergeSubscription(Subscription subscription) {
        // Merge copies the state of the argument onto the instance managed by the session and
        // returns that managed instance; the argument itself stays detached.
        return getHibernateTemplate().merge(subscription);
    }

    /**
     * 
     * Implementation of SubscriptionDAO interface
     * 
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSystemActiveEventDomainCount()
     */
    @Override
    public int getSystemActiveEventDomainCount() {

        Query query = getSession().createQuery(QUERY_COUNT_ACTIVE_SYSTEM_EVENT_DOMAINS);

        Long mcount = (Long) query.uniqueResult();

        // The count arrives as a Long from uniqueResult and is narrowed to int.
        return mcount.intValue();
    }

    /**
     * 
     * Implementation of SubscriptionDAO interface
     * 
     * 
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSystemActiveSubscriptionDomainCount(Organization)
     */
    @Override
    public int getSystemActiveSubscriptionDomainCount(Organization organization) {
        Query query = getSession().createQuery(QUERY_COUNT_ACTIVE_SYSTEM_SUBSCRIPTION_DOMAINS);
        // The organization entity is bound under strings[25], the same name
        // getSubscriptionDomainByName uses for it.
        query.setParameter(strings[25], organization);

        Long mcount = (Long) query.uniqueResult();

        return mcount.intValue();
    }

    /** {@inheritDoc} */
    @Override
    public boolean checkIfSubscriptionDomainNameExists(String subName, Long id, Long orgId) {
        Long entryExists = null;
        // Validation runs in order: name, id, organization, with a distinct message for each. A
        // count of at least one means the name is already taken; a null count counts as not taken.
        if (StringUtility.isEmptyString(subName)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SUB_NAME, new Object[0]));
        }
        if (id == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SUB_ID, new Object[0]));
        }
        if (orgId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID, new Object[0]));
        }

        // @formatter:off
        Query query = getSession().createQuery(QUERY_CHECK_IF_SUBSCRIPTION_DOMAIN_NAME_EXISTS);
        query.setString(strings[3], subName);
        query.setLong(strings[4], id.longValue());
        query.setLong(strings[1], orgId.longValue());

        entryExists = (Long) query.uniqueResult();
        // @formatter:on

        if (entryExists != null && entryExists >= 1L) {
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean checkIfSubscriptionNameExists(Long id, String subName, Long orgId, Long sdId) {
        Long entryExists = null;
        // An empty name, a null orgId or a null sdId throws before any query runs. The result is
        // true only when the count is one or more.
        if (StringUtility.isEmptyString(subName)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SUB_NAME, new Object[0]));
        }
        if (orgId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_SUB_ID, new Object[0]));
        }
        if (sdId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ORG, new Object[0]));
        }

        // @formatter:off
        Query query = getSession().createQuery(QUERY_CHECK_IF_SUBSCRIPTION_NAME_EXISTS);
        query.setLong(strings[24], id.longValue());
        query.setString(strings[3], subName);
        query.setLong(strings[4], orgId.longValue());
        query.setLong(strings[1], sdId.longValue());

        entryExists = (Long) query.uniqueResult();
        // @formatter:on

        if (entryExists != null && entryExists >= 1L) {
            return true;
        }
        return false;
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#getSubscriptionDomainsWithPredicate(com.mitebex.apex.model.Predicate)
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<SubscriptionDomain> getSubscriptionDomainsWithPredicate(Predicate predicate) {
        // @formatter:off
        Query query = getSession().createQuery(QUERY_ALL_SUBSCRIPTION_DOMAINS_WITH_PREDICATE);
        // Binds the predicate entity under strings[2] and returns every subscription domain the
        // query matches.
        query.setParameter(strings[2], predicate);
        return query.list();
        // @formatter:on
    }

    /** {@inheritDoc} */
    @Override
    public SubscriptionsPage getPageOfSubscriptionsForSubscriber(GroupableRecipient subscriber, PaginationSettings pagination) {
        int pageNumber = pagination.getCurrentPageNumber();
        int pageSize = pagination.getDisplayListSize();
        // Same zero-based offset as the other pages: (page - 1) * page size.
        int firstRecord = (pageNumber - 1) * pageSize;

        // @formatter:off 
        String baseQuery = QUERY_SUBSCRIPTIONS_FOR_RECIPIENT;
        String countQueryString = COUNT_QUERY_SUBSCRIPTIONS_FOR_RECIPIENT;

        Query countQuery = getSession().createQuery(countQueryString);
        countQuery.setParameter(strings[49], subscriber);

        int totalRecords;
        // The number of columns the count query returns decides how the count is read: with one
        // column it goes through uniqueResult, otherwise the first element of list() is used.
        if (countQuery.getReturnTypes().length == 1) {
            totalRecords = ((Long) countQuery.uniqueResult()).intValue();
        } else {
            totalRecords = ((Long) countQuery.list().get(0)).intValue();
        }

        // if the first record is beyond the total number of records, set it to the total
        if (firstRecord > totalRecords) {
            // Unlike the other paginated methods, an offset past the end is set to the row count
            // instead of stepping back a page, so the page comes back empty. Example: 15 rows and
            // page 3 of 10 ask for offset 20, which becomes 15.
            firstRecord = totalRecords;
        }

        // The comparator is matched by class against the comparators SubscriptionImpl returns. The
        // domain comparator appends strings[44]; the name comparator and any other comparator
        // append strings[48]. With no comparator, no ordering is appended.
        Comparator<?> comparator = pagination.getComparator();
        // translate the requested comparator into an ordering on the query
        if (comparator != null) {
            if (comparator.getClass().equals(SubscriptionImpl.getSubscriptionNameComparator().getClass())) {
                baseQuery = baseQuery + strings[48];
            } else if (comparator.getClass().equals(SubscriptionImpl.getSubscriptionDomainComparator().getClass())) {
                baseQuery = baseQuery + strings[44];
            } else {
                baseQuery = baseQuery + strings[48];
            }

            // A sort direction label equal to strings[47] appends strings[46]; any other label,
            // including null, appends strings[45].
            if (strings[47].equals(pagination.getSortDirectionLabel())) {
                baseQuery = baseQuery + strings[46];
            } else {
                baseQuery = baseQuery + strings[45];
            }
        }

        // The page query uses the text with any ordering appended, while the count query above was
        // built from the unordered text.
        Query query = getSession().createQuery(baseQuery);
            // @formatter:on
        query.setParameter(strings[49], subscriber);

        if (pageSize > 0) {
            query.setMaxResults(pageSize);
        }
        if (firstRecord > 0) {
            query.setFirstResult(firstRecord);
        }

        // getSubscriptionsPage splits the rows into subscriptions and, when present, their
        // recipients; the page count and total are filled in afterwards.
        SubscriptionsPage subscriptionsPage = getSubscriptionsPage(query, pageSize);

        // calculate the next number of pages for the next action: this returns
        // the number of pages
        int pageCount = pageSize > 0 ? totalRecords / pageSize : 1;
        if (pageSize > 0 && totalRecords % pageSize > 0) {
            pageCount++;
        }

        subscriptionsPage.setNumberOfPages(pageCount);
        subscriptionsPage.setNumberOfSubscriptions(totalRecords);

        return subscriptionsPage;
    }

    /**
     * A one-column result becomes the subscription list and leaves recipients empty. Two-column
     * rows are split, so recipients.get(i) is the recipient paired with subscriptions.get(i).
     * pageSize only sets the initial capacity of the lists, so it must not be negative, or the
     * ArrayList constructor throws.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private SubscriptionsPage getSubscriptionsPage(Query query, int pageSize) {
        SubscriptionsPage subscriptionsPage;
        List<Subscription> subscriptions = new ArrayList<Subscription>(pageSize);
        List<Recipient> recipients = new ArrayList<Recipient>(pageSize);
        if (query.getReturnTypes().length == 1) {
            subscriptions.addAll(query.list());
        } else {
            for (Object[] sr : (List<Object[]>) query.list()) {
                subscriptions.add((Subscription) sr[0]);
                recipients.add((Recipient) sr[1]);
            }
        }

        subscriptionsPage = new SubscriptionsPageImpl();
        subscriptionsPage.setSubscriptions(subscriptions);
        subscriptionsPage.setRecipients(recipients);
        return subscriptionsPage;
    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionDAO#isPredicateNameUnique(com.mitebex.apex.model.EventDomain,
     *      com.mitebex.apex.model.Predicate)
     */
    @Override
    public boolean isPredicateNameUnique(EventDomain existingDomain, Predicate predicate) {
        // @formatter:off
        Query query = getSession().createQuery(QUERY_IS_UNIQUE_PREDICATE_NAME);
        // Binds the domain id, the predicate's id and its name. The name counts as unique when the
        // query's count is below one.
        query.setParameter(strings[31], Long.valueOf(existingDomain.getId()));
        query.setParameter(strings[33], Long.valueOf(predicate.getId()));
        query.setParameter(strings[32], predicate.getName());

        return (Long) query.uniqueResult() < 1L;
        // @formatter:on
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public Collection<SubscriptionDomain> getSubscriptionDomainsByPerson(Person recipient) {
        // Find all of the subscription domains an recipient is subscribed to
        Collection<Recipient> subscriptionRecipients = new ArrayList<Recipient>(recipient.getOwnedDevices());
        // Gathers the ids that can appear as subscribers for this person: owned devices, coverage
        // memberships, dynamic team memberships and the person itself, in that order. Example:
        // device 21, coverage 31, team 41 and person 10 give [21, 31, 41, 10].
        subscriptionRecipients.addAll(recipient.getCoverageMemberships());
        subscriptionRecipients.addAll(getDynamicTeamDAO().getDynamicTeamMemberships(recipient));
        subscriptionRecipients.add(recipient);
        List<Long> subscriptionRecipientIDs = new ArrayList<Long>();
        for (Recipient subRecipient : subscriptionRecipients) {
            subscriptionRecipientIDs.add(Long.valueOf(subRecipient.getId()));
        }
        Collection<SubscriptionDomain> subscriptionDomains = new ArrayList<SubscriptionDomain>();
        try {
            // verify arguments
            if (recipient == null) {
                throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_RECIPIENT, new Object[0]));
            }

            // Reference the current session in order to construct the
            // queries
            final Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();

            // @formatter:off
            getSession()
                .enableFilter(strings[29])
                .setParameter(strings[26],  recipient.getId());

            // The strings[29] filter receives the person id under strings[26] and the id list
            // under strings[28]. The list always holds at least the person, so it is never empty.
            getSession()
                .getEnabledFilter(strings[29])
                .setParameterList(strings[28], subscriptionRecipientIDs);
            // @formatter:on

            AlarmPointQueryBuilder queryBuilder = new AlarmPointQueryBuilder();
            // Builds a query over SubscriptionDomainImpl with the condition strings[27], plus an
            // equality test on strings[1] against the person's organization id. The session is set
            // before getQuery is called.
            queryBuilder.setEntityName(strings[18]);
            queryBuilder.setUseAlias(false);
            queryBuilder.setEntityClass(SubscriptionDomainImpl.class);

            queryBuilder.and(strings[27]);
            HibernateQueryUtil.HibernateQueryParameter orgPredicate = new HibernateQueryUtil.HibernateQueryParameter(strings[1]);
            orgPredicate.setOperator(SearchType.EQUALS);
            orgPredicate.setValue(recipient.getOrganization().getId());
            queryBuilder.addParameter(orgPredicate);

            queryBuilder.setHibernateSession(session);
            Query query = queryBuilder.getQuery();

            subscriptionDomains = query.list();
        } finally {
            // Disables the filter even when the query throws, so later queries on this session are
            // not restricted by it.
            getSession().disableFilter(strings[29]);
        }

        return subscriptionDomains;
    }

    private LogProxy getLogProxy() {
        return logProxy;
    }

    @Override
    public boolean checkIfEventDomainNameInUse(Long id, String eventDomainName, Long orgId) {
        Long entryExists = null;

        // An empty name or a null organization throws before any query runs. The id is unboxed
        // without a null check, so it must be supplied as well.
        if (StringUtility.isEmptyString(eventDomainName)) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_EVENT_DOMAIN_NAME, new Object[0]));
        }

        if (orgId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID, new Object[0]));
        }

        Query query = getSession().createQuery(QUERY_CHECK_IF_EVENT_DOMAIN_NAME_EXISTS);
        query.setLong(strings[31], id.longValue());
        query.setString(strings[34], eventDomainName);
        query.setLong(strings[1], orgId.longValue());

        entryExists = (Long) query.uniqueResult();

        boolean value = entryExists != null && entryExists >= 1L;
        // Uses the commons-logging logger inherited from Spring's DaoSupport. The message is
        // formatted with strings[35] before the call, whether or not debug output is on.
        logger.debug(String.format(strings[35], eventDomainName, Boolean.valueOf(value)));
        return value;
    }

    /** {@inheritDoc} */
    @Override
    public boolean checkIfEventDomainNameExist(String eventDomainName, long organizationId) {
        Long entryExists = null;

        // Unlike checkIfEventDomainNameInUse, an empty name returns false instead of throwing, and
        // no id is excluded from the count.
        if (StringUtility.isEmptyString(eventDomainName)) {
            return false;
        }

        Query query = getSession().createQuery(QUERY_CHECK_EVENT_DOMAIN_NAME_EXISTS);
        query.setString(strings[34], eventDomainName);
        query.setLong(strings[1], organizationId);

        entryExists = (Long) query.uniqueResult();

        if (entryExists != null && entryExists >= 1L) {
            return true;
        }
        return false;
    }

    @Override
    public Collection<SubscriptionDomain> getAllSelfManagedSubscriptionDomains(Long organizationId) {
        // A null organization throws. The query text comes from strings[30], while the
        // parameterless overload uses a class constant instead.
        if (organizationId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID, new Object[0]));
        }

        // @formatter:off
        Query query = getSession().createQuery(strings[30]);
        query.setParameter(strings[1], organizationId);
        // @formatter:on

        return query.list();
    }

    @Override
    public Collection<SubscriptionDomain> getAllManagedSubscriptionDomains(Long organizationId) {
        // Same pattern as the self-managed variant, with the query text taken from strings[15].
        if (organizationId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID, new Object[0]));
        }

        // @formatter:off
        Query query = getSession().createQuery(strings[15]);
        query.setParameter(strings[1], organizationId);
        // @formatter:on

        return query.list();
    }

    @Override
    public Collection<SubscriptionDomain> getAllSubscriptionDomains(Long organizationId) {
        // Same pattern, with the query text taken from strings[14] and the organization bound
        // under strings[1].
        if (organizationId == null) {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_COMPANY_ID, new Object[0]));
        }

        // @formatter:off
        Query query = getSession().createQuery(strings[14]);
        query.setParameter(strings[1], organizationId);
        // @formatter:on

        return query.list();
    }

    /**
     * Binds the organization under strings[41] and EventStatus.ACTIVE under strings[40]. The count
     * is returned as the Long from uniqueResult, without the int narrowing the other counts use.
     */
    @Override
    public Long countActiveMessagesInDomain(Long organizationId) {
        // @formatter:off
        Query query = getSession()
                .createQuery(strings[39])
                .setParameter(strings[41], organizationId)
                .setParameter(strings[40], EventStatus.ACTIVE);
        // @formatter:on

        return (Long) query.uniqueResult();
    }

    /**
     * Counts across all organizations, since no parameter is bound; the Long result is narrowed to
     * int.
     */
    @Override
    public int getSystemActiveSubscriptionDomainCount() {
        // @formatter:off
        Query query = getSession()
                .createQuery(QUERY_COUNT_ALL_ACTIVE_SYSTEM_SUBSCRIPTION_DOMAINS);
        // @formatter:on

        return ((Long) query.uniqueResult()).intValue();
    }

    /**
     * Parameterless count, narrowed from Long to int like the other system counts.
     */
    @Override
    public int getSystemUserEventDomainCount() {
        // @formatter:off
        Query query = getSession()
                .createQuery(QUERY_COUNT_USER_EVENT_DOMAINS);
        // @formatter:on

        return ((Long) query.uniqueResult()).intValue();

    }

    /**
     * @see com.mitebex.apex.dao.SubscriptionsPage
     */
    public class SubscriptionsPageImpl implements SubscriptionsPage {
        /**
         * Non-static inner class, so each page holds a reference to the DAO that built it. Its
         * fields are mutable and are filled by setters after construction.
         */
        List<Subscription> subscriptions;

        /**
         * Set only by getSubscriptionsPage. Pages built by the other paginated methods leave it
         * null.
         */
        List<Recipient> subscriptionRecipients;

        /**
         * Ceiling of total rows divided by page size, or 1 when the request had no positive page
         * size.
         */
        int numberOfPages;

        /**
         * Total number of matching rows across all pages, not the size of the subscriptions list.
         */
        int totalSubscriptions;

        /**
         * 
         * @see com.mitebex.apex.dao.SubscriptionsPage
         */
        @Override
        public List<Subscription> getSubscriptions() {
            return subscriptions;
        }

        /**
         * 
         * @see com.mitebex.apex.dao.SubscriptionsPage
         */
        @Override
        public void setSubscriptions(List<Subscription> subscriptions) {
            this.subscriptions = subscriptions;
        }

        /**
         * 
         * @see com.mitebex.apex.dao.SubscriptionsPage
         */
        @Override
        public List<Recipient> getRecipients() {
            return this.subscriptionRecipients;
        }

        @Override
        public void setRecipients(List<Recipient> subscriptionRecipients) {
            this.subscriptionRecipients = subscriptionRecipients;
        }

        /**
         * @see com.mitebex.apex.dao.SubscriptionsPage
         */
        @Override
        public int getNumberOfPages() {
            return numberOfPages;
        }

        /**
         * @see com.mitebex.apex.dao.SubscriptionsPage
         */
        @Override
        public void setNumberOfPages(int numberOfPages) {
            this.numberOfPages = numberOfPages;
        }

        /**
         * @see com.mitebex.apex.dao.SubscriptionsPage
         */
        @Override
        public int getNumberOfSubscriptions() {
            return totalSubscriptions;
        }

        /**
         * @see com.mitebex.apex.dao.SubscriptionsPage
         */
        @Override
        public void setNumberOfSubscriptions(int numberOfSubscriptions) {
            this.totalSubscriptions = numberOfSubscriptions;
        }
    }

    // Filter, parameter and cache region names, stored masked like the queries
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /** Reverses the XOR masking applied to the stored strings, cycling through a five-value mask. */
    private static String decode(String masked) {
        // Index i % 5 picks the mask, so the sequence repeats every five characters. XOR is its
        // own inverse, so applying this method to its own output gives back the original input.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 14;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning returns the canonical instance, so equal results across the constants and the
        // array share one String object.
        return new String(chars).intern();
    }

}
