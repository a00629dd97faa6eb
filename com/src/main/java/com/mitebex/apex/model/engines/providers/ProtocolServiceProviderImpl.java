/*
 * Base model for a protocol service provider: it holds the name, description, id, protocol
 * category, retry settings, session cap and a soft-delete marker, and checks each value in its
 * setter against fixed bounds. Ordering is given three ways: compareTo by category name then
 * description (reversed), and two static comparators, by name or by description. checkData hands
 * validation to the subclass's checkProtocolData. A static block fills the STRINGS labels used by
 * the checks and sets the shared static defaults.
 */
package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.notifications.NotificationEventContext;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ProtocolServiceProviderImpl extends AlarmPointAuditableModelObject implements
	Comparable, ProtocolServiceProvider
{

	private static final long serialVersionUID = 6443845203140577065L;

	private static final int DEFAULT_RETRY_TIMES = 3;

	private MessageProtocol protocolCategory;

	/**
	 * The static block at the end assigns this again, so the value set there is the one in force.
	 */
	protected static int DEFAULT_MIN_POLL_INTERVAL = 5;

	protected static int DEFAULT_MIN_POLL_PERIOD = 0;

	private static final int DEFAULT_RETRY_TIMEOUT = 10;

	private long id;

	private String description = ""; //$NON-NLS-1$

	private String name = ""; //$NON-NLS-1$

	/**
	 * -1 is the sentinel for "not deleted"; getIsDeleted tests against it.
	 */
	private Long deletedId = -1L;

	private int retryTimes = DEFAULT_RETRY_TIMES;

	private int retryInterval = DEFAULT_RETRY_TIMEOUT;

	protected static int SESSION_MAX_SIZE = 20;

	/**
	 * Static initialisation runs before any instance exists, so this starts at 20, the value the
	 * static block gives SESSION_MAX_SIZE.
	 */
	private int sessionMaxSize = ProtocolServiceProviderImpl.SESSION_MAX_SIZE;

	public static boolean flag;

	public String getDescription()
	{
		// A null description is replaced with "" here, so compareTo and the comparators can call
		// String methods on the result.
		if (description == null)
		{
			description = "";
		}
		return this.description;
	}

	public void setDescription(String description)
	{
		checkLength(STRINGS[2], description, null, 250);
		this.description = description;
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		checkLength(STRINGS[1], name, null, 30);
		this.name = name;
	}

	public long getId()
	{
		return this.id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public MessageProtocol getProtocolCategory()
	{
		return this.protocolCategory;
	}

	public int getRetryTimes()
	{
		return this.retryTimes;
	}

	public void setRetryTimes(int retryTimes)
	{
		checkRange(STRINGS[3], retryTimes, 0, 10);
		this.retryTimes = retryTimes;
	}

	public int getRetryInterval()
	{
		return this.retryInterval;
	}

	public void setRetryInterval(int retryInterval)
	{
		// Passes 5 as the lower bound and null for the upper bound.
		checkRange(STRINGS[0], retryInterval, 5, null);
		this.retryInterval = retryInterval;
	}

	public void setProtocolCategory(MessageProtocol protocolCategory)
	{
		this.protocolCategory = protocolCategory;
	}

	public int getSessionMaxSize()
	{
		return this.sessionMaxSize;
	}

	public void setSessionMaxSize(int sessionMaxSize)
	{
		// The upper bound is the shared static cap, so the accepted range is 1 to 20 unless
		// SESSION_MAX_SIZE changes.
		checkRange(STRINGS[4], sessionMaxSize, 1, SESSION_MAX_SIZE);
		this.sessionMaxSize = sessionMaxSize;
	}

	public int compareTo(Object obj)
	{
		// Any object that is not a ProtocolServiceProvider fails this cast with
		// ClassCastException.
		ProtocolServiceProvider p2 = (ProtocolServiceProvider)obj;

		// The argument is compared against this object, so the order is reversed: for categories
		// "A" (this) and "B" (argument), "B".compareTo("A") is positive and this sorts after the
		// argument.
		int returnVal =
			p2.getProtocolCategory().getName().compareTo(this.getProtocolCategory().getName());

		// Description breaks ties only when category names are equal, again in reversed order.
		if (returnVal == 0)
		{
			returnVal = p2.getDescription().compareTo(this.getDescription());
		}

		return returnVal;
	}

	public List<Object> registerMyEquates()
	{
		return createEquatesList(this.getName(), this.getProtocolCategory());
	}

	public void checkData() throws AlarmPointInvalidDataException
	{
		checkProtocolData();
	}

	protected abstract void checkProtocolData();

	public static Comparator<ProtocolServiceProvider> getDefaultComparator()
	{
		return new DefaultProtocolServiceProviderComparator();
	}

	public static Comparator<ProtocolServiceProvider> getDescriptionComparator()
	{
		return new DescriptionProtocolServiceProviderComparator();
	}

	public boolean getIsDeleted()
	{
		// Reports deleted whenever deletedId holds anything other than the -1 sentinel.
		return getDeletedId().longValue() != -1L;
	}

	public void setIsDeleted(boolean isDeleted)
	{
		if (isDeleted)
		{
			// Marking deleted records the provider's own id as the deleted id.
			setDeletedId(this.id);
		}
		else
		{
			setDeletedId(-1L);
		}
	}

	public Long getDeletedId()
	{
		return deletedId;
	}

	public void setDeletedId(Long deletedId)
	{
		this.deletedId = deletedId;
	}

	public void accept(ProviderVisitor visitor)
	{
		visitor.visit(this);
	}

	public static class DescriptionProtocolServiceProviderComparator implements
		Comparator<ProtocolServiceProvider>
	{
		public int compare(ProtocolServiceProvider p1, ProtocolServiceProvider p2)
		{
			// A null on either side is reported as ClassCastException rather than
			// NullPointerException.
			if (p1 == null || p2 == null)
			{
				throw new ClassCastException(""); //$NON-NLS-1$
			}

			// Providers with empty descriptions sort before all others and equal to each other.
			if (StringUtility.isEmptyString(p1.getDescription())
				&& StringUtility.isEmptyString(p2.getDescription()))
			{
				return 0;
			}
			if (StringUtility.isEmptyString(p1.getDescription()))
			{
				return -1;
			}
			if (StringUtility.isEmptyString(p2.getDescription()))
			{
				return 1;
			}
			// Non-empty descriptions compare without regard to case.
			return p1.getDescription().compareToIgnoreCase(p2.getDescription());
		}
	}

	/**
	 * Default Protocol Service Provider Comparator.
	 */
	public static class DefaultProtocolServiceProviderComparator implements
		Comparator<ProtocolServiceProvider>
	{
		public int compare(ProtocolServiceProvider p1, ProtocolServiceProvider p2)
		{
			if (p1 == null || p2 == null)
			{
				throw new ClassCastException(""); //$NON-NLS-1$
			}

			// Only the name is compared, ignoring case, so two providers with the same name in
			// different categories compare equal.
			return p1.getName().compareToIgnoreCase(p2.getName());
		}
	}

	/**
	 * These base answers (false, null, an empty map) hold for any subclass that does not override
	 * them.
	 */
	public boolean getDestPrependPlus()
	{
		return false;
	}

	public String getDestPrependDigits()
	{
		return null;
	}

	public boolean isSimpleSMSApplicable()
	{
		return false;
	}

	public boolean isConferenceApplicable()
	{
		return false;
	}

	public boolean shouldDeactivateDevice(String errorCode)
	{
		return false;
	}

	public Map<String, String> generateNotificationContent(Device device,
		NotificationEventContext context)
	{
		return new HashMap<String, String>();
	}

	/**
	 * Holds the labels passed to checkLength and checkRange; indexes 0 to 4 are used by the
	 * setters above.
	 */
	private static final String[] STRINGS;

	static
	{
		String[] temp = new String[5];
		String decryptedString;
		int length;
		char[] chars;

		temp[0] = "";
		temp[1] = "";
		temp[2] = "";
		temp[3] = "";
		temp[4] = "";

		// Decrypt our strings.
		for (int i = 0; i < temp.length; i++)
		{
			decryptedString = temp[i];
			chars = decryptedString.toCharArray();
			length = chars.length;

			boolean flag = true;
			// Empty entries skip the loop and pass through unchanged.
			boolean lengthCheck =  length > 0;

			if (!lengthCheck)
			{
				flag = false;
			}

			while (flag)
			{
				for (int j = 0; j < length; )
				{
					char c = chars[j];
					// The key is picked by position modulo 5, so index 7 gives r = 2 and key 83.
					int r = j % 5;
					int key = 0;

					if (r == 0)
					{
						key = 118;
					}
					else if (r == 1)
					{
						key = 89;
					}
					else if (r == 2)
					{
						key = 83;
					}
					else if (r == 3)
					{
						key = 30;
					}
					else
					{
						key = 15;
					}

					// Each character is XORed in place, and j advances; once j reaches length the
					// inner loop breaks and flag ends the outer one.
					chars[j++] = (char)(c ^ key);
					if (length <= j)
					{
						flag = false;
						break;
					}
				}
			}
			temp[i] = new String(chars).intern();
		}
		STRINGS = temp;

		// These static defaults are assigned only after STRINGS is filled, so anything reading
		// them after class initialisation sees 5, 0 and 20.
		int sessionsPerServer = 20;
		DEFAULT_MIN_POLL_INTERVAL = 5;
		DEFAULT_MIN_POLL_PERIOD = 0;
		SESSION_MAX_SIZE = sessionsPerServer;
	}
}
