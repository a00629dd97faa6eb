/*
 * Gives Elasticsearch DAOs a lazily built client factory. getFactory calls initial if Spring has
 * not already done so, and initial turns the host property into a URL list for a new factory.
 * getESClient asks that factory for a client on every call.
 */
package com.mitebex.apex.dao.nosql;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.nosql.esclient.ESClient;
import com.mitebex.apex.dao.nosql.esclient.ESClientFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the DAOs kept in Elasticsearch: holds the client factory for the configured hosts.
 * The hosts are a comma separated list of URLs read from the system property {@value #HOSTS_PROPERTY};
 * without it they point at this machine.
 */
public abstract class ESDAOTemplate extends AlarmPointObject {

    private static final long serialVersionUID = 1L;

    /** The system property naming the Elasticsearch hosts. */
    private static final String HOSTS_PROPERTY = "apex.elasticsearch.hosts";

    /** The hosts used when none are set. */
    private static final String DEFAULT_HOSTS = "http://localhost:9200";

    private ESClientFactory factory;

    /** Creates the client factory for the hosts; the Spring init method. */
    public void initial() {
        ESClientFactory newFactory = new ESClientFactory();
        newFactory.setHostUrls(getHostUrls());
        // The field is assigned only after the hosts are set. Calling initial again replaces the
        // factory and picks up a changed property.
        factory = newFactory;
    }

    /** The host URLs: the system property, else this machine. */
    private List<String> getHostUrls() {
        String value = System.getProperty(HOSTS_PROPERTY, DEFAULT_HOSTS);
        List<String> urls = new ArrayList<String>();
        // Entries are trimmed and blanks dropped, so "h1, ,h2 " gives [h1, h2]. A property made
        // only of commas gives an empty list, not the default.
        for (String url : value.split(",")) {
            if (url.trim().length() > 0) {
                urls.add(url.trim());
            }
        }
        return urls;
    }

    protected ESClientFactory getFactory() {
        if (factory == null) {
            initial();
        }
        return factory;
    }

    protected ESClient getESClient() {
        return getFactory().getESClient();
    }
}
