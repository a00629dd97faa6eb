/*
 * Records one authentication attempt as an audit entry. The no-argument constructor stamps the
 * current time. The Authentication constructor chains to it, then copies the attempted username,
 * message and result, and also the person's id and organization when a person was authenticated.
 * The audit type and sudo username are left for the caller to set.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import java.util.Date;

/**
 * The record of an attempt to log in.
 */
public class SecurityAuditImpl extends AlarmPointModelObject implements SecurityAudit
{
	private String auditUsername;
	private SecurityAuditType securityAuditType;
	private String auditMessage;
	/**
	 * Stays 0 when no person was authenticated, because the Authentication constructor sets it
	 * only for a non-null person.
	 */
	private long auditPersonId;
	private AuthenticationResultType auditResult;
	private Organization org;
	private Date auditTime;
	private String sudoUsername;

	public SecurityAuditImpl()
	{
		// Stamps the creation time, so every record has a time even if setAuditTime is never
		// called.
		setAuditTime(new Date());
	}

	public SecurityAuditImpl(Authentication authentication)
	{
		// Runs the no-argument constructor first, so this record gets its audit time too.
		this();
		setAuditUsername(authentication.getAttemptedUsername());
		setAuditMessage(authentication.getAuthenticationMessage());
		setAuditResult(authentication.getAuthenticationResult());
		// A failed attempt has no authenticated person, so the person id stays 0 and org stays
		// null.
		if (authentication.getAuthenticatedPerson() != null)
		{
			setAuditPersonId(authentication.getAuthenticatedPerson().getId());
			setOrg(authentication.getAuthenticatedPerson().getOrganization());
		}
	}

	public String getAuditUsername()
	{
		return auditUsername;
	}

	public void setSecurityAuditType(SecurityAuditType securityAuditType)
	{
		this.securityAuditType = securityAuditType;
	}

	public SecurityAuditType getSecurityAuditType()
	{
		return securityAuditType;
	}

	public String getAuditMessage()
	{
		return auditMessage;
	}

	public long getAuditPersonId()
	{
		return auditPersonId;
	}

	public AuthenticationResultType getAuditResult()
	{
		return auditResult;
	}

	public void setAuditUsername(String auditUsername)
	{
		this.auditUsername = auditUsername;
	}

	public Organization getOrg()
	{
		return org;
	}

	public Date getAuditTime()
	{
		return auditTime;
	}

	public void setOrg(Organization org)
	{
		this.org = org;
	}

	public void setAuditMessage(String auditMessage)
	{
		this.auditMessage = auditMessage;
	}

	public void setAuditPersonId(long auditPersonId)
	{
		this.auditPersonId = auditPersonId;
	}

	public void setAuditResult(AuthenticationResultType auditResult)
	{
		this.auditResult = auditResult;
	}

	public void setAuditTime(Date auditTime)
	{
		this.auditTime = auditTime;
	}

	public void setSudoUsername(String sudoUsername)
	{
		this.sudoUsername = sudoUsername;
	}
}
