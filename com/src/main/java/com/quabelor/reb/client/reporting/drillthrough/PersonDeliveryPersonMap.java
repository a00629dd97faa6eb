/*
 * Groups per-device recipient rows into one PersonDeliveryPerson per person id: the first row seen
 * for an id creates the entry, and later rows for that id add their device to it.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonDeliveryPersonMap
{
	private Map<Long, PersonDeliveryPerson> personMap;

	public PersonDeliveryPersonMap(List<PersonDeliveryPersonDeviceData> deviceData)
	{
		this.personMap = new HashMap<>();
		if (deviceData != null)
		{
			for (PersonDeliveryPersonDeviceData recipient : deviceData)
			{
				if (this.personMap.containsKey(recipient.getPersonId()) &&
					recipient.getDevice() != null)
				{
					// The device is registered under its own device id, taken from
					// recipient.getDevice().getDeviceId().
					this.personMap.get(recipient.getPersonId()).addDevice(recipient.getDevice().getDeviceId(), recipient.getDevice());
				}
				else
				{
					this.personMap.put(recipient.getPersonId(), new PersonDeliveryPerson(recipient));
				}
			}
		}
	}

	public Map<Long, PersonDeliveryPerson> getPersonMap()
	{
		return personMap;
	}

}
