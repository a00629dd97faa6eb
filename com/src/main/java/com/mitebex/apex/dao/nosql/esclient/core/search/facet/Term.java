/*
 * Holds one facet term string, which is null when the term member is missing or JSON null.
 */
package com.mitebex.apex.dao.nosql.esclient.core.search.facet;

/**
 * One term of a terms facet.
 */
public class Term {

    private final String term;

    public Term(String term) {
        this.term = term;
    }

    public String getTerm() {
        return term;
    }
}
