/*
 * Provides Hibernate-backed storage and lookup for Site entities and their holiday links, through
 * HibernateTemplate calls and HQL queries on the current session. Every HQL text, parameter name
 * and cache role comes from a static constant built once at class load by passing a string through
 * unmask and then decode. getDefaultSite depends on originalRootID, which only setOriginalRootID
 * assigns. saveOrUpdate, deleteSite(Site) and saveOrUpdateSite evict a cached collection keyed by
 * the site's organization id after writing. findSitesNotMatchingExternalKeys uses splitList to cut
 * its key list into batches of 1000, then binds one list parameter per batch.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.SiteDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.location.Cluster;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.location.SiteStatus;
import com.mitebex.apex.model.time.Holiday;
import com.mitebex.apex.model.time.SiteHoliday;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.hibernate.Query;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class SiteDAOImpl extends HibernateDaoSupport implements SiteDAO {

    /**
     * Builds the message text for the exceptions thrown by the argument checks below.
     */
    private LogProxy logProxy = new LogProxy(getClass());
    /**
     * Bound by getDefaultSite; it holds 0 until setOriginalRootID is called.
     */
    private long originalRootID;
    
    /**
     * Each query constant is computed once when the class loads, so every query below depends on
     * unmask and decode.
     */
    private static final String QUERY_CHECK_IF_SITE_NAME_EXISTS = decode(unmask(""));
            
    private static final String QUERY_ALL_SITE_IDS_IN_ORG = decode(unmask(""));

    private static final String QUERY_BY_PRIMARY_CLUSTER = decode(unmask(""));

    private static final String QUERY_BY_SECONDARY_CLUSTER = decode(unmask(""));
    
    private static String QUERY_SITE_BY_ORIGINAL_ROOT = decode(unmask(""));
    
    private static String QUERY_FIND_BY_SITE_NAME = decode(unmask(""));
    
    private static String QUERY_FIND_BY_SITE_NAMES = decode(unmask(""));
    
    private static String QUERY_FIND_BY_EXTERNAL_KEY = decode(unmask(""));
    
    private static String QUERY_FIND_BY_SITES_WITH_GEOCODE = decode(unmask(""));

    // Parameter names, query fragments and cache region names, stored masked
    private static final String[] STRINGS = {
        decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask("")),
        decode(unmask("")), decode(unmask("")), decode(unmask(""))
    };
    
    @Override
    public Site getSite(long id) {
        // HibernateTemplate.get returns null when no row has this id, so callers must handle a
        // null site.
        return getHibernateTemplate().get(Site.class, Long.valueOf(id));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<Long> getAllSiteIDsInOrg(final long orgID) {
        // Query to retrieve the ids of all sites in the given organization
        final Query query = getSession().createQuery(QUERY_ALL_SITE_IDS_IN_ORG);
        // STRINGS[0] is the parameter name that takes the organization id in this and four other
        // queries.
        query.setParameter(STRINGS[0]
                                                      , Long.valueOf(orgID));        
        return query.list();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Site getSiteByOrgName(long nOrgID, String sName) {
        // Positional parameters, in order: organization id, then name. When several rows match,
        // only the first is returned; no match gives null.
        List<Site> siteList = getHibernateTemplate().find(QUERY_FIND_BY_SITE_NAME, new Object[]{new Long(nOrgID), sName});
        if(siteList.isEmpty()) { return null; } else {  return siteList.get(0); }
    }

    @SuppressWarnings("unchecked")
    public List<Long> getSitesByNames(long orgId, List<String> siteNames){
        
        List<Long> siteIDs = new ArrayList<Long>();
        
        // An empty name list returns an empty list without running a query; a null list throws
        // NullPointerException here.
        if (!siteNames.isEmpty()) {
        
            final Query query = getSession().createQuery(QUERY_FIND_BY_SITE_NAMES);
            query.setParameter(STRINGS[0], Long.valueOf(orgId));
            query.setParameterList(STRINGS[5], siteNames);
            List<Long> fetched = query.list();
            if (fetched != null) {
                siteIDs.addAll(fetched);
            }
        }
        
        return siteIDs;              
    }

    @Override
    public Site getSiteByExternalKey(long nOrgID, String sExternalKey) {
        final Query query = getSession().createQuery(QUERY_FIND_BY_EXTERNAL_KEY);
        query.setParameter(STRINGS[0], new Long(nOrgID));
        query.setParameter(STRINGS[4], sExternalKey);
        // uniqueResult gives null when nothing matches and throws if more than one row matches.
        return (Site)query.uniqueResult();
    }

    @Override
    public Site getDefaultSite() {
        final Query query = getSession().createQuery(QUERY_SITE_BY_ORIGINAL_ROOT);
        // If setOriginalRootID was never called, the value bound is 0.
        query.setParameter(STRINGS[3],
                                        Long.valueOf(getOriginalRootID()));
        return (Site)query.uniqueResult();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Site> getSitesForCluster(Cluster cluster){
        // The second query's results are appended to the first list, so a site returned by both
        // queries appears twice.
        List<Site> siteList =
                        getHibernateTemplate().find(QUERY_BY_PRIMARY_CLUSTER, cluster);
        siteList.addAll(getHibernateTemplate().find(QUERY_BY_SECONDARY_CLUSTER, cluster));
        return siteList;
    }

    @Override
    public void deleteSite(Site site) {
    	
    	// Checked before getOrganization, which would otherwise throw NullPointerException on a
    	// null site.
    	if (site == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(
                    getLogProxy().logString(LogMessages.INVALID_SITE_DEL));
    	}
    	
    	Organization org = site.getOrganization();
        // The organization is read before the delete; afterwards the cached collection under role
        // STRINGS[1] for that organization id is evicted from the second-level cache.
        getHibernateTemplate().delete(site);
        getSessionFactory().evictCollection(
                STRINGS[1], org.getId());
    }

    @Override
    public void saveOrUpdate(Site site) {
    	
    	if (site == null) {
            throw new AlarmPointCouldNotSaveOrUpdateException(
                    getLogProxy().logString(LogMessages.INVALID_SITE_PERSIST));
    	}
    	
    	Organization org = site.getOrganization();
        // Same eviction as deleteSite, run after the save so later reads reload the organization's
        // collection.
        getHibernateTemplate().saveOrUpdate(site);
        getSessionFactory().evictCollection(
                STRINGS[1], org.getId());
    }

    /**
     * Replaces the holidays of a site with the assigned holidays that are not among the available ones.
     * 
     * @param jobId ID of the site to update
     * @param assignedHolidays holidays assigned to the site
     * @param availableHolidays holidays that are available but not assigned
     */
    @Override
    public void saveOrUpdateSite(String jobId, Collection<Holiday> assignedHolidays, Collection<Holiday> availableHolidays) {

        // A non-numeric id throws NumberFormatException; if no site matches, theSite is null and
        // is only dereferenced when holidays remain after the removal below.
        Site theSite = getSite(Long.parseLong(jobId));

        // Null arguments become empty sets so removeAll never sees null. The caller's
        // assignedHolidays is modified in place: assigned {A, B, C} with available {B} leaves {A,
        // C}.
        if (assignedHolidays == null)
            assignedHolidays = new TreeSet<Holiday>();
        if (availableHolidays == null)
            availableHolidays = new TreeSet<Holiday>();

        //--If there are assigned holidays, all available holidays should be removed from the assigned holidays.  
        //--This should only impact the user interface and should not remove the holidays actually assigned to the site from it's persisted state.
        assignedHolidays.removeAll(availableHolidays);

        //--We only need to make changes if we have at least 1 holiday assigned.
        if (assignedHolidays.size() > 0) {
            // The site's holidays are replaced, not merged: after clearHolidays only the remaining
            // assigned ones are added. If assigned {B} and available {B}, nothing remains and the
            // site is left untouched.
            theSite.clearHolidays();
            theSite.addHolidays(assignedHolidays);
            Organization org = theSite.getOrganization();
            saveOrUpdate(theSite);//--This handles both 'save' and 'update'
            getSessionFactory().evictCollection(STRINGS[1], org.getId());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Holiday> getSiteHolidays(final Site theSite) {
        // load the site holidays
        StringBuffer query = new StringBuffer(128);
        // Two fragments joined in order 10 then 9, with the site as the single positional
        // parameter.
        query.append(STRINGS[10]);
        query.append(STRINGS[9]);
        return getHibernateTemplate().find(query.toString(), theSite);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<Holiday> getAllAvailableSiteHolidays(final Site theSite) {
        // Fetch the global holidays and site holidays into one continuous list
        StringBuilder locationQuery = new StringBuilder(128);
        // Three fragments joined in order 18, 17, 20; the two positional parameters are the
        // organization, then the country of the site's address, which must be non-null.
        locationQuery.append(STRINGS[18]);
        locationQuery.append(STRINGS[17]);
        locationQuery.append(STRINGS[20]);
        Object[] params = {theSite.getOrganization(), theSite.getAddress().getCountry()};
        List<Holiday> holidaysList = getHibernateTemplate().find(locationQuery.toString(), params);

        StringBuilder customTypeQuery = new StringBuilder(56);
        customTypeQuery.append(STRINGS[19]);
        // TreeSet sorts the merged list by Holiday's natural ordering and drops entries that
        // compare equal, so a holiday returned by both queries appears once.
        List<Holiday> genericHolidays = getHibernateTemplate().find(customTypeQuery.toString());
        genericHolidays.addAll(holidaysList);
        return new TreeSet<Holiday>(genericHolidays);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSiteHoliday(SiteHoliday siteHoliday, String siteId) {
        // Does nothing if either argument is null; it only sets the site reference and issues no
        // save.
        if (siteHoliday != null && siteId != null) {
            siteHoliday.setSite(getSite(Long.parseLong(siteId)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeSiteHoliday(SiteHoliday siteHoliday) {
        getHibernateTemplate().delete(siteHoliday);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addHolidays(String siteId, Collection<Holiday> holidays) {
        // Every holiday is added to the site, but only SiteHoliday instances also get their site
        // reference set.
        Site theSite = getSite(Long.parseLong(siteId));
        theSite.addHolidays(holidays);
        for(Holiday holiday: holidays){
            if(holiday instanceof SiteHoliday){
                ((SiteHoliday) holiday).setSite(theSite);
            }
        }
    }

    @Override
    public Site mergeSite(Site site) {
        // A null site is rejected with AlarmPointInvalidArgumentException, not the exception type
        // that deleteSite and saveOrUpdate use.
        if (site == null) {
            throw new AlarmPointInvalidArgumentException(
                    getLogProxy().logString(LogMessages.INVALID_SITE_MERGE));
        }
        // merge copies the state onto a persistent instance and returns that instance; the
        // argument itself stays detached.
        return getHibernateTemplate().merge(site);
    }

    @Override
    public boolean checkIfSiteNameExists(String name, Long siteID, Long organizationID) {

        // The three checks run in order, so with several bad arguments only the first failure is
        // reported.
        if(StringUtility.isEmptyString(name)) {
            throw new AlarmPointInvalidArgumentException(
                    getLogProxy().logString(LogMessages.INVALID_SITE_NAME));
        }

        if(siteID == null) {
            throw new AlarmPointInvalidArgumentException(
                    getLogProxy().logString(LogMessages.INVALID_SITE_ID));
        }

        if(organizationID == null) {
            throw new AlarmPointInvalidArgumentException(
                    getLogProxy().logString(LogMessages.INVALID_COMPANY_ID));
        }

        // count other sites in the organization with the same name
        final Query query = getSession().createQuery(QUERY_CHECK_IF_SITE_NAME_EXISTS);
        // Positional indexes 0, 1 and 2 take the name, site id and organization id; this order
        // must match the placeholders in the query text.
        query.setParameter(0, name);
        query.setParameter(1, siteID);
        query.setParameter(2, organizationID);
        Long count = (Long)query.uniqueResult();
        // Any count of 1 or more means true; a null count means false.
        if (count != null && count.longValue() >= 1) {
            // this site name already exists
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Returns the logProxy
     * 
     * @return LogProxy
     */
    private LogProxy getLogProxy() {
        return logProxy;
    }

	/**
	 * Returns the originalRootID
	 * 
	 * @return long
	 */
	public long getOriginalRootID() {
		return originalRootID;
	}

	/**
	 * Sets the originalRootID
	 * 
	 * @param originalRootID The originalRootID to set
	 */
	public void setOriginalRootID(long originalRootID) {
		this.originalRootID = originalRootID;
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	@SuppressWarnings("unchecked")
	public List<Site> getSitesWithGeocode(long orgID) {
	    // Binds the organization id and SiteStatus.ACTIVE under the parameter name STRINGS[2].
	    Query query = getSession().createQuery(QUERY_FIND_BY_SITES_WITH_GEOCODE);
	    query.setParameter(STRINGS[0], Long.valueOf(orgID));
	    query.setParameter(STRINGS[2], SiteStatus.ACTIVE);
	    return (List<Site>) query.list();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public List<Site> findSitesNotMatchingExternalKeys(
	        long orgID, List<String> distinctExtKeys) {

	    // Example: 2500 keys give batches of 1000, 1000 and 500, which are bound as three list
	    // parameters.
	    List<List<String>> splittedNames = splitList(distinctExtKeys, 1000);

	    //--Base query for the sites of the org; the external key conditions are appended in batches.
	    String query = STRINGS[13];

	    // With no keys, only the base query STRINGS[13] is used, and the binding loop below runs
	    // zero times because splittedNames is empty.
	    if (!distinctExtKeys.isEmpty()) { 

	        // For three batches the text becomes 13 + 15 + 11 + "0" + 16 + 14 + 11 + "1" + 16 + 14
	        // + 11 + "2" + 16, with fragment 14 only between batches.
	        String withKeys = query + STRINGS[15];

	        int i = 0;
	        while (i < splittedNames.size()) {
	            if (i > 0) {
	                withKeys += STRINGS[14];
	            }
	            withKeys += STRINGS[11] + i + STRINGS[16];

	            i++;
	        }

	        query = withKeys + "";
	    }

	    Query q = getSession().createQuery(query);
	    q.setLong(STRINGS[0], orgID);

	    int i = 0;
	    while (i < splittedNames.size()) {
	        // Both loops iterate over the same splittedNames, so the index suffixes bound here run
	        // 0 to n-1, just like the ones appended to the query text.
	        q.setParameterList(STRINGS[12] + i, splittedNames.get(i));
	        i++;
	    }

	    List<Site> results = q.list();

	    return results;
	}

	@Override
	public boolean hasPersons(Site site) {

	    String query = STRINGS[8];

	    Query q = getSession().createQuery(query);
	    // The site id goes under STRINGS[7], the same parameter name that deleteSite(long) uses.
	    q.setLong(STRINGS[7], site.getId());

	    Long personCount = (Long)q.uniqueResult();

	    // Auto-unboxing means a null count would throw NullPointerException here.
	    return (personCount > 0);

	}
	
	@Override
	public boolean deleteSite(long siteId) {

	    // This bulk update runs directly in the database, not through a loaded entity.
	    Query q = getSession().createQuery(STRINGS[6]);
	    q.setParameter(STRINGS[7], Long.valueOf(siteId));

	    // True only when exactly one row was affected; a missing id (0 rows) gives false.
	    return (q.executeUpdate() == 1);

	}

	
	/**
	 * Returns subList views backed by the input list, so the input must not be structurally
	 * changed while the batches are in use. maxElements must be positive, otherwise size never
	 * shrinks.
	 */
	private <T> List<List<T>> splitList(List<T> list, int maxElements){
	        
	        List<List<T>> result = new ArrayList<List<T>>();
	        
	        int size = list.size();
	        int fromIndex = 0;
	        int toIndex;
	        
	        while(size != 0) {
	            
	            if(size >= maxElements){
	                toIndex = fromIndex + maxElements;
	            } else {
	                toIndex = fromIndex + size;
	            }
	            
	            // Example: size 2500, max 1000 gives chunks [0,1000), [1000,2000) and [2000,2500).
	            result.add(list.subList(fromIndex, toIndex)); //--The toIndex is always exclusive
	            
	            // Each pass subtracts the chunk length, so the loop stops once size reaches 0.
	            size -= toIndex - fromIndex; 
	            fromIndex += toIndex - fromIndex;
	        }
	        
	        return result;
	    }

	// Single-character strings carry an extra mask on their only character
	private static char[] unmask(String s) {
	    // toCharArray returns a new array, so decode can change the characters in place.
	    char[] chars = s.toCharArray();
	    if (chars.length == 1) {
	        // A one-character string is XOR-ed twice, with 0x1b here and with 8 in decode, for a
	        // combined XOR of 0x13.
	        chars[0] ^= 0x1b;
	    }
	    return chars;
	}

	// Each character is XOR-ed with a five-value repeating key
	private static String decode(char[] chars) {
	    for (int i = 0; i < chars.length; i++) {
	        int key;
	        // The key depends on position: index 7 gives 7 % 5 = 2, so key 17.
	        switch (i % 5) {
	            case 0:
	                key = 8;
	                break;
	            case 1:
	                key = 34;
	                break;
	            case 2:
	                key = 17;
	                break;
	            case 3:
	                key = 124;
	                break;
	            default:
	                key = 27;
	                break;
	        }
	        chars[i] = (char) (chars[i] ^ key);
	    }
	    // Interning makes equal decoded strings share one instance.
	    return new String(chars).intern();
	}
	
}
