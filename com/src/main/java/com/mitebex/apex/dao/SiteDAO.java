/*
 * Site lookups by id, name, external key and cluster, along with saving, merging, deleting,
 * holiday assignment, geocode listing and name checks.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.location.Cluster;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.time.Holiday;
import com.mitebex.apex.model.time.SiteHoliday;
import java.util.Collection;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.SiteDAOImpl}.
 */
public interface SiteDAO {

    Site getSite(long id);
    Collection<Long> getAllSiteIDsInOrg(long orgID);
    Site getSiteByOrgName(long nOrgID, String sName);
    Site getSiteByExternalKey(long nOrgID, String sExternalKey);
    Site getDefaultSite();
    List<Site> getSitesForCluster(Cluster cluster);
    void deleteSite(Site site);
    void saveOrUpdate(Site site);
    /**
     * Saves the holiday assignment of the site named by jobId, taking the assigned and available
     * holiday sets together.
     */
    void saveOrUpdateSite(String jobId, Collection<Holiday> assignedHolidays, Collection<Holiday> availableHolidays);
    List<Holiday> getSiteHolidays(Site theSite);
    Collection<Holiday> getAllAvailableSiteHolidays(Site theSite);
    void addSiteHoliday(SiteHoliday siteHoliday, String siteId);
    void removeSiteHoliday(SiteHoliday siteHoliday);
    void addHolidays(String siteId, Collection<Holiday> holidays);
    Site mergeSite(Site site);
    /**
     * siteID and organizationID are boxed Longs, so either may be null.
     */
    boolean checkIfSiteNameExists(String name, Long siteID, Long organizationID);
    List<Site> getSitesWithGeocode(long orgID);
    /**
     * Takes the distinct external keys that are wanted and lists the organization's sites that
     * match none of them.
     */
    List<Site> findSitesNotMatchingExternalKeys(long orgID, List<String> distinctExtKeys);
    boolean hasPersons(Site site);
    /**
     * An overload by id that returns a boolean, unlike deleteSite(Site), which returns nothing.
     */
    boolean deleteSite(long siteId);
}
