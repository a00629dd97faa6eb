/*
 * Declares event domain lookups by name, scoped by a Person, an organization id or an organization
 * name. It also declares the Subscriptions of a GroupableRecipient and a count of active
 * subscription domains for an Organization.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.location.Organization;

import java.util.Collection;

public interface SubscriptionService {

    EventDomain getEventDomainByName(String name, Person person);

    EventDomain getEventDomainByName(String name, long orgId);

    EventDomain getEventDomainByName(String name, String orgName);

    Collection<Subscription> getSubscriptionsForRecipient(GroupableRecipient recipient);

    int getSystemActiveSubscriptionDomainCount(Organization organization);
}
