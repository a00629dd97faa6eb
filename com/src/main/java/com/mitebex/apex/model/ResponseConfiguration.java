/*
 * Describes one possible response: its short and full text, the phone digit that chooses it and
 * its contribution, and sorts responses by that digit.
 */
package com.mitebex.apex.model;

/**
 * ResponseConfiguration.
 */
public class ResponseConfiguration extends AlarmPointModelObject implements Comparable<ResponseConfiguration>
{
	private String shortText;
	private String fullText;
	private Integer digit;
	private Contribution contribution;

	public String getShortText()
	{
		return shortText;
	}

	public String getFullText()
	{
		return fullText;
	}

	public Integer getDigit()
	{
		return digit;
	}

	public Contribution getContribution()
	{
		return contribution;
	}

	/**
	 * Orders the responses by their phone digit, those without one last.
	 */
	public int compareTo(ResponseConfiguration other)
	{
		// Handles any null digit here: both null give 0, this null gives 1 so it sorts after, and
		// the other null gives -1. E.g. digits 2, null, 1 sort as 1, 2, null.
		if (getDigit() == null || other.getDigit() == null)
			return getDigit() == null ? (other.getDigit() == null ? 0 : 1) : -1;
		return getDigit().compareTo(other.getDigit());
	}

	public void setDigit(Integer digit)
	{
		this.digit = digit;
	}

	public void setContribution(Contribution contribution)
	{
		this.contribution = contribution;
	}
}
