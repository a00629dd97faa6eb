/*
 * Read-only record of a job run: when it started, for which organization, and its status text; no
 * setters are defined here.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import java.util.Date;

/**
 * EpicJob.
 */
public class EpicJob extends AlarmPointModelObject
{
	private Date jobStarted;
	private Organization organization;
	private String status;

	public Date getJobStarted()
	{
		return jobStarted;
	}

	public Organization getOrganization()
	{
		return organization;
	}

	public String getStatus()
	{
		return status;
	}
}
