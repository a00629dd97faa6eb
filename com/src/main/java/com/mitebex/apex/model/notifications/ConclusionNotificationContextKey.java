/*
 * Serializable, read-only key of a validity flag, script object key and name, script package
 * version id and process id; a new instance reads false, null and 0.
 */
package com.mitebex.apex.model.notifications;

import java.io.Serializable;

/**
 * ConclusionNotificationContextKey.
 */
public class ConclusionNotificationContextKey implements Serializable
{
	private boolean valid;
	private String scriptObjectKey;
	private String scriptObjectName;
	private long scriptPackageVersionId;
	private long processId;

	public boolean isValid()
	{
		return valid;
	}

	public String getScriptObjectKey()
	{
		return scriptObjectKey;
	}

	public String getScriptObjectName()
	{
		return scriptObjectName;
	}

	public long getScriptPackageVersionId()
	{
		return scriptPackageVersionId;
	}

	public long getProcessId()
	{
		return processId;
	}
}
