/*
 * Covers the device side of a form message: building the commodity for one recipient, device type
 * and notification; handling an incoming response against its source notification; and supplying
 * the voice content as VoiceXML or the conference response choices of a notification.
 */
package com.quabelor.reb.services.deploy;

import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.helper.xstream.voice.VoiceXML;

import java.util.List;

/**
 * Builds the notification content of form messages for each device and handles the responses.
 */
public interface ApplicationMessageService {

    NotificationCommodity handleApplicationMessage(Recipient recipient, Event event, DeviceType dType, long recipientNotificationId, Notification recipientNotification);

    void handleResponse(SourceNotification sourceNotification, NotificationEvent notificationEvent, NotificationCommodity notificationResponse);

    VoiceXML getVoiceContentAsVoiceXml(long recipientId, long recipientNotificationId);

    List<ResponseChoice> getConferenceResponses(long recipientNotificationId);
}
