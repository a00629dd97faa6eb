/*
 * Describes one page of a record list (start index, page size, current page and total records) as
 * a serializable Page; of these values, only the start index has a setter.
 */
package com.quabelor.reb.helper.paging;

import com.quabelor.reb.client.common.Page;

import java.io.Serializable;

/**
 * The page of a report shown to the user.
 */
public class PageInfo implements Serializable, Page {

    private static final long serialVersionUID = 1L;

    private int startIndex;
    private int pageSize;
    private long currentPage;
    private long totalRecords;

    public PageInfo() {
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getCurrentPage() {
        return currentPage;
    }

    public long getTotalRecords() {
        return totalRecords;
    }
}
