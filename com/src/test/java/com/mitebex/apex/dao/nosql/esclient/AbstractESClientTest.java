/*
 * Feeds canned JSON bodies and HTTP status lines to the ESHttpClient result builders and checks
 * the parsed search, index and bulk results, plus how request URLs are joined. The status line and
 * the body decide success together. A 404 status fails a search whatever the body holds, while
 * index and bulk results also read failure from the body.
 */
package com.mitebex.apex.dao.nosql.esclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.dao.nosql.esclient.core.BulkResult;
import com.mitebex.apex.dao.nosql.esclient.core.IndexResult;
import com.mitebex.apex.dao.nosql.esclient.core.search.SearchResult;

import java.util.Arrays;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.StatusLine;
import org.junit.Test;

public class AbstractESClientTest {

    private final ESHttpClient client = new ESHttpClient();

    private static StatusLine status(String line) throws HttpException {
        return new StatusLine(line);
    }

    @Test
    public void searchResponseGivesHitsAndFacetTerms() throws Exception {
        // The body nests one hit with a source object and one facet named "name" with a single
        // term; the raw body is kept unchanged as the result's JSON.
        String body = "{\"hits\":{\"total\":7,\"hits\":[{\"_id\":\"5\",\"_source\":{\"id\":5,\"org_id\":2}}]},"
            + "\"facets\":{\"name\":{\"terms\":[{\"term\":\"colour\",\"count\":3}]}}}";
        SearchResult result = client.createESSearchResult(body, status("HTTP/1.1 200 OK"));
        assertTrue(result.isSuccess());
        assertEquals(7L, result.getHits().getTotal());
        assertEquals(5L, result.getHits().getHits()[0].getSource().get("id").getAsLong());
        assertEquals("colour", result.getFacet().getName().getTerms()[0].getTerm());
        assertEquals(body, result.getJson());
    }

    @Test
    public void failedStatusKeepsBodyAndReason() throws Exception {
        SearchResult result = client.createESSearchResult("{\"error\":\"x\"}", status("HTTP/1.1 404 Not Found"));
        assertFalse(result.isSuccess());
        assertEquals("Not Found", result.getErrorMessage());
        // A failed search still gives a hits object with total 0, so reading hits needs no null
        // check; the reason phrase becomes the error message.
        assertEquals(0L, result.getHits().getTotal());
    }

    @Test
    public void indexSucceedsOnlyWhenTheBodySaysOk() throws Exception {
        IndexResult ok = client.createESIndexResult("{\"ok\":true,\"_id\":\"9\",\"_version\":1}", status("HTTP/1.1 201 Created"));
        assertTrue(ok.isSuccess());
        // A 200 status is not enough: "ok" false in the body makes the index result fail.
        IndexResult notOk = client.createESIndexResult("{\"ok\":false}", status("HTTP/1.1 200 OK"));
        assertFalse(notOk.isSuccess());
    }

    @Test
    public void bulkFailsWithTheIdsOfTheFailedItems() throws Exception {
        // Items may be index or delete actions. Only the one carrying an error, id 2, is listed as
        // failed, and an empty items array counts as success.
        String body = "{\"items\":[{\"index\":{\"_id\":\"1\",\"ok\":true}},"
            + "{\"index\":{\"_id\":\"2\",\"error\":\"MapperParsingException\"}},{\"delete\":{\"_id\":\"3\",\"ok\":true}}]}";
        BulkResult result = client.createESBulkResult(body, status("HTTP/1.1 200 OK"));
        assertFalse(result.isSuccess());
        assertEquals(Arrays.asList("2"), result.getFailedIds());
        assertTrue(client.createESBulkResult("{\"items\":[]}", status("HTTP/1.1 200 OK")).isSuccess());
    }

    @Test
    public void requestUrlJoinsHostAndPathWithOneSlash() {
        // A trailing slash on the host and a leading slash on the path collapse to one slash, and
        // one slash is added when neither side has it.
        assertEquals("http://h:9200/idx/_search", client.getRequestURL("http://h:9200/", "/idx/_search"));
        assertEquals("http://h:9200/idx/_search", client.getRequestURL("http://h:9200", "idx/_search"));
    }
}
