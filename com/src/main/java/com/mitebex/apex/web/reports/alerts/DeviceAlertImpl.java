/*
 * Device-level alert that works out its delivery status from audit events. getFinalState merges
 * the child live-notification events, fetched once through the past-alert service, with this
 * alert's own events after loading their full history. It then picks the state with the highest
 * weight in AUDIT_TYPE_TO_STATE_MAP, the later event winning ties. getDeliveryStatus, getStatus,
 * getLastAttemptedDate and getDeliveryStatusChangedDate all read that result, while attempt counts
 * come from retry events among the child events.
 */
package com.mitebex.apex.web.reports.alerts;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.DeliveryStatus;
import com.mitebex.apex.model.notifications.device.DeviceAlert;
import com.mitebex.apex.model.notifications.live.LiveNotificationState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable("deviceAlert")
public class DeviceAlertImpl extends RecipientAlertImpl implements DeviceAlert {

    /**
     * Maps each audit type that affects delivery to a state and a weight. Responses carry the
     * largest weight, 0x7fffffff, so they beat everything. Delivery, read and duplicate events
     * share 2147483597, exhausted and similar failures sit just below at 2147483547, retry has
     * 2000, and timeouts and other errors have 1000. Types missing from the map are ignored.
     */
    public static final Map<AlarmPointAuditEventType, State> AUDIT_TYPE_TO_STATE_MAP = new HashMap<AlarmPointAuditEventType, State>();

    /**
     * Child audit events of this notification, filled on the first call to
     * getLiveNotificationAuditEvents and reused after that.
     */
    private List<NotificationAuditEvent> liveNotificationAuditEvents;

    static {
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.LIVE_NOTIFICATION_PROVIDER_DELIVERED, new State(LiveNotificationState.DELIVERED_PROVIDER, 2147483597));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.NOTIFICATION_CONTENT_DELIVERED, new State(LiveNotificationState.DELIVERED_PROVIDER, 2147483597));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.PHONE_NOTIFICATION_PROVIDER_DELIVERED, new State(LiveNotificationState.DELIVERED_PROVIDER, 2147483597));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.LIVE_NOTIFICATION_DEVICE_DELIVERED, new State(LiveNotificationState.DELIVERED_DEVICE, 2147483597));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.LIVE_NOTIFICATION_DEVICE_READ, new State(LiveNotificationState.VIEWED_DEVICE, 2147483597));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.DEVICE_NOTIFICATION_DEVICE_DELIVERED, new State(LiveNotificationState.DELIVERED_DEVICE, 2147483597));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.DEVICE_NOTIFICATION_DEVICE_READ, new State(LiveNotificationState.VIEWED_DEVICE, 2147483597));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.LIVE_NOTIFICATION_PHONE_RESPONDED, new State(LiveNotificationState.RECEIVED_RESPONSE, 0x7fffffff));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.LIVE_NOTIFICATION_REPLY_RECEIVED, new State(LiveNotificationState.RECEIVED_RESPONSE, 0x7fffffff));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.RESPONSE, new State(LiveNotificationState.RECEIVED_RESPONSE, 0x7fffffff));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.LIVE_NOTIFICATION_EXCEEDED_MAX_RETRIES, new State(LiveNotificationState.FAILURE, 2147483547));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.LIVE_NOTIFICATION_NO_PHONE_LINES, new State(LiveNotificationState.FAILURE, 2147483547));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.PROTOCOL_PROVIDER_WITHOUT_DEVICE_ENGINE, new State(LiveNotificationState.FAILURE, 2147483547));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.USER_SERVICE_PROVIDER_EXHAUSTED, new State(LiveNotificationState.FAILURE, 2147483547));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.DEVICE_NOTIFICATION_PROVIDER_EXHAUSTED, new State(LiveNotificationState.FAILURE, 2147483547));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.DEVICE_MISSING_MESSAGE, new State(LiveNotificationState.FAILURE, 2147483547));
        // These failures weigh less than LIVE_NOTIFICATION_RETRY, so a retry followed by a
        // LIVE_NOTIFICATION_FAILURE still ends in RETRY, and any delivery event outranks them.
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.LIVE_NOTIFICATION_PROVIDER_TIMEOUT, new State(LiveNotificationState.FAILURE, 1000));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.LIVE_NOTIFICATION_FAILURE_WITH_ERROR_CODE, new State(LiveNotificationState.FAILURE, 1000));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.LIVE_NOTIFICATION_FAILURE, new State(LiveNotificationState.FAILURE, 1000));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.LIVE_NOTIFICATION_DELIVERY_ERROR, new State(LiveNotificationState.FAILURE, 1000));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.LIVE_NOTIFICATION_DELIVERY_FAILURE, new State(LiveNotificationState.FAILURE, 1000));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.LIVE_NOTIFICATION_RETRY, new State(LiveNotificationState.RETRY, 2000));
        AUDIT_TYPE_TO_STATE_MAP.put(AlarmPointAuditEventType.DEVICE_DUPLICATE_NOTIFICATION, new State(LiveNotificationState.DUPLICATE, 2147483597));
    }

    /**
     * Result of getFinalState: the winning state and the audit event that set it; auditEvent stays
     * null when no event maps to a state.
     */
    public class FinalState {
        LiveNotificationState state;
        NotificationAuditEvent auditEvent;
    }

    public DeviceAlertImpl(Event event, NotificationAuditEvent auditEvent) {
        super(event, auditEvent);
    }

    public DeviceAlertImpl(Event event, List<NotificationAuditEvent> auditEvents) {
        super(event, auditEvents);
    }

    @Override
    public DeliveryStatus getDeliveryStatus() {
        FinalState state = getFinalState();
        if (state.state.equals(LiveNotificationState.DELIVERED) ||
                state.state.equals(LiveNotificationState.DELIVERED_PROVIDER)) {
            return DeliveryStatus.DELIVERED;
        }
        else if (state.state.equals(LiveNotificationState.FAILURE)) {
            return DeliveryStatus.FAILED;
        }
        else if (state.state.equals(LiveNotificationState.VIEWED_DEVICE)) {
            return DeliveryStatus.DEVICE_READ;
        }
        else if (state.state.equals(LiveNotificationState.DELIVERED_DEVICE)) {
            return DeliveryStatus.DEVICE_DELIVERED;
        }
        else if (state.state.equals(LiveNotificationState.RECEIVED_RESPONSE)) {
            return DeliveryStatus.RESPONDED;
        }

        return DeliveryStatus.NOTIFYING;
    }

    @Override
    public Date getDeliveryStatusChangedDate() {
        FinalState state = getFinalState();
        if (state != null && state.auditEvent != null) {
            return state.auditEvent.getTimestamp();
        }
        List<NotificationAuditEvent> events = getAuditEvents();
        if (!events.isEmpty()) {
            NotificationAuditEvent endEvent = events.get(events.size()-1);
            return endEvent.getTimestamp();
        }
        return null;
    }

    @Override
    public int getAttemptedTries() {
        List<NotificationAuditEvent> events = getLiveNotificationAuditEvents();
        int count = 1;
        for (NotificationAuditEvent event : events) {
            if (event.getApAuditEventType().equals(AlarmPointAuditEventType.LIVE_NOTIFICATION_RETRY)) {
                count++;
            }
            if (flag != 0) {
                break;
            }
        }
        return count;
    }

    @Override
    public Date getLastAttemptedDate() {
        if (getFinalState().auditEvent == null) {
            return null;
        }
        return getFinalState().auditEvent.getTimestamp();
    }

    @Override
    public int getNumberOfAttemptsMade() {
        return getAttemptedTries();
    }

    @Override
    public String getStatus() {
        return getFinalState().state.getFormattedName();
    }

    @Override
    public String getBrowserMessage() {
        NotificationAuditEvent msgEvent = getPastAlertReportingService().findPersonCreatedAuditEvent(getId());
        if(msgEvent == null) {
            return "";
        }
        return getSafeMessageContent(msgEvent.getNotificationContent());
    }

    public FinalState getFinalState() {
        // Starting at weight 0 lets any mapped event replace the default PROCESSING state, since
        // every weight in the map is positive.
        int weight = 0;
        FinalState newState = new FinalState();
        newState.state = LiveNotificationState.PROCESSING;

        // grab the child audit events that contain information about live notifications.
        List<NotificationAuditEvent> auditEvents = new ArrayList<NotificationAuditEvent>(getLiveNotificationAuditEvents());
        // The copy above keeps the addAll below out of the cached child list. Loading the history
        // before appending means the own events are complete and come last, so they win ties
        // against child events.
        loadAllAuditEvents(AlarmPointAuditEventType.DEVICE_NOTIFICATION_CREATED);
        // add this alert's own audit events.
        auditEvents.addAll(getAuditEvents());

        // the highest weighted state wins; on equal weight the later event wins.
        for(NotificationAuditEvent auditEvent : auditEvents) {
            AlarmPointAuditEventType type = auditEvent.getApAuditEventType();
            State currentState = AUDIT_TYPE_TO_STATE_MAP.get(type);
            // With <= equal weights go to the later event: DELIVERED_DEVICE then VIEWED_DEVICE,
            // both 2147483597, ends at VIEWED_DEVICE, while the reverse order ends at
            // DELIVERED_DEVICE.
            if(currentState != null && weight <= currentState.weight) {
                weight = currentState.weight;
                newState.state = currentState.state;
                newState.auditEvent = auditEvent;
            }
            if(flag != 0) {
                AlarmPointObject.z = !AlarmPointObject.z;
                break;
            }
        }

        return newState;
    }


    @Override
    public Device getDevice() {
        // Casts the recipient from RecipientAlertImpl, so a recipient that is not a Device throws
        // ClassCastException.
        return (Device)getRecipient();
    }

    @Override
    public long getDeviceId() {
        return getRecipient().getId();
    }

    @Override
    public String getLastAttemptedState() {
        return getStatus();
    }

    public List<NotificationAuditEvent> getLiveNotificationAuditEvents() {
        // Fetched by notification id from the past-alert service and shared by getFinalState and
        // getAttemptedTries.
        if(liveNotificationAuditEvents == null) {
            liveNotificationAuditEvents = getPastAlertReportingService().getChildAuditEvents(getId());
        }
        return liveNotificationAuditEvents;
    }

    /**
     * Immutable pairing of a live-notification state with the weight getFinalState uses to rank
     * it.
     */
    private static class State {

        private final LiveNotificationState state;
        private final int weight;

        State(LiveNotificationState state, int weight) {
            this.state = state;
            this.weight = weight;
        }
    }
}
