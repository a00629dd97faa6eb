/*
 * Declares one page of scheduled messages for a paged listing. Setters fill in the messages, the
 * page count and the total message count, and event templates can be both read and set.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.scheduling.ScheduledMessage;
import java.util.List;

/**
 * One page of scheduled messages (event templates) and the page counts.
 */
public interface ScheduledMessagesPage {

    void setScheduledMessages(List<ScheduledMessage> scheduledMessages);
    void setNumberOfPages(int numberOfPages);
    void setNumberOfScheduledMessages(int numberOfScheduledMessages);
    List<EventTemplate> getEventTemplates();
    void setEventTemplates(List<EventTemplate> eventTemplates);
}
