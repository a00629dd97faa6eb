/*
 * Declares a short alias URL for a longer target: host, key and expiry, named parameters to add,
 * read and remove, the target with or without parameters, the alias URL and its context, and the
 * query string.
 */
package com.mitebex.apex.model.alias;

import java.sql.Timestamp;

/**
 * A short URL that stands for a longer target URL with its parameters.
 */
public interface URLAlias {

    String getTargetUrl();
    void setTargetUrl(String targetUrl);
    String getHost();
    void setHost(String host);
    String getKey();
    Timestamp getExpiryDate();
    void setExpiryInterval(int expiryInterval);
    void addParameter(String name, String value);
    String removeParameter(String name);
    String getParameter(String name);
    boolean hasParameters();
    String getTargetUrl(boolean includeParameters);
    String getAliasUrl();
    void setUrlAliasContext(String urlAliasContext);
    String getQueryString();
}
