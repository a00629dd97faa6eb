/*
 * A serializable report row identified by its audit id and table name, both only readable from
 * outside the class.
 */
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

	public String getTableName()
	{
		return tableName;
	}
}
