/*
 * Runs as a Quartz job that rotates the time-based round robin teams through TeamService and
 * records the run as audit events under the default organization. A start event is saved first,
 * followed by either an end event carrying the rotation log or an error event carrying the
 * exception message. Both services must be injected through the setters before Quartz calls
 * execute.
 */
package com.mitebex.apex.component.scheduling;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.apex.services.view.TeamService;

import java.util.List;

import org.quartz.JobExecutionContext;
import org.quartz.StatefulJob;

/**
 * Quartz stateful job which rotates the time based round robin teams and
 * records the start, the result or the error of each run as audit events.
 * 
 */

@SuppressWarnings("rawtypes")
public class CalendarBasedRotationJob extends AlarmPointObject implements StatefulJob  {

	/**
	 * Injected collaborator; execute reads auditService through its getter but reads teamService
	 * straight from the field.
	 */
	private AuditService auditService;
	private TeamService teamService;
	
	/**
	 * Prefixes for the start, end and error audit messages.
	 */
	private static final String jobStarted = "".intern();
	private static final String jobEnded = "".intern();
	private static final String jobError = "".intern();
	
	@SuppressWarnings("unchecked")
	@Override
	public void execute(JobExecutionContext context) {
		// Saved outside the try, so a failure while recording the start goes up to Quartz and no
		// rotation is attempted.
		AlarmPointAuditEvent auditEvent = AlarmPointAuditEvent.createEvent(AlarmPointAuditEventType.TEAM_CALENDAR_BASED_ROTATION_JOB,
				jobStarted, Organization.DEFAULT_ORG_ID);
		getAuditService().saveOrUpdateAuditEvent(auditEvent);
		try {
			List log = teamService.rotateTimeBasedRoundRobinTeams();
			AlarmPointAuditEvent auditEvent2 = AlarmPointAuditEvent.createEvent(AlarmPointAuditEventType.TEAM_CALENDAR_BASED_ROTATION_JOB,
					jobEnded + log.toString(), Organization.DEFAULT_ORG_ID);
			getAuditService().saveOrUpdateAuditEvent(auditEvent2);
		} catch (Exception e) {
			// Any Exception lands here, including a NullPointerException when teamService was
			// never set; a null message is appended as the text "null".
			logStackTrace(e);
			auditEvent = AlarmPointAuditEvent.createEvent(AlarmPointAuditEventType.TEAM_CALENDAR_BASED_ROTATION_JOB, 
					jobError + e.getMessage(), Organization.DEFAULT_ORG_ID);
			getAuditService().saveOrUpdateAuditEvent(auditEvent);
		}
	}

	public AuditService getAuditService() {
		return auditService;
	}

	public void setAuditService(AuditService auditService) {
		this.auditService = auditService;
	}

	public TeamService getTeamService() {
		return teamService;
	}

	public void setTeamService(TeamService teamService) {
		this.teamService = teamService;
	}
}
