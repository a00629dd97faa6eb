/*
 * One page of subscriptions and the recipients listed with them, with the page count and total
 * subscription count, each with a getter and a setter.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Subscription;
import java.util.List;

/**
 * One page of subscriptions, with their recipients and the page counts.
 */
public interface SubscriptionsPage {

    List<Subscription> getSubscriptions();
    void setSubscriptions(List<Subscription> subscriptions);
    List<Recipient> getRecipients();
    void setRecipients(List<Recipient> recipients);
    int getNumberOfPages();
    void setNumberOfPages(int numberOfPages);
    int getNumberOfSubscriptions();
    void setNumberOfSubscriptions(int numberOfSubscriptions);
}
