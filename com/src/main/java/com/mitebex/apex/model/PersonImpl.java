/*
 * Person model with a long list of fields read through getters; collection getters create an empty
 * collection on first call and return the live one, so callers change it in place. Roles and
 * permissions are found by scanning the administrative groups; getActualRecipients uses a caller's
 * set to avoid visiting a person twice; getFullName joins the name parts. The constructor tags the
 * recipient as PERSON.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.location.Language;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.time.Group;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A user of the system.
 */
public class PersonImpl extends GroupableRecipientImpl implements Person
{
	private String preferredLanguageCode;
	private String siteLanguageCode;
	private String firstName;
	private String lastName;
	private Language preferredLanguage;
	private Site currentSite;
	/**
	 * Null until getAdministrativeGroups first runs, which replaces it with an empty HashSet.
	 */
	private Set<AdministrativeGroup> administrativeGroups;
	private String webPassword;
	private WebCredential webCredential;
	private String webLogin;
	private CredentialType webCredentialType;
	private boolean companyAdmin;
	private boolean superAdmin;
	private boolean supportUser;
	private Set<Group> coveragesSupervised;
	private Collection<AdministrativeGroup> adminAdministrativeGroups;
	private Set<Device> ownedDevices;
	private Set<Group> coverageMemberships;
	private Set<DynamicTeam> dynamicTeamsSupervised;
	private boolean authenticated;
	private boolean hasMobileAccess;
	private boolean credentialExpired;
	private boolean inTestOrganization;
	private boolean inAssignedOrganization;
	private boolean developer;
	private boolean inTerminatedOrganization;
	private boolean inMaintenanceOrganization;
	private boolean inActiveSite;
	private boolean active;
	private boolean noAccessUser;

	public PersonImpl()
	{
		// Sets the recipient category to PERSON at construction, so callers need not do so.
		setCategory(RecipientCategory.PERSON);
	}

	public String getPreferredLanguageCode()
	{
		return preferredLanguageCode;
	}

	public String getSiteLanguageCode()
	{
		return siteLanguageCode;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public Language getPreferredLanguage()
	{
		return preferredLanguage;
	}

	public Site getCurrentSite()
	{
		return currentSite;
	}

	public Set<AdministrativeGroup> getAdministrativeGroups()
	{
		// Lazy creation means a person with no groups set answers with an empty set, so hasRole,
		// hasPermission and callers can iterate without a null check.
		if (administrativeGroups == null)
			administrativeGroups = new HashSet<AdministrativeGroup>();
		return administrativeGroups;
	}

	public String getWebPassword()
	{
		return webPassword;
	}

	public WebCredential getWebCredential()
	{
		return webCredential;
	}

	public String getWebLogin()
	{
		return webLogin;
	}

	public CredentialType getWebCredentialType()
	{
		return webCredentialType;
	}

	public boolean isCompanyAdmin()
	{
		return companyAdmin;
	}

	public boolean isSuperAdmin()
	{
		return superAdmin;
	}

	public boolean isSupportUser()
	{
		return supportUser;
	}

	public Set<Group> getCoveragesSupervised()
	{
		if (coveragesSupervised == null)
			coveragesSupervised = new HashSet<Group>();
		return coveragesSupervised;
	}

	public Collection<AdministrativeGroup> getAdminAdministrativeGroups()
	{
		if (adminAdministrativeGroups == null)
			adminAdministrativeGroups = new ArrayList<AdministrativeGroup>();
		return adminAdministrativeGroups;
	}

	public Set<Device> getOwnedDevices()
	{
		if (ownedDevices == null)
			ownedDevices = new HashSet<Device>();
		return ownedDevices;
	}

	public Set<Group> getCoverageMemberships()
	{
		if (coverageMemberships == null)
			coverageMemberships = new HashSet<Group>();
		return coverageMemberships;
	}

	public Set<DynamicTeam> getDynamicTeamsSupervised()
	{
		if (dynamicTeamsSupervised == null)
			dynamicTeamsSupervised = new HashSet<DynamicTeam>();
		return dynamicTeamsSupervised;
	}

	public void setAuthenticated(boolean authenticated)
	{
		this.authenticated = authenticated;
	}

	public boolean getHasMobileAccess()
	{
		return hasMobileAccess;
	}

	public boolean hasCredentialExpired()
	{
		return credentialExpired;
	}

	public boolean isInTestOrganization()
	{
		return inTestOrganization;
	}

	public boolean isInAssignedOrganization()
	{
		return inAssignedOrganization;
	}

	public boolean isDeveloper()
	{
		return developer;
	}

	public boolean isInTerminatedOrganization()
	{
		return inTerminatedOrganization;
	}

	public boolean isInMaintenanceOrganization()
	{
		return inMaintenanceOrganization;
	}

	public boolean isInActiveSite()
	{
		return inActiveSite;
	}

	public boolean isActive()
	{
		return active;
	}

	public boolean isNoAccessUser()
	{
		return noAccessUser;
	}

	/**
	 * Orders people by target name, ignoring case.
	 */
	public static class PersonTargetNameComparator implements Comparator<Person>, Serializable
	{
		private static final long serialVersionUID = 1L;

		public int compare(Person p1, Person p2)
		{
				// CASE_INSENSITIVE_ORDER throws NullPointerException on a null target name, so
				// both people must have one; "smith" and "Smith" compare as equal.
				return String.CASE_INSENSITIVE_ORDER.compare(p1.getTargetName(), p2.getTargetName());
		}
	}

	/**
	 * Exact, case-sensitive match of the role against each group's name; e.g. "Admin" does not
	 * match a group named "admin". A null role gives false.
	 */
	public boolean hasRole(String role)
	{
		if (role == null || getAdministrativeGroups() == null)
			return false;
		for (AdministrativeGroup group : getAdministrativeGroups())
			if (role.equals(group.getName()))
				return true;
		return false;
	}

	public boolean hasPermission(String permission)
	{
		if (permission == null || getAdministrativeGroups() == null)
			return false;
		// True as soon as any group grants the permission; what granting means is decided by
		// AdministrativeGroup.hasPermission. With no groups the result is false.
		for (AdministrativeGroup group : getAdministrativeGroups())
			if (group.hasPermission(permission))
				return true;
		return false;
	}

	public boolean hasCoverageSupervised(Group group)
	{
		// Uses Group equals and hashCode through the lazily created HashSet, so it is false until
		// a group is added.
		return getCoveragesSupervised().contains(group);
	}

	/**
	 * The people who receive in place of this person on the given date; this person where no one replaces him.
	 */
	public Set<Person> getActualRecipients(Date date, Set<Recipient> previousRecipients)
	{
		Set<Person> result = new HashSet<Person>();
		// The caller's set records who has been visited across calls; a repeat visit returns an
		// empty set, which stops cycles and double counting.
		if (previousRecipients.contains(this))
			return result;
		// Adding before returning means a second call with the same set yields an empty set; a
		// null set throws NullPointerException at contains.
		previousRecipients.add(this);
		result.add(this);
		return result;
	}

	public boolean isNew()
	{
		// Zero is the default of the inherited long id, so a person whose id was never set counts
		// as new.
		return getId() == 0L;
	}

	public String getFullName()
	{
		StringBuilder name = new StringBuilder();
		// Either part may be null: "Ann" and "Lee" give "Ann Lee", only "Lee" gives "Lee", and
		// neither gives an empty string.
		if (firstName != null)
			name.append(firstName);
		// The space goes in only when something precedes it, so an empty first name with "Lee"
		// yields "Lee" with no leading space.
		if (lastName != null)
			name.append(name.length() > 0 ? " " : "").append(lastName);
		return name.toString();
	}
}
