/*
 * Loads, saves and pages web service users, and authenticates or retrieves a user by user id. Each
 * of those two comes with or without an organization id.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebServiceUser;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.WebServiceUserDAOImpl}.
 */
public interface WebServiceUserDAO {

    WebServiceUser getWebServiceUser(long webServiceUserId);
    void saveOrUpdateWebServiceUser(WebServiceUser webServiceUser);
    /**
     * The page is built for the requesting person and organization, filtered by searchCriteria,
     * ordered by sort and sliced by pageSettings.
     */
    WebServiceUsersPage getPageOfWebServiceUsers(Person requestedByPerson, Organization organization, SearchCriteria searchCriteria, String sort, PaginationSettings pageSettings);
    /**
     * The overload below adds an organization id, and the same pairing holds for
     * retrieveWebServiceUser.
     */
    WebServiceUser authenticateWebServiceUser(String userId, String password);
    WebServiceUser authenticateWebServiceUser(String userId, String password, long organizationId);
    WebServiceUser retrieveWebServiceUser(String userId);
    WebServiceUser retrieveWebServiceUser(String userId, long organizationId);
}
