/*
 * Extends the groups filter with a report period and a list of parent group ids. Both start
 * non-null: the period is open on both sides and the list is empty. There are no setters, so
 * callers change them through the returned objects.
 */
package com.quabelor.reb.client.reporting;

import com.quabelor.reb.client.common.Id;
import com.quabelor.reb.client.group.GroupsFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter of the group performance report: a period and the path of groups drilled into.
 */
public class GroupPerformanceReportFilter extends GroupsFilter {

    private ReportDateRange reportDateRange = new ReportDateRange(null, null);
    private List<Id> parentGroupIds = new ArrayList<Id>();

    public GroupPerformanceReportFilter() {
    }

    public ReportDateRange getReportDateRange() {
        return reportDateRange;
    }

    public List<Id> getParentGroupIds() {
        return parentGroupIds;
    }
}
