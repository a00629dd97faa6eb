/*
 * Declares how URL aliases are made: a key mapped to a target URL with a login method, optionally
 * with a context and parameters, plus two builders from a host and a response code.
 */
package com.mitebex.apex.services.alias;

import com.mitebex.apex.model.alias.URLAlias;

import java.util.Map;

public interface URLAliasService {

    URLAlias createURLAlias(String urlAliasKey, String targetUrl, int loginMethod);

    URLAlias createURLAlias(String urlAliasKey, String targetUrl, int loginMethod, String urlAliasContext,
                            Map<String, String> params);

    URLAlias createURLAliasForREB(String host, long deviceNotificationId, String responseCode);

    URLAlias createURLAliasForResponse(String host, String contextPath, String responseCode);
}

