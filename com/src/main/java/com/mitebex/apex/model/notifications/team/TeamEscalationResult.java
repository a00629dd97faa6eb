/*
 * Possible outcomes when a team notification is escalated.
 */
package com.mitebex.apex.model.notifications.team;

/**
 * TeamEscalationResult.
 */
public enum TeamEscalationResult
{
	ALREADY_ESCALATED,
	NOT_TEAM_MEMBER,
	NO_MORE_ESCALATIONS,
	SUCCESS;
}
