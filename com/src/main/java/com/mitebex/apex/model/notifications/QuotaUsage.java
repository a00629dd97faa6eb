/*
 * Serializable record of inbound and outbound quota figures, both minimums and amounts used, with
 * the organisation the quota belongs to and the session's organisation. Every field is a boxed
 * Long, so each may be null.
 */
package com.mitebex.apex.model.notifications;

import java.io.Serializable;

/**
 * QuotaUsage.
 */
public class QuotaUsage implements Serializable
{
	private Long quotaOrgId;
	private Long sessionOrgId;
	private Long minInbound;
	private Long minOutbound;
	private Long usedInbound;
	private Long usedOutbound;

	public Long getQuotaOrgId()
	{
		return quotaOrgId;
	}

	public Long getSessionOrgId()
	{
		return sessionOrgId;
	}

	public Long getMinInbound()
	{
		return minInbound;
	}

	public Long getMinOutbound()
	{
		return minOutbound;
	}

	public Long getUsedInbound()
	{
		return usedInbound;
	}

	public Long getUsedOutbound()
	{
		return usedOutbound;
	}
}
