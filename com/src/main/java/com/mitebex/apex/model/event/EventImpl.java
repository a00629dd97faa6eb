/*
 * Models an event parsed from an XML element and the notifications it drives. The static create
 * method checks the element name, then copies attributes, an optional numeric id child and every
 * child element into a lazily created EventCommodity, from which the sender is chosen. The
 * commodity's fields are later checked against the domain's predicates, and failures are logged
 * and saved through the AuditService. The delink and delivery methods each work on a copy of the
 * source-notification set, either calling the NotificationService once per notification or posting
 * a single batched message on the node context. Collections and the commodity are created on first
 * access, so getters return empty containers rather than null.
 */
package com.mitebex.apex.model.event;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.component.communication.messages.DelinkNotificationsMessage;
import com.mitebex.apex.component.communication.messages.DeliverNotificationsMessage;
import com.mitebex.apex.component.node.NodeComponentContext;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.messaging.Conference;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.foundation.type.Priority;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Implementation of Event.
 */
public class EventImpl
        extends AbstractEventImpl
        implements Event
{
    /**
     * Used until setPriority is called, so a new event never has a null priority.
     */
    private static final Priority DEFAULT_PRIORITY =
            Priority.MEDIUM;
    /**
     * Name that create requires on the incoming element and that createElement gives to the
     * element it adds.
     */
    private static final String ELEMENT_EVENT =
            decode("");
    private static final String ATTRIBUTE_DOMAIN =
            decode("");
    private static final String ATTRIBUTE_EXTERNAL_ID =
            decode("");
    private static final String ATTRIBUTE_CREATION_TIME =
            decode("");
    private static final String ATTRIBUTE_PRIORITY =
            decode("");
    private static final String VARIABLE_SENDER =
            decode("");
    private static final String VARIABLE_AGENT_CLIENT_ID =
            decode("");
    /**
     * Shared text constants looked up by index across the class, used as child names, message
     * text, prefixes and toString labels; changing an entry's position changes every lookup of
     * that index.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
    private String incidentId;
    private long companyId;
    private String companyName;
    private String lastActionUser;
    private Set<Subscription> subscriptions;
    private Set<SourceNotification> sourceNotifications;
    private Node node;
    /**
     * Created on first call to getRecipientContexts, so callers can add to it without a null
     * check.
     */
    private Map<Long, String> recipientContexts;
    private VoiceMessage voiceMessage;
    private Conference conference;
    private Priority priority = DEFAULT_PRIORITY;
    private Long messagePanelId;
    private Long presentationId;
    private Date terminationDate;
    /**
     * Starts at the version supported by the alert-report flag, so
     * alertReportBasedOnAuditReportData holds for a new event until setVersion changes it.
     */
    private long version = Event.EventVersion.
            ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.getSupportedVersion();

    /**
     * Reverses the XOR obfuscation applied to the string literals of this class.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with one of five fixed keys, picked in turn by the character's
        // index modulo 5, so index 0 and index 5 use the same key. Interning makes equal results
        // the same instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public Collection<Predicate> getRankedPredicates()
    {
        // Without a domain there are no predicates to rank, so null is returned rather than an
        // empty collection.
        if (getDomain() == null)
            return null;
        return getDomain().getRankedPredicates();
    }

    public EventImpl()
    {
        // A directly constructed event starts ACTIVE and stamped with the current time; create
        // then changes the status to CREATE and may replace the date.
        setStatus(EventStatus.ACTIVE);
        setCreationDate(new Date());
        setLogger(Logger.getLogger(EventImpl.class));
    }

    public static Event create(Element eventElement)
            throws MessageElementException
    {
        // Any element not named ELEMENT_EVENT is rejected before any state is built, and its text
        // goes into the exception.
        if (!isEventMessage(eventElement))
            throw new MessageElementException(eventElement.toString());
        EventImpl newEvent = new EventImpl();
        newEvent.setStatus(EventStatus.CREATE);
        String extId = eventElement.getAttributeValue(ATTRIBUTE_EXTERNAL_ID);
        // With no external id attribute, the incident id falls back to the event's own id as a
        // string, so getIncidentId is never null for events built here.
        if (extId != null)
            newEvent.setIncidentId(extId);
        else
            newEvent.setIncidentId(String.valueOf(newEvent.getId()));
        populateEnhancedMessageId(newEvent, eventElement);
        newEvent.setDomainName(eventElement
                .getAttributeValue(ATTRIBUTE_DOMAIN));
        String priorityValue =
                eventElement.getAttributeValue(ATTRIBUTE_PRIORITY);
        // Priority stays at the default unless the attribute is present; its text is passed
        // straight to Priority.valueOf.
        if (priorityValue != null)
            newEvent.setPriority(Priority.valueOf(priorityValue));
        String createTime =
                eventElement.getAttributeValue(ATTRIBUTE_CREATION_TIME);
        if (createTime != null)
        {
            // The formatter has no explicit pattern, so it uses the default pattern for the
            // default locale. Text that does not parse gives the current time instead of failing
            // the whole event.
            SimpleDateFormat formatter = new SimpleDateFormat();
            Date parsedCreationTime = null;
            try
            {
                parsedCreationTime = formatter.parse(createTime);
            }
            catch (ParseException pe)
            {
                parsedCreationTime = new Date();
            }
            newEvent.setCreationDate(parsedCreationTime);
        }
        // Every child element is copied into the commodity, including the optional numeric id
        // child read just above.
        newEvent.populateVariables(eventElement);
        String senderValue = newEvent.getVariable(VARIABLE_SENDER);
        // The sender variable wins; the agent client id variable is used only when the sender
        // variable is missing or empty.
        if (senderValue == null  || senderValue.length() == 0)
        {
            senderValue = newEvent.getVariable(VARIABLE_AGENT_CLIENT_ID);            
        }
        // Only a non-empty value is stored, so an event with neither variable keeps whatever
        // sender it already had.
        if (senderValue != null && senderValue.length() > 0)
        {
            newEvent.setSender(senderValue);
        }
        return newEvent;
    }

    private static void populateEnhancedMessageId(
            Event newEvent,
            Element eventElement)
    {
        Element enhancedMessageIdElement =
                eventElement.getChild(STRINGS[4]);
        // No child, or no value in it, leaves the enhanced message id unset.
        if (enhancedMessageIdElement == null)
            return;
        String messageId =
                enhancedMessageIdElement.getValue();
        if (messageId == null)
            return;
        try
        {
            newEvent.setEnhancedMessageId(Long.parseLong(messageId));
        }
        catch (NumberFormatException nfe)
        {
            // a non-numeric message id is ignored
            return;
        }
    }

    public static Element createElement(Element parent)
    {
        // Adds a new event-named child to parent and returns what addContent returns, so the
        // caller gets the parent back, not the new child.
        return parent.addContent(new Element(ELEMENT_EVENT));
    }

    protected void populateVariables(Element eventElement)
    {
        List variableElements = eventElement.getChildren();
        Iterator iter = variableElements.iterator();
        while (iter.hasNext())
        {
            Element variableElement = (Element) iter.next();
            populateVariable(variableElement);
        }
    }

    protected void populateVariable(Element variableElement)
    {
        // An element with two or more child elements becomes a list variable. One with zero or one
        // child becomes a single trimmed string, so a one-item list such as a parent holding a
        // single child with text "x" is stored as the string "x".
        if (variableElement.getChildren().size() > 1)
        {
            populateListVariable(variableElement);
        }
        else
        {
            populateStringVariable(variableElement);
        }
    }

    private void populateListVariable(Element variableElement)
    {
        List children = variableElement.getChildren();
        List variables = new ArrayList();
        Iterator childIterator = children.iterator();
        while (childIterator.hasNext())
        {
            Element child = (Element) childIterator.next();
            // getValue gives the child's full text content, so nested markup inside an item is
            // flattened into one string.
            variables.add(child.getValue());
        }
        if (variables.size() > 0)
        {
            getEventCommodity().addData(variableElement.getName(), variables);
        }
    }

    private void populateStringVariable(Element variableElement)
    {
        // Both the value and the name are trimmed, so surrounding whitespace does not change
        // lookups or stored values.
        String value = variableElement.getValue().trim();
        getEventCommodity().addData(variableElement.getName().trim(), value);
    }

    protected String getIdPrefix()
    {
        return STRINGS[6];
    }

    private static boolean isEventMessage(Element element)
    {
        return nameEquals(element.getName());
    }

    private static boolean nameEquals(String name)
    {
        return name != null && name.equals(ELEMENT_EVENT);
    }

    @Override
    public Set<SourceNotification> getSourceNotifications()
    {
        // A set replaced by null through setSourceNotifications is recreated here on the next
        // access.
        if (sourceNotifications == null)
            sourceNotifications = new HashSet<SourceNotification>();
        return sourceNotifications;
    }

    /***
     * Does a shallow clone of the sourceNotifications collection.
     *
     * @return A collection containing distinct references to the same
     *         Notifications in sourceNotifications
     */
    @Override
    public Set<SourceNotification> getCopySourceNotifications()
    {
        Set<SourceNotification> copy = new HashSet<SourceNotification>();
        // Unlike getSourceNotifications, no set is created here when none exists; the result is
        // simply empty.
        if (sourceNotifications != null)
        {
        	   for (SourceNotification n : sourceNotifications)
               copy.add(n);
        }
        return copy;
    }

    @Override
    public long getCompanyId()
    {
        return companyId;
    }

    @Override
    public void setCompanyId(long companyId)
    {
        this.companyId = companyId;
    }

    @Override
    public void setSourceNotifications(
            Set<SourceNotification> sourceNotifications)
    {
        this.sourceNotifications = sourceNotifications;
    }

    @Override
    public void addNotification(SourceNotification notification)
    {
        // Goes through the same set as addSourceNotification, so the two add methods have the same
        // effect.
        getSourceNotifications().add(notification);
    }

    @Override
    public void addSourceNotification(
            SourceNotification sourceNotification)
    {
        getSourceNotifications().add(sourceNotification);
    }

    public Set<Subscription> getSubscriptions()
    {
        // Created on first access, so getSubscriptionIterator and addSubscription always work on a
        // real set.
        if (subscriptions == null)
            subscriptions = new HashSet<Subscription>();
        return subscriptions;
    }

    public void setSubscriptions(Set<Subscription> subscriptions)
    {
        this.subscriptions = subscriptions;
    }

    @Override
    public Iterator<Subscription> getSubscriptionIterator()
    {
        return getSubscriptions().iterator();
    }

    @Override
    public void addSubscription(Subscription subscription)
    {
        getSubscriptions().add(subscription);
    }

    @Override
    public void delink(
            List<String> addresses,
            NodeComponentContext context,
            NotificationService notificationService)
    {
        // The per-notification calls below iterate a copy, so changes made to this event's set
        // during the loop do not disturb the iteration.
        ensureValid();
        Set<SourceNotification> sourceNotifications =
                getCopySourceNotifications();
        for (SourceNotification sourceNotification : sourceNotifications)
        {
            // One service call per source notification; the final false is passed unchanged for
            // every one of them.
            notificationService.delink(
                    this.getId(),
                    sourceNotification.getId(),
                    addresses,
                    context,
                    false);
        }
    }

    @Override
    public void delinkAll(NodeComponentContext context)
    {
        ensureValid();
        Set<SourceNotification> notifications = getCopySourceNotifications();
        // Unlike delink, all ids go into one message, so the whole set is delinked with a single
        // post.
        List<Long> notificationIds = new ArrayList<Long>();
        for (SourceNotification notification : notifications)
        {
            notificationIds.add(notification.getId());
        }
        DelinkNotificationsMessage message =
                new DelinkNotificationsMessage();
        message.setNotificationIds(notificationIds);
        // Requires a domain with an organization; its name is carried in the message.
        message.setCompanyName(getDomain().getOrganization().getName());
        // The message type is published on the context before the message itself is posted.
        context.publish(DelinkNotificationsMessage.class);
        context.post(message);
    }

    @Override
    public DelinkNotificationsMessage getDelinkAllExceptMessage(
            List<Long> submissionNotificationIds)
    {
        ensureValid();
        Set<SourceNotification> notifications = getCopySourceNotifications();
        List<Long> idsToDelink = new ArrayList<Long>();
        for (SourceNotification notification : notifications)
        {
            // Top-level notifications in the submission list always have their children checked,
            // whatever their category.
            if (!submissionNotificationIds.contains(notification.getId()))
            {
                idsToDelink.add(notification.getId());
            }
            else
                addChildrenToDelinkList(
                        submissionNotificationIds,
                        idsToDelink,
                        notification.getChildren());
        }
        if (!idsToDelink.isEmpty())
        {
            DelinkNotificationsMessage message =
                    new DelinkNotificationsMessage();
            message.setNotificationIds(idsToDelink);
            message.setCompanyName(getDomain().getOrganization().getName());
            message.setEventId(getId());
            return message;
        }
        return null;
    }

    private void addChildrenToDelinkList(
            Collection<Long> submissionNotificationIds,
            List<Long> delinkList,
            Set<Notification> children)
    {
        // A child not in the submission list is delinked, and its own descendants are not visited.
        // A kept child is searched further only if its category is not LIVE, so the descendants of
        // a kept LIVE child are never delinked.
        for (Notification notification : children)
        {
            if (!submissionNotificationIds.contains(notification.getId()))
            {
                delinkList.add(notification.getId());
            }
            else if (notification.getCategory() != NotificationCategory.LIVE)
            {
                addChildrenToDelinkList(
                        submissionNotificationIds,
                        delinkList,
                        notification.getChildren());
            }
        }
    }

    @Override
    public void delivered(
            List<String> addresses,
            NodeComponentContext nodeComponentContext,
            NotificationService notificationService)
    {
        ensureValid();
        Set<SourceNotification> notifications = getCopySourceNotifications();
        for (SourceNotification notification : notifications)
        {
            // Each source notification is reported as delivered to the same addresses in a
            // separate service call.
            notificationService.delivered(
                    this.getId(),
                    notification.getId(),
                    addresses,
                    nodeComponentContext);
        }
    }

    @Override
    public void deliveredAll(NodeComponentContext context)
    {
        ensureValid();
        Set<SourceNotification> notifications = getCopySourceNotifications();
        List<Long> notificationIds = new ArrayList<Long>();
        List<Long> eventIds = new ArrayList<Long>();
        for (SourceNotification notification : notifications)
        {
            notificationIds.add(notification.getId());
            // One event id is collected per notification, so the list has exactly one entry only
            // when there is exactly one notification.
            eventIds.add(notification.getEventId());
        }
        DeliverNotificationsMessage message =
                new DeliverNotificationsMessage();
        message.setEventId(this.getId());
        // With a single notification its own event id replaces this event's id. For example, one
        // notification with event id 42 gives a message for event 42, while two or more keep this
        // event's id.
        if (eventIds.size() == 1)
            message.setEventId(eventIds.get(0));
        message.setNotificationIds(notificationIds);
        message.setCompanyName(getDomain().getOrganization().getName());
        context.publish(DeliverNotificationsMessage.class);
        context.post(message);
    }

    public List<Object> registerMyEquates()
    {
        // Domain and creation date are the values handed, in this order, to createEquatesList.
        return createEquatesList(
                new Object[]{
                    getDomain(),
                    getCreationDate()
                });
    }

    @Override
    public Node getNode()
    {
        return node;
    }

    @Override
    public void setNode(Node node)
    {
        this.node = node;
    }

    @Override
    public String getIncidentId()
    {
        return incidentId;
    }

    @Override
    public void setIncidentId(String incidentId)
    {
        this.incidentId = incidentId;
    }

    @Override
    public Map<Long, String> getRecipientContexts()
    {
        if (recipientContexts == null)
            recipientContexts = new HashMap<Long, String>();
        return recipientContexts;
    }

    @Override
    public void setRecipientContexts(Map<Long, String> recipientContexts)
    {
        this.recipientContexts = recipientContexts;
    }

    @Override
    public EventCommodity getEventCommodity()
    {
        // The commodity is linked back to this event when it is created. Several methods read the
        // field directly instead of calling this getter, so that a check does not create an empty
        // commodity.
        if (eventCommodity == null)
        {
            eventCommodity = new EventCommodity();
            eventCommodity.setEvent(this);
        }
        return eventCommodity;
    }

    @Override
    public boolean hasEventCommodity()
    {
        // Tells callers whether data exists without triggering the lazy creation in
        // getEventCommodity.
        return eventCommodity != null;
    }

    @Override
    public VoiceMessage getVoiceMessage()
    {
        return voiceMessage;
    }

    @Override
    public void setVoiceMessage(VoiceMessage voiceMessage)
    {
        this.voiceMessage = voiceMessage;
    }

    /**
     * Returns the user who last altered this event.
     *
     * @return the name of the user who last updated the event, or null if
     *         no user has been set.
     */
    @Override
    public String getLastActionUser()
    {
        return lastActionUser;
    }

    /**
     * Sets the name of the user who last updated this event; null values
     * are ignored.
     *
     * @param lastActionUser the name of the user who last updated the event.
     */
    @Override
    public void setLastActionUser(String lastActionUser)
    {
        if (lastActionUser != null)
            this.lastActionUser = lastActionUser;
    }

    @Override
    public boolean finalValidateTokens(AuditService auditService)
    {
        // An event with no commodity has no tokens to check and passes.
        if (eventCommodity != null)
        {
            if (getDomain() == null)
                throw new IllegalStateException(
                        STRINGS[18]);
            Date start = new Date();
            Collection<CommodityField> data =
                    eventCommodity.getData().values();
            // The && short-circuits, so when a required predicate is missing the value checks are
            // not run and no value-failure audits are saved.
            boolean result =
                    checkRequiredPredicatesPresent(data, getDomain().getPredicates(), auditService) &&
                    performPredicateValidation(data, getDomain().getPredicates(), auditService);
            // Timing is logged only at debug level; start is still taken, but end and the duration
            // are computed only when debug is on.
            if (getLogger().isDebugEnabled())
            {
                Date end = new Date();
                final long duration = end.getTime() - start.getTime();
                logDebug(
                        LogMessages.METHOD_DURATION,
                        new Object[]{
                            STRINGS[19],
                            getId(),
                            duration
                        });
            }
            return result;
        }
        return true;
    }

    @Override
    public boolean checkMaxPredicateValueLength()
    {
        boolean result = true;
        if (eventCommodity != null)
        {
            Collection<CommodityField> data =
                    eventCommodity.getData().values();
            for (CommodityField field : data)
            {
                // Only reports, and does not change any data. Every field over 4000 is logged with
                // its name, its length and the 4000 limit, and any one such field makes the result
                // false.
                if (field.getMaxValueLength() > 4000)
                {
                    logWarn(
                            LogMessages.EVENT_TOKEN_TRUNCATED,
                            new Object[]{
                                getIncidentId(),
                                field.getName(),
                                field.getMaxValueLength(),
                                4000
                            });                    
                    result = false;
                }
            }
        }
        return result;
    }

    boolean performPredicateValidation(
            Collection<CommodityField> data,
            Collection<Predicate> predicates,
            AuditService auditService)
    {
        int errors = 0;
        boolean valid = true;
        // Field names are lower-cased so predicate lookups ignore case. If two fields differ only
        // in case, the later one in iteration order overwrites the earlier.
        Map<String, CommodityField> dataMap = new HashMap<String, CommodityField>();
        for (CommodityField field : data)
            dataMap.put(field.getName().toLowerCase(), field);
        for (Predicate predicate : predicates)
        {
            if (predicate.isValidateValues())
            {
                CommodityField dataField = dataMap.get(predicate.getName().toLowerCase());
                // A predicate with no matching field, or one that is neither a list nor a text
                // predicate, leaves valid true and counts as passing.
                if (dataField != null)
                {
                    if (predicate.isListPredicate())
                    {
                        valid = performListPredicateValidation(predicate, dataField, auditService);
                    }
                    else if (predicate.isTextPredicate())
                    {
                        valid = performTextPredicateValidation(predicate, dataField, auditService);
                    }
                }
                // Failures are counted and valid is reset, so every predicate is checked and the
                // result is false if any single one failed.
                if (!valid)
                {
                    errors ++;
                    valid = true;
                }
            }
        }
        return errors == 0;
    }

    private boolean performListPredicateValidation(
            Predicate predicate,
            CommodityField dataField,
            AuditService auditService)
    {
        boolean valid = true;
        // A predicate with allowed values fails at once when the field has no values. A field with
        // null values passes when the predicate has no allowed values.
        if (predicate.getValues() != null && predicate.getValues().size() > 0 &&
            (dataField.getValues() == null || dataField.getValues().size() == 0))
            return false;
        if (dataField.getValues() == null)
            return valid;
        // Every disallowed value is logged and audited separately. For example, values [a, x, y]
        // against allowed [a] produce two audit events and a false result.
        for (String value : dataField.getValues())
        {
            if (!predicate.getValues().contains(value))
            {
                logWarn(
                        LogMessages.PREDICATE_FAILED_LIST_VALIDATION,
                        new Object[]{
                            predicate.getName(),
                            value
                        });
                List<String> params = new ArrayList<String>();
                params.add(predicate.getName());
                params.add(value);
                auditService.saveOrUpdateAuditEvent(ProcessAuditEvent.createEventWithMessageList(
                        this.getId(),
                        AlarmPointAuditEventType.EVENT_INVALID_PREDICATE_FAILED_LIST_VALIDATION,
                        params,
                        getCompanyId()));
                valid = false;
            }
        }
        return valid;
    }

    private boolean performTextPredicateValidation(
            Predicate predicate,
            CommodityField dataField,
            AuditService auditService)
    {
        String pattern = predicate.getValidateRegularExpression();
        String value = dataField.getStringRepresentationOfValue();
        boolean matches;
        try
        {
            // matches() requires the whole value to fit the pattern, ignoring case, and the
            // pattern is compiled again on every call.
            matches =
                    Pattern.compile(
                            pattern,
                            Pattern.CASE_INSENSITIVE).matcher(value).matches();
        }
        catch(PatternSyntaxException use)
        {
            // A malformed pattern counts as a failed match, so it is logged and audited like a
            // value that does not fit.
            getLogger().warn(use);
            matches = false;
        }
        if (!matches)
        {
            logWarn(
                    LogMessages.PREDICATE_FAILED_PATTERN_VALIDATION,
                    new Object[]{
                        predicate.getName(),
                        value
                    });
            auditService.saveOrUpdateAuditEvent(ProcessAuditEvent.createEventWithMessageList(
                    this.getId(),
                    AlarmPointAuditEventType.EVENT_INVALID_PREDICATE_FAILED_STRING_VALIDATION,
                    Arrays.asList(predicate.getName(), value),
                    getCompanyId()));
        }
        return matches;
    }

    /*
    Validates the presence of all required predicates
     */
    boolean checkRequiredPredicatesPresent(
            Collection<CommodityField> data,
            Collection<Predicate> predicates,
            AuditService auditService)
    {
        int errors = 0;
        for (Predicate predicate : predicates)
        {
            if (predicate.isRequired())
            {
                boolean found = false;
                for (CommodityField commodityField : data)
                {
                    // Names are compared ignoring case, in line with the lowered-name lookup in
                    // performPredicateValidation.
                    if (commodityField.getName().equalsIgnoreCase(predicate.getName()))
                    {
                        found = true;
                        break;
                    }
                }
                // Each missing required predicate is logged and audited under its own name;
                // checking continues so that all missing ones are reported.
                if (!found)
                {
                    logWarn(
                            LogMessages.PREDICATE_FAILED_REQUIRED_VALIDATION,
                            new Object[]{predicate.getName()});
                    errors ++;      //count up to return result
                    auditService.saveOrUpdateAuditEvent(ProcessAuditEvent.createEvent(
                            this.getId(),
                            AlarmPointAuditEventType.EVENT_INVALID_PREDICATE_MISSING,
                            predicate.getName(),
                            getCompanyId()));
                }
            }
        }
        return errors == 0;     //if we found some, then false
    }

    @Override
    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    @Override
    public String getCompanyName()
    {
        return companyName;
    }

    @Override
    public String extractCompanyName()
    {
        String compName = null;
        // Returns null when there is no commodity, without creating one.
        if (eventCommodity != null)
        {
            compName = getEventCommodity().getStringValue(COMPANY_KEY);
        }
        return compName;
    }

    @Override
    public void filterStringData()
    {
        if (eventCommodity != null)
        {
            this.eventCommodity.filterStringData();
        }
    }

    @Override
    public Conference getConference()
    {
        return conference;
    }

    @Override
    public void setConference(Conference conference)
    {
        this.conference = conference;
    }

    @Override
    public void setPriority(Priority priority)
    {
        // Rejecting null keeps the getPriority assertion true.
        if (priority == null)
            throw new IllegalArgumentException(
                    STRINGS[0]);
        this.priority = priority;
    }

    @Override
    public Priority getPriority()
    {
        assert priority != null;
        return priority;
    }

    @Override
    public String toString()
    {
        // Only the listed fields appear; priority, conference, version, dates and panel and
        // presentation ids are left out.
        String result = STRINGS[16] + getId() +
                STRINGS[10] + incidentId + '\'' +
                STRINGS[13] + companyId +
                STRINGS[8] + companyName + '\'' +
                STRINGS[9] + lastActionUser + '\'' +
                STRINGS[12] + subscriptions +
                STRINGS[11] + sourceNotifications +
                STRINGS[15] + node +
                STRINGS[14] + recipientContexts +
                STRINGS[7] + voiceMessage +
                '}';
        return result;
    }

    @Override
    public boolean isApplicationMessage()
    {
        // Compares the domain name ignoring case, while isRebRecordingMessage compares it exactly.
        return STRINGS[5].equalsIgnoreCase(getDomainName());
    }

    @Override
    public String getConferenceBridge()
    {
        return String.valueOf(isConferenceBridge());
    }

    @Override
    public boolean isConferenceBridge()
    {
        return getConference() != null;
    }

    @Override
    public boolean hasAttachments()
    {
        // Calling getEventCommodity here creates an empty commodity if none exists yet.
        return getEventCommodity().fieldExists(STRINGS[1]);
    }

    /**
     * Whether the incident id starts with the dev message prefix.
     *
     * @return true if this is a dev message
     */
    @Override
    public boolean isDevMessage()
    {
        // Relies on the incident id being set, as create always does.
        return getIncidentId().startsWith(STRINGS[17]);
    }

    /**
     * Whether this is a REB recording message.
     *
     * @return true if this is such a message.
     */
    @Override
    public boolean isRebRecordingMessage()
    {
        // The exact domain check comes first, so the commodity is only read, and possibly created,
        // when the domain matches.
        return STRINGS[3].equals(getDomainName()) &&
                getEventCommodity().getBooleanValue(STRINGS[2]);
    }

    @Override
    public Long getMessagePanelId()
    {
        return messagePanelId;
    }

    @Override
    public void setMessagePanelId(Long messagePanelId)
    {
        this.messagePanelId = messagePanelId;
    }

    @Override
    public Date getTerminationDate()
    {
        return terminationDate;
    }

    @Override
    public void setTerminationDate(Date terminationDate)
    {
        this.terminationDate = terminationDate;
    }

    // ========================================================================
    // VERSION FLAGS
    // ========================================================================
    @Override
    public long getVersion()
    {
        return version;
    }

    @Override
    public void setVersion(long version)
    {
        this.version = version;
    }

    @Override
    public boolean forbidRuntimeAuditData()
    {
        // Both flags are worked out from the current version value on each call, so setVersion
        // changes them at once.
        return Event.EventVersion.
                FORBID_RUNTIME_AUDIT_DATA_VERSION.
                isVersionSupport(version);
    }

    @Override
    public boolean alertReportBasedOnAuditReportData()
    {
        return Event.EventVersion.
                ALERT_REPORT_FROM_AUDIT_REPORT_VERSION.
                isVersionSupport(version);
    }
    // ========================================================================

    @Override
    public Long getPresentationId()
    {
        return presentationId;
    }

    @Override
    public void setPresentationId(Long presentationId)
    {
        this.presentationId = presentationId;
    }
}
