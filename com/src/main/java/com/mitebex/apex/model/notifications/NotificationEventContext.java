/*
 * Carries the services that handling a notification event may need: the node component context and
 * the alert reporting service. It is Serializable and neither field is transient, so serialising
 * it serialises both services too.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.component.node.NodeComponentContext;
import com.mitebex.apex.web.services.AlertReportingService;
import java.io.Serializable;

/**
 * NotificationEventContext.
 */
public class NotificationEventContext implements Serializable
{
	private NodeComponentContext nodeComponentContext;
	private AlertReportingService alertReportingService;

	public NodeComponentContext getNodeComponentContext()
	{
		return nodeComponentContext;
	}

	public AlertReportingService getAlertReportingService()
	{
		return alertReportingService;
	}
}
