/*
 * Gives the Hibernate DAOs built on it the database kind, the JDBC connection of the current
 * session and the table of a mapped class. It also provides the hooks for narrowing time-ranged
 * queries to table partitions. The two prune methods ask for a partition bound and, only when
 * isPartitionPruneAvailable says yes, add one search criterion holding that bound to the caller's
 * list. As defined here the answer is always no, so they add nothing and return 0, and the bound
 * methods return values that would exclude no row. A subclass that overrides the availability
 * check and the bound lookups turns the pruning on.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Base class of the Hibernate DAOs that need facts about the database behind the session factory:
 * its kind, the tables of the mapped classes, and whether queries may be narrowed to partitions.
 */
public abstract class DBMetaDataDAOImpl extends HibernateDaoSupport {

    public static int z;

    /** The database system that the session factory talks to. */
    public AlarmPointSupportedDBMS getCurrentDBMS() {
        // Worked out from the session factory on every call; nothing is cached.
        return AlarmPointSupportedDBMS.getDBType(getSessionFactory());
    }

    /** The JDBC connection of the current session. */
    @SuppressWarnings("deprecation")
    protected Connection getCurrentConnection() {
        // Uses the deprecated Session.connection(), which hands back the connection the current
        // session is using.
        return getSession().connection();
    }

    /** The table that the given mapped class is stored in. */
    public String getTableName(Class<?> mappedClass) {
        ClassMetadata metadata = getSessionFactory().getClassMetadata(mappedClass);
        // getClassMetadata gives null for a class that is not mapped, so this check also yields
        // null in that case.
        if (metadata instanceof AbstractEntityPersister) {
            return ((AbstractEntityPersister) metadata).getTableName();
        }
        return null;
    }

    /** Whether queries may add the partition bounds: no partition data is kept, so never. */
    public boolean isPartitionPruneAvailable() {
        // Public and non-final, so subclasses can override it. addPrune consults it before adding
        // anything.
        return false;
    }

    /**
     * The highest partition bound of the table below the given date. Without partition data the
     * lowest bound is given, which keeps every row.
     */
    public long getMaxHighValueOlderThan(String tableName, Date date) {
        // 0 as a lower bound, as in "field > 0", excludes nothing for non-negative values.
        return 0L;
    }

    /**
     * The lowest partition bound of the table above the given date. Without partition data the
     * highest bound is given, which keeps every row.
     */
    public long getMinHighValueNewerThan(String tableName, Date date) {
        // Long.MAX_VALUE as an upper bound, as in "field < MAX", excludes every value below the
        // maximum.
        return Long.MAX_VALUE;
    }

    /** Adds to the criteria a bound of the field above the partitions older than the date; returns the count added. */
    protected int pruneGreaterThan(List<SearchCriterion> criteria, Date date, String fieldName, String tableName) {
        // Returns 0 or 1 so callers can add up how many criteria they appended. For example, with
        // pruning off an empty list stays empty and 0 is returned.
        return addPrune(criteria, fieldName, SearchType.GREATER_THAN, getMaxHighValueOlderThan(tableName, date));
    }

    /** Adds to the criteria a bound of the field below the partitions newer than the date; returns the count added. */
    protected int pruneLessThan(List<SearchCriterion> criteria, Date date, String fieldName, String tableName) {
        return addPrune(criteria, fieldName, SearchType.LESS_THAN, getMinHighValueNewerThan(tableName, date));
    }

    /**
     * The bound is fetched before this runs even when pruning is off. It is boxed as a Long for
     * the criterion value, and the caller's list is changed in place.
     */
    private int addPrune(List<SearchCriterion> criteria, String fieldName, SearchType operator, long bound) {
        if (!isPartitionPruneAvailable()) {
            return 0;
        }
        SearchCriterion criterion = new BasicSearchCriterionImpl();
        criterion.setSearchFieldName(fieldName);
        criterion.setOperator(operator);
        criterion.setValue(Long.valueOf(bound));
        criteria.add(criterion);
        return 1;
    }
}
