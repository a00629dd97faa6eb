/*
 * Declares the login checks for web, mobile gateway, phone, SSO, SAML, URL alias and sudo logins,
 * each returning an Authentication. The web service login with an API key returns a
 * WebServiceAuthentication instead. Most of the checks come in pairs that name the organization
 * either by its id or by its name. The phone login exists both with and without an organization
 * id.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.Authentication;
import com.mitebex.apex.model.WebServiceAuthentication;

public interface AuthenticationService {

    Authentication authenticateMobileGatewayURLAliasLogin(String targetNumber, long orgId);

    Authentication authenticateWebURLAliasLogin(String targetNumber, long orgId);

    Authentication authenticateMobileGatewayLogin(String username, String password, long orgId, int authemtnicationType);

    Authentication authenticateWebLogin(String username, String password, String orgName);

    Authentication authenticateWebLogin(String username, String password, long orgId);

    Authentication authenticateSSOWebLogin(String username, String userCertificate, String signature, long orgId);

    Authentication authenticateSAMLWebLogin(String username, String userCertificate, String signature, long orgId);

    Authentication authenticatePhoneLogin(String phoneNumber, String imei);

    Authentication authenticatePhoneLogin(String phoneNumber, String imei, long orgId);

    WebServiceAuthentication authenticateWebServiceLogin(String username, String apiKey, String orgName);

    /**
     * Takes the admin's own credentials and organization id together with a separate sudoOrgId for
     * the organization the session acts in.
     */
    Authentication authenticateSudoLogin(String adminUsername, String adminPassword, long adminOrgId, long sudoOrgId);

    Authentication authenticateMobileGatewayURLAliasLogin(String targetNumber, String orgName);

    Authentication authenticateWebURLAliasLogin(String targetNumber, String orgName);

    Authentication authenticateMobileGatewayLogin(String username, String password, String orgName, int authemtnicationType);
}

