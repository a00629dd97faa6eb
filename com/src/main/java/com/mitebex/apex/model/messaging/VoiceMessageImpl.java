/*
 * Holds a phrase with its domain and language, plus the id and type of what it depends on; the
 * four-argument constructor sets all of these but the type.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;

/**
 * A recorded phrase and what it belongs to.
 */
public class VoiceMessageImpl extends AlarmPointModelObject implements VoiceMessage
{
	private long dependencyId;
	private String phrase;
	private String domain;
	private String language;
	/**
	 * A plain String rather than VoiceMessageDependencyType, so any text is accepted; only
	 * setDependencyType writes it.
	 */
	private String dependencyType;

	public VoiceMessageImpl()
	{
	}

	public VoiceMessageImpl(String phrase, long dependencyId, String domain, String language)
	{
		this.phrase = phrase;
		this.dependencyId = dependencyId;
		this.domain = domain;
		this.language = language;
	}

	public void setDependencyId(long dependencyId)
	{
		this.dependencyId = dependencyId;
	}

	public String getPhrase()
	{
		return phrase;
	}

	public String getDomain()
	{
		return domain;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setDependencyType(String dependencyType)
	{
		this.dependencyType = dependencyType;
	}
}
