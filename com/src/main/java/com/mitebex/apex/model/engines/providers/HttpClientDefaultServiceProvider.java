/*
 * Keeps the name-value pairs an HTTP provider sends. The list is handed out live, so callers add
 * to it directly. Any protocol data is accepted, because checkProtocolData checks nothing.
 */
package com.mitebex.apex.model.engines.providers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/**
 * A provider reached over HTTP: the request parameters it sends.
 */
public abstract class HttpClientDefaultServiceProvider extends ProtocolServiceProviderImpl {

    private static final long serialVersionUID = 1L;

    private List<NameValuePair> parameters = new ArrayList<NameValuePair>();

    public List<NameValuePair> getParameters() {
        return parameters;
    }

    @Override
    protected void checkProtocolData() {
    }
}
