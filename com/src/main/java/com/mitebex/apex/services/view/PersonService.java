/*
 * Declares person lookups by id or by target name within an organization, and target names for a
 * raw List of sites. It also declares the isMergedAccount flag and counts of active persons and
 * mobile gateway users, system-wide or per Organization, one of which leaves out a given person
 * id.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;

import java.util.List;

public interface PersonService {

    Person getPerson(long personId);

    Person getPersonByTargetNameInOrg(String targetName, long orgId);

    List<String> getPersonTargetNamesBySiteIds(List sites);

    boolean isMergedAccount();

    int getSystemActivePersonCount();

    int getActivePersonCountByOrg(Organization organization);

    int getNumberOfMobileGatewayUsersByOrg(Organization organization);

    int getNumberOfMobileGatewayUsersExcluseUserByOrg(long personId, Organization organization);
}
