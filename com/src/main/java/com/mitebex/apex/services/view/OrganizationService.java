/*
 * Declares organization lookups by id or name, a name-to-id lookup and validateCompany by name. It
 * also declares system-wide figures: the SAN location, the organization count and the total user,
 * group and mobile user quotas, returned as nullable Integers.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.location.Organization;

public interface OrganizationService {

    Organization getOrganization(long orgId);

    Organization getOrganizationByName(String orgName);

    long getOrgIdByName(String orgName);

    Organization validateCompany(String companyName);

    String getSANLocation();

    int getSystemOrganizationCount();

    Integer getTotalUserQuota();

    Integer getTotalGroupQuota();

    Integer getTotalMobileUserQuota();
}
