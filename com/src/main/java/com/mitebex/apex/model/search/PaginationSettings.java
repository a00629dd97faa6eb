/*
 * A read-only view of the paging state: the current page number, the display list size, the
 * Comparator used for sorting and a label for the sort direction.
 */
package com.mitebex.apex.model.search;

import java.io.Serializable;
import java.util.Comparator;

/**
 * PaginationSettings.
 */
public class PaginationSettings implements Serializable
{
	private int currentPageNumber;
	private int displayListSize;
	private Comparator comparator;
	private String sortDirectionLabel;

	public int getCurrentPageNumber()
	{
		return currentPageNumber;
	}

	public int getDisplayListSize()
	{
		return displayListSize;
	}

	public Comparator getComparator()
	{
		return comparator;
	}

	public String getSortDirectionLabel()
	{
		return sortDirectionLabel;
	}
}
