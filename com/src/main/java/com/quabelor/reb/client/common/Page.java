/*
 * Describes one page of a longer list: its start index, page size, page number and total record
 * count.
 */
package com.quabelor.reb.client.common;

/**
 * A page of a longer list: where it starts, its size, its number and the size of the whole list.
 */
public interface Page {

	int getStartIndex();

	int getPageSize();

	long getCurrentPage();

	long getTotalRecords();
}
