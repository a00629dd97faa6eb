/*
 * Contract for a messaging panel an organization offers: its name, description, event domain, role
 * list, URI, ranking and active flag. Panels are comparable with each other.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.location.Organization;
import java.net.URI;
import java.util.Collection;

/**
 * CustomMessagingPanel.
 */
public interface CustomMessagingPanel extends Comparable
{
	boolean isNew();

	String getName();

	void setName(String name);

	String getDescription();

	void setDescription(String description);

	EventDomain getEventDomain();

	void setEventDomain(EventDomain eventDomain);

	Collection<AdministrativeGroup> getRoles();

	/**
	 * Takes role ids as strings and returns AdministrativeGroup objects.
	 */
	Collection<AdministrativeGroup> removeRoles(Collection<String> ids);

	void selectRoles(Collection<AdministrativeGroup> allRoles, Collection<String> ids);

	void setRoles(Collection<AdministrativeGroup> roles);

	void addRole(AdministrativeGroup role);

	void removeRole(AdministrativeGroup role);

	/**
	 * Overload that picks the role by its numeric id instead of by the object.
	 */
	void removeRole(long roleId);

	URI getURI();

	String getURIPath();

	String getFormattedURIPath();

	void setURI(URI URI);

	Organization getOrganization();

	void setOrganization(Organization organization);

	/**
	 * The ranking number is a primitive int, so it is never null.
	 */
	int getRankingNumber();

	void setRankingNumber(int rankingNumer);

	boolean isActive();

	void setActive(boolean active);
}
