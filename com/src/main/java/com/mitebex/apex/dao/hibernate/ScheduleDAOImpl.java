/*
 * Provides Hibernate data access for coverage timeframes: lookup by id or by name, optionally
 * limited to one organization, plus saving, soft deletion and paged listing. Query text and
 * named-parameter names sit in the static STRINGS array, built at class load by decode, and
 * instance fields select entries from it. The name lookups return null when no row matches and
 * otherwise the first row. getSchedules pages through the same query as getAllSchedules in chunks
 * of batchSize, while countAllSchedules gives the total.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.ScheduleDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.CoverageTimeframeImpl;
import com.mitebex.foundation.log.LogProxy;

import java.util.List;

import org.hibernate.Query;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ScheduleDAOImpl extends HibernateDaoSupport implements ScheduleDAO
{

    private LogProxy logProxy = new LogProxy(getClass());

    /**
     * These instance fields read the static STRINGS array, which is already filled before any
     * instance exists.
     */
    private final String QUERY_COVERAGES_BY_NAME = STRINGS[5];
    private final String QUERY_COVERAGES_IN_ORG_BY_NAME = STRINGS[4];
    private final String QUERY_COVERAGES = STRINGS[1];
    /**
     * Page size for getSchedules, used as both the fetch size and the row limit, and changeable
     * through setBatchSize.
     */
    private int batchSize = 200;

    public CoverageTimeframe getSchedule(long scheduleId)
    {
        return (CoverageTimeframe) getHibernateTemplate().get(CoverageTimeframeImpl.class, scheduleId);
    }

    public CoverageTimeframe getScheduleByName(String name)
    {
        Query query = getSession().createQuery(QUERY_COVERAGES_BY_NAME);
        // The named parameter STRINGS[3] carries the schedule name in both name lookups.
        query.setString(STRINGS[3], name);
        List resultList = query.list();
        if (resultList.isEmpty())
        {
            return null;
        }
        else
        {
            return (CoverageTimeframe)resultList.get(0);
        }
    }

    public CoverageTimeframe getScheduleInOrgByName(String name, long orgId)
    {
        Query query = getSession().createQuery(QUERY_COVERAGES_IN_ORG_BY_NAME);
        query.setParameter(STRINGS[3], name);
        // The organization id is bound as a long under the named parameter STRINGS[2].
        query.setParameter(STRINGS[2], orgId);
        List resultList = query.list();
        if (resultList.isEmpty())
        {
            return null;
        }
        else
        {
            return (CoverageTimeframe)resultList.get(0);
        }
    }

    public CoverageTimeframe mergeSchedule(CoverageTimeframe sch)
    {
        return getHibernateTemplate().merge(sch);
    }

    public void saveOrUpdate(CoverageTimeframe sch)
    {
        if (sch == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SCH_PERSIST));
        }
        getHibernateTemplate().saveOrUpdate(sch);
    }

    public CoverageTimeframe attachCoverage(CoverageTimeframe cov)
    {
        if (cov == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SCH_GRP_ATT));
        }

        // On a Spring DataAccessException the method falls back to merge and returns the merged
        // copy instead of the argument, so callers must use the result.
        try
        {
            saveOrUpdate(cov);
            return cov;
        }
        catch (DataAccessException ae)
        {
            return mergeSchedule(cov);
        }
    }

    public void persistCoverage(CoverageTimeframe cov)
    {
        // The argument is neither checked nor used: pending changes are flushed and the session is
        // cleared, which detaches every loaded entity.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    public void removeSchedule(CoverageTimeframe sch)
    {
        if (sch == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_SCH_PERSIST));
        }

        // Soft delete: the row is kept and only flagged as deleted, then saved.
        sch.setIsDeleted(true);
        getHibernateTemplate().saveOrUpdate(sch);
    }

    private LogProxy getLogProxy()
    {
        return logProxy;
    }


    @SuppressWarnings("unchecked")
    public List<CoverageTimeframe> getAllSchedules() {
    	Query query = getSession().createQuery(QUERY_COVERAGES);
    	// Loads every row in one list, while getSchedules reads the same query in bounded pages.
    	return query.list();
    }

    public long countAllSchedules() {
    	Query query = getSession().createQuery(STRINGS[0]);
    	// The count query returns a Long, which is then unboxed.
    	Long result = (Long)query.uniqueResult();
    	return result.longValue();
    }

    @SuppressWarnings("unchecked")
    public List<CoverageTimeframe> getSchedules(int firstResult) {
    	Query query = getSession().createQuery(QUERY_COVERAGES);
    	// For example, with batchSize 200 and firstResult 400, the call returns zero-based rows
    	// 400 to 599, the third page.
    	query.setFirstResult(firstResult);
    	query.setFetchSize(batchSize);
    	query.setMaxResults(batchSize);
    	return query.list();
    }
    
    public int getBatchSize() {
    	return batchSize;
    }

    public void setBatchSize(int batchSize) {
    	// The value is stored without validation.
    	this.batchSize = batchSize;
    }

	private static final String[] STRINGS = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

	// Reverses the XOR obfuscation applied to the string constants
	private static String decode(String s)
	{
		char[] c = s.toCharArray();
		for(int j = 0; j < c.length; j++)
		{
			// This is the same position-modulo-5 XOR as in RoleDAOImpl, but with a different set
			// of five keys.
			c[j] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 0x7e : 0x67 : 0x5e : 0x2a : 0x03;
		}
		return new String(c).intern();
	}
}
