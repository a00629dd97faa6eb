/*
 * Declares scheduled-message operations: accessors for the EventDAO, EventTemplateDAO,
 * NotificationService and persistent SchedulerManager it works with, and adding, updating,
 * deleting and listing ScheduledMessages. It also injects an event from a template id and builds
 * ScheduledMessage and EventTemplate objects from sender, targets, content, Quartz trigger or cron
 * data, and frequency.
 */
package com.mitebex.apex.services.scheduling;

import com.mitebex.apex.component.scheduling.quartz.SchedulerManager;
import com.mitebex.apex.dao.EventDAO;
import com.mitebex.apex.dao.ScheduledMessagesPage;
import com.mitebex.apex.dao.hibernate.EventTemplateDAO;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.scheduling.ScheduledMessage;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.time.ScheduleFrequency;
import com.mitebex.apex.services.node.NotificationService;
import org.quartz.CronTrigger;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ScheduledMessagingService {

    /**
     * Four getter and setter pairs let callers read or replace these collaborators through the
     * interface.
     */
    EventDAO getEventDAO();

    void setEventDAO(EventDAO eventDAO);

    EventTemplateDAO getEventTemplateDAO();

    void setEventTemplateDAO(EventTemplateDAO eventTemplateDAO);

    NotificationService getNotificationService();

    void setNotificationService(NotificationService notificationService);

    SchedulerManager getPersistentSchedulerManager();

    void setPersistentSchedulerManager(SchedulerManager persistentScheduleManager);

    /**
     * add and update return a boxed Boolean, so null is a possible result besides true and false.
     */
    Boolean addScheduledMessage(ScheduledMessage sm);

    /**
     * Deletes by template id or by Person, or only the trigger for a template id.
     */
    void deleteScheduledMessage(long eventTemplateId);

    void deleteScheduleMessageTrigger(long eventTemplateId);

    void deleteScheduledMessage(Person p);

    Boolean updateScheduledMessage(ScheduledMessage sm);

    /**
     * Lists the messages for one Person, or all of them with no argument.
     */
    List<ScheduledMessage> getScheduledMessages(Person p);

    List<ScheduledMessage> getScheduledMessages();

    ScheduledMessage getScheduledMessage(Long id);

    void injectEvent(long eventTemplateId);

    Event createEvent(EventTemplate template);

    /**
     * createScheduledMessage takes a Quartz CronTrigger and a boxed Integer for retries.
     * createEventTemplate takes the same content fields but a cron expression String and a boxed
     * Integer for occurrences. Both spell the source id parameter soureID.
     */
    ScheduledMessage createScheduledMessage(CronTrigger cronTrigger, String name, Integer retries, ScheduleFrequency scheduleFrequency, Person sender, Collection<String> targetAddresses, String subject, String body, Collection<String> tags, Collection<String> labels, String enhancedMessageID, String soureID, Map<String, String> scopedCommodities, String domainName);

    EventTemplate createEventTemplate(Person sender, Collection<String> targetAddresses, String subject, String body, Collection<String> tags, Collection<String> labels, String enhancedMessageID, String soureID, Map<String, String> scopedCommodities, String domainName, String name, String cronExpression, Integer scheduleOccurrences, ScheduleFrequency scheduledFrequency);

    /**
     * Takes a long startIndex next to the PaginationSettings.
     */
    ScheduledMessagesPage getPageOfScheduledMessages(Person user, PaginationSettings settings, long startIndex);

    /**
     * templateId and origEvtTempId are boxed Longs, so either can be passed as null.
     */
    boolean checkIfTemplateNameExists(String name, Long templateId, Long origEvtTempId);

    EventTemplate getEventTemplate(Long id);

    void saveOrUpdate(EventTemplate template);
}

