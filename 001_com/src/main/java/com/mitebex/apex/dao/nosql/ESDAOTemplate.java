package com.mitebex.apex.dao.nosql;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.nosql.esclient.ESClient;
import com.mitebex.apex.dao.nosql.esclient.ESClientFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the DAOs kept in Elasticsearch: holds the client factory for the configured hosts.
 * The hosts are a comma separated list of URLs, set with {@link #setHosts(String)} or else read from
 * the system property {@value #HOSTS_PROPERTY}; without either they point at this machine.
 */
public abstract class ESDAOTemplate extends AlarmPointObject {

    private static final long serialVersionUID = 1L;

    /** The system property naming the Elasticsearch hosts. */
    public static final String HOSTS_PROPERTY = "apex.elasticsearch.hosts";

    /** The hosts used when none are set. */
    public static final String DEFAULT_HOSTS = "http://localhost:9200";

    private String hosts;
    private ESClientFactory factory;

    /** Creates the client factory for the hosts; the Spring init method. */
    public void initial() {
        ESClientFactory newFactory = new ESClientFactory();
        newFactory.setHostUrls(getHostUrls());
        factory = newFactory;
    }

    /** The host URLs: the set hosts, else the system property, else this machine. */
    public List<String> getHostUrls() {
        String value = hosts != null ? hosts : System.getProperty(HOSTS_PROPERTY, DEFAULT_HOSTS);
        List<String> urls = new ArrayList<String>();
        for (String url : value.split(",")) {
            if (url.trim().length() > 0) {
                urls.add(url.trim());
            }
        }
        return urls;
    }

    public String getHosts() {
        return hosts;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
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
