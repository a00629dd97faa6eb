/*
 * Declares Person lookups by id, target name or custom attribute, and authentication for web, SSO,
 * phone and sudo logins, each scoped to an organization id.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.model.Authentication;
import com.mitebex.apex.model.Person;
import java.util.Collection;

/**
 * Data access for persons (users).
 */
public interface PersonDAO {

    Person getPerson(long id);
    /**
     * Returns a raw Collection, so the compiler does not check its element type.
     */
    Collection getPersons(Collection<String> targetNames);
    Person getPersonByTargetNameInOrg(String targetName, long orgId);
    String buildPerformanceReportHqlQuery();
    Collection<Person> findPersonWithCustomAttribute(Attribute attribute);
    Collection<Person> findPersonWithCustomAttributeId(String attributeId);
    Authentication authenticateWebUser(String username, String password, long orgId);
    /**
     * This overload adds an int authenticationType to the web login.
     */
    Authentication authenticateWebUser(String username, String password, long orgId, int authenticationType);
    Authentication authenticateSSOWebUser(String username, String userCertificate, String signature, long orgId);
    /**
     * Returns a Person rather than an Authentication, unlike the web, SSO and sudo logins.
     */
    Person authenticatePhoneUser(String phoneNumber, String imei, long orgId);
    /**
     * Takes two organization ids, one for the admin and one for the sudo target.
     */
    Authentication authenticateSudoLogin(String adminUsername, String adminPassword, long adminOrgId, long sudoOrgId);
}
