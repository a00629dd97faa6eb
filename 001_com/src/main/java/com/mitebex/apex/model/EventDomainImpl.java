package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.CustomMessagingPanel;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * EventDomainImpl.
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
	private Collection<Predicate> rankedPredicates;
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
		return responseConfigurations;
	}

	public Collection<Predicate> getPredicates()
	{
		return predicates;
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

	public Collection<Predicate> getRankedPredicates()
	{
		return rankedPredicates;
	}

	public Set<MessageDomain> getMessageDomains()
	{
		return messageDomains;
	}

	public void setMessageDomains(Set<MessageDomain> messageDomains)
	{
		this.messageDomains = messageDomains;
	}

	public Set<CustomMessagingPanel> getCustomMessagingPanels()
	{
		return customMessagingPanels;
	}

	public void setCustomMessagingPanels(Set<CustomMessagingPanel> customMessagingPanels)
	{
		this.customMessagingPanels = customMessagingPanels;
	}

	public void removeSubscriptionDomain(SubscriptionDomain subscriptionDomain)
	{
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

	public void setOrganization(Organization organization)
	{
		this.organization = organization;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setSubscriptionDomains(List<SubscriptionDomain> subscriptionDomains)
	{
		this.subscriptionDomains = subscriptionDomains;
	}

	public void setIntegrationVersion(String integrationVersion)
	{
		this.integrationVersion = integrationVersion;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setResponseConfigurations(Set<ResponseConfiguration> responseConfigurations)
	{
		this.responseConfigurations = responseConfigurations;
	}

	public void setPredicates(Collection<Predicate> predicates)
	{
		this.predicates = predicates;
	}

	public void setProductionScriptPackageVersion(ScriptPackageVersion productionScriptPackageVersion)
	{
		this.productionScriptPackageVersion = productionScriptPackageVersion;
	}

	public void setScriptPackageName(String scriptPackageName)
	{
		this.scriptPackageName = scriptPackageName;
	}

	public void setStandardDomain(boolean standardDomain)
	{
		this.standardDomain = standardDomain;
	}

	public void setRankedPredicates(Collection<Predicate> rankedPredicates)
	{
		this.rankedPredicates = rankedPredicates;
	}

}
