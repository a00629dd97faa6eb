/*
 * Sorts audit event types into delivered, failed and responded groups, then merges them into one
 * lookup map from event type to PersonDeliveryStatus. The lists and the map are unmodifiable and
 * are built once when the class loads. The private constructor keeps the class from being
 * instantiated. Types in no list have no entry, so a lookup for them returns null, and no type
 * ever maps to PENDING.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import com.mitebex.apex.audit.AlarmPointAuditEventType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Sorts the audit events written for a notification into the delivery states a person sees.
 */
public final class PersonDeliveryStatusConstant {

    /**
     * Device and provider delivery events count as delivered, and so do read events.
     */
    public static final Collection<AlarmPointAuditEventType> DELIVERED_AUDIT_EVENT_TYPES = Collections.unmodifiableList(Arrays.asList(
            AlarmPointAuditEventType.LIVE_NOTIFICATION_DEVICE_DELIVERED,
            AlarmPointAuditEventType.LIVE_NOTIFICATION_DEVICE_READ,
            AlarmPointAuditEventType.LIVE_NOTIFICATION_PROVIDER_DELIVERED,
            AlarmPointAuditEventType.DEVICE_NOTIFICATION_DEVICE_DELIVERED,
            AlarmPointAuditEventType.DEVICE_NOTIFICATION_DEVICE_READ,
            AlarmPointAuditEventType.PHONE_NOTIFICATION_PROVIDER_DELIVERED,
            AlarmPointAuditEventType.NOTIFICATION_CONTENT_DELIVERED));

    public static final Collection<AlarmPointAuditEventType> FAILED_AUDIT_EVENT_TYPES = Collections.unmodifiableList(Arrays.asList(
            AlarmPointAuditEventType.LIVE_NOTIFICATION_DELIVERY_ERROR,
            AlarmPointAuditEventType.LIVE_NOTIFICATION_DELIVERY_FAILURE,
            AlarmPointAuditEventType.LIVE_NOTIFICATION_EXCEEDED_MAX_RETRIES,
            AlarmPointAuditEventType.LIVE_NOTIFICATION_FAILURE,
            AlarmPointAuditEventType.LIVE_NOTIFICATION_FAILURE_WITH_ERROR_CODE,
            AlarmPointAuditEventType.LIVE_NOTIFICATION_NO_PHONE_LINES,
            AlarmPointAuditEventType.LIVE_NOTIFICATION_PROVIDER_TIMEOUT,
            AlarmPointAuditEventType.LIVE_NOTIFICATION_TIMED_OUT,
            AlarmPointAuditEventType.DEVICE_NOTIFICATION_PROVIDER_EXHAUSTED));

    public static final Collection<AlarmPointAuditEventType> RESPONDED_AUDIT_EVENT_TYPES = Collections.unmodifiableList(Arrays.asList(
            AlarmPointAuditEventType.LIVE_NOTIFICATION_REPLY_RECEIVED,
            AlarmPointAuditEventType.LIVE_NOTIFICATION_PHONE_RESPONDED,
            AlarmPointAuditEventType.NOTIFICATION_RESPONSE_INJECTED,
            AlarmPointAuditEventType.RESPONSE));

    public static final Map<AlarmPointAuditEventType, PersonDeliveryStatus> PERSON_DELIVERY_STATUS_MAP;

    static {
        // The loops run in the order delivered, failed, responded, so a type placed in more than
        // one list would get the status of the last loop; the lists as shown share no type.
        Map<AlarmPointAuditEventType, PersonDeliveryStatus> map = new HashMap<AlarmPointAuditEventType, PersonDeliveryStatus>();
        for (AlarmPointAuditEventType type : DELIVERED_AUDIT_EVENT_TYPES) {
            map.put(type, PersonDeliveryStatus.DELIVERED);
        }
        for (AlarmPointAuditEventType type : FAILED_AUDIT_EVENT_TYPES) {
            map.put(type, PersonDeliveryStatus.FAILED);
        }
        for (AlarmPointAuditEventType type : RESPONDED_AUDIT_EVENT_TYPES) {
            map.put(type, PersonDeliveryStatus.RESPONDED);
        }
        // Only this unmodifiable view is published, so the map cannot be changed after class
        // loading.
        PERSON_DELIVERY_STATUS_MAP = Collections.unmodifiableMap(map);
    }

    private PersonDeliveryStatusConstant() {
    }
}
