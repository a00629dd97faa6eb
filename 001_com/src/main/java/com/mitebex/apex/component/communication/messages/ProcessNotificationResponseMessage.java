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

    public long getEventId()
    {
        return eventId;
    }

    public void setEventId(long eventId)
    {
        this.eventId = eventId;
    }

    public long getOrgId()
    {
        return orgId;
    }

    public void setOrgId(long orgId)
    {
        this.orgId = orgId;
    }

    public long getNodeId()
    {
        return nodeId;
    }

    public void setNodeId(long nodeId)
    {
        this.nodeId = nodeId;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    public NotificationEventStatus getStatus()
    {
        return status;
    }

    public void setStatus(NotificationEventStatus status)
    {
        this.status = status;
    }

    /** The time of the response, in milliseconds since 1970. */
    public long getResponseTime()
    {
        return responseTime;
    }

    public void setResponseTime(long responseTime)
    {
        this.responseTime = responseTime;
    }

    public void setProtocolProviderFailure(boolean protocolProviderFailure)
    {
        this.protocolProviderFailure = protocolProviderFailure;
    }

    public String getStringValue(String name)
    {
        return stringValues.get(name);
    }

    public void setStringValue(String name, String value)
    {
        stringValues.put(name, value);
    }
}
