/*
 * Declares a subscription: its name, domain, managers and time frame, with a deletion flag and
 * removal of a recipient by id.
 */
package com.mitebex.apex.model;

import java.util.Set;

/**
 * A standing request to be notified of the events of a subscription domain.
 */
public interface Subscription
{
	Object getTimeFrame();

	void setIsDeleted(boolean isDeleted);

	Set<Person> getManagers();

	void removeRecipient(long arg0);

	String getName();

	SubscriptionDomain getSubscriptionDomain();
}
