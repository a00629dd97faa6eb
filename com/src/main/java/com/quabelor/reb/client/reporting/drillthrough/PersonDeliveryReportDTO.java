/*
 * Serializable container for one page of the person delivery report: its rows, paging, filter and
 * sorting, plus an event id and a sequence that are set separately. Both constructors begin from
 * fresh defaults, so none of the four objects is null right after construction. toString joins the
 * title, each row's text, then page, filter and sorting.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import com.quabelor.reb.helper.paging.PageInfo;
import com.quabelor.reb.helper.sorting.SortingInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonDeliveryReportDTO implements Serializable
{
	
	private static final long serialVersionUID = 9179834626915994724L;
	private List<PersonDeliveryReportRowDTO> reportRows;
	private PageInfo page;
	private PersonDeliveryReportFilter filter;
	/**
	 * Neither constructor sets eventId or sequence, so both stay 0 until their setters run;
	 * toString leaves both out.
	 */
	private long eventId;
	private long sequence;
	private SortingInfo sorting;

	/**
	 * Built once at class load by unmask with its own five-entry key.
	 */
	private static final String TITLE = unmask("", new int[] {96, 36, 95, 63, 16});

	// Strings are stored XOR-masked with a repeating key
	private static String unmask(String masked, int[] key)
	{
		// Same repeating-key XOR as the other DTOs: char i is XORed with key[i % 5].
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
		
	public PersonDeliveryReportDTO()
	{
		this.reportRows = new ArrayList<>();
		this.page = new PageInfo();
		this.filter = new PersonDeliveryReportFilter();
		this.sorting = new SortingInfo();
	}
	
	/**
	 * Each argument replaces its default only when non-null. For example, passing null for page
	 * keeps a new PageInfo, so getPage still returns an object.
	 */
	public PersonDeliveryReportDTO(List<PersonDeliveryReportRowDTO> reportRows, PageInfo page, PersonDeliveryReportFilter filter, SortingInfo sorting)
	{
		this.reportRows = new ArrayList<>();
		this.page = new PageInfo();
		this.filter = new PersonDeliveryReportFilter();
		this.sorting = new SortingInfo();
		
		if (reportRows != null)
		{
			this.reportRows = reportRows;
		}
		
		if (page != null)
		{
			this.page = page;
		}
		
		if (filter != null)
		{
			this.filter = filter;
		}
		
		if (sorting != null)
		{
			this.sorting = sorting;
		}
	}
	
	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder(TITLE);
		// Rows are appended back to back with no separator of their own; any line breaks come from
		// each row's toString.
		for (PersonDeliveryReportRowDTO row : reportRows)
		{
			str.append(row.toString());
		}
		str.append(page.toString());
		str.append(filter.toString());
		str.append(sorting.toString());
		return str.toString();
	}

	public List<PersonDeliveryReportRowDTO> getReportRows()
	{
		return reportRows;
	}

	/**
	 * The setters store their argument as given, including null, and toString needs reportRows,
	 * page, filter and sorting to be non-null.
	 */
	public void setReportRows(List<PersonDeliveryReportRowDTO> reportRows)
	{
		this.reportRows = reportRows;
	}

	public PersonDeliveryReportFilter getFilter()
	{
		return filter;
	}

	public void setFilter(PersonDeliveryReportFilter filter)
	{
		this.filter = filter;
	}

	public void setEventId(long eventId)
	{
		this.eventId = eventId;
	}

	public long getEventId()
	{
		return eventId;
	}

	public long getSequence()
	{
		return sequence;
	}

	public void setSequence(long sequence)
	{
		this.sequence = sequence;
	}

	public PageInfo getPage()
	{
		return page;
	}

	public void setPage(PageInfo page)
	{
		this.page = page;
	}

	public SortingInfo getSorting()
	{
		return sorting;
	}

	public void setSorting(SortingInfo sorting)
	{
		this.sorting = sorting;
	}
	
}
