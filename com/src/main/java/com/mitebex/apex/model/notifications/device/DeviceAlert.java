/*
 * Read view of an alert sent to one device: its delivery status and when that changed, the
 * attempts made, the time and state of the last one, and the device with its id.
 */
package com.mitebex.apex.model.notifications.device;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.notifications.DeliveryStatus;
import com.mitebex.apex.model.notifications.RecipientAlert;
import java.util.Date;

/**
 * DeviceAlert.
 */
public interface DeviceAlert extends RecipientAlert
{
	DeliveryStatus getDeliveryStatus();

	Date getDeliveryStatusChangedDate();

	int getAttemptedTries();

	Date getLastAttemptedDate();

	int getNumberOfAttemptsMade();

	String getStatus();

	String getBrowserMessage();

	Device getDevice();

	long getDeviceId();

	String getLastAttemptedState();
}
