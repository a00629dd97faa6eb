/*
 * Audited event domain owning its predicates, subscription domains, response configurations,
 * message domains and custom messaging panels. Collection getters create an empty collection on
 * first use and return the live one, so callers add to it directly, and the remove methods change
 * those same objects. getRankedPredicates builds a sorted copy, leaving the stored predicates in
 * their original order.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.CustomMessagingPanel;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A kind of event, with its predicates, subscription domains and scripts.
 */
public class EventDomainImpl extends AlarmPointAuditableModelObject implements EventDomain
{
	private Organization organization;
	private String name;
	private boolean defaultDomain;
	private List<SubscriptionDomain> subscriptionDomains;
	private boolean isDeleted;
	private String integrationVersion;
	private String description;
	private Set<ResponseConfiguration> responseConfigurations;
	private Collection<Predicate> predicates;
	private ScriptPackageVersion productionScriptPackageVersion;
	private String scriptPackageName;
	private boolean standardDomain;
	/**
	 * Created eagerly, unlike the lazily built collections above, so the remove methods that use
	 * these two sets directly need no null check.
	 */
	private Set<MessageDomain> messageDomains = new HashSet<MessageDomain>();
	private Set<CustomMessagingPanel> customMessagingPanels = new HashSet<CustomMessagingPanel>();

	public Organization getOrganization()
	{
		return organization;
	}

	public String getName()
	{
		return name;
	}

	public boolean isDefaultDomain()
	{
		return defaultDomain;
	}

	public void setDefaultDomain(boolean defaultDomain)
	{
		this.defaultDomain = defaultDomain;
	}

	public List<SubscriptionDomain> getSubscriptionDomains()
	{
		// Creating the list here lets removeSubscriptionDomain and other callers work on a domain
		// whose list was never set; later calls return the same list.
		if (subscriptionDomains == null)
			subscriptionDomains = new ArrayList<SubscriptionDomain>();
		return subscriptionDomains;
	}

	public void setIsDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	public String getIntegrationVersion()
	{
		return integrationVersion;
	}

	public String getDescription()
	{
		return description;
	}

	public Set<ResponseConfiguration> getResponseConfigurations()
	{
		if (responseConfigurations == null)
			responseConfigurations = new HashSet<ResponseConfiguration>();
		return responseConfigurations;
	}

	public ScriptPackageVersion getProductionScriptPackageVersion()
	{
		return productionScriptPackageVersion;
	}

	public String getScriptPackageName()
	{
		return scriptPackageName;
	}

	public boolean isStandardDomain()
	{
		return standardDomain;
	}

	public void removeSubscriptionDomain(SubscriptionDomain subscriptionDomain)
	{
		// Going through the getter avoids a null list; List.remove drops only the first equal
		// element, so a duplicate entry stays.
		getSubscriptionDomains().remove(subscriptionDomain);
	}

	public void removeMessageDomain(MessageDomain messageDomain)
	{
		messageDomains.remove(messageDomain);
	}

	public boolean removeCustomMessagingPanel(CustomMessagingPanel customMessagingPanel)
	{
		return customMessagingPanels.remove(customMessagingPanel);
	}

	/**
	 * The predicates of the domain in ranking order.
	 */
	public List<Predicate> getRankedPredicates()
	{
		// Copying keeps the sort from reordering the stored predicates; Collections.sort is stable
		// and uses Predicate.compareTo, so PredicateImpl entries with ranks 2, 1, 1 named "b",
		// "c", "a" come out as rank 1 "a", rank 1 "c", rank 2 "b".
		List<Predicate> ranked = new ArrayList<Predicate>(getPredicates());
		Collections.sort(ranked);
		return ranked;
	}

	public Collection<Predicate> getPredicates()
	{
		if (predicates == null)
			predicates = new ArrayList<Predicate>();
		return predicates;
	}
}
