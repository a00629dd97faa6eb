/*
 * Holds the notification tree of a report, as a map from each row to its child rows, and lists of
 * notification ids grouped by delivery outcome. The getters return the live collections, so
 * callers fill them in place, and nothing here keeps the id lists consistent with the tree.
 * findParentGroupDTNotification climbs the tree one level at a time. At each level it uses
 * findParent to find the entry whose child list holds the current row, and it stops at the first
 * group or dynamic team row.
 */
package com.mitebex.apex.web.reports;

import com.mitebex.apex.model.RecipientCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The notifications of an event, each with its child notifications, and their ids by the state
 * of their delivery.
 */
public class NotificationReport {

    /**
     * Keys and the contains lookups in findParent rely on equals and hashCode, which
     * NotificationReportRow does not override, so rows match only as the same object.
     */
    private final Map<NotificationReportRow, List<NotificationReportRow>> notificationTree =
            new HashMap<NotificationReportRow, List<NotificationReportRow>>();

    private final List<Long> allIds = new ArrayList<Long>();

    private final List<Long> successOneWayIds = new ArrayList<Long>();

    private final List<Long> successTwoWayIds = new ArrayList<Long>();

    private final List<Long> pendingIds = new ArrayList<Long>();

    private final List<Long> notNotifiedIds = new ArrayList<Long>();

    private final List<Long> failureIds = new ArrayList<Long>();

    public Map<NotificationReportRow, List<NotificationReportRow>> getNotificationTree() {
        return notificationTree;
    }

    public List<Long> getAllIds() {
        return allIds;
    }

    public List<Long> getSuccessOneWayIds() {
        return successOneWayIds;
    }

    public List<Long> getSuccessTwoWayIds() {
        return successTwoWayIds;
    }

    public List<Long> getPendingIds() {
        return pendingIds;
    }

    public List<Long> getNotNotifiedIds() {
        return notNotifiedIds;
    }

    public List<Long> getFailureIds() {
        return failureIds;
    }

    /**
     * @return the nearest group or dynamic team notification above the given one, or null
     */
    public NotificationReportRow findParentGroupDTNotification(NotificationReportRow child) {
        // The starting row itself is never returned, only rows above it.
        NotificationReportRow current = child;
        // Bounding the climb by the number of tree entries means a cycle in the map ends the loop
        // instead of repeating forever.
        for (int depth = 0; depth < notificationTree.size(); depth++) {
            NotificationReportRow parent = findParent(current);
            if (parent == null) {
                return null;
            }
            String type = parent.getRecipientType();
            // Compares ignoring case against the toString text of GROUP and DYNAMIC_TEAM, and a
            // null type matches neither. For a chain person, team, group, starting at person, team
            // is skipped unless it is one of these and group is returned.
            if (RecipientCategory.GROUP.toString().equalsIgnoreCase(type)
                || RecipientCategory.DYNAMIC_TEAM.toString().equalsIgnoreCase(type)) {
                return parent;
            }
            current = parent;
        }
        return null;
    }

    private NotificationReportRow findParent(NotificationReportRow child) {
        for (Map.Entry<NotificationReportRow, List<NotificationReportRow>> entry : notificationTree.entrySet()) {
            // Scans every entry in turn; if a row is listed under several parents, the first match
            // in HashMap iteration order wins.
            if (entry.getValue() != null && entry.getValue().contains(child)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
