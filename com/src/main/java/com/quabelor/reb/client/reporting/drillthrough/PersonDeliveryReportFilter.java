/*
 * Serializable filter settings for the report: a delivery status, a list of response strings and
 * an excludeResponded flag, all changeable through setters. toString lists each field on its own
 * line after a label from the TEXT table, which is built by unmask at class load.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import java.io.Serializable;
import java.util.List;

public class PersonDeliveryReportFilter implements Serializable
{

	private static final long serialVersionUID = 4244405175781687317L;
	private PersonDeliveryStatus deliveryStatus;
	private List<String> response;
	private boolean excludeResponded;

	private static final int[] TEXT_KEY = {55, 14, 19, 50, 65};
	private static final String[] TEXT = {
		unmask("", TEXT_KEY),
		unmask("", TEXT_KEY),
		unmask("", TEXT_KEY),
		unmask("", TEXT_KEY)
	};

	// Strings are stored XOR-masked with a repeating key
	private static String unmask(String masked, int[] key)
	{
		// Repeating-key XOR: char i is XORed with TEXT_KEY[i % 5].
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	public PersonDeliveryReportFilter(PersonDeliveryStatus deliveryStatus, List<String> response, boolean excludeResponded)
	{
		this.deliveryStatus = deliveryStatus;
		// The response list is kept by reference, not copied.
		this.response = response;
		this.excludeResponded = excludeResponded;
	}

	/**
	 * Leaves deliveryStatus and response null and excludeResponded false, which toString prints as
	 * "null", "null" and "false".
	 */
	public PersonDeliveryReportFilter()
	{

	}

	@Override
	public String toString()
	{
		// Labels are used in the order 1, 0, 2, 3. The response list prints through List.toString,
		// so two entries A and B appear as "[A, B]".
		StringBuilder str = new StringBuilder(TEXT[1]);
		str.append(TEXT[0]).append(deliveryStatus).append("\n");
		str.append(TEXT[2]).append(response).append("\n");
		str.append(TEXT[3]).append(excludeResponded).append("\n");
		return str.toString();
	}

	public PersonDeliveryStatus getDeliveryStatus()
	{
		return deliveryStatus;
	}

	public void setDeliveryStatus(PersonDeliveryStatus deliveryStatus)
	{
		this.deliveryStatus = deliveryStatus;
	}

	public List<String> getResponse()
	{
		return response;
	}

	public void setResponse(List<String> response)
	{
		this.response = response;
	}

	public boolean isExcludeResponded()
	{
		return excludeResponded;
	}

	public void setExcludeResponded(boolean excludeResponded)
	{
		this.excludeResponded = excludeResponded;
	}
}
