/*
 * Kinds a voice message can depend on; getName returns the constant name, for example EVENT.
 */
package com.mitebex.apex.model.messaging;

/**
 * VoiceMessageDependencyType.
 */
public enum VoiceMessageDependencyType
{
	EVENT,
	ORGANIZATION,
	REBSCENARIO,
	REB_RESPONSE_CHOICE;

	private String name;

	public String getName()
	{
		return name();
	}
}
