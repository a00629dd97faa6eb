package com.mitebex.apex.model.reports;

import java.io.Serializable;

/**
 * SynchronizerTableAuditRow.
 */
public class SynchronizerTableAuditRow implements Serializable
{
	private long auditId;
	private String tableName;

	public long getAuditId()
	{
		return auditId;
	}

	public void setAuditId(long auditId)
	{
		this.auditId = auditId;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

}
