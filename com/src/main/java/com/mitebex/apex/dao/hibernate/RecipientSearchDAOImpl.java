/*
 * Builds Hibernate queries that search for people within one organization, combining ordinary
 * search criteria with criteria on custom field values. setupQueryUtil fills an
 * AlarmPointQueryBuilder with an organization restriction, the main criteria and a custom-field
 * clause produced by getCustomFieldCriteriaClause. That method nests one subquery per criterion
 * under ALL logic, or one shared subquery with OR-joined conditions under ANY logic. Boolean
 * criteria that match a fixed value are gathered into a separate trailing fragment. All query text
 * and field names come from the STRINGS table built by the static initializer, so positions in
 * that table are part of how the code works.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.hibernate.util.AlarmPointQueryBuilder;
import com.mitebex.apex.dao.hibernate.util.HibernateQueryUtil;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.CustomValueImpl;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.CustomFieldSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Collection;
import java.util.HashSet;

import org.hibernate.Query;
import org.hibernate.classic.Session;

public class RecipientSearchDAOImpl extends DBMetaDataDAOImpl {

    private LogProxy logProxy = new LogProxy(getClass());

    protected HibernateQueryUtil getHibernateUtil(Organization organization,
                                                  SearchCriteria criteria,
                                                  SearchCriteria extraCriteria,
                                                  SearchCriteria criterion) {
        // Each call creates a new builder, so no builder state carries over from one search to the
        // next.
        AlarmPointQueryBuilder queryUtil = new AlarmPointQueryBuilder();

        return setupQueryUtil(queryUtil, organization, criteria, extraCriteria, criterion);

    }

    private HibernateQueryUtil setupQueryUtil(final AlarmPointQueryBuilder queryUtil,
                                              final Organization organization,
                                              final SearchCriteria criteria,
                                              SearchCriteria extraCriteria, SearchCriteria criterion) {

        // Every search is scoped to an organization, so a null one is rejected before any session
        // is fetched.
        if (organization == null) {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(
                LogMessages.INVALID_ORG, new Object[0]));
        }

        // getCurrentSession needs a session already bound to the current context, for example by a
        // surrounding transaction; it is handed to the builder below.
        final Session session = getHibernateTemplate().getSessionFactory()
            .getCurrentSession();

        // The first restriction added is equality on the organization field, ahead of all other
        // criteria.
        SearchCriterion scMainLoc = new BasicSearchCriterionImpl();
        scMainLoc.setSearchFieldName(STRINGS[4]);
        scMainLoc.setOperator(SearchType.EQUALS);
        scMainLoc.setValue(organization);

        queryUtil.setEntityName(STRINGS[3]);
        queryUtil.setUseAlias(false);
        queryUtil.setEntityClass(PersonImpl.class);
        queryUtil.setHibernateSession(session);
        queryUtil.and(scMainLoc);
        // criterion must be non-null, because getCustomFieldCriteriaClause reads its criterion
        // list without a null check.
        queryUtil.andWithCustomField(criteria, getCustomFieldCriteriaClause(criterion));
        // Extra criteria are optional: a null or empty set adds nothing.
        if (extraCriteria != null && extraCriteria.hasCriterion()) {
            queryUtil.and(extraCriteria);
        }
        return queryUtil;
    }

    protected org.hibernate.Session getCurrentSession() {
        return getHibernateTemplate().getSessionFactory().getCurrentSession();
    }

    protected Collection<Long> getLongIds(Collection<String> values) {

        // Duplicates collapse because the result is a HashSet, so "7", "7", "9" gives {7, 9}; a
        // null or non-numeric value throws NumberFormatException.
        Collection<Long> ids = new HashSet<Long>();
        for (String value : values) {
            ids.add(Long.valueOf(value));
        }
        return ids;
    }

    private HibernateQueryUtil getSearchCriteriaHibernateQueryUtil() {
        // Returns a fresh subquery over CustomValueImpl with two fixed conditions, to which
        // callers add per-criterion conditions.
        final HibernateQueryUtil subQueryUtil = new HibernateQueryUtil();
        subQueryUtil.setEntityName(STRINGS[2]);
        subQueryUtil.setUseAlias(false);
        subQueryUtil.setEntityClass(CustomValueImpl.class);
        subQueryUtil.and(STRINGS[0]);
        subQueryUtil.and(STRINGS[1]);
        return subQueryUtil;
    }

    protected String getCustomFieldCriteriaClause(SearchCriteria searchCriteria) {
        final Collection<SearchCriterion> criterion = searchCriteria.getSearchCriterion();
        int customFieldCriterionAddedCount = 0;
        // Gathers the matching boolean criteria apart from criteriaQuery; it is later appended
        // after criteriaQuery or returned on its own.
        String accumulatedEntityId = "";
        final StringBuffer criteriaQuery = new StringBuffer(128);
        HibernateQueryUtil subQueryUtil = null;
        CustomFieldSearchCriterionImpl customFieldSearchCriterion;
        if (criterion != null && !criterion.isEmpty()) {
            // Under ANY, one subquery is opened before the loop and every criterion adds to it.
            if (searchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ANY)) {
                criteriaQuery.append(STRINGS[14]);
                subQueryUtil = getSearchCriteriaHibernateQueryUtil();
            }
            for (final SearchCriterion searchCriterion : criterion) {
                // Every criterion must be a CustomFieldSearchCriterionImpl, or this cast throws
                // ClassCastException.
                customFieldSearchCriterion = (CustomFieldSearchCriterionImpl) searchCriterion;
                // Overwrites the field name in place, so this call changes the caller's criteria
                // object.
                searchCriterion.setSearchFieldName(STRINGS[5]);
                final HibernateQueryUtil.HibernateQueryParameter customFieldParameter =
                    new HibernateQueryUtil.HibernateQueryParameter("");
                final SearchType type = customFieldSearchCriterion.getOperator();
                customFieldParameter.setOperator(type);
                customFieldParameter.setValue(customFieldSearchCriterion.getValue());
                String searchValue = customFieldParameter.getParameterValue();
                // A boolean criterion whose value equals STRINGS[16] only extends
                // accumulatedEntityId and skips the subquery steps through continue; other boolean
                // values fall through and are handled like ordinary criteria.
                if (type.isBoolean()) {
                    // matching boolean criteria are collected into a separate clause
                    if (STRINGS[16].equals(searchValue)) {
                        if (searchCriteria.getSearchCriteriaLogic()
                            .equals(SearchCriteriaLogic.ALL)) {
                            accumulatedEntityId += STRINGS[6];
                        }
                        else {
                            accumulatedEntityId += STRINGS[15];
                        }
                        accumulatedEntityId += STRINGS[17];
                        accumulatedEntityId += STRINGS[13]
                                               + customFieldSearchCriterion.getCustomField()
                                                   .getId() + " ";
                        accumulatedEntityId += STRINGS[11];
                        continue;
                    }
                }
                // Under ALL, each criterion opens its own subquery, and STRINGS[9] joins it to the
                // previous one once at least one has been added.
                if (searchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL)) {
                    if (customFieldCriterionAddedCount > 0) {
                        criteriaQuery.append(STRINGS[9]);
                    }
                    criteriaQuery.append(STRINGS[14]);
                    subQueryUtil = getSearchCriteriaHibernateQueryUtil();
                }

                final String customFieldCriteria = subQueryUtil.getClause(
                    customFieldSearchCriterion, searchValue);
                final String customKeyEntityId = STRINGS[10]
                                                 + customFieldSearchCriterion.getCustomField().getId();
                final String customFieldCriteriaWithCustomKeyId = customFieldCriteria
                                                                  + STRINGS[9] + customKeyEntityId;
                // The counter tracks progress. At 0 no condition exists yet, so the first goes in
                // through and(..., false) with STRINGS[7] in front. Under ALL the counter reaches
                // 2 once the first subquery is closed with STRINGS[12], and later subqueries close
                // with STRINGS[8]. For three ALL criteria the counter goes 0, 1, 2 on the first
                // and then stays at 2. Under ANY it stays at 1, and later conditions are ORed.
                if (customFieldCriterionAddedCount == 0) {
                    subQueryUtil.and(STRINGS[7]
                                     + customFieldCriteriaWithCustomKeyId, false);
                    ++customFieldCriterionAddedCount;
                }
                else if (searchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL)) {
                    subQueryUtil.and(customFieldCriteriaWithCustomKeyId);
                }
                else {
                    subQueryUtil.or(customFieldCriteriaWithCustomKeyId);
                }

                if (searchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ALL)) {
                    criteriaQuery.append(subQueryUtil.getQueryString());
                    if (customFieldCriterionAddedCount == 1) {
                        criteriaQuery.append(STRINGS[12]);
                        ++customFieldCriterionAddedCount;
                    }
                    else {
                        criteriaQuery.append(STRINGS[8]);
                    }
                }
            }
            // Under ANY, the shared subquery is closed only once, after every criterion has been
            // added.
            if (searchCriteria.getSearchCriteriaLogic().equals(SearchCriteriaLogic.ANY)) {
                criteriaQuery.append(subQueryUtil.getQueryString());
                criteriaQuery.append(STRINGS[12]);
            }
        }
        // When only boolean criteria contributed, the boolean fragment is returned alone without
        // its first four characters, and whatever criteriaQuery holds is dropped. With no criteria
        // at all, both buffers stay empty and the result is empty.
        if (customFieldCriterionAddedCount == 0 && !StringUtility.isEmptyString(accumulatedEntityId)) {
            return accumulatedEntityId.substring(4);
        }
        criteriaQuery.append(accumulatedEntityId);
        return criteriaQuery.toString();
    }

    public boolean hasSupervisees(Person supervisor) {
        // Returns true when the single count for this supervisor is positive: 3 gives true and 0
        // gives false.
        final Query query = getSession().createQuery(STRINGS[18]);
        query.setParameter("", supervisor);
        final Long result = (Long) query.uniqueResult();
        return result > 0L;
    }

    private LogProxy getLogProxy() {
        return this.logProxy;
    }

    private static final String[] STRINGS;

    static {
        // the query strings are stored XOR-encoded
        String[] encoded = new String[] {"", "", "", "", "", "", "", "", "", "", "", "", "", "",
                                         "", "", "", "", ""};
        String[] result = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            char[] chars = encoded[n].toCharArray();
            // Each character is XORed with a key that cycles through five values by position; the
            // code above picks entries by index, so entries must keep their order.
            for (int i = 0; i < chars.length; ++i)
                chars[i] ^= i % 5 == 0 ? 122 :
                            i % 5 == 1 ? 2 : i % 5 == 2 ? 109 : i % 5 == 3 ? 89 : 16;
            // Interned so each table entry shares the pooled String instance for its text.
            result[n] = new String(chars).intern();
        }
        STRINGS = result;
    }

}
