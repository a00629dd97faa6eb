package com.mitebex.apex.dao.nosql.esclient.core.search.facet;

/**
 * One term of a terms facet and the number of documents that hold it.
 */
public class Term {

    private final String term;
    private final long count;

    public Term(String term, long count) {
        this.term = term;
        this.count = count;
    }

    public String getTerm() {
        return term;
    }

    public long getCount() {
        return count;
    }
}
