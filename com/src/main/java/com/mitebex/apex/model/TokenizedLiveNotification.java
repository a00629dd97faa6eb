/*
 * Pairs a live notification id with a token; this class offers getters only.
 */
package com.mitebex.apex.model;

/**
 * TokenizedLiveNotification.
 */
public class TokenizedLiveNotification extends AlarmPointModelObject
{
	private long liveNotificationId;
	private String token;

	public long getLiveNotificationId()
	{
		return liveNotificationId;
	}

	public String getToken()
	{
		return token;
	}
}
