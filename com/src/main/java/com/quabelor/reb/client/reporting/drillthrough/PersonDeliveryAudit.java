/*
 * Wraps a list of audit records and, once at construction, collects the distinct person ids they
 * carry into a set; a null list yields an empty list and an empty set.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PersonDeliveryAudit
{
	private List<PersonDeliveryAuditData> data;
	private Set<Long> personIds;
	
	public PersonDeliveryAudit(List<PersonDeliveryAuditData> data)
	{
		this.data = new ArrayList<>();
		this.personIds = new HashSet<>();
		if (data != null)
		{
			// The caller's list is kept by reference, so later changes to it show through getData
			// but do not update personIds.
			this.data = data;
			for (PersonDeliveryAuditData audit : this.data)
			{
				this.personIds.add(audit.getPersonId());
			}
		}
	}

	public List<PersonDeliveryAuditData> getData()
	{
		return data;
	}

	public Set<Long> getPersonIds()
	{
		return personIds;
	}

}
