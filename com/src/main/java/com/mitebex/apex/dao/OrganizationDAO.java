/*
 * Declares an Organization lookup by id and a lookup of a company id from a conference id, which
 * is returned as a boxed Long.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.location.Organization;

/**
 * Data access for organizations (companies).
 */
public interface OrganizationDAO {

    Organization getOrganizationById(long id);
    Long getCompanyIdByConferenceId(long conferenceId);
}
