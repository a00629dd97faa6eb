/*
 * A mutable holder filled through its setters: one page of dynamic teams, the number of pages and
 * the total, returned by DynamicTeamDAO.getPageofDynamicTeams.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.DynamicTeam;
import java.util.List;

/**
 * One page of dynamic teams and the page counts.
 */
public interface DynamicTeamPage {

    List<DynamicTeam> getDynamicTeams();
    void setDynamicTeams(List<DynamicTeam> dynamicTeams);
    int getNumberOfPages();
    void setNumberOfPages(int numberOfPages);
    int getTotal();
    void setTotal(int total);
}
