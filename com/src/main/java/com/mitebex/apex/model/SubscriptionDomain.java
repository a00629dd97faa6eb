/*
 * Declares a subscription domain: the subscriptions under it, its event domain, predicates,
 * organization, id and name, with a deletion flag.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;
import java.util.Collection;
import java.util.List;

/**
 * The events of an event domain that can be subscribed to.
 */
public interface SubscriptionDomain
{
	List<Subscription> getSubscriptions();

	EventDomain getEventDomain();

	void setIsDeleted(boolean isDeleted);

	long getId();

	Collection<Predicate> getPredicates();

	Organization getOrganization();

	String getName();
}
