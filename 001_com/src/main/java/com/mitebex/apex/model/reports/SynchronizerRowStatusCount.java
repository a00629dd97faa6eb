package com.mitebex.apex.model.reports;

import java.io.Serializable;

/**
 * SynchronizerRowStatusCount.
 */
public class SynchronizerRowStatusCount implements Serializable
{
	private SynchronizerTableAuditRow tableValue;
	private long auditId;
	private String tableName;

	public void setTableValue(SynchronizerTableAuditRow tableValue)
	{
		this.tableValue = tableValue;
	}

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

	/**
	 * Whether this count belongs to the given table row: the same audit and table.
	 */
	public boolean sameAs(SynchronizerTableAuditRow row)
	{
		return row != null && auditId == row.getAuditId() && tableName != null && tableName.equals(row.getTableName());
	}

	public SynchronizerTableAuditRow getTableValue()
	{
		return tableValue;
	}

}
