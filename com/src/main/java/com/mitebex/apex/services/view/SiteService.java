/*
 * Declares a check of whether a site name is already used, given a site id and an organization id.
 */
package com.mitebex.apex.services.view;

public interface SiteService {

    boolean checkIfSiteNameExists(String siteName, long siteId, long orgId);
}
