package com.mitebex.apex.web.reports;

import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.notifications.DeliveryStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The notifications of an event, each with its child notifications, and their ids sorted by
 * the state of their delivery.
 */
public class NotificationReport {

    private final Map<NotificationReportRow, List<NotificationReportRow>> notificationTree;

    private final List<Long> allIds = new ArrayList<Long>();

    private final List<Long> successOneWayIds = new ArrayList<Long>();

    private final List<Long> successTwoWayIds = new ArrayList<Long>();

    private final List<Long> pendingIds = new ArrayList<Long>();

    private final List<Long> notNotifiedIds = new ArrayList<Long>();

    private final List<Long> failureIds = new ArrayList<Long>();

    public NotificationReport(Map<NotificationReportRow, List<NotificationReportRow>> notificationTree) {
        this.notificationTree = notificationTree;
        for (Map.Entry<NotificationReportRow, List<NotificationReportRow>> entry : notificationTree.entrySet()) {
            NotificationReportRow row = entry.getKey();
            Long id = row.getNotificationId();
            allIds.add(id);
            DeliveryStatus status = row.getStatus();
            if (status == DeliveryStatus.RESPONDED) {
                successTwoWayIds.add(id);
            } else if (status == DeliveryStatus.FAILED) {
                failureIds.add(id);
            } else if (status == DeliveryStatus.NOTIFYING || status == null) {
                // a recipient with no notification below it has not been notified yet
                boolean device = RecipientCategory.DEVICE.toString().equalsIgnoreCase(row.getRecipientType());
                if (!device && (entry.getValue() == null || entry.getValue().isEmpty())) {
                    notNotifiedIds.add(id);
                } else {
                    pendingIds.add(id);
                }
            } else {
                successOneWayIds.add(id);
            }
        }
    }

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
        NotificationReportRow current = child;
        for (int depth = 0; depth < notificationTree.size(); depth++) {
            NotificationReportRow parent = findParent(current);
            if (parent == null) {
                return null;
            }
            String type = parent.getRecipientType();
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
            if (entry.getValue() != null && entry.getValue().contains(child)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
