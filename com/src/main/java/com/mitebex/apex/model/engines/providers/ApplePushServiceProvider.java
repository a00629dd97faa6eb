/*
 * Supplies the Apple push protocol provider, whose notification content is a one-entry map holding
 * the device owner's active alert count as a decimal string, fetched through the event context's
 * alert reporting service.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.notifications.NotificationEventContext;

import java.util.HashMap;
import java.util.Map;

public class ApplePushServiceProvider extends ProtocolServiceProviderImpl {
	private static final long serialVersionUID = -2278442849637967796L;
	private static final String KEY = "";

	public ApplePushServiceProvider() {
		super();
		setProtocolCategory(MessageProtocol.APPLEPUSH);
	}

	/**
	 * Overrides the parent check with an empty body, so no protocol data is validated for this
	 * provider.
	 */
	@Override
	protected void checkProtocolData() {
	}

	@Override
	public Map<String, String> generateNotificationContent(Device device, NotificationEventContext context) {
		final Map<String, String> customProperties = new HashMap<String, String>();
		final Long unackCount = context.getAlertReportingService().getPersonActiveAlertCount(device.getOwner());
		customProperties.put(KEY, Long.toString(unackCount));
		return customProperties;
	}
}
