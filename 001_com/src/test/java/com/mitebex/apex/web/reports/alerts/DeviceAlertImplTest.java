package com.mitebex.apex.web.reports.alerts;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.notifications.DeliveryStatus;
import com.mitebex.apex.web.services.PastAlertReportingService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The delivery status of a device alert, read off the audit events of its live notifications.
 */
public class DeviceAlertImplTest {

    private final List<NotificationAuditEvent> liveEvents = new ArrayList<NotificationAuditEvent>();

    private static NotificationAuditEvent event(AlarmPointAuditEventType type, long time) {
        NotificationAuditEvent event = new NotificationAuditEvent();
        event.setNotificationId(7L);
        event.setApAuditEventType(type);
        event.setTimestamp(new Date(time));
        return event;
    }

    private DeviceAlertImpl alert() {
        DeviceAlertImpl alert = (DeviceAlertImpl) new AlertFactory().createAlert(null,
                Collections.singletonList(event(AlarmPointAuditEventType.DEVICE_NOTIFICATION_CREATED, 1000L)));
        alert.setPastAlertReportingService((PastAlertReportingService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {PastAlertReportingService.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getChildAuditEvents")
                               ? liveEvents : new ArrayList<NotificationAuditEvent>();
                    }
                }));
        return alert;
    }

    @Test
    public void deliveryOutranksRetriesAndLaterFailures() {
        liveEvents.add(event(AlarmPointAuditEventType.LIVE_NOTIFICATION_RETRY, 2000L));
        liveEvents.add(event(AlarmPointAuditEventType.LIVE_NOTIFICATION_PROVIDER_DELIVERED, 3000L));
        liveEvents.add(event(AlarmPointAuditEventType.LIVE_NOTIFICATION_DEVICE_DELIVERED, 4000L));
        liveEvents.add(event(AlarmPointAuditEventType.LIVE_NOTIFICATION_FAILURE, 5000L));
        DeviceAlertImpl alert = alert();

        assertEquals(DeliveryStatus.DEVICE_DELIVERED, alert.getDeliveryStatus());
        assertEquals(new Date(4000L), alert.getDeliveryStatusChangedDate());
        assertEquals(2, alert.getAttemptedTries());
    }

    @Test
    public void responseOutranksEverything() {
        liveEvents.add(event(AlarmPointAuditEventType.LIVE_NOTIFICATION_REPLY_RECEIVED, 2000L));
        liveEvents.add(event(AlarmPointAuditEventType.LIVE_NOTIFICATION_DEVICE_READ, 3000L));
        assertEquals(DeliveryStatus.RESPONDED, alert().getDeliveryStatus());
    }

    @Test
    public void noLiveEventsIsStillNotifying() {
        assertEquals(DeliveryStatus.NOTIFYING, alert().getDeliveryStatus());
        assertEquals(1, alert().getAttemptedTries());
    }
}
