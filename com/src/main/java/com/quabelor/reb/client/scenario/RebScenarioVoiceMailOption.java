/*
 * Pairs one VoiceMailOptions value with a selected flag, so a scenario's option set can hold every
 * offered choice and mark the chosen one. RebScenarioOptionHandling.getSelectedVoiceMailOption
 * reads these flags to find the choice. toString prints the id, the option and the flag, using
 * labels decoded once when the class loads.
 */
package com.quabelor.reb.client.scenario;

import com.mitebex.apex.services.node.VoiceMailOptions;
import com.quabelor.reb.helper.AbstractModelWithUuid;

public class RebScenarioVoiceMailOption extends AbstractModelWithUuid
{
	private static final long serialVersionUID = -1L;
	
	private VoiceMailOptions voiceMailOption;
	/**
	 * Nothing here keeps only one option selected; a caller that wants a single choice must clear
	 * the flag on the others.
	 */
	private boolean selected;

	private static final String[] TEXT;

	static
	{
		String[] masked = { "", "", "", "" };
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
			// The key depends only on the position modulo 5, so it repeats every five characters.
			switch(position % 5)
			{
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 104;
					break;
				case 3:
					mask = 59;
					break;
				default:
					mask = 107;
					break;
			}
			chars[position] = (char) (chars[position] ^ mask);
			position++;
		}
		while(position < chars.length);
		return new String(chars).intern();
	}

	public RebScenarioVoiceMailOption(VoiceMailOptions voiceMailOption, boolean selected)
	{
		this.voiceMailOption = voiceMailOption;
		this.selected = selected;
	}

	public RebScenarioVoiceMailOption()
	{
	}

	@Override
	public String toString()
	{
		// Labels are picked by fixed index, not in array order; each line ends with a newline, so
		// nested output in RebScenarioOptionHandling.toString adds a blank line.
		StringBuilder builder = new StringBuilder(TEXT[2]);
		builder.append(TEXT[0]).append(getId()).append("\n");
		builder.append(TEXT[1]).append(voiceMailOption).append("\n");
		builder.append(TEXT[3]).append(selected).append("\n");
		return builder.toString();
	}

	public VoiceMailOptions getVoiceMailOption()
	{
		return voiceMailOption;
	}

	public void setVoiceMailOption(VoiceMailOptions voiceMailOption)
	{
		this.voiceMailOption = voiceMailOption;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

}
