/*
 * Holds a subscription domain's state. The subscription list and the predicate collection are
 * created empty on first read, so callers can add to them without null checks.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The events of an event domain that can be subscribed to.
 */
public class SubscriptionDomainImpl extends AlarmPointAuditableModelObject implements SubscriptionDomain
{
	private List<Subscription> subscriptions;
	private EventDomain eventDomain;
	private boolean isDeleted;
	private Collection<Predicate> predicates;
	private Organization organization;
	private String name;

	public List<Subscription> getSubscriptions()
	{
		// Created lazily, so a domain without subscriptions still returns a mutable list, and
		// every call returns that same list.
		if (subscriptions == null)
			subscriptions = new ArrayList<Subscription>();
		return subscriptions;
	}

	public EventDomain getEventDomain()
	{
		return eventDomain;
	}

	public void setIsDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	public Collection<Predicate> getPredicates()
	{
		// Created lazily in the same way as the subscriptions; because it is an ArrayList,
		// duplicate predicates are kept.
		if (predicates == null)
			predicates = new ArrayList<Predicate>();
		return predicates;
	}

	public Organization getOrganization()
	{
		return organization;
	}

	public String getName()
	{
		return name;
	}
}
