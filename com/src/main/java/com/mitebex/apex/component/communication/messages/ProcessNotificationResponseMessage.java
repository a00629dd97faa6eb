/*
 * Describes one notification's response to other components. It names the notification, event,
 * organization and node, and gives the resulting status and response time. It also records whether
 * the protocol provider failed, plus any named text values. Only the target notification id can be
 * read back here.
 */
package com.mitebex.apex.component.communication.messages;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mitebex.apex.model.notifications.NotificationEventStatus;

/** Reports a response to (or the time-out, suspension or resumption of) a notification. */
public class ProcessNotificationResponseMessage extends AbstractComponentMessage
{
    private static final long serialVersionUID = 1L;

    private long targetNotificationId;
    private long eventId;
    private long orgId;
    private long nodeId;
    private String nodeName;
    private NotificationEventStatus status;
    private long responseTime;
    private boolean protocolProviderFailure;
    private Map<String, String> stringValues = new LinkedHashMap<String, String>();

    public long getTargetNotificationId()
    {
        return targetNotificationId;
    }

    public void setTargetNotificationId(long targetNotificationId)
    {
        this.targetNotificationId = targetNotificationId;
    }

    public void setEventId(long eventId)
    {
        this.eventId = eventId;
    }

    public void setOrgId(long orgId)
    {
        this.orgId = orgId;
    }

    public void setNodeId(long nodeId)
    {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    public void setStatus(NotificationEventStatus status)
    {
        this.status = status;
    }

    public void setResponseTime(long responseTime)
    {
        this.responseTime = responseTime;
    }

    public void setProtocolProviderFailure(boolean protocolProviderFailure)
    {
        this.protocolProviderFailure = protocolProviderFailure;
    }

    /**
     * A repeated name replaces its value but keeps its first place in the order, and null names
     * and values are accepted.
     */
    public void setStringValue(String name, String value)
    {
        stringValues.put(name, value);
    }
}
