/*
 * Stores dynamic teams: attach, persist, merge, saveOrUpdate and delete by entity, lookups by id,
 * organization or string ids, and a person's memberships. Searches come in three forms: a criteria
 * filter returning a list, a term search with a separate count, and a full page query.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.DynamicTeam;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.view.RecipientDescription;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.DynamicTeamDAOImpl}.
 */
public interface DynamicTeamDAO {

    DynamicTeam attachDynamicTeam(DynamicTeam dynTeam);
    void persistDynamicTeam(DynamicTeam dynTeam);
    DynamicTeam getDynamicTeam(long dynamicTeamId);
    DynamicTeam mergeDynamicTeam(DynamicTeam dynTeam);
    void deleteDynamicTeam(DynamicTeam dynTeam);
    void saveOrUpdateDynamicTeam(DynamicTeam dynTeam);
    Collection<DynamicTeam> getDynamicTeams(Organization org);
    Collection<DynamicTeam> getDynamicTeamMemberships(Person person);
    List<DynamicTeam> filterDynamicTeam(Organization organization, SearchCriteria sc);
    /**
     * Takes the same person and term as findWithMatchingTerm, which returns recipient descriptions
     * sized by resultsPerPage.
     */
    int countWithMatchingTerm(Person person, String searchTerm);
    List<RecipientDescription> findWithMatchingTerm(Person person, String searchTerm, int resultsPerPage);
    /**
     * One call combines search criteria, team types, paging by pageNumber and sizePerPage, and
     * sorting by a comparator with a sortingDir string. The isCountRequired flag travels with it.
     */
    DynamicTeamPage getPageofDynamicTeams(Person person, Organization org, SearchCriteria searchCriteria, Collection<String> teamTypes, int pageNumber, int sizePerPage, Comparator<DynamicTeam> comparator, String sortingDir, boolean isCountRequired);
    Collection<DynamicTeam> getDynamicTeams(Collection<String> dynamicTeamIds);
}
