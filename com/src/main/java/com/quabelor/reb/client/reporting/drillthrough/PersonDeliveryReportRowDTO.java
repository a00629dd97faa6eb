/*
 * Serializable report row for one person: identity, overall status and time, last response, and
 * that person's devices grouped by DeviceType. addUserDevice keeps two maps in step: userDevices
 * gathers every device for each type, and deviceDeliveryStatus records the status of the first
 * device added for each type. toString prints the scalar fields, then every device, then the
 * status for each type, each under a label from TEXT.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import com.mitebex.apex.model.devices.DeviceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonDeliveryReportRowDTO implements Serializable
{
	
	private static final long serialVersionUID = 9179834626915994724L;
	private long personId;
	private String fullName;
	private String userId;
	private PersonDeliveryStatus deliveryStatus;
	private String deliveryStatusTime;
	/**
	 * Each list keeps its devices in the order addUserDevice received them.
	 */
	private Map<DeviceType, List<PersonDeliveryDeviceDTO>> userDevices;
	private DeviceType lastResponseDeviceType;
	private String lastResponse;
	/**
	 * Holds one status per type, taken from the first device added for that type; later devices of
	 * the same type leave it unchanged.
	 */
	private Map<DeviceType, PersonDeliveryStatus> deviceDeliveryStatus;

	private static final int[] TEXT_KEY = {31, 58, 65, 78, 5};
	private static final String[] TEXT = {
		unmask("", TEXT_KEY),
		unmask("", TEXT_KEY),
		unmask("", TEXT_KEY),
		unmask("", TEXT_KEY),
		unmask("", TEXT_KEY),
		unmask("", TEXT_KEY),
		unmask("", TEXT_KEY),
		unmask("", TEXT_KEY),
		unmask("", TEXT_KEY),
		unmask("", TEXT_KEY)
	};

	// Strings are stored XOR-masked with a repeating key
	private static String unmask(String masked, int[] key)
	{
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Strings start empty and both maps start empty, so addUserDevice and toString work on a fresh
	 * row. personId starts at 0, and deliveryStatus and lastResponseDeviceType start null.
	 */
	public PersonDeliveryReportRowDTO()
	{
		this.fullName = "";
		this.userId = "";
		this.deliveryStatusTime = "";
		this.userDevices = new HashMap<>();
		this.lastResponse = "";
		this.deviceDeliveryStatus = new HashMap<>();
	}
	
	/**
	 * A null argument of any kind makes the call do nothing. deviceName is only checked for null
	 * and is not stored. For example, adding device A with status X and then device B with status
	 * Y, both of one type T, gives userDevices {T: [A, B]} and deviceDeliveryStatus {T: X}.
	 */
	public void addUserDevice(DeviceType deviceType, String deviceName, PersonDeliveryDeviceDTO device)
	{
		if (deviceType != null && deviceName != null && device != null)
		{
			// A new list is allocated on every call but replaced by the existing list when the
			// type is already present; the put below then stores that same list under its key
			// again.
			List<PersonDeliveryDeviceDTO> devices = new ArrayList<>();
			if (this.userDevices.containsKey(deviceType))
			{
				devices = this.userDevices.get(deviceType);
			}
			else
			{
				// Reached only for the first device of a type, which is what ties each type's
				// status to its first device.
				this.deviceDeliveryStatus.put(deviceType, device.getDeliveryStatus());
			}
			devices.add(device);
			this.userDevices.put(deviceType, devices);
		}
	}
	
	@Override
	public String toString()
	{
		// Labels are used in the order 1, 5, 0, 4, 8, 3, 6, 7, then 9 before the devices and 2
		// before the statuses. Each device's own text already ends in "\n", so a blank line
		// follows each one. Because both maps are HashMaps, types print in no fixed order.
		StringBuilder str = new StringBuilder(TEXT[1]);
		str.append(TEXT[5]).append(personId).append("\n");
		str.append(TEXT[0]).append(fullName).append("\n");
		str.append(TEXT[4]).append(userId).append("\n");
		str.append(TEXT[8]).append(deliveryStatus).append("\n");
		str.append(TEXT[3]).append(deliveryStatusTime).append("\n");
		str.append(TEXT[6]).append(lastResponse).append("\n");
		str.append(TEXT[7]).append(lastResponseDeviceType).append("\n");
		str.append(TEXT[9]);
		for (Map.Entry<DeviceType, List<PersonDeliveryDeviceDTO>> deviceType : userDevices.entrySet())
		{
			for (PersonDeliveryDeviceDTO device : deviceType.getValue())
			{
				str.append(device).append("\n");
			}
		}
		str.append(TEXT[2]);
		for (Map.Entry<DeviceType, PersonDeliveryStatus> deviceStatus : deviceDeliveryStatus.entrySet())
		{
			str.append(deviceStatus.getKey()).append(" ").append(deviceStatus.getValue()).append("\n");
		}
		return str.toString();
	}
	
	public long getPersonId()
	{
		return personId;
	}

	public void setPersonId(long personId)
	{
		this.personId = personId;
	}
	
	public String getFullName()
	{
		return fullName;
	}
	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}
	public String getUserId()
	{
		return userId;
	}
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	public PersonDeliveryStatus getDeliveryStatus()
	{
		return deliveryStatus;
	}
	public void setDeliveryStatus(PersonDeliveryStatus deliveryStatus)
	{
		this.deliveryStatus = deliveryStatus;
	}
	public String getDeliveryStatusTime()
	{
		return deliveryStatusTime;
	}
	public void setDeliveryStatusTime(String deliveryStatusTime)
	{
		this.deliveryStatusTime = deliveryStatusTime;
	}
	public String getLastResponse()
	{
		return lastResponse;
	}
	public void setLastResponse(String lastResponse)
	{
		this.lastResponse = lastResponse;
	}

	public Map<DeviceType, List<PersonDeliveryDeviceDTO>> getUserDevices()
	{
		return userDevices;
	}

	/**
	 * Replacing userDevices does not update deviceDeliveryStatus, so the two maps can then
	 * disagree about which types are present.
	 */
	public void setUserDevices(Map<DeviceType, List<PersonDeliveryDeviceDTO>> userDevices)
	{
		this.userDevices = userDevices;
	}

	public DeviceType getLastResponseDeviceType()
	{
		return lastResponseDeviceType;
	}

	public void setLastResponseDeviceType(DeviceType lastResponseDeviceType)
	{
		this.lastResponseDeviceType = lastResponseDeviceType;
	}

	public Map<DeviceType, PersonDeliveryStatus> getDeviceDeliveryStatus()
	{
		return deviceDeliveryStatus;
	}

	public void setDeviceDeliveryStatus(Map<DeviceType, PersonDeliveryStatus> deviceDeliveryStatus)
	{
		this.deviceDeliveryStatus = deviceDeliveryStatus;
	}
}
