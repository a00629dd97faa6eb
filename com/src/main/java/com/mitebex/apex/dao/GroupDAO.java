/*
 * Declares the persistence contract for groups, which its methods call coverages. It covers
 * saving, merging and deleting them, looking them up by id, name or organization, listing schedule
 * ids by kind, and managing vacation replacements. The paged list and performance-report methods
 * take a start offset and a buffer size, and each has a count method that takes the same person
 * and filter, so a caller can show one page along with the total. The membership lookups report
 * which groups a groupable recipient belongs to, directly or indirectly.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.CoverageTimeframeImpl;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;
import com.mitebex.apex.model.view.RecipientDescription;
import com.quabelor.reb.client.group.GroupDTO;
import com.quabelor.reb.client.group.GroupsFilter;
import com.quabelor.reb.client.reporting.BufferedResults;
import com.quabelor.reb.client.reporting.GroupPerformanceReportFilter;
import com.quabelor.reb.client.reporting.PerformanceReportDTO;
import com.quabelor.reb.helper.sorting.SortableField;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.GroupDAOImpl}.
 */
public interface GroupDAO {

    Group attachCoverage(Group c);
    void persistCoverage(Group c);
    Group getCoverage(long id);
    /**
     * Takes the Organization object itself, while the next method takes the organization's numeric
     * id.
     */
    Group getCoverageByTargetName(Organization o, String name);
    Group getCoverageByOrgName(long orgId, String name);
    /**
     * Returns the concrete timeframe class, not the CoverageTimeframe interface that
     * getSchedulesByTeam and getSchedulesByGroup return.
     */
    CoverageTimeframeImpl getScheduleByOrgName(long orgId, String name);
    /**
     * Returns ids only, not loaded groups. The four schedule-id methods that follow split
     * schedules into all, recurring, one-time and holiday.
     */
    Collection<Long> getAllCoverageIDsInOrg(long orgId);
    Collection<Long> getAllScheduleIDsInOrg(long orgId);
    Collection<Long> getAllRecurringScheduleIDsInOrg(long orgId);
    Collection<Long> getAllOneTimeScheduleIDsInOrg(long orgId);
    Collection<Long> getAllHolidayScheduleIDsInOrg(long orgId);
    Group mergeCoverage(Group c);
    void saveOrUpdate(Group recipient);
    void saveOrUpdateCoverageVacation(CoverageVacationReplacement coverage);
    void deleteCoverage(Group recipient);
    List<Group> filterCoverages(Organization o, String description, String name, String type, String nameFilterCondition, String status);
    /**
     * Takes the same person, term and excluded id as findWithMatchingTerm, whose list is also
     * capped by maxResults.
     */
    int countWithMatchingTerm(Person p, String term, Long excludedRecipientId);
    List<RecipientDescription> findWithMatchingTerm(Person p, String term, Long excludedRecipientId, int maxResults);
    List<GroupDTO> getGroups(List<Long> groupIDs);
    /**
     * start is the row offset and bufferSize the number of rows in one page. findGroupsCount takes
     * the same person and filter and gives the total.
     */
    BufferedResults<GroupDTO> findGroups(int start, int bufferSize, SortableField sortField, boolean sortAscending, Person currentPerson, GroupsFilter filter);
    /**
     * Takes the same paging and sort arguments as findGroups. findGroupPerformanceReportCount
     * gives the total for the same filter.
     */
    BufferedResults<PerformanceReportDTO> generateGroupPerformanceReport(int start, int bufferSize, SortableField sortField, boolean sortAscending, Person currentPerson, GroupPerformanceReportFilter filter);
    int findGroupsCount(Person p, GroupsFilter filter);
    int findGroupPerformanceReportCount(Person p, GroupPerformanceReportFilter filter);
    Collection<Group> getCoverages(Collection<String> coverageIDs);
    Collection<Group> getCoverages(Organization organization);
    Collection<Group> getSupervisedCoverages(Person p);
    Collection<Group> getGroupsInSite(Site site);
    Collection<CoverageVacationReplacement> getCoverageVacationReplacements(Person person);
    CoverageVacationReplacement getCoverageVacationReplacementById(long id);
    CoverageVacationReplacement mergeVacationReplacement(CoverageVacationReplacement replacement);
    /**
     * Overload of the long-id lookup above that takes the id as a string.
     */
    CoverageVacationReplacement getCoverageVacationReplacementById(String id);
    boolean checkIfScheduleNameExists(String resName, Long coverageId, Long scheduleID);
    boolean checkIfTargetNameExistsForOrg(String name, long organizationId, long id);
    Collection<CoverageTimeframe> getSchedulesByTeam(Team team);
    Collection<CoverageTimeframe> getSchedulesByGroup(Group group);
    int getSystemActiveGroupCount();
    Map<Group, Group> getCoveragesIIndirectlyBelongTo(GroupableRecipient recipient);
    Collection<Group> getCoveragesIBelongTo(GroupableRecipient recipient);
    CoveragePage getPageOfCoverages(Person currentUser, Organization organization, SearchCriteria searchCriteria, Collection<String> externalRecipientIds, boolean activeOnly, boolean showOnlyMine, int pageNum, int pageSize, Comparator<Group> comparator, String orderType);
    /**
     * Adds wantTotalOnly to the overload above. The other ten arguments are the same.
     */
    CoveragePage getPageOfCoverages(Person currentUser, Organization organization, SearchCriteria searchCriteria, Collection<String> externalRecipientIds, boolean activeOnly, boolean showOnlyMine, int pageNum, int pageSize, Comparator<Group> comparator, String orderType, boolean wantTotalOnly);
    boolean isOwnedTeamsEmpty(Group c);
    Long getOwnedTeamCount(Group c);
    boolean checkIfHolidaySchedulesExists(long groupID);
    int getActiveGroupCountByOrg(Organization o);
    Map<Long, Long> getActiveGroupCounts();
    void delinkOneTimeExclusion(DateRange dateRange);
    long purgeDeletedGroups(long millisecondsDeviation);
}
