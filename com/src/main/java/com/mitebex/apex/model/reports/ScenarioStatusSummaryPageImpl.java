/*
 * Builds a read-only report page for one scenario's enhanced message from the message, its event
 * summary page, two caller-supplied maps and a notification report. Simple getters pass values
 * through from the message or the event page, and the count getters take the sizes of the report's
 * id sets. Detail rows come from walking the report's notification tree: parent entries become
 * person-level rows, and their children become device-level rows that carry the parent's id. Those
 * rows are filtered by a named section, using a status map built once in the constructor, or by
 * response text. The map methods then pair each person row with its device rows in a TreeMap
 * ordered by completed time, sort name and id.
 */
package com.mitebex.apex.model.reports;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessageCompletionStatus;
import com.mitebex.apex.web.reports.NotificationReport;
import com.mitebex.apex.web.reports.NotificationReportRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ScenarioStatusSummaryPageImpl implements ScenarioStatusSummaryPage {

    private final NotificationReport notificationReport;
    private final EventSummaryPage eventSummaryPage;
    private final EnhancedMessage enhancedMessage;
    /**
     * Held by reference as passed in, not copied, and returned as-is by getFillCountMap.
     */
    private final Map<String, List<String>> fillCountMap;
    private final Map<String, List<Recipient>> responseTallyMap;
    /**
     * Maps a section name to the status names it selects. It is filled only by
     * buildStatusFilterMap during construction and read by the filtered detail methods.
     */
    private final Map<String, List<String>> statusFilterMap;
    /**
     * Stays 0 until setMiscCurrentFillCount is called; only its string form leaves the class.
     */
    private int miscCurrentFillCount;

    // Encoded string constants, decoded once when the class is loaded.
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * XORs each character with one of five masks chosen by its position modulo 5, so positions 0,
     * 5, 10 share a mask and position 7 uses the mask for remainder 2. Because XOR undoes itself,
     * applying the same routine to its output restores the input. The result is interned, so equal
     * results share one String instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 104;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public ScenarioStatusSummaryPageImpl(final EventSummaryPage eventSummaryPage,
                                         final EnhancedMessage enhancedMessage,
                                         final Map<String, List<String>> fillCountMap,
                                         final Map<String, List<Recipient>> responseTallyMap,
                                         final NotificationReport notificationReport) {
        // The four collaborators are assigned before checkValid so that it sees their real values;
        // notificationReport is assigned last and is not part of that check.
        this.eventSummaryPage = eventSummaryPage;
        this.enhancedMessage = enhancedMessage;
        this.fillCountMap = fillCountMap;
        this.responseTallyMap = responseTallyMap;
        checkValid();
        // The map must exist before buildStatusFilterMap writes into it, which is why it is
        // created here rather than at its declaration.
        statusFilterMap = new HashMap<>();
        buildStatusFilterMap();
        this.notificationReport = notificationReport;

    }

    private void checkValid() {
        // Any one null collaborator rejects construction with AlarmPointInvalidArgumentException,
        // so later getters can call these four fields without null checks.
        if (eventSummaryPage == null || enhancedMessage == null || fillCountMap == null || responseTallyMap == null) {
            throw new AlarmPointInvalidArgumentException();
        }
    }

    @Override
    public boolean isTest() {
        return this.enhancedMessage.getIsTestMode();
    }


    @Override
    public String getScenarioName() {
        return this.enhancedMessage.getName();
    }

    @Override
    public Collection<Predicate> getAttributes() {
        return this.enhancedMessage.getPredicates();
    }

    @Override
    public long getEnhancedMessageId() {
        return this.enhancedMessage.getId();
    }

    @Override
    public String getMessage() {
        return this.enhancedMessage.getMessage();
    }

    @Override
    public String getIncidentId() {
        return this.eventSummaryPage.getIncidentId();
    }

    @Override
    public String getTimeStamp() {
        return eventSummaryPage.getTimeStamp();
    }

    @Override
    public int getRecipientCount() {
        return notificationReport.getAllIds().size();
    }

    @Override
    public int getSuccessOneWayCount() {
        return notificationReport.getSuccessOneWayIds().size();
    }

    @Override
    public int getSuccessTwoWayCount() {
        return notificationReport.getSuccessTwoWayIds().size();
    }

    @Override
    public int getNotYetNotifiedCount() {
        return notificationReport.getPendingIds().size();
    }

    @Override
    public int getNotNotifiedCount() {
        return notificationReport.getNotNotifiedIds().size();
    }

    @Override
    public String getFailed() {
        // Unlike the other counts, the failure count is returned as a string, for example "3" when
        // the failure id set holds three ids.
        return Integer.toString(notificationReport.getFailureIds().size());
    }

    @Override
    public int getNotifiedCount() {
        // Sums the one-way and two-way success sets, so 4 one-way and 2 two-way successes give 6.
        return getSuccessOneWayCount() + getSuccessTwoWayCount();
    }

    @Override
    public String getLauncher() {
        Person launcher = enhancedMessage.getLauncher();
        // A missing launcher yields an empty string; otherwise the display name is used, whereas
        // getHalter uses the target name.
        return launcher == null ? "" : launcher.getDisplayName();

    }

    @Override
    public String getHalter() {
        Person halter = enhancedMessage.getHalter();
        return halter == null ? "" : halter.getTargetName();
    }

    @Override
    public String getLastActionUser() {
        String lastActionUser = enhancedMessage.getLastActionUser();
        return lastActionUser == null ? "" : lastActionUser;
    }

    @Override
    public String getDuration() {
        int duration = enhancedMessage.getDuration();
        int secondsMultiplier = enhancedMessage.getDurationDisplay().getSecondsMultiplier();
        // Converts the stored duration into the display unit by integer division, so 5400 with a
        // multiplier of 3600 gives "1" and any remainder is dropped.
        return "" + (duration / secondsMultiplier);
    }

    @Override
    public String getDurationDisplay() {
        return enhancedMessage.getDurationDisplay().getFormattedName();
    }

    @Override
    public String getEventId() {
        return eventSummaryPage.getEventId();
    }

    /*
    Required Fill Count
     */
    @Override
    public String getMiscRequiredFillCount() {
        return "" + enhancedMessage.getAdditionalFillCount();
    }

    /*
    Current Fill Count
     */
    @Override
    public void setMiscCurrentFillCount(int miscCurrentFillCount) {
        this.miscCurrentFillCount = miscCurrentFillCount;
    }

    @Override
    public String getMiscCurrentFillCount() {
        // Returns the last value set through setMiscCurrentFillCount, or "0" if it was never set.
        return "" + miscCurrentFillCount;
    }

    @Override
    public Map<String, List<String>> getFillCountMap() {
        return this.fillCountMap;
    }

    //notificationsDetails
    private Collection<NotificationDetailsReportRow> getAllDeviceNotificationsDetails() {
        List<NotificationDetailsReportRow> notificationsDetails = new ArrayList<NotificationDetailsReportRow>();

        // Only parents whose recipient type equals STRINGS[0] contribute. Each of their children
        // becomes a device row named after the parent and tagged with the parent's notification
        // id, which filterNDByPerson later matches against.
        for (Map.Entry<NotificationReportRow, List<NotificationReportRow>> parentNotificationReportRowListEntry :
                notificationReport.getNotificationTree().entrySet()) {
            NotificationReportRow parentNotificationReportRow = parentNotificationReportRowListEntry.getKey();
            List<NotificationReportRow> childNotificationReportRows = parentNotificationReportRowListEntry.getValue();

            if (parentNotificationReportRow.getRecipientType().equals(STRINGS[0])) {
                for (NotificationReportRow childNotificationReportRow : childNotificationReportRows) {
                    NotificationDetailsReportRow row = convert(childNotificationReportRow);
                    row.setPersonName(parentNotificationReportRow.getRecipientDescription());
                    row.setParentId(parentNotificationReportRow.getNotificationId().toString());
                    notificationsDetails.add(row);

                }
            }
        }

        return notificationsDetails;
    }

    @Override
    public Collection<NotificationDetailsReportRow> getAllPersonNotificationsDetails() {
        List<NotificationDetailsReportRow> notificationsDetails = new ArrayList<NotificationDetailsReportRow>();

        // Builds one row per qualifying parent only, ignoring children. The row id is the parent's
        // notification id, the same value the device rows store as their parent id.
        for (NotificationReportRow parentNotificationReportRow : notificationReport.getNotificationTree().keySet()) {
            if (parentNotificationReportRow.getRecipientType().equals(STRINGS[0])) {
                NotificationDetailsReportRow row = convert(parentNotificationReportRow);
                row.setPersonName(parentNotificationReportRow.getRecipientDescription());
                notificationsDetails.add(row);
            }
        }

        return notificationsDetails;
    }

    /**
     * Copies id, response, completed time, status enum name and recipient description. For person
     * recipients it also looks up the enclosing group or dynamic team notification, if any.
     */
    private NotificationDetailsReportRow convert(NotificationReportRow childNotificationReportRow) {
        NotificationDetailsReportRowImpl row = new NotificationDetailsReportRowImpl();
        row.setId(childNotificationReportRow.getNotificationId().toString());
        row.setResponse(childNotificationReportRow.getResponse());
        row.setCompletedTime(childNotificationReportRow.getLastTransitionDateAsString());
        row.setStatus(childNotificationReportRow.getStatus().name());
        row.setRecipient(childNotificationReportRow.getRecipientDescription());

        if (RecipientCategory.PERSON.toString().equalsIgnoreCase(childNotificationReportRow.getRecipientType())) {
            NotificationReportRow parentDTNotification =
                    notificationReport.findParentGroupDTNotification(childNotificationReportRow);
            if (parentDTNotification != null) {
                // A parent whose type is not GROUP, compared case-insensitively, is treated as a
                // dynamic team and recorded in that column instead.
                if (RecipientCategory.GROUP.toString().equalsIgnoreCase(parentDTNotification.getRecipientType())) {
                    row.setGroupName(parentDTNotification.getRecipientDescription());

                } else {
                    row.setDynamicTeamName(parentDTNotification.getRecipientDescription());
                }
            }
        }
        return row;
    }

    private Collection<NotificationDetailsReportRow> filteredNotificationsDetails(
            List<String> statuses,
            NotificationLevel notificationLevel) {

        // A section with no entry in statusFilterMap arrives here as null and produces an empty
        // list rather than every row.
        if (statuses == null) {
            return Collections.emptyList();
        }

        Collection<NotificationDetailsReportRow> rows = new ArrayList<NotificationDetailsReportRow>();

        Collection<NotificationDetailsReportRow> allRows;

        if (notificationLevel.equals(NotificationLevel.DEVICE)) {
            allRows = getAllDeviceNotificationsDetails();
        } else {
            allRows = getAllPersonNotificationsDetails();
        }

        for (NotificationDetailsReportRow row : allRows) {
            // Matching is exact and case-sensitive against the row status, which convert sets to
            // the status enum's name.
            if (statuses.contains(row.getStatus())) {
                rows.add(row);
            }
        }

        return rows;
    }

    /*
        Device/Person level rows
     */

    private Collection<NotificationDetailsReportRow> getFilteredDeviceNotificationsDetails(
            String selectedSection) {

        // The section named by STRINGS[1], matched without regard to case, skips the status map
        // and returns every device row unfiltered.
        if (selectedSection.equalsIgnoreCase(STRINGS[1])) {
            return getAllDeviceNotificationsDetails();
        } else {
            return filteredNotificationsDetails(
                    statusFilterMap.get(selectedSection),
                    NotificationLevel.DEVICE
            );
        }
    }

    @Override
    public Collection<NotificationDetailsReportRow> getFilteredPersonNotificationsDetails(
            String selectedSection) {

        // Same rule as the device variant: that one section returns all person rows, and any other
        // section goes through the status map.
        if (selectedSection.equalsIgnoreCase(STRINGS[1])) {
            return getAllPersonNotificationsDetails();
        } else {
            return filteredNotificationsDetails(
                    statusFilterMap.get(selectedSection),
                    NotificationLevel.PERSON
            );
        }
    }

    @Override
    public Collection<NotificationDetailsReportRow> getDeviceNotificationsDetailsByResponse(
            String selectedResponse) {
        // A null response returns null rather than an empty collection;
        // getNotificationsDetailsMapByResponse relies on this null to return early.
        if (selectedResponse == null) return null;
        return filterResponse(selectedResponse, NotificationLevel.DEVICE);
    }

    @Override
    public Collection<NotificationDetailsReportRow> getPersonNotificationsDetailsByResponse(
            String selectedResponse) {
        if (selectedResponse == null) return null;
        return filterResponse(selectedResponse, NotificationLevel.PERSON);
    }

    private Collection<NotificationDetailsReportRow> filterResponse(
            String selectedResponse,
            NotificationLevel notificationLevel
    ) {

        List<NotificationDetailsReportRow> rows = new ArrayList<NotificationDetailsReportRow>();

        Collection<NotificationDetailsReportRow> allRows;

        if (notificationLevel.equals(NotificationLevel.DEVICE)) {
            allRows = getAllDeviceNotificationsDetails();
        } else {
            allRows = getAllPersonNotificationsDetails();
        }

        for (NotificationDetailsReportRow row : allRows) {
            // Rows without a response never match. The comparison ignores case, so "yes" selects a
            // row whose response is "YES".
            if (row.getResponse() != null && row.getResponse().equalsIgnoreCase(selectedResponse)) {
                rows.add(row);
            }
        }

        return rows;
    }

    private Collection<NotificationDetailsReportRow> filterNDByPerson(
            Collection<NotificationDetailsReportRow> allDeviceRows,
            String id) {

        Collection<NotificationDetailsReportRow> rows = new ArrayList<NotificationDetailsReportRow>();

        for (NotificationDetailsReportRow row : allDeviceRows) {
            // Compares the device row's parentId, the parent notification id as a string, with the
            // person row's id to regroup devices under their person.
            if (row.getParentId().equals(id)) {
                rows.add(row);
            }
        }

        return rows;
    }

    @Override
    public Map<NotificationDetailsReportRow,
            Collection<NotificationDetailsReportRow>>
    getFilteredNotificationsDetailsMap(String selectedSection) {

        // The comparator decides key identity, so two person rows with equal completed time, sort
        // name and id collapse into one key, and the later put replaces the earlier device list.
        // Keys must also give the comparator a non-null completed time and id.
        SortedMap<NotificationDetailsReportRow,
                Collection<NotificationDetailsReportRow>>
                rows = new TreeMap<NotificationDetailsReportRow,
                Collection<NotificationDetailsReportRow>>(new ScenarioStatusSummaryPageImpl.NDRWComparator());

        // Both levels are filtered by the same section, so a person row keeps only those of its
        // devices that also pass the section's status filter.
        Collection<NotificationDetailsReportRow> personDetailRows =
                getFilteredPersonNotificationsDetails(selectedSection);

        Collection<NotificationDetailsReportRow> deviceDetailRows =
                getFilteredDeviceNotificationsDetails(selectedSection);

        for (NotificationDetailsReportRow row : personDetailRows) {
            //Get device rows for this person.

            Collection<NotificationDetailsReportRow> deviceRows =
                    filterNDByPerson(deviceDetailRows, row.getId());

            rows.put(row, deviceRows);
        }

        return rows;
    }

    @Override
    public Map<NotificationDetailsReportRow,
            Collection<NotificationDetailsReportRow>>
    getNotificationsDetailsMapByResponse(String selectedResponse) {

        Map<NotificationDetailsReportRow,
                Collection<NotificationDetailsReportRow>>
                rows =
                new TreeMap<NotificationDetailsReportRow,
                        Collection<NotificationDetailsReportRow>>(new ScenarioStatusSummaryPageImpl.NDRWComparator());

        // Both lists are fetched before the null check. A null response makes both null, but the
        // device list is used only inside the loop, which is never reached in that case.
        Collection<NotificationDetailsReportRow> notificationDetailRows =
                getPersonNotificationsDetailsByResponse(selectedResponse);
        Collection<NotificationDetailsReportRow> deviceDetailRows =
                getDeviceNotificationsDetailsByResponse(selectedResponse);
        // A null response returns an empty map rather than null.
        if (notificationDetailRows == null) {
            return rows;
        }

        for (NotificationDetailsReportRow row : notificationDetailRows) {
            //Get device rows for this person.

            Collection<NotificationDetailsReportRow> deviceRows =
                    filterNDByPerson(deviceDetailRows, row.getId());

            rows.put(row, deviceRows);
        }

        return rows;
    }


    @Override
    public EventSummaryPage getEventSummaryPage() {
        return eventSummaryPage;
    }

    @Override
    public NotificationReport getNotificationReport() {
        return notificationReport;
    }

    @Override
    public String getStatus() {

        // The message's own completion status takes precedence; the event page's status is the
        // fallback only while the message has none.
        EnhancedMessageCompletionStatus enhancedMessageCompletionStatus =
                enhancedMessage.getCompletionStatus();

        if (enhancedMessageCompletionStatus == null) {
            return eventSummaryPage.getStatus();
        } else {
            return enhancedMessageCompletionStatus.name();
        }
    }

    @Override
    public Map<String, List<Recipient>> getResponseTallyMap() {
        return responseTallyMap;
    }

    /**
     * Each section key maps to a fresh list of status names, and the section at STRINGS[7]
     * receives a copy of the union of the first two lists, one status from each. The last section
     * selects three statuses, and any section not listed here makes the filtered detail methods
     * return empty.
     */
    private void buildStatusFilterMap() {
        List<String> notifiedStatuses = new ArrayList<String>();
        notifiedStatuses.add(STRINGS[10]);
        statusFilterMap.put(STRINGS[4], notifiedStatuses);

        List<String> reportedStatuses = new ArrayList<String>();
        reportedStatuses.add(STRINGS[2]);
        statusFilterMap.put(STRINGS[11], reportedStatuses);

        List<String> statuses = new ArrayList<String>();
        statuses.addAll(notifiedStatuses);
        statuses.addAll(reportedStatuses);
        statusFilterMap.put(STRINGS[7], statuses);

        statuses = new ArrayList<String>();
        statuses.add(STRINGS[12]);
        statusFilterMap.put(STRINGS[13], statuses);

        statuses = new ArrayList<String>();
        statuses.add(STRINGS[6]);
        statusFilterMap.put(STRINGS[8], statuses);

        statuses = new ArrayList<String>();
        statuses.add(STRINGS[14]);
        statuses.add(STRINGS[3]);
        statuses.add(STRINGS[9]);
        statusFilterMap.put(STRINGS[5], statuses);
    }

    @Override
    public Collection<String> getPossibleResponses() {
        // Returns the key set of the message's response map, so responses appear in whatever order
        // that map yields its keys.
        return enhancedMessage.getResponses().keySet();
    }

    /**
     * Selects whether the filter helpers start from device rows or from person rows.
     */
    private enum NotificationLevel {
        PERSON,
        DEVICE
    }

    /*
        Compare by sort name, ignoring case
     */
    public static class NameComparator implements Comparator<NotificationDetailsReportRow> {
        @Override
        public int compare(final NotificationDetailsReportRow order1, final NotificationDetailsReportRow order2) {
            // Orders rows by sort name without regard to case; rows with names differing only in
            // case compare as equal.
            return order1.getScenarioStatusSummarySortName().compareToIgnoreCase(order2.getScenarioStatusSummarySortName());
        }
    }

    /*
    Compare by completed time, sort name, and then id in that order of precedence
   */
    private class NDRWComparator implements Comparator<NotificationDetailsReportRow> {
        @Override
        public int compare(final NotificationDetailsReportRow order1, final NotificationDetailsReportRow order2) {

            // Completed time has the highest precedence, so the earliest by its compareTo comes
            // first. Sort name, ignoring case, breaks ties, and id breaks any remaining tie, so
            // rows are equal only when all three match.
            int diff = order1.getCompletedTime().compareTo(order2.getCompletedTime());

            if (diff == 0) {
                diff = order1.getScenarioStatusSummarySortName().compareToIgnoreCase(order2.getScenarioStatusSummarySortName());
            }

            if (diff == 0) {
                diff = order1.getId().compareTo(order2.getId());
            }
            return diff;
        }
    }
}
