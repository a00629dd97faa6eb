/*
 * Pairs a recipient with a fill count in a scenario; the int count reads 0 when unset, unlike the
 * boxed count of EnhancedMessageRecipientImpl.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.Recipient;

/**
 * ScenarioRecipient.
 */
public class ScenarioRecipient extends AlarmPointModelObject
{
	private Recipient recipient;
	private int fillCount;

	public Recipient getRecipient()
	{
		return recipient;
	}

	public int getFillCount()
	{
		return fillCount;
	}
}
