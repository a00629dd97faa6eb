/*
 * Report view of one notification alert, built from its notification audit events. The first audit
 * event supplies the notification id, parent id and event id, and the event types decide the
 * creation date and whether the alert targets a team, group, person or device. Related data comes
 * through the PastAlertReportingService set with its setter: getEvent loads the event on first
 * use, getChildAlerts asks for child notifications, and loadAllAuditEvents fills in the full audit
 * history. Alerts sort by creation date, then by id, and subclasses use the find helpers and
 * getSafeMessageContent to build their status and message views.
 */
package com.mitebex.apex.web.reports.alerts;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Alert;
import com.mitebex.apex.web.services.AlertReportingService;
import com.mitebex.apex.web.services.PastAlertReportingService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public abstract class AlertImpl extends AlarmPointObject implements Alert, Comparable<AlertImpl> {

    /**
     * May be null after construction; getEvent then loads it on demand and keeps it.
     */
    private Event event;

    /**
     * Audit history of this notification; index 0 supplies the ids, so both constructors insist on
     * at least one entry. Created on first use by getAuditEvents.
     */
    private List<NotificationAuditEvent> auditEvents;

    /**
     * Transient service fields are left out of Java serialisation, so a deserialised alert needs
     * them set again through the setters before any lookup.
     */
    private transient AlertReportingService alertReportingService;

    private transient PastAlertReportingService pastAlertReportingService;

    private static final String FIRST_NAME_REPLACE_TOKEN;
    /**
     * Checked inside every audit-event loop here and in DeviceAlertImpl; any nonzero value ends
     * the loop after its first element.
     */
    public static int flag;
    /**
     * Five decoded messages: indexes 0 and 4 are constructor error messages, and 1 to 3 are used
     * by getSafeMessageContent.
     */
    private static final String[] STRINGS;
    private static final String LAST_NAME_REPLACE_TOKEN;

    static {
        // Runs once at class load, filling the token fields and the message array through decode.
        String as[] = new String[5];
        LAST_NAME_REPLACE_TOKEN = decode("");
        FIRST_NAME_REPLACE_TOKEN = decode("");
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        as[3] = decode("");
        as[4] = decode("");
        STRINGS = as;
    }

    // XOR-decodes an encoded string literal with a repeating five-value key.
    private static String decode(String s) {
        // The key value for each character is picked by its index modulo 5, so decoding the result
        // again restores the input; interning makes equal results share one instance.
        char ac[] = s.toCharArray();
        for(int j = 0; j < ac.length; j++) {
            char c1;
            switch(j % 5) {
            case 0:
                c1 = '\021';
                break;
            case 1:
                c1 = '&';
                break;
            case 2:
                c1 = '\024';
                break;
            case 3:
                c1 = '\013';
                break;
            default:
                c1 = '\022';
                break;
            }
            ac[j] = (char)(ac[j] ^ c1);
        }
        return new String(ac).intern();
    }

    /**
     * A null audit event is rejected with AlarmPointInvalidDataException.
     */
    public AlertImpl(Event event, NotificationAuditEvent auditEvent) {
        this.event = event;
        getAuditEvents().add(auditEvent);
        if(auditEvent == null) {
            throw new AlarmPointInvalidDataException(STRINGS[4]);
        }
    }

    /**
     * An empty list is rejected with AlarmPointInvalidDataException; the events keep their given
     * order, which matters because the first one supplies the ids.
     */
    public AlertImpl(Event event, List<NotificationAuditEvent> auditEvents) {
        this.event = event;
        getAuditEvents().addAll(auditEvents);
        if(auditEvents == null || auditEvents.isEmpty()) {
            throw new AlarmPointInvalidDataException(STRINGS[0]);
        }
    }

    @Override
    public long getId() {
        return auditEvents.get(0).getNotificationId();
    }

    @Override
    public long getParentId() {
        return auditEvents.get(0).getParentNotificationId();
    }

    @Override
    public Date getCreationDate() {
        for(NotificationAuditEvent auditEvent : auditEvents) {

            AlarmPointAuditEventType type;

            if((type = auditEvent.getApAuditEventType()).equals(AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED) ||
                    type.equals(AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED) ||
                    type.equals(AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED) ||
                    type.equals(AlarmPointAuditEventType.DEVICE_NOTIFICATION_CREATED))
                return auditEvent.getTimestamp();
            if(flag != 0)
                break;
        }

        return null;
    }

    @Override
    public long getEventId() {
        return auditEvents.get(0).getEventId();
    }

    @Override
    public Event getEvent() {
        if(this.event == null) {
            event = pastAlertReportingService.getEvent(getEventId());
        }
        return this.event;
    }

    @Override
    public String getCompanyName() {
        return getEvent().getCompanyName();
    }

    @Override
    public boolean isGroupNotification() {
        return auditTypeExist(AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED);
    }

    @Override
    public boolean isPersonNotification() {
        return auditTypeExist(AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED);
    }

    @Override
    public boolean isTeamNotification() {
        return auditTypeExist(AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED);
    }

    @Override
    public boolean isDeviceNotification() {
        return auditTypeExist(AlarmPointAuditEventType.DEVICE_NOTIFICATION_CREATED);
    }

    @Override
    public Collection<Alert> getChildAlerts() {
        return pastAlertReportingService.getChildren(auditEvents.get(0).getNotificationId());
    }

    @Override
    public int compareTo(AlertImpl otherGroup) {
        int retval = 0;
        final Date myNotificationDate = getCreationDate();
        final Date otherNotificationDate = otherGroup.getCreationDate();

        if(myNotificationDate != null && otherNotificationDate != null) {
            retval = myNotificationDate.compareTo(otherNotificationDate);
        }
        if(retval == 0) {
            return new Long(getId() - otherGroup.getId()).intValue();
        }
        return retval;
    }

    /**
     * Hands out the live list, creating it empty on first use; changes by callers affect getId and
     * every type check.
     */
    public List<NotificationAuditEvent> getAuditEvents() {
        if(auditEvents == null) {
            auditEvents = new ArrayList<NotificationAuditEvent>();
        }

        return auditEvents;
    }

    protected boolean auditTypeExist(AlarmPointAuditEventType type) {
        for(NotificationAuditEvent auditEvent : getAuditEvents()) {
            if(auditEvent.getApAuditEventType().equals(type))
                return true;
            if(flag != 0)
                break;
        }

        return false;
    }

    /**
     * Get all audit events for the given audit type.
     *
     * @param type the audit type to match
     * @return all audit events of the given type.
     */
    protected List<NotificationAuditEvent> findAllEventsForAuditType(AlarmPointAuditEventType type) {
        // Keeps list order and returns an empty list, not null, when nothing matches.
        List<NotificationAuditEvent> retval = new ArrayList<NotificationAuditEvent>();
        for(NotificationAuditEvent auditEvent : getAuditEvents()) {
            if(auditEvent.getApAuditEventType().equals(type)) {
                retval.add(auditEvent);
            }
            if(flag != 0)
                break;
        }
        return retval;
    }

    /**
     * Falls back to the first audit event when no type matches; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    protected NotificationAuditEvent findEventForAuditTypeOrFirstEvent(AlarmPointAuditEventType type) {
        for(NotificationAuditEvent auditEvent : getAuditEvents()) {
            if(auditEvent.getApAuditEventType().equals(type)) {
                return auditEvent;
            }
            if(flag != 0)
                break;
        }
        return getAuditEvents().get(0);
    }

    /**
     * Appends the full history fetched by getId only while the list is empty or holds exactly one
     * event of the given type. A device alert built from one DEVICE_NOTIFICATION_CREATED event
     * loads once; after the service adds events the size exceeds one and later calls do nothing.
     */
    protected void loadAllAuditEvents(AlarmPointAuditEventType type) {
        if(getAuditEvents().isEmpty() || (getAuditEvents().size() == 1 && getAuditEvents().get(0).getApAuditEventType().equals(type))) {
            getAuditEvents().addAll(getPastAlertReportingService().getAllAuditEvents(getId()));
        }
    }

    /**
     * Null content gives ""; otherwise the first-name token becomes STRINGS[1], then the last-name
     * token becomes STRINGS[2], and every occurrence of STRINGS[3] is removed.
     */
    protected String getSafeMessageContent(String notificationContent) {
        if(notificationContent == null) {
            return "";
        }
        String safeMsg = notificationContent;
        safeMsg = safeMsg.replace(FIRST_NAME_REPLACE_TOKEN, STRINGS[1]);
        safeMsg = safeMsg.replace(LAST_NAME_REPLACE_TOKEN, STRINGS[2]);
        safeMsg = safeMsg.replace(STRINGS[3], "");
        return safeMsg;
    }

    public AlertReportingService getAlertReportingService() {
        return alertReportingService;
    }

    public void setAlertReportingService(AlertReportingService alertReportingService) {
        this.alertReportingService = alertReportingService;
    }

    public PastAlertReportingService getPastAlertReportingService() {
        return pastAlertReportingService;
    }

    public void setPastAlertReportingService(PastAlertReportingService pastAlertReportingService) {
        this.pastAlertReportingService = pastAlertReportingService;
    }
}
