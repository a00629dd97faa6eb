/*
 * Adds, deletes, saves and looks up event templates, lists them by owner, and pages the scheduled
 * messages a viewer may see.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.dao.ScheduledMessagesPage;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.search.PaginationSettings;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.EventTemplateDAOImpl}.
 */
public interface EventTemplateDAO {

    void addEventTemplate(EventTemplate eventTemplate);
    void deleteEventTemplate(EventTemplate eventTemplate);
    List<EventTemplate> getEventTemplates();
    EventTemplate getEventTemplateById(long id);
    List<EventTemplate> getEventTemplatesByOwner(Person owner);
    void saveOrUpdate(EventTemplate eventTemplate);
    /**
     * Returns a ScheduledMessagesPage built for the viewer, sliced by pageSettings and tied to
     * scheduledId.
     */
    ScheduledMessagesPage getPageOfScheduledMessages(Person viewer, PaginationSettings pageSettings, long scheduledId);
    /**
     * eventId and ownerId are boxed Longs, so the check can run with either one null.
     */
    boolean checkIfTemplateNameExists(String templateName, Long eventId, Long ownerId);
}
