/*
 * Holds a subscription's state and supplies comparators that sort subscriptions by their own name
 * or by their domain's name. Recipients are kept only as a set of ids, so removeRecipient drops an
 * id without loading anything. The managers set is created empty on first read.
 */
package com.mitebex.apex.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * A standing request to be notified of the events of a subscription domain.
 */
public class SubscriptionImpl extends AlarmPointAuditableModelObject implements Subscription
{
	private Object timeFrame;
	private boolean isDeleted;
	private Set<Person> managers;
	/**
	 * A HashSet of boxed ids, so each recipient id appears at most once.
	 */
	private Set<Long> recipientIds = new HashSet<Long>();
	private String name;
	private SubscriptionDomain subscriptionDomain;

	public Object getTimeFrame()
	{
		return timeFrame;
	}

	public void setIsDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	public Set<Person> getManagers()
	{
		if (managers == null)
			managers = new HashSet<Person>();
		return managers;
	}

	/**
	 * Orders subscriptions by name, ignoring case.
	 */
	public static class SubscriptionNameComparator implements Comparator<Subscription>, Serializable
	{
		private static final long serialVersionUID = 1L;

		public int compare(Subscription o1, Subscription o2)
		{
			// String.valueOf turns a null name into the text "null", so such a subscription sorts
			// as that word instead of throwing; "abc" and "ABC" compare equal.
			return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(o1.getName()), String.valueOf(o2.getName()));
		}
	}

	/**
	 * Orders subscriptions by the name of their subscription domain, ignoring case.
	 */
	public static class SubscriptionDomainComparator implements Comparator<Subscription>, Serializable
	{
		private static final long serialVersionUID = 1L;

		public int compare(Subscription o1, Subscription o2)
		{
			// Both subscriptions must have a domain; a null domain name is compared as the text
			// "null".
			return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(o1.getSubscriptionDomain().getName()), String.valueOf(o2.getSubscriptionDomain().getName()));
		}
	}

	public static Comparator<Subscription> getSubscriptionNameComparator()
	{
		// Returns a new instance on each call; the comparator holds no state, so every instance
		// sorts the same way.
		return new SubscriptionNameComparator();
	}

	public static Comparator<Subscription> getSubscriptionDomainComparator()
	{
		return new SubscriptionDomainComparator();
	}

	public String getName()
	{
		return name;
	}

	public SubscriptionDomain getSubscriptionDomain()
	{
		return subscriptionDomain;
	}

	public void removeRecipient(long recipientId)
	{
		// Long.valueOf boxes the id to match the set's elements; removing an id that is absent
		// does nothing.
		recipientIds.remove(Long.valueOf(recipientId));
	}
}
