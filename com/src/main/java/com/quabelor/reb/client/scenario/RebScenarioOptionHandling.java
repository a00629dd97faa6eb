/*
 * Holds the handling options of one scenario: a device restriction override, a phone intro bypass,
 * a phone password requirement, an escalation override, a priority, and an expiration given as a
 * count plus a display unit. It also keeps a set of voice mail option wrappers, each carrying a
 * selected flag. getSelectedVoiceMailOption walks that set to pull out the chosen VoiceMailOptions
 * value. toString prints every field on its own line, using labels from a text table that the
 * static initializer builds once when the class loads.
 */
package com.quabelor.reb.client.scenario;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.messaging.DurationDisplayType;
import com.mitebex.apex.model.notifications.NotificationPriority;
import com.mitebex.apex.services.node.VoiceMailOptions;
import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.util.HashSet;
import java.util.Set;

public class RebScenarioOptionHandling extends AbstractModelWithUuid
{
	private static final long serialVersionUID = -1L;
	
	/**
	 * Links these options to their owning scenario; the no-argument constructor leaves it null
	 * until setScenarioId runs.
	 */
	private GwtFriendlyUuid scenarioId;

    private boolean overrideDeviceRestriction;
    private boolean bypassPhoneIntro;
    private boolean requirePhonePassword;
    private boolean escalationOverride;
    private NotificationPriority priority;

    /**
     * A bare count with no unit of its own; toString prints it apart from expirationUnit, so both
     * fields are needed to read it.
     */
    private long expiration;
    private DurationDisplayType expirationUnit;
    /**
     * Starts as an empty HashSet, so a fresh object can be iterated at once;
     * getSelectedVoiceMailOption also checks for null because setVoiceMailOptions may store one.
     */
    private Set<RebScenarioVoiceMailOption> voiceMailOptions = new HashSet<RebScenarioVoiceMailOption>();

	/**
	 * toString reads entries by fixed index, so the position of each label in this table decides
	 * which field it precedes.
	 */
	private static final String[] TEXT;

	static
	{
		String[] masked = { "", "", "", "", "", "", "", "", "", "", "" };
		String[] text = new String[masked.length];
		for(int index = 0; index < masked.length; index++)
		{
			text[index] = unmask(masked[index]);
		}
		TEXT = text;
	}

	// Reverses the XOR masking applied to the text table.
	private static String unmask(String value)
	{
		char[] chars = value.toCharArray();
		int position = 0;
		do
		{
			int mask;
			// The key depends only on the position modulo 5, so positions 0, 5 and 10 share one
			// key and the key sequence repeats every five characters.
			switch(position % 5)
			{
				case 0:
					mask = 91;
					break;
				case 1:
					mask = 5;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 104;
					break;
				default:
					mask = 53;
					break;
			}
			chars[position] = (char) (chars[position] ^ mask);
			position++;
		}
		while(position < chars.length);
		// Interning makes equal decoded labels share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Leaves scenarioId null and the voice mail set empty; every other field stays at its default.
	 */
	public RebScenarioOptionHandling()
	{
	}

	public RebScenarioOptionHandling(GwtFriendlyUuid scenarioId)
	{
		this.scenarioId = scenarioId;
	}

	@Override
	public String toString()
	{
		int flag = RebScenarioPropertyValue.z;
		// The header label seeds the builder, and each field then follows its own label and ends
		// with a newline; labels are picked out of array order.
		StringBuilder builder = new StringBuilder(TEXT[8]);
		builder.append(TEXT[7]).append(getId()).append("\n");
		builder.append(TEXT[4]).append(scenarioId).append("\n");
		builder.append(TEXT[5]).append(overrideDeviceRestriction).append("\n");
		builder.append(TEXT[10]).append(bypassPhoneIntro).append("\n");
		builder.append(TEXT[0]).append(requirePhonePassword).append("\n");
		builder.append(TEXT[2]).append(escalationOverride).append("\n");
		builder.append(TEXT[1]).append(priority).append("\n");
		builder.append(TEXT[9]).append(expiration).append("\n");
		builder.append(TEXT[3]).append(expirationUnit).append("\n");
		builder.append(TEXT[6]);
		// Options appear in the set's iteration order, which a HashSet does not fix.
		for(RebScenarioVoiceMailOption voiceMailOption : voiceMailOptions)
		{
			builder.append(voiceMailOption.toString()).append("\n");
			if(flag != 0)
			{
				AlarmPointObject.z = !AlarmPointObject.z;
				break;
			}
		}
		return builder.toString();
	}

	/**
	 * Returns the VoiceMailOptions of a selected entry, or null when the set is null, empty or has
	 * no selected entry; if several entries are selected, the one visited last wins, and the set's
	 * order decides which that is.
	 */
	public VoiceMailOptions getSelectedVoiceMailOption()
	{
		int flag = RebScenarioPropertyValue.z;
		VoiceMailOptions selected = null;
	
		if(voiceMailOptions != null)
		{
			for(RebScenarioVoiceMailOption voiceMailOption : voiceMailOptions)
            {
                if(voiceMailOption.isSelected())
                {
                    selected = voiceMailOption.getVoiceMailOption();
                }
                if(flag != 0)
                {
                    break;
                }
			}
		}
		return selected;
	}

	public GwtFriendlyUuid getScenarioId()
	{
		return scenarioId;
	}

	public void setScenarioId(GwtFriendlyUuid scenarioId)
	{
		this.scenarioId = scenarioId;
	}

	public boolean isOverrideDeviceRestriction()
	{
		return overrideDeviceRestriction;
	}

	public void setOverrideDeviceRestriction(boolean overrideDeviceRestriction)
	{
		this.overrideDeviceRestriction = overrideDeviceRestriction;
	}

	public boolean isBypassPhoneIntro()
	{
		return bypassPhoneIntro;
	}

	public void setBypassPhoneIntro(boolean bypassPhoneIntro)
	{
		this.bypassPhoneIntro = bypassPhoneIntro;
	}

	public boolean isRequirePhonePassword()
	{
		return requirePhonePassword;
	}

	public void setRequirePhonePassword(boolean requirePhonePassword)
	{
		this.requirePhonePassword = requirePhonePassword;
	}

	public boolean isEscalationOverride()
	{
		return escalationOverride;
	}

	public void setEscalationOverride(boolean escalationOverride)
	{
		this.escalationOverride = escalationOverride;
	}

	public NotificationPriority getPriority()
	{
		return priority;
	}

	public void setPriority(NotificationPriority priority)
	{
		this.priority = priority;
	}

    public long getExpiration()
    {
        return expiration;
    }

    public void setExpiration(long expiration)
    {
        this.expiration = expiration;
    }

	/**
	 * Returns the stored set itself, so changes a caller makes to it change this object.
	 */
	public Set<RebScenarioVoiceMailOption> getVoiceMailOptions() {
		return voiceMailOptions;
	}

	public void setVoiceMailOptions(
			Set<RebScenarioVoiceMailOption> voiceMailOptions) {
		// Keeps the caller's set reference as it is, so later changes to that set show up here.
		this.voiceMailOptions = voiceMailOptions;
	}

    public DurationDisplayType getExpirationUnit()
    {
        return expirationUnit;
    }

    public void setExpirationUnit( DurationDisplayType expirationUnit )
    {
        this.expirationUnit = expirationUnit;
    }
}
