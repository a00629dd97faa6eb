/*
 * Leaf notification for one device, categorised DEVICE by its constructor so that
 * isDeviceNotification holds. Besides the shared state it keeps a direct link to the source
 * notification at the root of the tree, the device, a company name and a requeued flag, all with
 * getters only.
 */
package com.mitebex.apex.model.notifications.device;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.notifications.NotificationBase;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;

/**
 * A notification delivered to a device.
 */
public class DeviceNotification extends NotificationBase implements RecipientNotification
{
	private boolean requeued;
	private SourceNotification sourceNotification;
	private Device device;
	private String companyName;

	public DeviceNotification()
	{
		setCategory(NotificationCategory.DEVICE);
	}

	public boolean isRequeued()
	{
		return requeued;
	}

	public SourceNotification getSourceNotification()
	{
		return sourceNotification;
	}

	public Device getDevice()
	{
		return device;
	}

	public String getCompanyName()
	{
		return companyName;
	}
}
