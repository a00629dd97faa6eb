/*
 * Carries one page of results together with its start index, page size and total count, all filled
 * through setters; only the result list can be read back here. The list starts empty rather than
 * null, but setResults stores whatever list it is given, including null.
 */
package com.quabelor.reb.client.reporting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One buffer (page) of a longer list of results, with the position of the buffer and the size of the whole list.
 */
public class BufferedResults<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int startIndex;
    private int bufferSize;
    private long totalSize;
    private List<T> results = new ArrayList<T>();

    public BufferedResults() {
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }
}
