/*
 * Snapshot of a native credential's earlier password, linked to its owner.
 */
package com.mitebex.apex.model;

import java.util.Date;

/**
 * An earlier password of a native credential.
 */
public class HistoricalCredentialImpl extends AlarmPointModelObject implements HistoricalCredential
{
	private String credential;
	private Date timeStamp;
	private NativeCredential owner;

	public HistoricalCredentialImpl()
	{
	}

	public HistoricalCredentialImpl(NativeCredential current)
	{
		this.owner = current;
		this.credential = current.getCredential();
		// Falls back to the current time when the credential has no change time, so timeStamp is
		// never null after this constructor.
		this.timeStamp = current.getLastChangeTime() != null ? current.getLastChangeTime() : new Date();
	}

	public String getCredential()
	{
		return credential;
	}

	public Date getTimeStamp()
	{
		return timeStamp;
	}
}
