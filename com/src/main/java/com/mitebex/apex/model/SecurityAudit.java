/*
 * Declares a security audit record: attempted and sudo usernames, audit type, result and message,
 * the person's id and organization, and the audit time, each with a setter.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import java.util.Date;

/**
 * SecurityAudit.
 */
public interface SecurityAudit
{
	String getAuditUsername();

	void setSecurityAuditType(SecurityAuditType securityAuditType);

	SecurityAuditType getSecurityAuditType();

	String getAuditMessage();

	long getAuditPersonId();

	AuthenticationResultType getAuditResult();

	void setAuditUsername(String auditUsername);

	Organization getOrg();

	Date getAuditTime();

	void setOrg(Organization org);

	void setAuditMessage(String auditMessage);

	void setAuditPersonId(long auditPersonId);

	void setAuditResult(AuthenticationResultType auditResult);

	void setAuditTime(Date auditTime);

	void setSudoUsername(String sudoUsername);
}
