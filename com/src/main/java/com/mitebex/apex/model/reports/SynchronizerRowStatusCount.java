/*
 * Links a status count to a synchronizer table audit row, matched by audit id and table name.
 */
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

	/**
	 * Whether this count belongs to the given table row: the same audit and table.
	 */
	public boolean sameAs(SynchronizerTableAuditRow row)
	{
		// A null row or a null table name gives false instead of an exception, and table names are
		// compared case-sensitively.
		return row != null && auditId == row.getAuditId() && tableName != null && tableName.equals(row.getTableName());
	}
}
