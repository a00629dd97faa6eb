/*
 * Holds the parsed parts of a search response, which SearchResultDeserializer fills through the
 * setters. Hits defaults to an empty set with total 0, so a response without hits still gives a
 * non-null getHits.
 */
package com.mitebex.apex.dao.nosql.esclient.core.search;

import com.mitebex.apex.dao.nosql.esclient.ESResult;
import com.mitebex.apex.dao.nosql.esclient.core.search.facet.Term;

/**
 * The response to a search: the hits, and the facets the query asked for.
 */
public class SearchResult extends ESResult {

    private Hits hits = new Hits(0L, new HitElement[0]);
    private Facet facet;

    public Hits getHits() {
        return hits;
    }

    public void setHits(Hits hits) {
        this.hits = hits;
    }

    /** The facets of the response, or null when it has none. */
    public Facet getFacet() {
        return facet;
    }

    public void setFacet(Facet facet) {
        this.facet = facet;
    }

    /** The documents found, and how many matched in all. */
    public static class Hits {
        /**
         * Count of all matching documents, which can exceed the length of the hits array.
         */
        private final long total;
        private final HitElement[] hits;

        public Hits(long total, HitElement[] hits) {
            this.total = total;
            this.hits = hits;
        }

        public long getTotal() {
            return total;
        }

        public HitElement[] getHits() {
            return hits;
        }
    }

    /** The facets of a search; the suggestion queries name their terms facet "name". */
    public static class Facet {
        /**
         * Only the terms facet named "name" is read; any other facets in the response are not
         * kept.
         */
        private final TermsFacet name;

        public Facet(TermsFacet name) {
            this.name = name;
        }

        public TermsFacet getName() {
            return name;
        }
    }

    /** A terms facet. */
    public static class TermsFacet {
        private final Term[] terms;

        /**
         * The array is stored as given; the deserializer passes an empty one when there are no
         * terms.
         */
        public TermsFacet(Term[] terms) {
            this.terms = terms;
        }

        public Term[] getTerms() {
            return terms;
        }
    }
}
