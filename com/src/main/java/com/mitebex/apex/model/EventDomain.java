/*
 * Contract for an event domain owned by an organization, exposing its name, description,
 * predicates, subscription domains, response configurations, script package and flags, and letting
 * callers remove subscription domains, message domains and custom messaging panels.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.CustomMessagingPanel;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * A kind of event, with its predicates, subscription domains and scripts.
 */
public interface EventDomain
{
	Organization getOrganization();

	String getName();

	long getId();

	boolean isDefaultDomain();

	void setDefaultDomain(boolean defaultDomain);

	List<SubscriptionDomain> getSubscriptionDomains();

	void setIsDeleted(boolean isDeleted);

	void removeSubscriptionDomain(SubscriptionDomain subscriptionDomain);

	String getIntegrationVersion();

	String getDescription();

	Set<ResponseConfiguration> getResponseConfigurations();

	Collection<Predicate> getPredicates();

	ScriptPackageVersion getProductionScriptPackageVersion();

	String getScriptPackageName();

	boolean isStandardDomain();

	/**
	 * Implementations return the predicates in ranking order; EventDomainImpl sorts a copy by
	 * ranking number, then by name.
	 */
	Collection<Predicate> getRankedPredicates();

	/**
	 * Returns whether the panel was present and removed.
	 */
	boolean removeCustomMessagingPanel(CustomMessagingPanel customMessagingPanel);

	void removeMessageDomain(MessageDomain messageDomain);
}
