/*
 * Checks that AuthenticationServiceImpl treats an empty organization name as organization id 1 in
 * each of four login calls. The organization service, web service user DAO and person DAO are
 * proxies that record every Long argument passed to them. The proxies answer getOrganization,
 * getOrgIdByName and authenticateWebUser with fixed values.
 */
package com.mitebex.apex.services;

import static org.junit.Assert.assertEquals;

import com.mitebex.apex.dao.PersonDAO;
import com.mitebex.apex.dao.WebServiceUserDAO;
import com.mitebex.apex.model.AuthenticationImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.OrganizationService;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class AuthenticationServiceImplTest {

    /** The org ids that the service asked for. */
    private final Set<Object> orgIds = new TreeSet<Object>();

    private <T> T fake(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // args is null for methods without parameters, so an empty array is used instead.
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof Long) {
                    orgIds.add(arg);
                }
            }
            switch (method.getName()) {
            case "getOrganization": return new Organization();
            // 7 is the id for a looked-up name; a set holding only 1 shows that every Long passed
            // was 1.
            case "getOrgIdByName": return 7L;
            case "authenticateWebUser": return new AuthenticationImpl();
            default: return null;
            }
        }));
    }

    @Test
    public void anEmptyOrganizationNameIsTheDefaultOrganization() {
        AuthenticationServiceImpl service = new AuthenticationServiceImpl();
        service.setOrganizationService(fake(OrganizationService.class));
        service.setWebServiceUserDAO(fake(WebServiceUserDAO.class));
        service.setPersonDAO(fake(PersonDAO.class));

        service.authenticateWebServiceLogin("user", "key", "");
        service.authenticateMobileGatewayURLAliasLogin("555", "");
        service.authenticateWebURLAliasLogin("555", "");
        service.authenticateMobileGatewayLogin("user", "password", "", 0);
        // Across all four logins with an empty name, 1 was the only Long argument passed to any
        // collaborator.
        assertEquals(Collections.singleton(1L), orgIds);
    }
}
