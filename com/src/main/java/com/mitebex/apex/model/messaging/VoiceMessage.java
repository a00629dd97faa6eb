/*
 * A recorded phrase with domain and language, whose dependency id and type can be set.
 */
package com.mitebex.apex.model.messaging;

/**
 * VoiceMessage.
 */
public interface VoiceMessage
{
	void setDependencyId(long dependencyId);

	String getPhrase();

	String getDomain();

	String getLanguage();

	void setDependencyType(String dependencyType);
}
