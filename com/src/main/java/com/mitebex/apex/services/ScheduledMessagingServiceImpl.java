/*
 * Manages scheduled messages by pairing each stored event template with a Quartz cron job and
 * trigger whose names come from the template id. Adding or updating first saves the template
 * through the template DAO, then builds a JobDetail whose data map carries that id and schedules
 * it with the caller's CronTrigger. Deleting removes the template and the job by the same derived
 * name. Read methods rebuild ScheduledMessage views by looking the trigger and job back up in the
 * scheduler. createEventTemplate turns message parts into template commodity data, and createEvent
 * copies a template into a fresh Event that injectEvent hands to the notification service.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.scheduling.JobParameter;
import com.mitebex.apex.component.scheduling.JobType;
import com.mitebex.apex.component.scheduling.SchedulableAPEJobs;
import com.mitebex.apex.component.scheduling.ScheduledMessageJob;
import com.mitebex.apex.component.scheduling.quartz.SchedulerManager;
import com.mitebex.apex.component.scheduling.quartz.TriggerFilter;
import com.mitebex.apex.component.scheduling.quartz.TriggerFilterStrategy;
import com.mitebex.apex.dao.EventDAO;
import com.mitebex.apex.dao.ScheduledMessagesPage;
import com.mitebex.apex.dao.hibernate.EventTemplateDAO;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.event.EventTemplateImpl;
import com.mitebex.apex.model.scheduling.ScheduledMessage;
import com.mitebex.apex.model.scheduling.ScheduledMessageImpl;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.time.ScheduleFrequency;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.scheduling.ScheduledMessagingService;
import com.mitebex.apex.services.view.SubscriptionService;
import com.mitebex.foundation.type.Priority;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;

/**
 * The collaborators are set through the setters and are used without null checks, so they must all
 * be set before any service method is called.
 */
public class ScheduledMessagingServiceImpl implements ScheduledMessagingService
{
   public static final String TRIGGER_GROUP_NAME = "";
   public static final String TRIGGER_NAME_PREFIX = "";
   
   /**
    * The Quartz-backed scheduler wrapper that holds the jobs and triggers. Their names are derived
    * from template ids, so it must stay in step with the template table.
    */
   private SchedulerManager persistentScheduleManager;
   private EventTemplateDAO eventTemplateDAO;
   private NotificationService notificationService;
   private SubscriptionService subscriptionService;
   private EventDAO eventDAO;
   
   // Commodity, job data and trigger keys, stored encoded
   private static final String[] KEYS = decode(new String[] {
         "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" });
   
   /**
    * Each character is XORed with a mask chosen by its position modulo 5, so the masks repeat
    * every five characters. The results are interned. KEYS is filled once at class load, and call
    * sites use fixed indexes into it, so the order of the encoded entries matters; for example,
    * index 12 is the template-id key in job data.
    */
   private static String[] decode(String[] encoded)
   {
      String[] decoded = new String[encoded.length];
      for (int i = 0; i < encoded.length; i++)
      {
         // toCharArray returns a new array, so the encoded input strings are left unchanged.
         char[] chars = encoded[i].toCharArray();
         for (int j = 0; j < chars.length; j++)
         {
            int mask;
            // Position modulo 5 picks the mask; for example, the character at index 7 gets the
            // case-2 mask, the same as index 2.
            switch (j % 5)
            {
               case 0:
                  mask = 101;
                  break;
               case 1:
                  mask = 93;
                  break;
               case 2:
                  mask = 7;
                  break;
               case 3:
                  mask = 74;
                  break;
               default:
                  mask = 17;
                  break;
            }
            chars[j] = (char) (chars[j] ^ mask);
         }
         // Interning makes equal decoded keys share one String instance.
         decoded[i] = new String(chars).intern();
      }
      return decoded;
   }
   
   @Override
   public EventDAO getEventDAO()
   {
      return eventDAO;
   }
   
   @Override
   public void setEventDAO(EventDAO eventDAO)
   {
      this.eventDAO = eventDAO;
   }
   
   @Override
   public EventTemplateDAO getEventTemplateDAO()
   {
      return eventTemplateDAO;
   }
   
   @Override
   public void setEventTemplateDAO(EventTemplateDAO eventTemplateDAO)
   {
      this.eventTemplateDAO = eventTemplateDAO;
   }
   
   @Override
   public NotificationService getNotificationService()
   {
      return notificationService;
   }
   
   @Override
   public void setNotificationService(NotificationService notificationService)
   {
      this.notificationService = notificationService;
   }
   
   @Override
   public SchedulerManager getPersistentSchedulerManager()
   {
      return persistentScheduleManager;
   }
   
   @Override
   public void setPersistentSchedulerManager(SchedulerManager persistentScheduleManager)
   {
      this.persistentScheduleManager = persistentScheduleManager;
   }
   
   @Override
   public Boolean addScheduledMessage(ScheduledMessage sm)
   {
      EventTemplate eventTemplate = sm.getEventTemplate();
      // Copies the trigger's cron expression onto the template before it is saved, so the stored
      // template and the schedule agree.
      eventTemplate.setCronExpression(sm.getCronTrigger().getCronExpression());
      
      // Perist the Template to the DB
      getEventTemplateDAO().addEventTemplate(eventTemplate);
      
      // Create a JobDetail
      JobType scheduledMessage = SchedulableAPEJobs.SCHEDULED_MESSAGE;
      // Saving must come first because the job name, the job data and the trigger name all read
      // the template id after addEventTemplate. deleteScheduledMessage,
      // deleteScheduleMessageTrigger, updateScheduledMessage and createScheduledMessage repeat the
      // same name formula, and it must stay identical for them to find this job.
      String jobName = scheduledMessage.getName() + "" + eventTemplate.getId();
      JobDetail jd = new JobDetail(jobName, scheduledMessage.getGroup(), scheduledMessage.getJobClass());
      
      // file the JobDetail with the data
      jd.getJobDataMap().put(KEYS[12], eventTemplate.getId());
      // Alongside the template id stored above, the job data records the bean name of the
      // scheduled-message job type.
      jd.getJobDataMap().put(JobParameter.BEAN_NAME.toString(), scheduledMessage.getBeanName());
      
      try
      {
         // A new TriggerFilter listener is registered with the scheduler on each add, before the
         // trigger below refers to a listener by name.
         getPersistentSchedulerManager().addTriggerListener(new TriggerFilter());
         
         CronTrigger myTrigger = sm.getCronTrigger();
         // The trigger name is derived from the template id alone. createScheduledMessage rebuilds
         // it the same way and pairs it with TRIGGER_GROUP_NAME to find the trigger again.
         String triggerName = "" + eventTemplate.getId();
         
         myTrigger.addTriggerListener(KEYS[14]);
         myTrigger.setGroup(TRIGGER_GROUP_NAME);
         myTrigger.setName(triggerName);
         // Puts the STALE_TRIGGER filter strategy into the trigger's own data, next to the
         // listener name attached above.
         myTrigger.getJobDataMap().put(KEYS[13], TriggerFilterStrategy.STALE_TRIGGER);
         
         
         // Handle Case were we might try to schedule a trigger in the past
         if (myTrigger.getEndTime() != null)
         {
            // A trigger whose end time has already passed is rejected by throwing
            // SchedulerException, which sends it through the same rollback as a scheduler failure.
            // A null end time means the trigger has no end and skips the check.
            if (myTrigger.getEndTime().before(Calendar.getInstance().getTime()))
            {
               throw new SchedulerException();
            }
         }
         
         getPersistentSchedulerManager().scheduleJob(jd, myTrigger);
      }
      catch (SchedulerException e)
      {
         // Delete the Persisted Template
         deleteScheduledMessage(eventTemplate.getId());
         // Failure is reported only as false; the SchedulerException itself does not reach the
         // caller.
         return false;
      }
      
      return true;
   }
   
   @Override
   public void deleteScheduledMessage(long eventTemplateId)
   {
      // Does nothing when no template has this id, so calling it for an unknown or already deleted
      // id changes nothing.
      EventTemplate eventTemplate = getEventTemplateDAO().getEventTemplateById(eventTemplateId);
      
      if (eventTemplate != null)
      {
         // The template is deleted before the job. A scheduler failure below is only printed, so
         // the template is already gone even when the job removal fails.
         getEventTemplateDAO().deleteEventTemplate(eventTemplate);
         
         JobType scheduledMessage = SchedulableAPEJobs.SCHEDULED_MESSAGE;
         String jobName = scheduledMessage.getName() + "" + eventTemplateId;
         
         try
         {
            getPersistentSchedulerManager().deleteJob(jobName, scheduledMessage.getGroup());
         }
         catch (SchedulerException e)
         {
            e.printStackTrace();
         }
      }
   }
   
   @Override
   public void deleteScheduleMessageTrigger(long eventTemplateId)
   {
      // Removes only the Quartz job for the template and leaves the stored template in place,
      // unlike deleteScheduledMessage(long).
      JobType scheduledMessage = SchedulableAPEJobs.SCHEDULED_MESSAGE;
      String jobName = scheduledMessage.getName() + "" + eventTemplateId;
      
      try
      {
         getPersistentSchedulerManager().deleteJob(jobName, scheduledMessage.getGroup());
      }
      catch (SchedulerException e)
      {
         e.printStackTrace();
      }
   }
   /**
    * Deletes <b>all</b> of a given Person's Scheduled Messages
    * 
    * @param p
    *           Owner of Messages
    */
   
   @Override
   public void deleteScheduledMessage(Person p)
   {
      // Each of the person's templates goes through the single-id delete, so both its template and
      // its job are removed.
      Collection<EventTemplate> templates = eventTemplateDAO.getEventTemplatesByOwner(p);
      
      for (EventTemplate template : templates)
      {
         deleteScheduledMessage(template.getId());
      }
   }
   
   /**
    * Updates a given Scheduled Job with the given ScheduledMessage
    */
   @Override
   public Boolean updateScheduledMessage(ScheduledMessage sm)
   {
      EventTemplate eventTemplate = sm.getEventTemplate();
      // As in add, the cron expression is copied onto the template and saved before the job name
      // is derived from its id.
      eventTemplate.setCronExpression(sm.getCronTrigger().getCronExpression());
      
      // Perist the Template to the DB
      getEventTemplateDAO().addEventTemplate(eventTemplate);
      
      CronTrigger myTrigger = sm.getCronTrigger();
      
      // Build the replacement JobDetail
      JobType scheduledMessage = SchedulableAPEJobs.SCHEDULED_MESSAGE;
      // Same name formula as addScheduledMessage, so deleteJob below removes the job that add
      // created for this template.
      String jobName = scheduledMessage.getName() + "" + eventTemplate.getId();
      
      JobDetail jd = new JobDetail(jobName, scheduledMessage.getGroup(), scheduledMessage.getJobClass());
      jd.getJobDataMap().put(KEYS[12], eventTemplate.getId());
      jd.getJobDataMap().put(JobParameter.BEAN_NAME.toString(), scheduledMessage.getBeanName());
      
      try
      {
         // Handle Case were we might try to schedule a trigger in the past
         if (myTrigger.getEndTime() != null)
         {
            // Past end times are refused before anything in the scheduler changes, so in that case
            // the existing job stays.
            if (myTrigger.getEndTime().before(Calendar.getInstance().getTime()))
            {
               throw new SchedulerException();
            }
         }
         
         // Deleting and then scheduling replaces the job and its trigger. Unlike add, no
         // TriggerFilter is registered here, and the trigger's name, group and listener stay as
         // the caller set them.
         getPersistentSchedulerManager().deleteJob(jobName, scheduledMessage.getGroup());
         getPersistentSchedulerManager().scheduleJob(jd, myTrigger);
      }
      catch (SchedulerException e)
      {
         // On failure the template saved above stays saved and false is returned.
         return false;
      }
      
      return true;
   }
   
   /**
    * Returns the ScheduledMessages owned by the given Person.
    */
   @Override
   public List<ScheduledMessage> getScheduledMessages(Person p)
   {
      // Each template becomes a view through the private createScheduledMessage, which can add a
      // null entry when a scheduler lookup or job instantiation throws.
      Collection<EventTemplate> templates = getEventTemplateDAO().getEventTemplatesByOwner(p);
      List<ScheduledMessage> messages = new ArrayList<ScheduledMessage>();
      
      for (EventTemplate template : templates)
      {
         messages.add(createScheduledMessage(template));
      }
      
      return messages;
   }
   
   /**
    * Returns a Collection of <b>All</b> Scheduled Messages in the system.
    */
   @Override
   public List<ScheduledMessage> getScheduledMessages()
   {
      List<EventTemplate> templates = getEventTemplateDAO().getEventTemplates();
      List<ScheduledMessage> messages = new ArrayList<ScheduledMessage>();
      
      for (EventTemplate template : templates)
      {
         messages.add(createScheduledMessage(template));
      }
      
      return messages;
   }
   
   /**
    * Returns a Scheduled Message by id
    */
   @Override
   public ScheduledMessage getScheduledMessage(Long id)
   {
      // Builds the view straight from the loaded template, including its scheduler trigger and job
      // when they exist.
      EventTemplate eventTemplate = getEventTemplateDAO().getEventTemplateById(id);
      ScheduledMessage sm = createScheduledMessage(eventTemplate);
      
      return sm;
   }
   
   @Override
   public void injectEvent(long eventTemplateId)
   {
      EventTemplate tmp = getEventTemplateDAO().getEventTemplateById(eventTemplateId);
      // Builds a fresh Event from the stored template and passes it straight to the notification
      // service, without going through the scheduler.
      Event evt = createEvent(tmp);
      
      getNotificationService().injectEventMessage(evt);
      
   }
   
   /**
    * Looks up the trigger by the id-derived name and TRIGGER_GROUP_NAME. When a trigger exists, it
    * fetches the job detail by the job name formula and sets the trigger, its start and end dates
    * and a new instance of the job class. With no trigger, only the template is set. Any scheduler
    * or instantiation exception is printed and null is returned.
    */
   private ScheduledMessage createScheduledMessage(EventTemplate eventTemplate)
   {
      JobType scheduledMessage = SchedulableAPEJobs.SCHEDULED_MESSAGE;
      ScheduledMessage sm = new ScheduledMessageImpl();
      
      try
      {
         String triggerName = "" + eventTemplate.getId();
         // The cast relies on triggers in this group being CronTriggers, which is what
         // addScheduledMessage schedules.
         CronTrigger trigger = (CronTrigger) getPersistentSchedulerManager().getTrigger(triggerName, TRIGGER_GROUP_NAME);
         
         if (trigger != null)
         {
            String jobName = scheduledMessage.getName() + "" + eventTemplate.getId();
            JobDetail jd = getPersistentSchedulerManager().getJobDetail(jobName, scheduledMessage.getGroup());
            Class jobClass = jd.getJobClass();
            
            sm.setCronTrigger(trigger);
            sm.setStartDate(trigger.getStartTime());
            sm.setEndDate(trigger.getEndTime());
            // newInstance needs the job class to have an accessible no-argument constructor; its
            // failures are caught below.
            sm.setJob((ScheduledMessageJob) jobClass.newInstance());
         }
         
         sm.setEventTemplate(eventTemplate);
         return sm;
      }
      catch (SchedulerException e)
      {
         e.printStackTrace();
      }
      catch (InstantiationException e)
      {
         e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
         e.printStackTrace();
      }
      
      return null;
   }
   
   /**
    * Helper Method -- Transforms a given EventTemplate into a base Event, ready to be extended.
    * 
    * @param template
    */
   @Override
   public Event createEvent(final EventTemplate template)
   {
      // Starts from an empty event and adds the result of clone() for each template commodity
      // field, not the template's own field objects.
      Event event = new EventImpl();
      for (Iterator<CommodityField> fields = template.getEventCommodity().getFieldIterator(); fields.hasNext();)
      {
         event.getEventCommodity().addData(fields.next().clone());
      }
      // Domain, domain name, company name and company id all come from the template's domain, so
      // the domain and its organization must be set.
      event.setDomain(template.getDomain());
      event.setDomainName(template.getDomain().getName());
      
      // The creation date is the moment the event is built, not the template's creation date.
      event.setCreationDate(new Date());
      event.setEnhancedMessageId(template.getEnhancedMessageId());
      event.setScriptPackageVersion(template.getScriptPackageVersion());
      
      event.setSender(template.getSender());
      event.setStatus(template.getStatus());
      event.setCompanyName(template.getDomain().getOrganization().getName());
      event.setCompanyId((template.getDomain().getOrganization().getId()));
      
      // Priority is set only when the template commodity holds a string under this key; when there
      // is none, the event's priority is not touched.
      String priority = template.getEventCommodity().getStringValue(KEYS[15]);
      if (priority != null)
      {
         event.setPriority(Priority.valueOf(priority));
      }
      
      // assign a new Scheduled Message Incident Id
      event.setIncidentId(this.getNotificationService().getNewScheduledMessageIncidentId());
      
      return event;
   }
   
   @Override
   public ScheduledMessage createScheduledMessage(CronTrigger cronTrigger, String name, Integer retries,
         ScheduleFrequency scheduleFrequency, Person sender, Collection<String> targetAddresses, String subject, String body, Collection<String> tags,
         Collection<String> labels, String enhancedMessageID, String soureID, Map<String, String> scopedCommodities,
         String domainName)
   {
      // Pairs the trigger with a new template built from the message parts. The template's cron
      // expression is taken from the trigger so both agree, and retries becomes the template's
      // schedule occurrences. Nothing is saved or scheduled until addScheduledMessage is called.
      ScheduledMessage sm = new ScheduledMessageImpl();
      sm.setCronTrigger(cronTrigger);
      sm.setEventTemplate(createEventTemplate(sender, targetAddresses, subject, body, tags, labels, enhancedMessageID, soureID, scopedCommodities, 
            domainName, name, cronTrigger.getCronExpression(), retries, scheduleFrequency));
      
      return sm;
   }
   
   @Override
   public EventTemplate createEventTemplate(Person sender, Collection<String> targetAddresses, String subject,
         String body, Collection<String> tags, Collection<String> labels, String enhancedMessageID, String soureID,
         Map<String, String> scopedCommodities,
         String domainName, String name, String cronExpression, Integer scheduleOccurrences, ScheduleFrequency scheduledFrequency)
   {
      // Builds an unsaved ACTIVE template and fills its commodity from the message parts. Null or
      // empty optional parts add no entry.
      EventTemplate eventTemplate = new EventTemplateImpl();
      eventTemplate.setCreationDate(new java.util.Date());
      eventTemplate.setStatus(EventStatus.ACTIVE);
      
      eventTemplate.setName(name);
      eventTemplate.setCronExpression(cronExpression);
      eventTemplate.setScheduleOccurrences(scheduleOccurrences);
      eventTemplate.setScheduleFrequency(scheduledFrequency);
      
      // A null domain name falls back to a fixed default key before the domain lookup.
      if (domainName == null)
      {
         domainName = KEYS[2];
      }
      
      // The domain is looked up by name for the sender, and the result is used without a null
      // check, so the name must resolve to a domain.
      EventDomain eventDomain = getSubscriptionService().getEventDomainByName(domainName, sender);
      eventTemplate.setDomain(eventDomain);
      eventTemplate.setDomainName(eventDomain.getName());
      
      // targetAddresses is required. It is iterated without a null check and stored as a list
      // under one commodity key, even when empty.
      List<String> targetAddressList = new ArrayList<String>();
      for (String targetAddress : targetAddresses)
      {
         targetAddressList.add(targetAddress);
      }
      
      eventTemplate.getEventCommodity().addData(KEYS[5], targetAddressList);
      
      // StringUtility.isEmptyString decides whether subject and body are stored; a skipped value
      // leaves no commodity entry.
      if (!StringUtility.isEmptyString(subject))
      {
         eventTemplate.getEventCommodity().addData(KEYS[11], subject);
      }
      
      if (!StringUtility.isEmptyString(body))
      {
         eventTemplate.getEventCommodity().addData(KEYS[9], body);
      }
      
      // With no sender, none of the sender name, owner, organization or personal-name entries are
      // stored.
      if (sender != null)
      {
         eventTemplate.getEventCommodity().addData(KEYS[1], sender.getTargetName());
         eventTemplate.setSender(sender.getTargetName());
         
         eventTemplate.setOwner(sender);
         
         if (sender.getOrganization() != null)
         {
            eventTemplate.getEventCommodity().addData(KEYS[6], sender.getOrganization().getName());
         }
         if (sender.getFirstName() != null)
         {
            eventTemplate.getEventCommodity().addData(KEYS[4], sender.getFirstName());
         }
         if (sender.getLastName() != null)
         {
            eventTemplate.getEventCommodity().addData(KEYS[0], sender.getLastName());
         }
      }
      
      if (soureID != null)
      {
         eventTemplate.getEventCommodity().addData(KEYS[3], soureID);
      }
      
      // Labels and tags are deduplicated through a HashSet before being stored as lists, so the
      // stored order need not match the input; for example, labels b, a, b store two entries.
      if (labels != null && labels.size() > 0)
      {
         Set<String> labelSet = new HashSet<String>();
         for (String s : labels)
         {
            labelSet.add(s);
         }
         
         eventTemplate.getEventCommodity().addData(KEYS[7], new ArrayList<String>(labelSet));
      }
      
      if (tags != null && tags.size() > 0)
      {
         Set<String> labelSet = new HashSet<String>();
         for (String s : tags)
         {
            labelSet.add(s);
         }
         eventTemplate.getEventCommodity().addData(KEYS[8], new ArrayList<String>(labelSet));
      }
      
      // Runs in two passes. The first takes entries whose key starts with the KEYS[10] prefix as
      // delimiters, named by the rest of the key in lower case. The second stores every other
      // entry under its lower-cased key, split into a list when its delimiter appears in the
      // content.
      if (scopedCommodities != null)
      {
         // Define our scopers
         Map<String, String> scopers = new HashMap<String, String>();
         for (String key : scopedCommodities.keySet())
         {
            if (key.startsWith(KEYS[10]))
            {
               scopers.put(key.substring(KEYS[10].length()).toLowerCase(), scopedCommodities.get(key));
            }
         }
         
         for (String key : scopedCommodities.keySet())
         {
            if (key.startsWith(KEYS[10]))
            {
               // Scopers will be build above
               continue;
            }
            
            String content = scopedCommodities.get(key);
            
            // The delimiter lookup uses the key as given, while delimiter names were lower-cased,
            // so only keys already in lower case find their delimiter.
            String scoper = scopers.get(key);
            if (scoper != null)
            {
               if (content.contains(scoper))
               {
                  // split treats the delimiter as a regular expression; for example, content a;b;c
                  // with delimiter ; stores the list a, b, c. Content without the delimiter is
                  // stored as a single string.
                  String[] splits = content.split(scoper);
                  eventTemplate.getEventCommodity().addData(key.toLowerCase(), Arrays.asList(splits));
               }
               else
               {
                  eventTemplate.getEventCommodity().addData(key.toLowerCase(), content);
               }
            }
            else
            {
               eventTemplate.getEventCommodity().addData(key.toLowerCase(), content);
            }
         }
      }
      
      return eventTemplate;
   }
   
   public SubscriptionService getSubscriptionService()
   {
      return subscriptionService;
   }
   
   
   public void setSubscriptionService(SubscriptionService eventDomainService)
   {
      this.subscriptionService = eventDomainService;
   }
   
   
   @Override
   public ScheduledMessagesPage getPageOfScheduledMessages(Person user, PaginationSettings settings, long startIndex)
   {
      // Fetches one page of templates from the DAO and then replaces them with ScheduledMessage
      // views built by the private createScheduledMessage.
      ScheduledMessagesPage page = getEventTemplateDAO().getPageOfScheduledMessages(user, settings, startIndex);
      List<ScheduledMessage> msgs = new ArrayList<ScheduledMessage>(page.getEventTemplates().size());
      
      for (EventTemplate template : page.getEventTemplates())
      {
         msgs.add(createScheduledMessage(template));
      }
      
      page.getEventTemplates().clear();
      // The page is returned with its scheduled-message list set and its template list cleared
      // after conversion.
      page.setScheduledMessages(msgs);
      
      return page;
   }
   
   @Override
   public boolean checkIfTemplateNameExists(String name, Long templateId, Long origEvtTempId)
   {
      return getEventTemplateDAO().checkIfTemplateNameExists(name, templateId, origEvtTempId);
   }
   
   @Override
   public EventTemplate getEventTemplate(Long id)
   {
      // Returns the stored template itself, unlike getScheduledMessage, which wraps it with
      // scheduler data.
      return getEventTemplateDAO().getEventTemplateById(id);
   }
   
   @Override
   public void saveOrUpdate(EventTemplate template)
   {
      getEventTemplateDAO().saveOrUpdate(template);
   }
}
