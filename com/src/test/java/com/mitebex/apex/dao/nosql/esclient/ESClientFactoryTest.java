/*
 * Checks the host bookkeeping in ESClientFactory. Failed hosts move from the live list to
 * getDeathThrone, and clients hand out hosts in rotation. Refreshing the configured hosts keeps
 * the current order when the set is unchanged.
 */
package com.mitebex.apex.dao.nosql.esclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ESClientFactoryTest {

    private ESClientFactory factory(String... urls) {
        ESClientFactory factory = new ESClientFactory();
        factory.setHostUrls(Arrays.asList(urls));
        return factory;
    }

    @Test
    public void failedHostsAreDroppedUntilAllFailThenRestored() {
        ESClientFactory factory = factory("http://a:9200", "http://b:9200");
        factory.onESConnectionFailure(new ESConnectionFailureEvent("http://a:9200"));
        assertEquals(Arrays.asList("http://b:9200"), factory.getHostsUrls());
        assertEquals(Arrays.asList("http://a:9200"), factory.getDeathThrone());

        // When the last live host fails, all hosts return to the live list in their configured
        // order and the failed list is emptied, so a host is always left to try.
        factory.onESConnectionFailure(new ESConnectionFailureEvent("http://b:9200"));
        assertEquals(Arrays.asList("http://a:9200", "http://b:9200"), factory.getHostsUrls());
        assertTrue(factory.getDeathThrone().isEmpty());
    }

    @Test
    public void eachClientStartsAtTheNextHost() {
        ESClientFactory factory = factory("http://a:9200", "http://b:9200");
        ESHttpClient first = (ESHttpClient) factory.getESClient();
        ESHttpClient second = (ESHttpClient) factory.getESClient();
        assertEquals("http://a:9200", first.getESHostUrl());
        // Each call to getESHostUrl moves the client on to the next host, and the second client
        // starts one host later than the first.
        assertEquals("http://b:9200", first.getESHostUrl());
        assertEquals("http://a:9200", first.getESHostUrl());
        assertEquals("http://b:9200", second.getESHostUrl());
    }

    @Test
    public void refreshKeepsTheOrderOfTheSameHostsAndTakesNewOnes() {
        ESClientFactory factory = factory("http://a:9200", "http://b:9200");
        factory.refreshHostUrls(Arrays.asList("http://b:9200", "http://a:9200"));
        // The same two hosts in another order leave a, b as it was, while a different set replaces
        // the list outright.
        assertEquals(Arrays.asList("http://a:9200", "http://b:9200"), factory.getHostsUrls());
        factory.refreshHostUrls(Arrays.asList("http://c:9200"));
        assertEquals(Arrays.asList("http://c:9200"), factory.getHostsUrls());
    }
}
