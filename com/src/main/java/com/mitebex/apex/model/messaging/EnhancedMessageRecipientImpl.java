/*
 * Binds one recipient to a launched message with a fill count, and supplies a case-insensitive
 * display-name ordering for such recipients.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.Recipient;
import java.io.Serializable;
import java.util.Comparator;

/**
 * A recipient of a launched message, with the number of responses it must fill.
 */
public class EnhancedMessageRecipientImpl extends AlarmPointModelObject implements EnhancedMessageRecipient
{
	private Recipient recipient;
	private Integer fillCount;
	private EnhancedMessage enhancedMessage;

	public EnhancedMessageRecipientImpl()
	{
	}

	public EnhancedMessageRecipientImpl(EnhancedMessage enhancedMessage, Recipient recipient, int fillCount)
	{
		this.enhancedMessage = enhancedMessage;
		this.recipient = recipient;
		// Stored boxed; an instance from the no-argument constructor holds null here, which
		// whichFillDoIAffect maps to -1.
		this.fillCount = Integer.valueOf(fillCount);
	}

	public Recipient getRecipient()
	{
		return recipient;
	}

	public Integer getFillCount()
	{
		return fillCount;
	}

	public EnhancedMessage getEnhancedMessage()
	{
		return enhancedMessage;
	}

	/**
	 * Orders the recipients of a message by display name, ignoring case.
	 */
	public static class DefaultEnhancedMessageRecipientComparator implements Comparator<EnhancedMessageRecipient>, Serializable
	{
		private static final long serialVersionUID = 1L;

		public int compare(EnhancedMessageRecipient o1, EnhancedMessageRecipient o2)
		{
			// String.valueOf turns a null display name into the text null, which then sorts as
			// that word; both recipients themselves must be non-null. For example, alice sorts
			// before Bob because case is ignored.
			return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(o1.getRecipient().getDisplayName()), String.valueOf(o2.getRecipient().getDisplayName()));
		}
	}

	/**
	 * The fill goal this recipient counts towards, -1 where it has none.
	 */
	public int whichFillDoIAffect()
	{
		// A count of 3 returns 3; a null, 0 or negative count returns -1.
		return fillCount != null && fillCount.intValue() > 0 ? fillCount.intValue() : -1;
	}
}
