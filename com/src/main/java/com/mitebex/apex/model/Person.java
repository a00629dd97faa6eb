/*
 * Contract for a user as a groupable recipient: names, language, organization and site,
 * credentials, administrative groups, owned devices, coverage and team relations, and many status
 * flags. In PersonImpl, hasRole and hasPermission answer access questions from the administrative
 * groups.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.location.Language;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.time.Group;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

/**
 * A user: a recipient who logs in and owns devices.
 */
public interface Person extends GroupableRecipient
{
	long getId();

	String getTargetName();

	String getFullName();

	String getPreferredLanguageCode();

	String getSiteLanguageCode();

	Organization getOrganization();

	String getFirstName();

	String getLastName();

	Language getPreferredLanguage();

	Site getCurrentSite();

	Set<AdministrativeGroup> getAdministrativeGroups();

	String getWebPassword();

	WebCredential getWebCredential();

	String getWebLogin();

	CredentialType getWebCredentialType();

	String getDisplayName();

	boolean isCompanyAdmin();

	boolean isSuperAdmin();

	boolean isSupportUser();

	boolean hasRole(String string);

	Set<Group> getCoveragesSupervised();

	Collection<AdministrativeGroup> getAdminAdministrativeGroups();

	Set<Device> getOwnedDevices();

	Set<Group> getCoverageMemberships();

	Set<DynamicTeam> getDynamicTeamsSupervised();

	boolean hasPermission(String string);

	String getNotificationTargetName();

	void setAuthenticated(boolean authenticated);

	boolean getHasMobileAccess();

	boolean hasCredentialExpired();

	boolean isInTestOrganization();

	boolean isInAssignedOrganization();

	boolean isDeveloper();

	boolean isInTerminatedOrganization();

	boolean isInMaintenanceOrganization();

	boolean isInActiveSite();

	boolean isActive();

	boolean isNoAccessUser();

	/**
	 * In PersonImpl the set carries people already visited: a person already in it yields an empty
	 * set, otherwise the person is added and returned alone; the set must not be null.
	 */
	Set<Person> getActualRecipients(Date date, Set<Recipient> set);

	/**
	 * PersonImpl treats an id of 0 as new.
	 */
	boolean isNew();

	boolean hasCoverageSupervised(Group group);
}
