package com.mitebex.apex.services;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.audit.messages.ResponseMessage;
import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.component.broker.process.scriptObjects.EventScriptObject;
import com.mitebex.apex.component.broker.process.scriptObjects.impl.InteractionContext;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.component.communication.messages.DelinkNotificationsMessage;
import com.mitebex.apex.component.communication.messages.DeliverNotificationsMessage;
import com.mitebex.apex.component.communication.messages.EventDeleteMessage;
import com.mitebex.apex.component.communication.messages.GenerateNotificationsMessage;
import com.mitebex.apex.component.communication.messages.InboundEventMessage;
import com.mitebex.apex.component.communication.messages.InboundEventMessageImpl;
import com.mitebex.apex.component.communication.messages.ProcessNotificationEventMessage;
import com.mitebex.apex.component.communication.messages.ProcessNotificationResponseMessage;
import com.mitebex.apex.component.communication.messages.RequeueNotificationMessage;
import com.mitebex.apex.component.node.NodeComponentContext;
import com.mitebex.apex.dao.ConfigurationDAO;
import com.mitebex.apex.dao.DeviceDAO;
import com.mitebex.apex.dao.DeviceNotificationDAO;
import com.mitebex.apex.dao.GroupNotificationDAO;
import com.mitebex.apex.dao.LiveNotificationDAO;
import com.mitebex.apex.dao.MessageDAO;
import com.mitebex.apex.dao.NotificationDAO;
import com.mitebex.apex.dao.NotificationEventDAO;
import com.mitebex.apex.dao.PersonNotificationDAO;
import com.mitebex.apex.dao.ProcessDAO;
import com.mitebex.apex.dao.RecipientDAO;
import com.mitebex.apex.dao.RecipientNotificationDAO;
import com.mitebex.apex.dao.ResponseOrder;
import com.mitebex.apex.dao.ScriptObjectDAO;
import com.mitebex.apex.dao.ScriptPackageVersionDAO;
import com.mitebex.apex.dao.SourceNotificationDAO;
import com.mitebex.apex.dao.TeamDAO;
import com.mitebex.apex.dao.TeamNotificationDAO;
import com.mitebex.apex.dao.hibernate.OrganizationDAOImpl;
import com.mitebex.apex.dao.hibernate.SiteDAOImpl;
import com.mitebex.apex.dao.jdbc.SpringJDBCDAOImpl;
import com.mitebex.apex.exceptions.AlarmPointCircularReferenceException;
import com.mitebex.apex.exceptions.AlarmPointExecutionException;
import com.mitebex.apex.exceptions.AlarmPointInvalidStateException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.TokenizedLiveNotification;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterKey;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.OrgQuotas;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.ConclusionNotificationContextKey;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationBase;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.NotificationEventContext;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.model.notifications.NotificationType;
import com.mitebex.apex.model.notifications.NotificationVariable;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.live.LiveNotificationState;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.notifications.team.TeamEscalationResult;
import com.mitebex.apex.model.notifications.team.TeamNotification;
import com.mitebex.apex.model.process.AlarmPointProcess;
import com.mitebex.apex.model.scripts.Script;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.scripts.ScriptType;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.services.model.DynamicTeamDomainService;
import com.mitebex.apex.services.node.ContactSessionService;
import com.mitebex.apex.services.node.EventService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.timing.TimingLog;
import com.mitebex.apex.services.timing.TimingLogService;
import com.mitebex.apex.services.utils.EventTeamsPropertyParser;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.apex.services.view.DeviceService;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.LocaleService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.SubscriptionService;
import com.mitebex.foundation.interpreter.invoqscript.ScriptInterpreterFactory;
import com.mitebex.foundation.interpreter.invoqscript.ScriptObject;
import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectId;
import com.mitebex.foundation.interpreter.invoqscript.persistance.ScriptObjectProxy;
import com.mitebex.foundation.type.Priority;
import com.mitebex.foundation.utility.MRUTable;
import com.mitebex.foundation.utility.StringUtility;
import com.thoughtworks.xstream.core.BaseException;
import com.quabelor.reb.helper.NullUtil;
import com.quabelor.reb.helper.VoiceXMLUtil;
import com.quabelor.reb.helper.xstream.voice.VoiceXML;
import com.quabelor.reb.services.PresentationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * The NotificationService implementation containing methods for the
 * manipulation of all notification types.
 */
public class NotificationServiceImpl extends AlarmPointObject implements
        NotificationService {

	private RecipientDAO recipientDAO;
	private TeamDAO teamRecipientDAO;

	private LiveNotificationDAO liveDAO;

	private DeviceNotificationDAO deviceNotificationDAO;

	private PersonNotificationDAO personNotificationDAO;

	private TeamNotificationDAO teamDAO;

	private GroupNotificationDAO groupDAO;

	private SourceNotificationDAO sourceDAO;

	private RecipientNotificationDAO recipientNotificationDAO;

	private NotificationDAO notificationDAO;

	private NotificationEventDAO notificationEventDAO;

	private ProcessDAO processDAO;

	private DeviceDAO deviceDAO;

	private MessageDAO messageDAO;

	private EventService eventService;

	private SpringJDBCDAOImpl JDBCDAO;

	private ConfigurationDAO configurationDAO;

	private OrganizationDAOImpl organizationDAO;

	private DynamicTeamDomainService dynamicTeamService;

	private AuditService auditService;

	private SubscriptionService subscriptionService;

	private DeviceService deviceService;

	private LocaleService localeService;

	private PersonService personService;

	private GroupService groupService;

	private ContactSessionService contactSessionService;

	private PresentationService presentationService;

	private TimingLogService timingLogService;
	
	private ScriptObjectDAO scriptObjectDAO;
	
	private ScriptPackageVersionDAO scriptPackageVersionDAO;

    private SiteDAOImpl siteDAO;

	public void setTimingLogService(TimingLogService timingLogService) {
		this.timingLogService = timingLogService;
	}


	/**
	 * Get the notification DAO
	 *
	 * @return notificationDAO
	 */
	public NotificationDAO getNotificationDAO() {
		return notificationDAO;
	}

	/**
	 * Set the notification DAO
	 *
	 * @param notificationDAO the instance to set
	 */
	public void setNotificationDAO(NotificationDAO notificationDAO) {
		this.notificationDAO = notificationDAO;
	}

	/**
	 * Get the live notification DAO
	 *
	 * @return liveDAO
	 */
	public LiveNotificationDAO getLiveNotificationDAO() {
		return liveDAO;
	}

	/**
	 * Set the live notification DAO
	 *
	 * @param liveDAO the instance to set
	 */
	public void setLiveNotificationDAO(LiveNotificationDAO liveDAO) {
		this.liveDAO = liveDAO;
	}

	/**
	 * Get the device notification DAO
	 *
	 * @return deviceNotificationDAO
	 */
	public DeviceNotificationDAO getDeviceNotificationDAO() {
		return deviceNotificationDAO;
	}

	/**
	 * Set the device notification DAO
	 *
	 * @param deviceNotificationDAO the instance to set
	 */
	public void setDeviceNotificationDAO(
			DeviceNotificationDAO deviceNotificationDAO) {
		this.deviceNotificationDAO = deviceNotificationDAO;
	}

	/**
	 * Get the person notification DAO
	 *
	 * @return personNotificationDAO
	 */
	public PersonNotificationDAO getPersonNotificationDAO() {
		return personNotificationDAO;
	}

	/**
	 * Set the person notification DAO
	 *
	 * @param personNotificationDAO the instance to set
	 */
	public void setPersonNotificationDAO(
			PersonNotificationDAO personNotificationDAO) {
		this.personNotificationDAO = personNotificationDAO;
	}

	/**
	 * Get the team notification DAO
	 *
	 * @return teamDAO
	 */
	public TeamNotificationDAO getTeamNotificationDAO() {
		return teamDAO;
	}

	/**
	 * Set the team notification DAO
	 *
	 * @param teamDAO the instance to set
	 */
	public void setTeamNotificationDAO(TeamNotificationDAO teamDAO) {
		this.teamDAO = teamDAO;
	}

	/**
	 * Get the group notification DAO
	 *
	 * @return groupDAO
	 */
	public GroupNotificationDAO getGroupNotificationDAO() {
		return groupDAO;
	}

	/**
	 * Set the group notification DAO
	 *
	 * @param groupDAO the instance to set
	 */
	public void setGroupNotificationDAO(GroupNotificationDAO groupDAO) {
		this.groupDAO = groupDAO;
	}

	/**
	 * Checks that the service holds the notification DAOs it works with.
	 */
	public void ensureValid() {
		if (getSourceNotificationDAO() == null || getRecipientNotificationDAO() == null) {
			throw new IllegalStateException(getClass().getName());
		}
	}

	/**
	 * Get the source notification DAO
	 *
	 * @return sourceDAO
	 */
	public SourceNotificationDAO getSourceNotificationDAO() {
		return sourceDAO;
	}

	/**
	 * Set the source notification DAO
	 *
	 * @param sourceDAO the instance to set
	 */
	public void setSourceNotificationDAO(SourceNotificationDAO sourceDAO) {
		this.sourceDAO = sourceDAO;
	}

	/**
	 * Get the recipient notification DAO
	 *
	 * @return recipientNotificationDAO
	 */
	public RecipientNotificationDAO getRecipientNotificationDAO() {
		return recipientNotificationDAO;
	}

	/**
	 * Set the recipient notification DAO
	 *
	 * @param recipientNotificationDAO the instance to set
	 */
	public void setRecipientNotificationDAO(
			RecipientNotificationDAO recipientNotificationDAO) {
		this.recipientNotificationDAO = recipientNotificationDAO;
	}

	/**
	 * Get the process DAO
	 *
	 * @return processDAO
	 */
	public ProcessDAO getProcessDAO() {
		return processDAO;
	}

	/**
	 * Set the process DAO
	 *
	 * @param processDAO the instance to set
	 */
	public void setProcessDAO(ProcessDAO processDAO) {
		this.processDAO = processDAO;
	}

	/**
	 * Get the recipient DAO
	 *
	 * @return recipientDAO
	 */
	public RecipientDAO getRecipientDAO() {
		return recipientDAO;
	}

	/**
	 * Set the recipient DAO
	 *
	 * @param recipientDAO the instance to set
	 */
	public void setRecipientDAO(RecipientDAO recipientDAO) {
		this.recipientDAO = recipientDAO;
	}

	/**
	 * Get the notification event DAO
	 *
	 * @return notificationEventDAO
	 */
	public NotificationEventDAO getNotificationEventDAO() {
		return notificationEventDAO;
	}

	/**
	 * Set the notification event DAO
	 *
	 * @param notificationEventDAO the instance to set
	 */
	public void setNotificationEventDAO(
			NotificationEventDAO notificationEventDAO) {
		this.notificationEventDAO = notificationEventDAO;
	}

	/**
	 * Get the message DAO
	 *
	 * @return messageDAO
	 */
	public MessageDAO getMessageDAO() {
		return messageDAO;
	}

	/**
	 * Set the message DAO
	 *
	 * @param messageDAO the instance to set
	 */
	public void setMessageDAO(MessageDAO messageDAO) {
		this.messageDAO = messageDAO;
	}

	/**
	 * Get the device DAO
	 *
	 * @return deviceDAO
	 */
	public DeviceDAO getDeviceDAO() {
		return deviceDAO;
	}

	/**
	 * Set the device DAO
	 *
	 * @param deviceDAO the instance to set
	 */
	public void setDeviceDAO(DeviceDAO deviceDAO) {
		this.deviceDAO = deviceDAO;
	}

	/**
	 * Set the event service
	 *
	 * @param eventService the instance to set
	 */
	public void setEventService(EventService eventService) {
		this.eventService = eventService;
	}

	/**
	 * Get the JDBC DAO
	 *
	 * @return JDBCDAO
	 */
	public SpringJDBCDAOImpl getJDBCDAO() {
		return JDBCDAO;
	}

	/**
	 * Set the JDBC DAO
	 *
	 * @param impl the instance to set
	 */
	public void setJDBCDAO(SpringJDBCDAOImpl impl) {
		JDBCDAO = impl;
	}

	public ConfigurationDAO getConfigurationDAO() {
		return configurationDAO;
	}

	public OrganizationDAOImpl getOrganizationDAO() {
		return organizationDAO;
	}

	public void setOrganizationDAO(OrganizationDAOImpl organizationDAO) {
		this.organizationDAO = organizationDAO;
	}

	public void setConfigurationDAO(ConfigurationDAO configurationDAO) {
		this.configurationDAO = configurationDAO;
	}

	/**
	 * Get the subscription service
	 *
	 * @return subscriptionService
	 */
	public SubscriptionService getSubscriptionService() {
		return subscriptionService;
	}

	/**
	 * Set the subscription service
	 *
	 * @param subscriptionService the instance to set
	 */
	public void setSubscriptionService(
			SubscriptionService subscriptionService) {
		this.subscriptionService = subscriptionService;
	}

	/**
	 * Get the live notification by id
	 *
	 * @param id the live notification id
	 * @return the LiveNotification if found otherwise null
	 */
	@Override
	public LiveNotification getLiveNotificationById(long id) {
		return getLiveNotificationDAO().getNotification(id);
	}

	/**
	 * Saves or updates a LiveNotification.
	 *
	 * @param notification to be saved or updated
	 */
	@Override
	public void saveOrUpdateLiveNotification(LiveNotification notification) {
		getLiveNotificationDAO().saveOrUpdateNotification(notification);
	}

	/**
	 * Get a device notification by id
	 *
	 * @param id the device notification id
	 * @return the DeviceNotification if found otherwise null
	 */
	@Override
	public DeviceNotification getDeviceNotification(long id) {
		return getDeviceNotificationDAO().getNotification(id);
	}

	/**
	 * Saves or updates a DeviceNotification.
	 *
	 * @param notification to be saved or updated
	 */
	@Override
	public void saveOrUpdateDeviceNotification(
			DeviceNotification notification) {
		getDeviceNotificationDAO().saveOrUpdateNotification(notification);
	}

	/**
	 * Get a recipient notification by id
	 *
	 * @param id the recipient notification id
	 * @return the RecipientNotification if found otherwise null
	 */
	@Override
	public RecipientNotification getRecipientNotification(long id) {
		return getRecipientNotificationDAO().getNotification(id);
	}

	/**
	 * Get a collection of subscribed notifications for a recipient
	 *
	 * @param target the recipient notification recipient
	 * @return the list of subscribed RecipientNotification's otherwise an
	 * empty list
	 */
	@Override
	public
	Collection<RecipientNotification> getSubscribedNotifications(
			GroupableRecipient target) {
		Collection subRecs = getSubscriptionService()
				.getSubscriptionsForRecipient(target);
		return getRecipientNotificationDAO().getSubscribedNotifications(subRecs);
	}

	/**
	 * Get person notification by id
	 *
	 * @param id the person notification id
	 * @return the PersonNotification if found otherwise null
	 */
	@Override
	public PersonNotification getPersonNotification(long id) {
		return getPersonNotificationDAO().getNotification(id);
	}

	/**
	 * Get list of PersonNotification ids related to a source notification that
	 * require activation.
	 *
	 * @param sid     the source notification id
	 * @param ordered the ResponseOrder
	 * @return the list of PersonNotification ids otherwise an empty list
	 */
	@Override
	public List<Long> getActivePersonNotificationIds(
			long sid,
			ResponseOrder ordered) {
		return getPersonNotificationDAO().getActiveNotificationIds(sid, ordered);
	}

	/**
	 * Get list of PersonNotification that are active and associated with a
	 * person
	 *
	 * @param person the person the notifications are related to
	 * @return the list of active PersonNotification otherwise an empty list
	 */
	@Override
	public List<PersonNotification> getActivePersonNotifications(
			Person person) {
		return getPersonNotificationDAO().getActiveNotifications(person);
	}

	/**
	 * Get the list of DeviceNotifications related to a Device
	 *
	 * @param device the device that notifications are related to
	 * @return the list of related DeviceNotifications otherwise an empty list
	 */
	@Override
	public Collection<DeviceNotification> getDeviceNotifications(Device device) {
		return getDeviceNotificationDAO().getNotifications(device);
	}

	/**
	 * Saves or updates a PersonNotification.
	 *
	 * @param notification to be saved or updated
	 */
	@Override
	public void saveOrUpdatePersonNotification(
			PersonNotification notification) {
		getPersonNotificationDAO().saveOrUpdateNotification(notification);
	}

	/**
	 * Get a team notification by id
	 *
	 * @param id the team notification id
	 * @return the TeamNotification if found otherwise null
	 */
	@Override
	public TeamNotification getTeamNotification(long id) {
		return getTeamNotificationDAO().getNotification(id);
	}

	/**
	 * Saves or updates a TeamNotification
	 *
	 * @param notification to be saved or updated
	 */
	@Override
	public void saveOrUpdateTeamNotification(TeamNotification notification) {
		getTeamNotificationDAO().saveOrUpdateNotification(notification);
	}

	/**
	 * Get a group notification given the group notification id
	 *
	 * @param id the group notification id
	 * @return the GroupNotification if found otherwise null
	 */
	@Override
	public GroupNotification getGroupNotification(long id) {
		return getGroupNotificationDAO().getNotification(id);
	}

	/**
	 * Get all GroupNotifications that have the given person as a recipient and
	 * are active
	 *
	 * @param person the person related to the group notification
	 * @return the collection of GroupNotifications otherwise an empty collection
	 */
	@Override
	public
	Collection<GroupNotification> getActiveRelatedGroupNotifications(
			Person person) {
		return getGroupNotificationDAO().getActiveRelatedGroupNotifications(
				person);
	}

	/**
	 * Get all active GroupNotifications associated with a Group
	 *
	 * @param group the Group the group notifications are related to
	 * @return the list of GroupNotifications otherwise an empty list
	 */
	@Override
	public
	List<GroupNotification> getActiveGroupNotifications(
			Group group) {
		return getGroupNotificationDAO().getActiveNotifications(group);
	}

	public void saveOrUpdateGroupNotification(GroupNotification notification) {
		getGroupNotificationDAO().saveOrUpdateNotification(notification);
	}

	/**
	 * Get a source notification given the source notification id
	 *
	 * @param id the source notification id
	 * @return the SourceNotification if found otherwise null
	 */
	@Override
	public SourceNotification getSourceNotification(long id) {
		return getSourceNotificationDAO().getNotification(id);
	}

	/**
	 * Get the list of source notifications related to a subscription
	 *
	 * @param sid the subscription id
	 * @return the list of SourceNotification otherwise an empty list
	 */
	@Override
	public List<SourceNotification> getSourceNotificationBySubscriptionId(
			long sid) {
		return getSourceNotificationDAO()
				.getSourceNotificationBySubscriptionId(sid);
	}

	/**
	 * Saves or updates a SourceNotification
	 *
	 * @param notification to be saved or updated
	 */
	@Override
	public void saveOrUpdateSourceNotification(
			SourceNotification notification) {
		getSourceNotificationDAO().saveOrUpdateNotification(notification);
	}

	/**
	 * Get a list of LiveNotifications that are related to a person
	 *
	 * @param person the person the live notifications are related to
	 * @return the list of LiveNotifications
	 */
	@Override
	public List<LiveNotification> getAllNotificationsForPerson(
			Person person) {
		return getLiveNotificationDAO().getAllNotificationsForPerson(person);
	}

	/**
	 * Saves or updates a Notification
	 *
	 * @param notification the notification to be saved or updated
	 */
	@Override
	public void saveOrUpdateNotification(Notification notification) {
		getNotificationDAO().saveOrUpdate(notification);
	}

	/**
	 * Get a notification given the database id
	 *
	 * @param id the notification database id
	 * @return the Notification if found otherwise null
	 */
	@Override
	public Notification getNotification(long id) {
		return getNotificationDAO().get(id, NotificationBase.class);
	}

	/**
	 * Deletes a NotificationEvent given it's event id
	 *
	 * @param id the event id
	 */
	@Override
	public void deleteNotificationEvent(long id) {
		getNotificationEventDAO().deleteNotificationEvent(id);
	}

	/**
	 * Deletes a NotificationEvent
	 *
	 * @param event to be deleted
	 */
	@Override
	public void deleteNotificationEvent(NotificationEvent event) {
		getNotificationEventDAO().deleteNotificationEvent(event);
	}

	/**
	 * Saves or Updates a NotificationEvent
	 *
	 * @param event to be saved or updated
	 */
	@Override
	public void saveOrUpdateNotificationEvent(NotificationEvent event) {
		getNotificationEventDAO().saveOrUpdateNotificationEvent(event);
	}

	/**
	 * Process a NotificationEvent given a specific notification
	 *
	 * @param event the event to process
	 * @return true if processed successfully otherwise false
	 */
	@Override
	public boolean processNotificationEvent(NotificationEvent event) {

		//Ensure the event was correctly filled in
		if (event.getTargetNotification() == null) {
			logError(LogMessages.MISSING_TARGET_NOTIFICATION,
					event.getEventId());
			return false;
		}

		Notification notification = getNotification(event.getTargetNotification()
				.getId());

		if (notification == null) {
			logError(LogMessages.UNABLE_TO_RETRIEVE_NOTIFICATION,
					event.getTargetNotification().getId(), event.getEventId());
			return false;
		}

		//Ensure the notification are up to do in the JPA context
		event.setTargetNotification(notification);

		notification.process(event);

		return true;
	}

	private static final String[] STRINGS;

	static {
		// Encoded string table, decoded with a repeating five-value XOR mask
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[60];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 5) {
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 17;
						break;
					case 2:
						mask = 113;
						break;
					case 3:
						mask = 68;
						break;
					default:
						mask = 100;
						break;
				}
				chars[position] = (char) (chars[position] ^ mask);
				position++;
			} while (position < chars.length);
			decoded[index] = new String(chars).intern();
		}
		STRINGS = decoded;
	}

	/**
	 * Populates the recipients of a source notification from its targeted
	 * recipients
	 *
	 * @param notification   the source notification to populate
	 * @return the number of targeted recipients found
	 */
	@Override
	public int populateSourceRecipients(SourceNotification notification) {

		int count = 0;

		StringBuffer log = new StringBuffer();
		RecipientDAO dao = getRecipientDAO();

		Organization org = getOrganizationDAO().getOrganizationById(
				notification.getEvent().getCompanyId());

		String eventTeams = notification.getEvent().getEventCommodity()
				.getStringValue(STRINGS[53]);
		populateTargetRecipientsFromEventTeams(notification, eventTeams,
				org.getId());

		Recipient recipient;
		for (String recipName : notification.getTargetedRecipients()) {

			try {
				recipient = dao.findRecipientInOrg(org, recipName);

				if (recipient != null) {
					log.append(recipName).append(STRINGS[52]);

					count++;

					// handle people with replacements:
					// add the actual recipients of a person,
					// or the recipient itself if not a person.
					if (recipient.getCategory() == RecipientCategory.PERSON) {

						Person person = (Person) recipient;
						Set<Recipient> previousRecipients = new HashSet<Recipient>();
						Set<Person> recipients = person.getActualRecipients(
								new Date(), previousRecipients);

						// create an audit for the replacement
						if (recipients.size() > 0
								&& recipients.iterator().next().getId() != recipient
								.getId()) {

							NotificationAuditEvent event = NotificationAuditEvent
									.createEvent(
											notification,
											AlarmPointAuditEventType.REPLACEMENT);

							event
									.setRecipientId(recipient.getId());
							Iterator<Person> itt = recipients.iterator();
							StringBuilder b = new StringBuilder();
							while (itt.hasNext()) {
								b
										.append(itt.next()
												.getDisplayName());
								b.append(STRINGS[52]);
							}

							// remove the trailing separator
							event.setAuditMessage(b.substring(0,
									b.length() - 2));

							getAuditService()
									.saveOrUpdateAuditEvent(event);

						}

						for (Person rec : recipients) {
							notification.addRecipient(rec);
						}
					} else {
						notification.addRecipient(recipient);
					}
				}
			} catch (AlarmPointNotFoundException ex) {

				NotificationAuditEvent event = NotificationAuditEvent
						.createEvent(
								notification,
								AlarmPointAuditEventType.RECIPIENT_NOT_FOUND);
				event.setAuditMessage(recipName);
				getAuditService().saveOrUpdateAuditEvent(event);
				logWarn(LogMessages.RECIPIENT_NOT_FOUND,
						recipName);
			}
		}

		saveOrUpdateSourceNotification(notification);

		if (StringUtility.isEmptyString(eventTeams)) {
			logInfo(LogMessages.RECIPIENTS, log);
		} else {
			logInfo(LogMessages.EVENT_TEAMS,
					eventTeams);
		}
		return count;
	}

	private void populateTargetRecipientsFromEventTeams(
			SourceNotification notification, String eventTeams, long orgId) {
		// No Event teams or Initiation or Conclusion Notifications
		if (StringUtility.isEmptyString(eventTeams) || notification.isInitiationOrConclusion()) {
			return;
		}

		List<String> siteNames = EventTeamsPropertyParser.parseSites(eventTeams);
		List sites = siteDAO.getSitesByNames(orgId, siteNames);
		List<String> personNames = this.personService
				.getPersonTargetNamesBySiteIds(sites);

		notification.link(personNames);

		NotificationAuditEvent auditEvent = NotificationAuditEvent
				.createEvent(notification,
						AlarmPointAuditEventType.EVENT_TEAMS,
						eventTeams);
		getAuditService().saveOrUpdateAuditEvent(auditEvent);
	}

	@Override
	public List<Recipient> getRealRecipients(
			Organization platformOrg,
			Collection<String> stakeholders) {

		RecipientDAO dao = getRecipientDAO();
		List<Recipient> recipients = new ArrayList<Recipient>();

		Recipient recip = null;
		// loop to create the recipients
		for (String recipientName : stakeholders) {

			try {
				recip = dao.findRecipientInOrg(platformOrg, recipientName);

				if (recip == null) {

					recip = dao.findRecipientInOrg(getOrganizationDAO()
							.getDefaultOrganization(), recipientName);
				}

				if (recip != null) {

					if (recip.getCategory() == RecipientCategory.PERSON) {

						Person person = (Person) recip;
						Set<Recipient> previousRecipients = new HashSet<Recipient>();
						Set<Person> recipients2 = new HashSet<Person>();
						try {
							recipients2 = person.getActualRecipients(new Date(),
									previousRecipients);
						} catch (AlarmPointCircularReferenceException acre) {
							// handle the circular reference catch it
							logWarn(
									LogMessages.REPLACEMENT_CIRCULAR_REFERENCE,
									recip.getNotificationTargetName());
						}

						for (Person rec : recipients2) {
							recipients.add(rec);
						}
					} else {
						recipients.add(recip);
					}
				}
			} catch (AlarmPointNotFoundException ex) {
				logWarn(LogMessages.RECIPIENT_NOT_FOUND,
						recipientName);
			}
		}
		return recipients;
	}

	@Override
	public List<Recipient> getRecipients(Organization platformOrg,
			Collection<String> stakeholders) {

		RecipientDAO dao = getRecipientDAO();

		List<Recipient> recipients = new ArrayList<Recipient>();

		Recipient recip = null;
		// loop to create the recipients
		for (String recipientName : stakeholders) {

			try {
				recip = dao.findRecipient(platformOrg, recipientName);

				if (recip != null) {
					recipients.add(recip);
				}
			} catch (AlarmPointNotFoundException ex) {
				logWarn(LogMessages.RECIPIENT_NOT_FOUND,
						recipientName);
			}
		}
		return recipients;
	}

	@Override
	public Recipient findRecipient(String recipientName,
								   Organization organization) {
		return getRecipientDAO().findRecipientInOrg(organization, recipientName);
	}

	@Override
	public Recipient findRecipient(SourceNotification schedNotRec,
			String recipientName) {
		Organization org = getOrganizationDAO().getOrganizationById(
				schedNotRec.getEvent().getCompanyId());
		return getRecipientDAO().findRecipient(org, recipientName);
	}

	@Override
	public int populateSourceRecipients(long sschedNotRecId) {
		SourceNotification schedNotRec = getSourceNotification(sschedNotRecId);
		if (schedNotRec == null) {
			throw new AlarmPointExecutionException(
					logString(
							LogMessages.NO_RES,
							sschedNotRecId));
		}

		return populateSourceRecipients(schedNotRec);
	}

	/**
	 * Fetches notification events for a node in which they are to be processed
	 *
	 * @param node       the node to process the events from
	 * @param chunkCount the amount to process
	 * @return List<NotificationEvent> the list of notification events
	 */
	@Override
	public List<NotificationEvent> getPendingNotificationEvents(Node node,
			int chunkCount) {
		return getNotificationEventDAO().getPendingNotificationEvents(node,
				chunkCount);
	}

	/**
	 * Deletes expired notification events and audits how many were deleted
	 *
	 * @param expiryDate the expiry date at which to expire notifications created
	 *                   before this date
	 */
	@Override
	public void deleteExpiredNotificationEvents(Date expiryDate) {
		int count = getNotificationEventDAO().deleteExpiredNotificationEvents(
				expiryDate);
		if (count > 0) {
			AlarmPointAuditEvent event = AlarmPointAuditEvent.createEvent(
					AlarmPointAuditEventType.DELETE_EXPIRED_NOTIFICATION_EVENTS,
					STRINGS[59] + count
							+ STRINGS[58], Organization.DEFAULT_ORG_ID);

			getAuditService().saveOrUpdateAuditEvent(event);
		}
	}

	/**
	 * Get the associated script object keys related to an event.
	 *
	 * @param msgId the message id of the event
	 * @return the set of related script objects or an empty set
	 */
	@Override
	public Set<String> getAssociatedScriptObjectKeys(long msgId) {

		Set<String> scriptObjectKeys = new HashSet<String>();
		AlarmPointProcess mainProcess = getProcessDAO()
				.getCurrentMainProcessForEvent(msgId);
		if (mainProcess == null) {
			return scriptObjectKeys;
		}

		scriptObjectKeys.addAll(mainProcess.getSharedScriptObjectKeys());
		return scriptObjectKeys;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EventScriptObject getEventScriptObjectByPersonNotificationId(
			ScriptInterpreterFactory factory, long personNotificationId) {
		long eventId = eventService
				.getEventIdByPersonNotificationId(personNotificationId);

		return getEventScriptObject(factory, eventId);
	}

	/**
	 * Get the {@link EventScriptObject} for the specified event.
	 *
	 * @param factory The interpreter factory
	 * @param eventId The event's database id.
	 * @return The {@link EventScriptObject} instance or null if one does not exist can be found
	 */
	@Override
	public EventScriptObject getEventScriptObject(
			ScriptInterpreterFactory factory, long eventId) {
		EventScriptObject eventObject = null;
		Set<String> keys = new HashSet<String>();
		AlarmPointProcess mainProcess = getProcessDAO()
				.getCurrentMainProcessForEvent(eventId);
		if (mainProcess == null) {
			return eventObject;
		}

		keys.addAll(mainProcess.getSharedScriptObjectKeys());

		ScriptObject scriptObj;
		for (String key : keys) {
			scriptObj = factory.getObjectManualService().getScriptObject(key);

			if (scriptObj != null) {
				if (scriptObj instanceof EventScriptObject) {
					eventObject = (EventScriptObject) scriptObj;
				}
			}
		}
		return eventObject;
	}

	/**
	 * Get the associated script object keys related to a notification.
	 *
	 * @param notificationId the message id of the notification
	 * @return the set of related script objects or an empty set
	 */
	@Override
	public Set<String> getAssociatedScriptObjectKeysByNotification(
			long notificationId) {

		AlarmPointProcess mainProcess = getProcessDAO()
				.getMainProcessForNotification(notificationId);
		Set<String> scriptObjectKeys = new HashSet<String>();

		scriptObjectKeys.addAll(mainProcess.getOwnedScriptObjectKeys());
		scriptObjectKeys.addAll(mainProcess.getSharedScriptObjectKeys());
		return scriptObjectKeys;
	}

	/**
	 * get all notifications related to a source notification
	 *
	 * @param schedNotRec the source notification to get related notifications for
	 * @return the list of stake holders (notification target names)
	 */
	@Override
	public List<String> getAllRelatedRecipients(
			SourceNotification schedNotRec) {
		return getRecipientNotificationDAO()
				.getRelatedRecipients(schedNotRec);
	}

	/**
	 * tests if a recipient is involved in the notification or not.
	 *
	 * @param schedNotRecId the schedule scheduled notification to test
	 * @param recipName     the target name of the recipient to test
	 * @return true if recipient related otherwise false
	 */
	@Override
	public boolean isRecipientRelated(long schedNotRecId,
			String recipName) {

		SourceNotification ssn = getSourceNotificationDAO().getNotification(
				schedNotRecId);
		Organization org = getOrganizationDAO().getOrganizationById(
				ssn.getEvent().getCompanyId());
		Recipient rec = getRecipientDAO().findRecipientInOrg(org,
				recipName);

		String argument = STRINGS[29];
		return getRecipientNotificationDAO().isRecipientRelated(argument,
				ssn.getId(), rec);
	}

	/**
	 * get all directly linked recipients to a source notification
	 *
	 * @param sn the source notification to get linked recipients for
	 * @return the list of linked recipients
	 */
	@Override
	public List<String> getAllLinkedRecipients(SourceNotification sn) {
		return getRecipientNotificationDAO().getLinkedRecipients(sn);
	}

	/**
	 * get all recipients that have been delivered a notification
	 *
	 * @param sn the source notification to get delivered recipents for
	 * @return the list of targets that were delivered a notification.
	 */
	@Override
	public List<String> getAllDeliveredRecipients(SourceNotification sn) {
		return getRecipientNotificationDAO().getDeliveredRecipients(sn);
	}

	/**
	 * get all recipients that were delinked from a notification by a response
	 *
	 * @param sn the sourcenotification to get de-linked recipent names for
	 * @return the list of targets that have been de-linked from the notification
	 */
	@Override
	public List<String> getAllDelinkedRecipients(SourceNotification sn) {
		return getRecipientNotificationDAO().getDelinkedRecipients(sn);
	}

	/**
	 * Get the recipient notification ids related to a source notification whose
	 * target matches the last part of the recipient passed in
	 *
	 * @param sid        the source notification id
	 * @param recipients the list of recipients (i.e. the target names) to process
	 * @return the recipient notification ids related to the source notifications
	 */
	@Override
	public List<Long> getRelatedRecipientNotificationIds(long sid,
			List<String> recipients) {
		return getSourceNotificationDAO().getRelatedRecipientNotificationIds(
				sid, recipients);
	}

	/**
	 * get the notification content based on the device type, this method
	 * respects replacements
	 *
	 * @param pnId         the person notification id associated with the live
	 *                     recipient
	 * @param deviceClassification the device type
	 * @return the commodity
	 */
	@Override
	public NotificationCommodity getNotificationContent(long pnId,
														DeviceType deviceClassification) {
		return getPersonNotificationDAO().getNotification(pnId).getContent(
				deviceClassification);
	}

	/**
	 * get a copy of the notification content based on the device type with the
	 * voice menus removed
	 *
	 * @param pnId         the person notification id associated with the live
	 *                     recipient
	 * @param deviceClassification the device type
	 * @return the commodity
	 */
	@Override
	public NotificationCommodity getNotificationContentWithNoResponse(
			long pnId, DeviceType deviceClassification) {
		NotificationCommodity commodity = getPersonNotificationDAO()
				.getNotification(pnId)
				.getContent(deviceClassification).clone();
		List<String> lines = commodity
				.getStringListValue(STRINGS[19]);
		StringBuilder strB = new StringBuilder();
		for (String line: lines) {
			strB.append(line);
		}
		// get the vxml content
		VoiceXML vXml = null;
		try {
			vXml = VoiceXMLUtil.convertToVoiceXMLObject(strB.toString());
			vXml.getMenus().clear();
			commodity.addData(STRINGS[19],
					VoiceXMLUtil.convertToVoiceXMLString(vXml));
		} catch (BaseException e) {
			this.getLogger().info(STRINGS[20], e);
		}
		return commodity;

	}

	/**
	 * get the person notification id given a live notification id
	 *
	 * @param notificationId the notification id
	 * @return the person notification id, 0 if none found
	 */
	@Override
	public long getPersonNotificationId(long notificationId) {
		Notification notification = getNotification(notificationId);
		if (notification == null) {
			return 0;
		} else {
			if (notification.getCategory() == NotificationCategory.LIVE) {
				return notification.getParent().getParent().getId();
			} else if (notification.getCategory() == NotificationCategory.DEVICE) {
				return notification.getParent().getId();
			} else if (notification.getCategory() == NotificationCategory.PERSON) {
				return notificationId;
			} else {
				return 0;
			}
		}
	}


	/**
	 * get the notification voice content based on the notification id, this
	 * method respects replacements
	 *
	 * @param notificationId the person notification id associated with the live
	 *                       recipient
	 * @return the commodity
	 */
	@Override
	public NotificationCommodity getNotificationVoiceContent(
			long notificationId) {
		return getPersonNotificationDAO().getNotification(notificationId)
				.getContent(DeviceType.VOICE);
	}

	/**
	 * Inject response
	 *
	 * @param notificationId the notification id of the person to be responded to
	 * @param eventStatus    event status of the injected message
	 * @param reply          the reply
	 * @param responder      the responder
	 * @param deviceType     the device type
	 */
	@Override
	public void injectResponseMessage(long notificationId,
			NotificationEventStatus eventStatus, String reply, Person responder,
			String deviceType) {
		injectResponseMessage(notificationId, eventStatus, reply,
				responder, getDeviceType(deviceType));
	}

	private DeviceType getDeviceType(String deviceTypeName) {
		DeviceType deviceType;
		try {
			deviceType = DeviceType.valueOf(deviceTypeName.toUpperCase());
		} catch (Exception e) {
			getLogger().error(e.toString(), e);
			if (DeviceType.BES.getDescription().equalsIgnoreCase(deviceTypeName)) {
				deviceType = DeviceType.BES;
			} else if (DeviceType.EMAIL.getDescription().equalsIgnoreCase(
					deviceTypeName)) {
				deviceType = DeviceType.EMAIL;
			} else if (DeviceType.GENERIC.getDescription().equalsIgnoreCase(
					deviceTypeName)) {
				deviceType = DeviceType.GENERIC;
			} else if (DeviceType.IM.getDescription().equalsIgnoreCase(
					deviceTypeName)) {
				deviceType = DeviceType.IM;
			} else if (DeviceType.NUMERIC_PAGER.getDescription()
					.equalsIgnoreCase(deviceTypeName)) {
				deviceType = DeviceType.NUMERIC_PAGER;
			} else if (DeviceType.TEXT_PAGER.getDescription().equalsIgnoreCase(
					deviceTypeName)) {
				deviceType = DeviceType.TEXT_PAGER;
			} else if (DeviceType.TEXT_PHONE.getDescription().equalsIgnoreCase(
					deviceTypeName)) {
				deviceType = DeviceType.TEXT_PHONE;
			} else if (DeviceType.VIRTUAL.getDescription().equalsIgnoreCase(
					deviceTypeName)) {
				deviceType = DeviceType.VIRTUAL;
			} else if (DeviceType.VOICE.getDescription().equalsIgnoreCase(
					deviceTypeName)) {
				deviceType = DeviceType.VOICE;
			} else {
				deviceType = DeviceType.BROWSER;
			}
		}
		return deviceType;
	}

	/**
	 * Inject response
	 *
	 * @param notificationId the notification id of the person to be responded to
	 * @param eventStatus    event status of the injected message
	 * @param reply          the reply
	 * @param responder      the responder
	 * @param deviceType     the device type
	 */
	@Override
	public void injectResponseMessage(long notificationId,
			NotificationEventStatus eventStatus, String reply,
			Person responder, DeviceType deviceType) {
		injectResponseMessage(notificationId, eventStatus, reply, responder, deviceType,
							  null, null);
	}

	@Override
	public void injectResponseMessage(long notificationId,
									  NotificationEventStatus eventStatus, String reply,
									  Person responder, DeviceType deviceType, Long recipientId,
									  String responseNote) {
		
		String replyText = presentationService.getTextResponseForAuditByNotificationId(
				notificationId, reply);
		Notification n = getNotification(notificationId);
		Person sp = responder;
		ProcessNotificationResponseMessage msg = new ProcessNotificationResponseMessage();

		if (n != null && sp != null) {

            boolean isInitiationOrConclusionNotification = n.isInitiationOrConclusion();
            String auditMessage;

            // Include the response notes
            if (StringUtility.isEmptyString(responseNote)) {
                auditMessage = String.format(STRINGS[54], reply, sp.getFullName(),
                        deviceType.getDescription());
            } else {
                auditMessage = String.format(STRINGS[55],
                        reply, sp.getFullName() + STRINGS[56] + responseNote);
            }

			NotificationAuditEvent auditEvent = NotificationAuditEvent
					.createEvent(n, AlarmPointAuditEventType.RESPONSE,
							isInitiationOrConclusionNotification);
			auditEvent.setAuditMessage(auditMessage);
			auditService.saveOrUpdateAuditEvent(auditEvent);

            if (n instanceof RecipientNotification) {
                RecipientNotification rn =
                        ((RecipientNotification)n).getAncestorRecipientNotification();
                Long responderId =
                        (sp.getId() > 0) ? sp.getId() : null;
                Long auditRecipientId =
                        (recipientId != null) ?
                        recipientId :
                        ((((RecipientNotification) n).getRecipientId() > 0) ?
                                ((RecipientNotification) n).getRecipientId() : null);


                auditEvent = NotificationAuditEvent.createEvent(n, responderId,
                        auditRecipientId, replyText,
                        AlarmPointAuditEventType.NOTIFICATION_RESPONSE_INJECTED,
                        isInitiationOrConclusionNotification);

				auditEvent.setTokenMessage(new ResponseMessage(responderId,
                        auditRecipientId, replyText,
                        rn.getId(), rn.getRecipientId()).getTokenMessage());
				auditService.saveOrUpdateAuditEvent(auditEvent);
            }
			msg.setCompanyName(n.getEvent().getDomain().getOrganization()
					.getName());
		}

		msg.setTargetNotificationId(notificationId);
		msg.setStatus(eventStatus);
		msg.setStringValue(NotificationVariable.REPLY.toString(), reply);
		msg.setStringValue(NotificationVariable.RESPONDER_TARGET.toString(), sp.getTargetName());
		msg.setStringValue(NotificationVariable.RESPONDER_TARGET_FULLNAME.toString(), sp.getLastName()
				+ STRINGS[52]
				+ sp.getFirstName());
		msg.setStringValue(NotificationVariable.DEVICECLASSIFICATION.toString(), deviceType.toString());
		msg.setResponseTime(new Date().getTime());
		getMessageDAO().injectMessage(msg);
	}

	/**
	 * Inject response message
	 *
	 * @param processNotificationResponseMessage the response message object
	 */
	@Override
	public void injectResponseMessage(
			ProcessNotificationResponseMessage processNotificationResponseMessage) {
		getMessageDAO().injectMessage(processNotificationResponseMessage);
	}

	@Override
	public String getNewIncidentId() {
		return STRINGS[30] + getJDBCDAO().newPrimaryKey();
	}

	@Override
	public String getNewScheduledMessageIncidentId() {
		return STRINGS[39] + getJDBCDAO().newPrimaryKey();
	}

	/**
	 * Get the phone call out incident identifier for the new phone call-out event
	 *
	 * @return the phone call out incident identifier
	 */
	public String getNewPhoneCallOutIncidentId() {
		return STRINGS[38] + getJDBCDAO().newPrimaryKey();
	}

	/**
	 * get the incident id for the phone validation/loop back test event
	 *
	 * @return the incident id
	 */
	@Override
	public String getNewValidationIncidentId() {
		return STRINGS[50] + getJDBCDAO().newPrimaryKey();
	}

	/**
	 * get the incident id for temporary replacement events
	 *
	 * @return the incident id
	 */
	public String getNewTemporaryReplacementIncidentId() {
		return STRINGS[21] + getJDBCDAO().newPrimaryKey();
	}

	/**
	 * get the incident id for failed response events
	 *
	 * @return the incident id
	 */
	public String getNewErrorResponseIncidentId() {
		return STRINGS[51] + getJDBCDAO().newPrimaryKey();
	}

	/**
	 * get the incident id for generic device responses
	 *
	 * @return the incident id
	 */
	public String getGenericDeviceResponsesIncidentId() {
		return STRINGS[37] + getJDBCDAO().newPrimaryKey();
	}

	/**
	 * inject medic message
	 *
	 * @param originatingPerson the originating recipient
	 * @param stakeHolders      stakeholders
	 * @param subject           subject
	 * @param message           messages
	 * @return event that was generated as part of the injection
	 */
	@Override
	public Event injectNewMessage(Person originatingPerson,
			Collection<String> stakeHolders,
			String subject,
			String message) {
		return injectNewMessage(originatingPerson, stakeHolders, subject,
				message, null);
	}

	/**
	 * inject medic message
	 *
	 * @param originatingPerson the originating recipient
	 * @param stakeHolders      stakeholders
	 * @param subject           subject
	 * @param message           messages
	 * @param tags              tags
	 * @param incidentId        the incident id
	 * @return event that was generated as part of the injection
	 */
	@Override
	public Event injectNewMessage(Person originatingPerson,
			Collection<String> stakeHolders,
			String subject,
			String message,
			Collection<String> tags,
			String incidentId,
			String body,
			Map<String, String> properties,
			String domainName) {
		return injectNewMessage(originatingPerson, stakeHolders, subject,
				message, tags, null, incidentId, body, properties, domainName);
	}

	/**
	 * inject medic message
	 *
	 * @param originatingPerson the originating recipient
	 * @param stakeHolders      stakeholders
	 * @param subject           subject
	 * @param message           messages
	 */
	@Override
	public Event injectNewMessage(Person originatingPerson,
			Collection<String> stakeHolders,
			String subject,
			String message,
			Collection<String> labels) {
		return injectNewMessage(originatingPerson, stakeHolders, subject,
				message, null, labels, null, null, null, STRINGS[0]);
	}

	/**
	 * inject medic message
	 *
	 * @param originatingPerson the originating recipient
	 * @param stakeHolders      stakeholders
	 * @param subject           subject
	 * @param message           messages
	 * @param tags              tags
	 * @return event that was generated as part of the injection
	 */
	@Override
	public Event injectNewMessage(Person originatingPerson,
			Collection<String> stakeHolders,
			String subject,
			String message,
			Collection<String> tags,
			Collection<String> labels,
			String incidentId,
			String body,
			Map<String, String> properties,
			String domainName) {
		return injectNewMessage(originatingPerson, stakeHolders, subject,
				message, null, tags, labels, incidentId, body, properties,
				domainName);
	}

	/**
	 * inject temporary replacement message
	 *
	 * @param originatingPerson the originating recipient
	 * @param stakeHolders      stakeholders
	 * @param subject           subject
	 * @param message           messages
	 * @param replacementName   the replacement name
	 * @return event that was generated as part of the injection
	 */
	@Override
	public Event injectTemporaryReplacementMessage(
			Person originatingPerson,
			Collection<String> stakeHolders,
			String subject,
			String message,
			String replacementName) {
		return injectNewMessage(originatingPerson, stakeHolders, subject,
				message, replacementName, new HashSet<String>(),
				new HashSet<String>(), getNewTemporaryReplacementIncidentId(),
				null, null, STRINGS[0]);
	}

	/**
	 * Inject an event to the APEX system for a validation/outdial test event
	 *
	 * @param originatingPerson person that initiated the event (sender)
	 * @param d                 the related device
	 * @param originatedFrom    where the event was originated from
	 * @param incidentId        the incident id
	 * @param response          the response to include with the event
	 * @param errorCode         the error code associated with the event
	 */
	@Override
	public void injectValidationMessage(Person originatingPerson,
			Device d, String originatedFrom, String incidentId, String response,
			int errorCode) {

		Event event = new EventImpl();
		event.setIncidentId(getNewValidationIncidentId());
		event.setDomain(getSubscriptionService().getEventDomainByName(
				STRINGS[9], originatingPerson));
		event.setDomainName(STRINGS[9]);
		event.getEventCommodity().addData(STRINGS[16],
				d.getNotificationTargetName());
		event.getEventCommodity().addData(STRINGS[17],
				d.getDeviceName().getName());
		if (!StringUtility.isEmptyString(originatedFrom)) {
			event.getEventCommodity().addData(STRINGS[13],
					originatedFrom);
		}
		if (!StringUtility.isEmptyString(incidentId)) {
			event.getEventCommodity().addData(STRINGS[18], incidentId);
		}
		event.getEventCommodity().addData(STRINGS[12], response);
		event.getEventCommodity().addData(STRINGS[10],
				Long.toString(errorCode));

		if (originatingPerson != null) {
			event.setCompanyId(originatingPerson.getOrganization()
					.getId());
			event.setCompanyName(originatingPerson.getOrganization()
					.getName());
			event.setSender(originatingPerson.getTargetName());
			event.getEventCommodity().addData(STRINGS[3],
					originatingPerson.getTargetName());
		}

		// extract the person from the device
		Person person = d.getOwner();

		if (person != null) {
			event.getEventCommodity().addData(STRINGS[11],
					person.getTargetName());

			if (person.getOrganization() != null) {
				event.getEventCommodity().addData(STRINGS[15],
						person.getOrganization().getName());
			}

			// add the first name and last name of originating recipient
			if (originatingPerson != null) {
				if (originatingPerson.getFirstName() != null) {
					event.getEventCommodity().addData(STRINGS[14],
							originatingPerson.getFirstName());
				}
				if (originatingPerson.getLastName() != null) {
					event.getEventCommodity().addData(STRINGS[8],
							originatingPerson.getLastName());
				}
			}
		}

		injectEventMessage(event);
	}

	@Override
	public Event insertGenericDeviceResponseEvent(Device d, String content) {

		Event event = new EventImpl();
		event.setIncidentId(getGenericDeviceResponsesIncidentId());

		// find the generic devices events domain
		EventDomain eventDomain = getSubscriptionService()
				.getEventDomainByName(STRINGS[23],
						d.getOrganization().getId());
		if (eventDomain == null) {
			logWarn(LogMessages.GENERIC_RESPONSES_DOMAIN_MISSING_FOR_ORG,
					d.getOrganization().getName());
			return null;
		}

		event.setDomain(eventDomain);

		event.getEventCommodity().addData(STRINGS[16],
				d.getNotificationTargetName());
		event.getEventCommodity().addData(STRINGS[17],
				d.getDeviceName().getName());
		event.getEventCommodity().addData(STRINGS[22], content);

		event.setCompanyId(d.getOrganization().getId());
		event.setCompanyName(d.getOrganization().getName());
		event.setSender(d.getTargetName());

		// save the event now
		eventService.saveOrUpdateEvent(event);
		return event;
	}

	@Override
	public Event insertSMSDeactivationResponseEvent(long eventId, Device d,
			Set<Person> relatedPeople, String reason, String domainName) {
		Event event = new EventImpl();

		Event originatingEvent = eventService.getEvent(eventId);

		event.setIncidentId(STRINGS[5] + getJDBCDAO().newPrimaryKey());
		event.setDomain(getSubscriptionService().getEventDomainByName(
				domainName, originatingEvent.getCompanyName()));
		event.setDomainName(domainName);

		List<String> personTypes = new ArrayList<String>();
		for (Person p : relatedPeople) {
			personTypes.add(p.getTargetName());
		}

		event.getEventCommodity().addData(STRINGS[7], personTypes);
		event.getEventCommodity().addData(STRINGS[4], d.getName());
		event.getEventCommodity().addData(STRINGS[6], reason);

		event.setCompanyId(originatingEvent.getCompanyId());
		event.setCompanyName(originatingEvent.getCompanyName());
		event.getEventCommodity().addData(STRINGS[3],
				originatingEvent.getSender());
		event.setSender(originatingEvent.getSender());

		injectEventMessage(event);
		return event;
	}

	@Override
	public void initiatePhoneRecordingCallOut(Person originatingPerson, Long targetDevId,
											  long publicIntroductionRecordingId, String referenceId) {
		initiatePhoneRecordingCallOut(originatingPerson, targetDevId, null, null, false,
				publicIntroductionRecordingId, referenceId, false);
	}

	@Override
	public void initiatePhoneRecordingCallOut(Person originatingPerson, Long targetDevId,
											  long publicIntroductionRecordingId, String referenceId,
											  boolean isDTMFEnabled) {
		initiatePhoneRecordingCallOut(originatingPerson, targetDevId, null, null, false,
				publicIntroductionRecordingId, referenceId, isDTMFEnabled);
	}

	@Override
	public void initiatePhoneRecordingCallOut(Person responder, Long targetDevId,
											  String introMessageText,
											  String responseTxt, boolean isTTS,
											  long publicIntroductionRecordingId, String referenceId) {
		initiatePhoneRecordingCallOut(responder, targetDevId, introMessageText,
				responseTxt, isTTS, publicIntroductionRecordingId, referenceId, false);
	}

	@Override
	public void initiatePhoneRecordingCallOut(Person responder, Long targetDevId,
                                                  String introMessageText,
                                                  String responseTxt, boolean isTTS,
                                                  long publicIntroductionRecordingId,
                                                  String referenceId, boolean isDTMFEnabled) {
		initiatePhoneRecordingCallOut(responder, targetDevId, introMessageText, responseTxt,
                                      isTTS, publicIntroductionRecordingId, referenceId,
                                      isDTMFEnabled, false, "");
	}

	@Override
	public long initiatePhoneRecordingCallOut(Person responder, Long targetDevId,
                                              String introMessageText, String responseTxt,
                                              boolean isTTS, long readPublicIntro,
                                              String referenceId, boolean isDTMFEnabled,
                                              boolean skipRecordPublicIntro,
                                              String emailAddress) {
		Device d = getDeviceDAO().getDevice(targetDevId.longValue());
		Event event = new EventImpl();
		event.setIncidentId(getNewPhoneCallOutIncidentId());
		event.setDomain(getSubscriptionService().getEventDomainByName(
				STRINGS[45], responder));
		event.setSender(responder.getTargetName());
		event.setCompanyId(responder.getOrganization().getId());
		event.setCompanyName(responder.getOrganization().getName());

		List<String> devTargetName = new ArrayList<String>();
		devTargetName.add(d.getNotificationTargetName());
		event.getEventCommodity().addData(STRINGS[7], devTargetName);
		if (!StringUtility.isEmptyString(introMessageText)) {
			event.getEventCommodity().addData(STRINGS[44], introMessageText);
		}
		if (!StringUtility.isEmptyString(responseTxt)) {
			event.getEventCommodity().addData(STRINGS[49], responseTxt);
		}

		if (isTTS) {
			event.getEventCommodity().addData(STRINGS[40], isTTS);
		}

        if (skipRecordPublicIntro) {
            event.getEventCommodity().addData(STRINGS[48], skipRecordPublicIntro);
            event.getEventCommodity().addData(STRINGS[46], emailAddress);
        }

		event.getEventCommodity().addData(STRINGS[42],
				readPublicIntro);

		if (!StringUtility.isEmptyString(referenceId)) {
			event.getEventCommodity().addData(STRINGS[47],
					referenceId);
		}

		event.getEventCommodity().addData(STRINGS[41], isDTMFEnabled);
        event.getEventCommodity().addData(STRINGS[43], false);

		injectEventMessage(event);
		return event.getId();
	}

	@Override
	public void injectEventMessage(Event event) {

		// save the event now
		eventService.persistNow(event);

		InboundEventMessage message = new InboundEventMessageImpl();
		message.setCompanyName(getOrganizationDAO().getOrganizationById(
				event.getCompanyId()).getName());
		message.addEventId(Long.toString(event.getId()));

		message.setIncidentId(event.getIncidentId());
		message.setPriority(event.getPriority());

		// save this message
		getMessageDAO().injectMessage(message);

		timingLogService.inject(TimingLog.newEventInjected(event));
	}


	/**
	 * inject an error response (from the outdial module)
	 *
	 * @param response       the response that could not be mapped
	 * @param senderName     and display name of the sender (used to send any
	 *                       response back to the sender if needed)
	 * @param errorIncidentId the id of the originating event incident
	 * @param device         the associated device
	 * @param originatedFrom where the commodity data came from ( response text
	 *                       or file )... file name or mirro string.
	 */
	@Override
	public void injectErrorResponse(String response, String senderName,
			long errorIncidentId, Device device, String originatedFrom) {

		Event outdialedEvent = eventService.getEvent(errorIncidentId);
		Event event = new EventImpl();
		event.setDomainName(STRINGS[28]);
		event.setCompanyId(outdialedEvent.getCompanyId());
		event.setCompanyName(outdialedEvent.getCompanyName());
		event.setIncidentId(getNewErrorResponseIncidentId());
		event.getEventCommodity().addData(STRINGS[13], response);
		event.getEventCommodity().addData(STRINGS[19], senderName);
		event.getEventCommodity().addData(STRINGS[26],
				errorIncidentId);
		event.getEventCommodity().addData(STRINGS[27],
				device.getNotificationTargetName());
		event.getEventCommodity().addData(STRINGS[25],
				originatedFrom);
		event.getEventCommodity().addData(STRINGS[3], STRINGS[24]);
		event.setSender(STRINGS[24]);

		injectEventMessage(event);
	}

	/**
	 * create an error response event when security check fails from an incoming
	 * request This version does not require knowing the original event.
	 *
	 * @param originatedFrom where the response originated from
	 * @param senderName     the device that initiated the response
	 * @param errorReason    the reason of the error
	 * @param originatingOrg the organization of the originating event
	 */
	@Override
	public void injectErrorResponse(String originatedFrom, Device senderName,
			String errorReason, Organization originatingOrg) {
		Event event = new EventImpl();
		event.setDomainName(STRINGS[28]);
		event.setCompanyId(originatingOrg.getId());
		event.setCompanyName(originatingOrg.getName());
		event.setIncidentId(getNewErrorResponseIncidentId());

		event.getEventCommodity().addData(STRINGS[19], originatedFrom);
		event.getEventCommodity().addData(STRINGS[27],
				senderName.getNotificationTargetName());
		event.getEventCommodity().addData(STRINGS[25],
				errorReason);
		event.getEventCommodity().addData(STRINGS[3], STRINGS[24]);
		event.setSender(STRINGS[24]);

		injectEventMessage(event);
	}

	/**
	 * Get all live notifications that are currently active
	 *
	 * @return the collection of live notifications
	 */
	@Override
	public List<LiveNotification> getAllLiveNotifications(
			List<Long> devProtList) {
		return getLiveNotificationDAO().getAllLiveNotifications(devProtList);
	}

	/**
	 * Get all live notifications that are currently active for read-only
	 * purposes.
	 *
	 * @param devProtList the list of devices and protocols
	 * @return the collection of live notifications
	 */
	@Override
	public List<LiveNotification> getAllLiveNotificationsForReadOnly(
			List<Long> devProtList) {
		return getLiveNotificationDAO().getAllLiveNotificationsForReadOnly(
				devProtList);
	}

	/**
	 * Set the presentation script for the source notification
	 * <p>
	 * <b>Note:</b> This method will cause the notification to go
	 * <p>
	 * <code>dirty-checking</code> code>
	 * </p>
	 *
	 * @param schedNotRec   the notification to set
	 * @param presName the presentation name
	 */
	@Override
	public boolean setPresentationScriptForNotification(
			SourceNotification schedNotRec, String presName) {
		return setPresentationScriptForNotification(schedNotRec, presName, null);
	}

	/**
	 * Set the presentation script for the notification for a particular device
	 * <p>
	 * <b>Note:</b> This method will cause the notification to go
	 * <p>
	 * <code>dirty-checking</code> code>
	 * </p>
	 *
	 * @param schedNotRec   the notification to set
	 * @param presName the presentation name
	 * @param deviceClassification
	 *                 the device classification to apply the filter to
	 */
	@Override
	public boolean setPresentationScriptForNotification(
			SourceNotification schedNotRec, String presName,
			DeviceType deviceClassification) {
		boolean success = false;
		saveOrUpdateSourceNotification(schedNotRec);

		// invalid state only thrown if there are active person notifications
		// still related to this source notification.
		if (!schedNotRec.isActive()) {
			Script script = schedNotRec
					.getEvent()
					.getScriptPackageVersion()
					.getScript(presName, ScriptType.PRESENTATION);

			if (script != null) {

				if (deviceClassification == null) {
					schedNotRec.setPresentationScript(script);
				} else {
					schedNotRec.setDeviceTypePresentationScript(
							deviceClassification, script);
				}
				success = true;
			}
		} else {
			throw new AlarmPointInvalidStateException(
					logString(LogMessages.INVALID_SCRIPT_SET));
		}

		return success;
	}

	/**
	 * Set the response script for the notification
	 * <p>
	 * <b>Note:</b> This method will cause the notification to go
	 * <p>
	 * <code>dirty-checking</code> code>
	 * </p>
	 *
	 * @param schedNotRec   the notification to set
	 * @param responseHandler the name of the response handler script
	 */
	@Override
	public boolean setResponseScriptForNotification(
			SourceNotification schedNotRec, String responseHandler) {
		boolean success = false;
		saveOrUpdateSourceNotification(schedNotRec);

		// invalid state only thrown if there are active person notifications
		// still related to this source notification.
		if (!schedNotRec.isActive()) {
			Script script = schedNotRec
					.getEvent()
					.getScriptPackageVersion()
					.getScript(responseHandler, ScriptType.HANDLER);
			if (script != null) {

				schedNotRec.setResponseScript(script);
				success = true;
			}
		} else {
			throw new AlarmPointInvalidStateException(
					logString(LogMessages.INVALID_SCRIPT_SET_1));
		}
		return success;
	}

	/**
	 * Sets the device filter for a person notification
	 *
	 * @param schedNotRec the notification to set the filter for
	 * @param filter the device classification to apply the filter to
	 * @param enable
	 *                  true to enable to enable the filter otherwise false
	 */
	@Override
	public void setDeviceFilterForNotification(
			SourceNotification schedNotRec, DeviceType filter,
			boolean enable) {

		Organization org = schedNotRec.getEvent().getDomain()
				.getOrganization();

		// determine how all devices of this classification can be enabled or
		// disabled via the device names
		List<String> orgDeviceNames = getOrgDeviceNamesByType(
				org, filter);

		// apply to the database device names
		saveOrUpdateSourceNotification(schedNotRec);

		if (enable) {
			schedNotRec.getDeviceFilters().addAll(orgDeviceNames);
		} else {

			// need to compare filter
			if (schedNotRec.getDeviceFilters().isEmpty()) {
				// all devices are by default enabled thus we need to add all
				// existing device names
				for (DeviceType dc : DeviceType.values()) {
					schedNotRec.getDeviceFilters().addAll(
							getOrgDeviceNamesByType(org, dc));
				}
			}

			List<String> filters = schedNotRec.getDeviceFilters();
			filters.removeAll(orgDeviceNames);
		}
	}

	/**
	 * Sets the validatedDeviceNames (filter) for a person notification
	 *
	 * @param schedNotRec The source notification to set the filter for
	 * @param deviceType The device classification to apply the filter to
	 */
	@Override
	public void setValidatedDeviceFilterForNotification(SourceNotification schedNotRec,
			DeviceType deviceType) {

		Organization org = schedNotRec.getEvent().getDomain().getOrganization();
		List<String> orgDeviceNames = getOrgDeviceNamesByType(org, deviceType);

		schedNotRec.getValidatedDeviceNames().addAll(orgDeviceNames);
	}

	/**
	 * Get the device names that are only related to the organization and are
	 * associated with the given device classification
	 *
	 * @param org                  the org to find the device names for
	 * @param deviceType the device classification to base the device names on
	 * @return the list of device names
	 */
	private List<String> getOrgDeviceNamesByType(Organization org,
													 DeviceType deviceType) {

		List<String> deviceNames = new ArrayList<String>();

		if (org != null) {
			if (deviceType != null) {
				for (OrgDeviceName odn : organizationDAO
						.getOrgDeviceNamesForDeviceType(org, deviceType)) {
					if (deviceType.equals(odn.getType())) {
						deviceNames.add(odn.getName());
					}
				}
			} else {
				for (DeviceType type : DeviceType.VIEWABLE_DEVICE_TYPES) {
					deviceNames.addAll(getOrgDeviceNamesByType(org, type));
				}
			}
		}
		return deviceNames;
	}

	/**
	 * Set the generic notification content information for an source
	 * notification that will be used if notification information for a specific
	 * protocol is not provided
	 *
	 * @param schedNotRec     the notification to set the information for
	 * @param notifCommodity the commodity data to set
	 */
	@Override
	public void setGenericContentForNotification(
			SourceNotification schedNotRec,
			NotificationCommodity notifCommodity) {
		schedNotRec.setGenericContent(notifCommodity);
		saveOrUpdateSourceNotification(schedNotRec);
	}

	/**
	 * Set the notification content information for a device classification for a
	 * notification
	 *
	 * @param schedNotRec     the notification to set the information for
	 * @param notifCommodity the commodity data to set
	 * @param deviceClassification   the device classification
	 */
	@Override
	public void setDeviceContentForNotification(
			SourceNotification schedNotRec,
			NotificationCommodity notifCommodity, DeviceType deviceClassification) {
		saveOrUpdateSourceNotification(schedNotRec);

		if (schedNotRec.getGenericContent() == null) {
			// a generic content has to be set before any device content
			throw new AlarmPointInvalidStateException(
					logString(LogMessages.INVALID_CONT_SET));
		}

		schedNotRec.getDeviceContent().put(deviceClassification,
				notifCommodity);
	}

	/**
	 * performs the notification operation on the notification, setting it as
	 * active within the system and making it so the notification can be
	 * performed.
	 *
	 * @param scheduledNotificationId the scheduled notification database id to perform
	 *                      notification for.
	 * @param  performAt when to perform the notification. This can be null.
	 * @return the generate notifications message, or null if there are no
	 * targeted recipients
	 */
	@Override
	public GenerateNotificationsMessage performNotification(
			long scheduledNotificationId, Date performAt, boolean allowOutOfCoverage) {
		GenerateNotificationsMessage msg = null;
		SourceNotification schedNotRec = getSourceNotification(scheduledNotificationId);
		if (schedNotRec.isActive()) {
			throw new AlarmPointInvalidStateException(logString(LogMessages.INVALID_PERF_NOTF));
		}

		// check for no targeted recipients right away
		if (schedNotRec.getTargetedRecipients().isEmpty()) {
			NotificationAuditEvent auditEvent = NotificationAuditEvent
					.createEvent(schedNotRec,
							AlarmPointAuditEventType.SOURCE_NOTIFICATION_NO_RECIPIENTS);
			getAuditService().saveOrUpdateAuditEvent(auditEvent);
		} else {
			schedNotRec.setActive(true);
			schedNotRec.setAllowOutOfCoverageNotifications(allowOutOfCoverage);
			// create the message
			msg = new GenerateNotificationsMessage(schedNotRec.getEventId(),
					schedNotRec.getId(), performAt);
			msg.setCompanyName(schedNotRec.getEvent().getDomain()
					.getOrganization().getName());
			msg.setPriority(schedNotRec.getPriority().toPriority());
			saveOrUpdateSourceNotification(schedNotRec);
		}
		return msg;
	}

	/**
	 * set the recipients of a notification so that it can be used for validation
	 * process this method this method has already been validated. This method
	 * saves the related recipients to the stakeholders list.
	 *
	 * @param schedNotRec the source notification
	 * @return List of recipient names
	 */
	@Override
	public List<String> getStakeHoldersForNotification(
			SourceNotification schedNotRec) {
		ensureValid();
		// this sets all the stakeholders to the database
		// IMPORTANT This updates the schedNotRec so make sure that when calling
		// this method a
		// transaction ensures proper bookkeeping
		saveOrUpdateSourceNotification(schedNotRec);
		return getAllRelatedRecipients(schedNotRec);
	}

	/**
	 * get all "directly" targeted recipients, prior to replacement. This must
	 * be used in the delink process, and only in the delink process, otherwise
	 * all direct recipient policy is violated.
	 *
	 * @param schedNotRec the notification to get direct targeted notifications for.
	 * @return the list of linked recipient names
	 */
	@Override
	public List<String> getLinkedRecipientsForNotification(
			SourceNotification schedNotRec) {
		ensureValid();
		// this sets all the stakeholders to the database
		// IMPORTANT This updates the schedNotRec so make sure that when calling
		// this method a
		// transaction ensures proper bookkeeping
		saveOrUpdateSourceNotification(schedNotRec);
		return getAllLinkedRecipients(schedNotRec);
	}

	/**
	 * get all delinked ( justified delink policies ) recipients from the
	 * sourcenotification. this saves them back to the Db.
	 *
	 * @param schedNotRec rsourcenotification to get the delinkedd recipients for
	 * @return the list of targetNames that were delinked from the notification
	 */
	@Override
	public List<String> getDelinkedRecipientsForNotification(
			SourceNotification schedNotRec) {
		ensureValid();
		// this sets all the stakeholders to the database
		// IMPORTANT This updates the schedNotRec so make sure that when calling
		// this method a
		// transaction ensures proper bookkeeping
		saveOrUpdateSourceNotification(schedNotRec);
		return getAllDelinkedRecipients(schedNotRec);
	}

	/**
	 * Get the Recipients targets for a notification that has been delivered.
	 * This counts transient as well as backing
	 *
	 * @return the list of stake holders
	 */
	@Override
	public List<String> getDeliveredRecipientsForNotification(
			SourceNotification schedNotRec) {
		ensureValid();
		// this sets all the stakeholders to the database
		// IMPORTANT This updates the schedNotRec so make sure that when calling
		// this method a
		// transaction ensures proper bookkeeping
		saveOrUpdateSourceNotification(schedNotRec);
		return getAllDeliveredRecipients(schedNotRec);
	}

	/**
	 * set the recipients of a notification so that it can be used for validation
	 * process this method this method has already been validated. This method
	 * saves the related recipients to the stakeholders list.
	 *
	 * @param schedNotRec     the notification to link
	 * @param recipientNames the recipients to link
	 */
	@Override
	public void linkRecipientsForNotification(SourceNotification schedNotRec,
											  List<String> recipientNames) {
		ensureValid();
		// this sets all the stakeholders to the database
		// IMPORTANT This updates the schedNotRec so make sure that when calling
		// this method a
		// transaction ensures proper bookkeeping
		saveOrUpdateSourceNotification(schedNotRec);
		schedNotRec.link(recipientNames);
	}

	public DeviceService getDeviceService() {
		return deviceService;
	}

	public void setDeviceService(DeviceService deviceService) {
		this.deviceService = deviceService;
	}

	/**
	 * Processes a parent for delinking prior to injecting the notifications
	 * delink message to the db message engine.
	 *
	 * @param notificationId the notification id you want to delink parents fos.
	 * @return true when parent has been split out, otherwise false
	 */
	@Override
	public boolean processParentForDelink(long notificationId,
										  NodeComponentContext ctx) {
		boolean parentSplitOut = false;

		// check siblings of this notification
		Notification thisNotification = getNotification(notificationId);
		Notification parentNotification = thisNotification.getParent();

		// check if the parent notification is of type team OR group
		if (parentNotification.getCategory() == NotificationCategory.TEAM
				|| parentNotification.getCategory() == NotificationCategory.GROUP) {
			// check count of non delinked notifications
			if (getRecipientNotificationDAO()
					.countActiveChildrenNotifications(thisNotification,
													  parentNotification) == 0) {
				// split out the parent
				DelinkNotificationsMessage delinkMessage = new DelinkNotificationsMessage();
				List<Long> notifList = new ArrayList<Long>();
				notifList.add(Long.valueOf(parentNotification.getId()));
				delinkMessage.setNotificationIds(notifList);
				delinkMessage.setCompanyName(parentNotification.getEvent()
						.getDomain().getOrganization().getName());
				ctx.publish(DelinkNotificationsMessage.class);
				ctx.post(delinkMessage);
				parentSplitOut = true;
			}
		}

		return parentSplitOut;
	}

	/**
	 * Refreshes the notification bean with the state found in the database
	 *
	 * @param n the notification to refresh
	 */
	@Override
	public void refreshNotification(Notification n) {
		getNotificationDAO().refresh(n);
	}

	/**
	 * Delinks notifications through the message engine.
	 *
	 * @param eventId         the event id to delink
	 * @param scheduledNotificationId the notification id to base the delink on
	 * @param stakeholders   the stake holders to delink
	 * @param nodeCtx        the node process, this is taken as a param since this can be
	 *                       called out of transaction or a different engine
	 * @param auditDelink    audits this delink. the notification target names are
	 *                       used to find the actual delinks.
	 */
	@Override
	public void delink(long eventId,
			long scheduledNotificationId,
			List<String> stakeholders,
			NodeComponentContext nodeCtx,
			boolean auditDelink) {

		// invoke an audit on it
		if (auditDelink) {

			NotificationAuditEvent auditEvent = NotificationAuditEvent
					.createEvent(
							getNotification(scheduledNotificationId),
							AlarmPointAuditEventType.DELINK_NOTIFICATION,
							stakeholders);
			getAuditService().saveOrUpdateAuditEvent(auditEvent);
		}
		delinkNotifications(eventId, scheduledNotificationId,
				stakeholders, nodeCtx);
	}

	/**
	 * this method forces an audit on the delinking of a notification to a
	 * recipient.
	 */
	@Override
	public void delink(long eventId,
					   long notificationId, List<String> stakeholders,
					   NodeComponentContext completeNotifGen, long auditMessageId) {

		// invoke an audit on it
		NotificationAuditEvent auditEvent = NotificationAuditEvent
				.createEvent(getNotification(notificationId),
							 AlarmPointAuditEventType.DELINK_NOTIFICATION, stakeholders);
		getAuditService().saveOrUpdateAuditEvent(auditEvent);

		delinkNotifications(eventId, notificationId, stakeholders,
				completeNotifGen);
	}

	private void delinkNotifications(long eventId,
			long scheduledNotificationId, List<String> stakeholders,
			NodeComponentContext ctx) {
		ensureValid();

		DelinkNotificationsMessage delinkMessage = new DelinkNotificationsMessage();
		List<Long> notifIds = getRelatedRecipientNotificationIds(
				scheduledNotificationId, stakeholders);

		delinkMessage.setEventId(eventId);
		delinkMessage.setNotificationIds(notifIds);
		delinkMessage.setCompanyName(getNotification(scheduledNotificationId)
				.getEvent().getDomain().getOrganization().getName());

		ctx.publish(delinkMessage.getClass());
		ctx.post(delinkMessage);
	}

	/**
	 * Delinks a single notification through the message engine.
	 *
	 * @param eventId         the event id to delink
	 * @param notificationId the notification id to base the delink on
	 * @param nodeCtx        the node process, this is taken as a param since this can be
	 *                       called out of transaction or a different engine
	 */
	@Override
	public void delinkNotification(long eventId,
			long notificationId,
			NodeComponentContext nodeCtx) {
		ensureValid();

		DelinkNotificationsMessage delinkMessage = new DelinkNotificationsMessage();
		List<Long> notifIds = new ArrayList<Long>();
		notifIds.add(Long.valueOf(notificationId));

		delinkMessage.setNotificationIds(notifIds);
		delinkMessage.setCompanyName(getNotification(notificationId).getEvent()
				.getDomain().getOrganization().getName());

		nodeCtx.publish(delinkMessage.getClass());
		nodeCtx.post(delinkMessage);
	}

	/**
	 * Indicate to the notifications that they have been attempted delivery
	 *
	 * @param eventId         the event id to trigger delivered on
	 * @param notificationId the notification id to base the delivered on
	 * @param stakeholders   stakeholders to which this has been delivered
	 * @param completeNotifGen
	 *                       CompleteNotifications trigger
	 */
	@Override
	public void delivered(long eventId,
						  long notificationId, List<String> stakeholders,
						  NodeComponentContext completeNotifGen) {
		ensureValid();

		DeliverNotificationsMessage delinkMessage = new DeliverNotificationsMessage();
		List<Long> notifIds = getRelatedRecipientNotificationIds(
				notificationId, stakeholders);

		delinkMessage.setNotificationIds(notifIds);
		delinkMessage.setCompanyName(getSourceNotification(notificationId)
				.getEvent().getDomain().getOrganization().getName());

		completeNotifGen.publish(delinkMessage.getClass());
		completeNotifGen.post(delinkMessage);
	}

	/**
	 * Deletes a notification
	 *
	 * @param notification the notification to delete
	 */
	@Override
	public void deleteNotification(Notification notification) {
		getNotificationDAO().delete(notification);
	}

	public DynamicTeamDomainService getDynamicTeamService() {
		return dynamicTeamService;
	}

	public void setDynamicTeamService(
			DynamicTeamDomainService dynamicTeamDomainService) {
		this.dynamicTeamService = dynamicTeamDomainService;
	}

	@Override
	public void deleteAllNotificationEvents(long eventId) {
		getNotificationEventDAO().deleteAllNotificationEvents(eventId);
	}

	@Override
	public NotificationEvent getNotificationEvent(long notificationEventId) {
		return getNotificationEventDAO().getNotificationEvent(
				notificationEventId);
	}

	@Override
	public boolean orphanNotifications(Recipient recipient) {

		List<RecipientNotification> notifications = getRecipientNotificationDAO()
				.retrieveRelatedNotifications(recipient);

		// notifications
		if (notifications.size() > 0) {

			List<Long> delinkNotifications = new ArrayList<Long>();
			NotificationAuditEvent auditEvent = null;

			for (RecipientNotification recipNotif : notifications) {

				delinkNotifications.add(Long.valueOf(recipNotif.getId()));

				// if the recipient is a group add be sure to
				// log it right away. even if it's de-activated.
				if (recipient.getCategory() == RecipientCategory.GROUP) {

					auditEvent = NotificationAuditEvent.createEvent(
							recipNotif,
							AlarmPointAuditEventType.GROUP_DELETED);
					getAuditService().saveOrUpdateAuditEvent(auditEvent);
				}
				if (recipient.getCategory() == RecipientCategory.TEAM
						|| recipient.getCategory() == RecipientCategory.DYNAMIC_TEAM) {
					auditEvent = NotificationAuditEvent.createEvent(
							recipNotif,
							AlarmPointAuditEventType.TEAM_DELETED);
					getAuditService().saveOrUpdateAuditEvent(auditEvent);
				}

				if (recipient.getCategory() == RecipientCategory.PERSON) {

					auditEvent = NotificationAuditEvent.createEvent(
							recipNotif,
							AlarmPointAuditEventType.PERSON_DELETED);
					getAuditService().saveOrUpdateAuditEvent(auditEvent);

					if (recipNotif.isPersonNotification()) {
						PersonNotification n = castToPersonNotification(recipNotif);
						n.setDeviceOnlyDevice(null);
					}
				}

				if (recipient.getCategory() == RecipientCategory.DEVICE) {

					auditEvent = NotificationAuditEvent.createEvent(
							recipNotif,
							AlarmPointAuditEventType.DEVICE_DELETED);
					getAuditService().saveOrUpdateAuditEvent(auditEvent);

					if (recipNotif.isPersonNotification()) {
						PersonNotification n = castToPersonNotification(recipNotif);
						n.setDeviceOnlyDevice(null);
					}
				}
			}

			// generate the delink message, so that any current
			// responses to the delinked notifications are addressed
			// by the new response manager.

			injectDelinkMessage(delinkNotifications);
		}

		return true;
	}

	@Override
	public Long getLiveNotificationId(String description) {
		return getLiveNotificationDAO().getLiveNotificationId(description);
	}

	@Override
	public void saveTokenizedLiveNotification(List<TokenizedLiveNotification> messageNotifications) {
		getLiveNotificationDAO().saveTokenizedLiveNotification(messageNotifications);
	}

	/**
	 * Inject delink message
	 *
	 * @param delinkNotifications the delink list
	 */
	@Override
	public void injectDelinkMessage(List<Long> delinkNotifications) {
		if (delinkNotifications != null && delinkNotifications.size() > 0) {
			// trigger a delink via a message here, not audit is required of
			// this occurrence.
			DelinkNotificationsMessage delinkMessage = new DelinkNotificationsMessage();
			delinkMessage.setNotificationIds(delinkNotifications);

			getMessageDAO().injectMessage(delinkMessage);
		}

	}

	@Override
	public void injectDeliverMessage(List<Long> notifications) {
		DeliverNotificationsMessage delinkMessage = new DeliverNotificationsMessage();
		delinkMessage.setNotificationIds(notifications);
		getMessageDAO().injectMessage(delinkMessage);
	}

	public ContactSessionService getContactSessionService() {
		return contactSessionService;
	}

	public void setContactSessionService(
			ContactSessionService contactSessionService) {
		this.contactSessionService = contactSessionService;
	}

	public GroupService getGroupService() {
		return groupService;
	}

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	public PersonService getPersonService() {
		return personService;
	}

	public void setPersonService(PersonService personService) {
		this.personService = personService;
	}

	@Override
	public InteractionContext getInteractionContext(long notificationId) {

		InteractionContext ctx = null;

		ctx = getNotificationDAO().getInteractionContext(
				notificationId);

		if (ctx == null) {

			// NOTE: This call will only be made when there is no context for the given notification

			if (isConclusionNotification(notificationId)) {
				ctx = getConclusionInteractionContext(notificationId);
			}
		}

		return ctx;
	}

	@Override
	public int unAttemptedChildCount(TeamNotification teamNotif,
			Notification recipNotAll) {
		return getTeamNotificationDAO().unAttemptedChildCount(teamNotif,
				recipNotAll);
	}

	@Override
	public int nonFailedChildCount(TeamNotification teamNotif,
			Notification recipNotAll) {
		return getTeamNotificationDAO().nonFailedChildCount(teamNotif,
				recipNotAll);
	}

	@Override
	public int unattemptedChildCount(GroupNotification downRec,
			Notification downNotif) {
		return getGroupNotificationDAO().unattemptedChildCount(downRec,
				downNotif);
	}

	@Override
	public int nonFailedChildCount(GroupNotification recNotif,
			Notification allRecNotif) {
		return getGroupNotificationDAO().nonFailedChildCount(recNotif,
				allRecNotif);
	}

	public AuditService getAuditService() {
		return auditService;
	}

	public void setAuditService(AuditService auditService) {
		this.auditService = auditService;
	}

	@Override
	public void flush() {
		getNotificationDAO().flush();
	}

	@Override
	public void clear() {
		getNotificationDAO().clear();
	}

	public LocaleService getLocaleService() {
		return localeService;
	}

	public void setLocaleService(LocaleService localeService) {
		this.localeService = localeService;
	}

	@Override
	public boolean isPersonDelinked(long personNotificationId) {
		return getPersonNotificationDAO().isDelinked(personNotificationId);
	}

	@Override
	public void delinkEventNotifications(long eventId) {
		// delete number of notification events per event
		deleteAllNotificationEventsForEvent(eventId);

		// inject the delink message
		List<Long> sourceNotifIds = getSourceNotificationDAO()
				.getSourceNotificationIdsByEventId(eventId);
		DelinkNotificationsMessage delinkMessage = new DelinkNotificationsMessage();
		delinkMessage.setEventId(eventId);
		delinkMessage.setNotificationIds(sourceNotifIds);
		Event event = eventService.getEvent(eventId);
		if (event.getDomain() == null) {
			delinkMessage.setCompanyName(event.getCompanyName());
		} else {
			delinkMessage.setCompanyName(event.getDomain().getOrganization()
					.getName());
		}
		getMessageDAO().injectMessage(delinkMessage);
	}

	@Override
	public void deleteAllNotificationEventsForEvent(long eventId) {
		getNotificationEventDAO()
				.deleteAllNotificationEventsForEvent(eventId);
	}

	@Override
	public List<Long> getRecipientNotificationIds(long schedNotRecId,
			String recipientName) {

		SourceNotification schedNotRec = getSourceNotificationDAO()
				.getNotification(schedNotRecId);
		Recipient recipient = getRecipientDAO().findRecipientInOrg(
				schedNotRec.getEvent().getDomain().getOrganization(),
				recipientName);

		return getSourceNotificationDAO().getRecipientNotificationIds(
				schedNotRecId, recipient);
	}

	@Override
	public void delinkPersonNotifications(Person p) {

		// delete all related notification events
		getNotificationEventDAO().deleteAllNotificationEventsForRecipient(p);

		// delete all related Notifications ( and children ) via the delink
		// process
		List<Long> notificationIds = getRecipientNotificationDAO()
				.getNotificationIdsByRecipient(p);

		// inject a delink message
		injectDelinkMessage(notificationIds);

	}

	@Override
	public void delinkDeviceNotifications(Device device) {
		// delete all related notification events
		getNotificationEventDAO()
				.deleteAllNotificationEventsForRecipient(device);
		// delete all related Notifications ( and children ) via the delink
		// process
		List<Long> notificationIds = getRecipientNotificationDAO()
				.getNotificationIdsByRecipient(device);

		// inject a delink message
		injectDelinkMessage(notificationIds);
	}

	@Override
	public void fail(LiveNotification ln, String reason,
			NotificationEventStatus status) {
		// convert a Live notification fail to a event fail
		Event e = ln.getEvent();

		ProcessNotificationEventMessage message = new ProcessNotificationEventMessage();

		message.setEventId(ln.getEventId());
		message.setStatus(status);
		message.setCompanyName(e.getCompanyName());
		message.setAttemptTime(new Date());
		message.setIsImmediatePost(true);
		message.setOrgId(e.getCompanyId());

		// get the origin notification id
		Notification n = ln;
		while (n.getParent() != null) {
			n = n.getParent();
		}

		message.setOriginNotificationId(n.getId());
		message.getTargetNotificationIds().add(ln.getId());

		messageDAO.injectMessage(message);
	}

	@Override
	public GroupNotification castToGroupNotification(Notification notification) {
		return getNotificationDAO().castToGroupNotification(notification);
	}

	@Override
	public TeamNotification castToTeamNotification(Notification notification) {
		return getNotificationDAO().castToTeamNotification(notification);
	}

	@Override
	public PersonNotification castToPersonNotification(
			Notification notification) {
		return getNotificationDAO().castToPersonNotification(notification);
	}

	@Override
	public DeviceNotification castToDeviceNotification(
			Notification notification) {
		return getNotificationDAO().castToDeviceNotification(notification);
	}
	
	@Override
	public boolean isDuplicate(DeviceNotification deviceNotification, SourceNotification sourceNotification) {
		return getDeviceNotificationDAO().isDuplicate(deviceNotification, sourceNotification);
	}

	@Override
	public Recipient getRecipient(long recipientId) {
		return getRecipientDAO().getRecipient(recipientId);
	}

	@Override
	public boolean auditNotification(String message, long notificationId) {
		  if (message.length() == 0) {
	            return false;
	        }
	  
	        try {
	            Notification notification = getNotification(notificationId);
	            if (notification == null) {

	                return false;
	            }
	            NotificationAuditEvent auditEvent = NotificationAuditEvent
	                    .createEvent(notification, AlarmPointAuditEventType.SCRIPT_NOTIFICATION_REPORT);
	            auditEvent.setAuditMessage(message);
	            auditService.saveOrUpdateAuditEvent(auditEvent);

	            return true;
	        } catch (Exception ex) {
	            return false;
	        }
	}
	

	@Override
	public boolean auditNotification(long notificationId,
			AlarmPointAuditEventType auditEventType) {
		return auditNotification(notificationId, auditEventType, new String[]{});
	}

	@Override
	public boolean auditNotification(long notificationId, AlarmPointAuditEventType auditEventType, String... details) {
		try {
			Notification notification = getNotification(notificationId);
			if (notification == null) {
				return false;
			}

			NotificationAuditEvent auditEvent = NotificationAuditEvent.createEvent(notification, auditEventType);

			if (details != null && details.length > 0) {
				auditEvent.setAuditMessage(Arrays.asList(details));
			}

			auditService.saveOrUpdateAuditEvent(auditEvent);

			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public List<Long> getAllNotificationsEvents(long eventId) {
		return getNotificationEventDAO().getAllNotificationEvents(eventId);
	}
	
	@Override
	public List<Long> getParentNotificationList(Notification parentsNot) {

		List<Long> parentList = new ArrayList<Long>();
		Notification not = parentsNot.getParent();

		if (not.getCategory() == NotificationCategory.SOURCE) {
			if (parentList.contains(not.getId())) {
				return parentList;
			}

			parentList.add(Long.valueOf(not.getId()));
			return parentList;
		}

		// handle non live notifications

		if (!parentList.contains(not.getId())) {
			parentList.add(Long.valueOf(not.getId()));
		}

		boolean isSourceNotification = false;

		do {
			not = getNotification(not.getId());
			not = not.getParent();

			if (!parentList.contains(not.getId())) {
				parentList.add(Long.valueOf(not.getId()));
			}

			if (not.getCategory() == NotificationCategory.SOURCE) {
				isSourceNotification = true;
			}

		} while (!isSourceNotification);

		return parentList;
	}
	
	// get all children ids
	@Override
	public List<Long> getChildrenNotificationList(Notification parentsNot) {

		List<Long> childrenList = new ArrayList<Long>();

		for (Notification childNot : parentsNot.getChildrenRecursive()) {
			if (!childrenList.contains(childNot.getId())) {
				childrenList.add(Long.valueOf(childNot.getId()));
			}
		}
		return childrenList;
	}
	
	@Override
	public void delinkNotificationExcept(long liveNotificationId, NodeComponentContext nodeCtx, List<Long> excludeList) {
		ensureValid();
		
		List<Long> delinkList = new ArrayList<Long>();

		if (!excludeList.contains(liveNotificationId)) {
			delinkList.add(Long.valueOf(liveNotificationId));
		} else {
			
			Notification deliverToNotification = getNotification(liveNotificationId);
			
			buildDelinkList(excludeList, delinkList, deliverToNotification.getChildren());
		}

		DelinkNotificationsMessage delinkMessage = new DelinkNotificationsMessage();

		SourceNotification sNot = getSourceNotification(liveNotificationId);

		delinkMessage.setCompanyName(sNot.getEvent().getDomain().getOrganization().getName());
		delinkMessage.setNotificationIds(delinkList);
		delinkMessage.setEventId(sNot.getEvent().getId());
		processDelinkAllExcept(delinkMessage, nodeCtx);
	}
	
	@Override
	public void processDelinkAllExcept(DelinkNotificationsMessage msg, NodeComponentContext ctx) {

		// delete number of notification events per event
		getNotificationEventDAO().deleteAllNotificationEventsForEvent(
				msg.getEventId());
		ctx.publish(DelinkNotificationsMessage.class);
		ctx.post(msg);

	}
	
	@Override
	public Long getNotificationOwner(long notificationId) {
		return getNotificationDAO().getNotificationOwner(notificationId);
	}

	@Override
	public Long getEventOwner(long eventId) {
		return eventService.getEventOwner(eventId);
	}

	private void buildDelinkList(List<Long> excludeList, List<Long> delinkList, Set<Notification> children) {
		
		for ( Notification thisnot : children) {
			if (!excludeList.contains(thisnot.getId())) {
				delinkList.add(Long.valueOf(thisnot.getId()));
				continue;
			}
	    if (thisnot.getCategory() == NotificationCategory.LIVE) {
	    		continue;
	    	
	    }
	    buildDelinkList(excludeList, delinkList, thisnot.getChildren());
	}
	}
	
	@Override
	public long getCountOfActiveSIPOutboundThreads() {
		return getConfigurationDAO().getActiveSipDeviceEngineThreads();
	}
	
	@Override
	public String getSMSValidationTemplate() {
		QualifiedConfigurationParameterKey key =  new QualifiedConfigurationParameterKey();
		key.setParameterKey(ConfigurationParameterKey.SMS_VALIDATION_TEMPLATE);
		return String.valueOf(getConfigurationDAO().getGlobalConfiguration().get(key).getValue());
	}
	
	@Override
	public String getSMSValidationPattern() {
		QualifiedConfigurationParameterKey key =  new QualifiedConfigurationParameterKey();
		key.setParameterKey(ConfigurationParameterKey.SMS_VALIDATION_PATTERN);
		return String.valueOf(getConfigurationDAO().getGlobalConfiguration().get(key).getValue());
	}
	
	@Override
	public boolean isSMSValidationEnabled() {
		QualifiedConfigurationParameterKey key =  new QualifiedConfigurationParameterKey();
		key.setParameterKey(ConfigurationParameterKey.ENABLE_SMS_VALIDATION);
		return Boolean.valueOf(getConfigurationDAO().getGlobalConfiguration().get(key).getValue());
	}
	
	@Override
	public List<OrgQuotas> getAllOrgQuotaTotals() {
		return getOrganizationDAO().getAllOrgQuotaTotals();
	}

	@Override
	public void rotateEventBasedRoundRobinTeams(Team team,
			List<GroupableRecipient> recips) {
		getTeamRecipientDAO().rotateEventBasedRoundRobinTeams(team, recips);
	}
	
	public TeamDAO getTeamRecipientDAO() {
		return teamRecipientDAO;
	}

	public void setTeamRecipientDAO(TeamDAO teamRecipientDAO) {
		this.teamRecipientDAO = teamRecipientDAO;
	}

	@Override
	public TeamEscalationResult processEscalatedEventNow(long teamNotificationId) {
		return getNotificationEventDAO().processEscalatedEventNow(teamNotificationId);
	}
	@Override
	public boolean removeEscalatedEvent(long teamNotificationId) {
		return getNotificationEventDAO().removeEscalatedEvent(teamNotificationId);
	}
	@Override
	public void setDeviceFilterForNotification(SourceNotification sourceNotification, List<String> targetNames) {
		this.saveOrUpdateSourceNotification(sourceNotification);
		Organization org = getOrganizationDAO().getOrganizationById(sourceNotification.getEvent().getCompanyId());
		OrgDeviceName orgDeviceName = null;
		for (String targetName : targetNames) {
			orgDeviceName = organizationDAO.getOrgDeviceNameByName(org, targetName);
			if (orgDeviceName == null) {
				// Invalid device filter. Since we do not know if the
				// targetName maps to a valid group recipient
				// at the time of validation we will only log error
				ProcessAuditEvent auditEvent = ProcessAuditEvent.createEvent(
						sourceNotification.getEventId(),
						AlarmPointAuditEventType.SOURCE_NOTIFICATION_INVALID_FILTER,
						targetName, Long.valueOf(sourceNotification.getEvent().getCompanyId()));
				getAuditService().saveOrUpdateAuditEvent(auditEvent);
			} else {
				sourceNotification.getDeviceFilters().add(orgDeviceName.getName());
			}
		}
	}

	@Override
	public boolean isNotificationBypassPhoneIntro(List<Long> notificationIds) {
		return notificationDAO.isNotificationBypassPhoneIntro(notificationIds);
	}

	@Override
	public boolean isNotificationBypassPhoneIntroConst(List<Long> notificationIds) {
		return notificationDAO.isNotificationBypassPhoneIntroConst(notificationIds);
	}

	@Override
	public boolean isNotificationBypassPhoneIntroSet(List<Long> notificationIds) {
		return notificationDAO.isNotificationBypassPhoneIntroSet(notificationIds);
	}

	@Override
	public Long findAssociatedPersonId(LiveNotification notification) {
		return getDeviceDAO().findOwnerID(notification.getDeviceId());
	}
	
	@Override
	public List<Long> processExpiredNotifications(MRUTable jtable, 
			long whereThreshold, long ttl, NotificationEventContext ctx) {
		List<Long> found = new ArrayList<Long>();
		List<LiveNotification> expired = getLiveNotificationDAO().queryExpiredNotifications(
				Arrays.asList(new LiveNotificationState[]{LiveNotificationState.QUEUED, LiveNotificationState.CREATED}),
				whereThreshold, ttl);
		for ( ProcessNotificationResponseMessage respMsg : generateTimedOutMessages(expired, jtable, ctx) ) {
			found.add(respMsg.getTargetNotificationId());
			respMsg.setTimeToLive(ttl);
			respMsg.setPriority(Priority.MEDIUM);
			NotificationAuditEvent a = NotificationAuditEvent.createEvent(getNotification(respMsg.getTargetNotificationId()),
					AlarmPointAuditEventType.LIVE_NOTIFICATION_TIMED_OUT);
			getAuditService().saveOrUpdateAuditEvent(a);
			ctx.getNodeComponentContext().post(respMsg);
		}
		return found;
	}
	
	private List<ProcessNotificationResponseMessage> generateTimedOutMessages(List<LiveNotification> expired, 
			MRUTable jtable, NotificationEventContext ctx) {
		List<ProcessNotificationResponseMessage> found = new LinkedList<ProcessNotificationResponseMessage>();
		for ( Iterator<LiveNotification > iter = expired.iterator(); iter.hasNext(); ) {
			if ( !jtable.touch(iter.next().getId()) ) {
				iter.remove();
			}
		}
		for ( LiveNotification n : expired ) {
			ProcessNotificationResponseMessage msg = new ProcessNotificationResponseMessage();
			msg.setStatus(NotificationEventStatus.TIMED_OUT);
			msg.setTargetNotificationId(n.getId());
			msg.setResponseTime(new Date().getTime());
			msg.setEventId(n.getEventId());
			msg.setProtocolProviderFailure(false);
			msg.setCompanyName(n.getCompanyName());
			msg.setNodeId(ctx.getNodeComponentContext().getNodeComponentModel().getNode().getId());
			msg.setNodeName(ctx.getNodeComponentContext().getNodeComponentModel().getNode().getName());
			msg.setOrgId(n.getEvent().getCompanyId());
			found.add(msg);
		}
		return found;
	}
	
	@Override
	public List<Long> suspendQueuedNotifications(Event event, NotificationEventContext ctx) {
		if ( event == null ) {
			throw new IllegalArgumentException(STRINGS[2]);
		} else if ( ctx == null ) {
			throw new IllegalArgumentException(STRINGS[1]);
		}
		List<Long> found = new ArrayList<Long>();
		List<LiveNotification> queued = getLiveNotificationDAO().getLiveNotifications(event,
				LiveNotificationState.QUEUED);
		for ( LiveNotification n : queued ) {
			ProcessNotificationResponseMessage respMsg = new ProcessNotificationResponseMessage();
			respMsg.setTargetNotificationId(n.getId());
			respMsg.setStatus(NotificationEventStatus.SUSPEND);
			respMsg.setCompanyName(n.getCompanyName());
			respMsg.setNodeId(ctx.getNodeComponentContext().getNodeComponentModel().getNode().getId());
			respMsg.setNodeName(ctx.getNodeComponentContext().getNodeComponentModel().getNode().getName());
			ctx.getNodeComponentContext().post(respMsg);
			found.add(n.getId());
		}
		return found;
	}
	
	@Override
	public List<Long> resumeQueuedNotifications(Event event, NotificationEventContext ctx) {
		if ( event == null ) {
			throw new IllegalArgumentException(STRINGS[2]);
		} else if ( ctx == null ) {
			throw new IllegalArgumentException(STRINGS[1]);
		}
		List<Long> found = new ArrayList<Long>();
		List<LiveNotification> queued = getLiveNotificationDAO().getLiveNotifications(event,
				LiveNotificationState.QUEUED_SUSPENDED);
		for ( LiveNotification n : queued ) {
			ProcessNotificationResponseMessage respMsg = new ProcessNotificationResponseMessage();
			respMsg.setTargetNotificationId(n.getId());
			respMsg.setStatus(NotificationEventStatus.RESUME);
			respMsg.setCompanyName(n.getCompanyName());
			respMsg.setNodeId(ctx.getNodeComponentContext().getNodeComponentModel().getNode().getId());
			respMsg.setNodeName(ctx.getNodeComponentContext().getNodeComponentModel().getNode().getName());
			ctx.getNodeComponentContext().post(respMsg);
			found.add(n.getId());
		}
		return found;
	}

	/**
	 * Finds the next Team Escalation Notification and if it has not yet been
	 * notified, the next linked notification will be directly sent.
	 * 
	 * @param notificationId the notification id of the requestor
	 * @param escalatingId the escalating team notification id
	 * @param excludeFromEscalation not used
	 * @param auditMessage the message to audit
	 */
	@Override
	public TeamEscalationResult notifyNext(
			long notificationId,
			long escalatingId, long excludeFromEscalation, String auditMessage) {		
		if ( !isValidNotificationId(notificationId) ) {
			return TeamEscalationResult.NOT_TEAM_MEMBER;
		}
		PersonNotification n = getPersonNotification(getPersonNotificationId(notificationId));
		Set<Notification> children = n.getChildrenRecursive();
		long liveNotificationId = 0;
		for ( Notification child : children ) {
			if ( child instanceof LiveNotification ) {
				liveNotificationId = child.getId();
			}
		}
		TeamEscalationResult result = processNextEscalation(
				/** requestor of escalation*/n.getId(), /**the escalating notification*/escalatingId);
		switch ( result ) {
		case ALREADY_ESCALATED:
			if ( liveNotificationId != 0 ) {
				Notification liveNotification = getNotification(liveNotificationId);
				auditService.saveOrUpdateAuditEvent(NotificationAuditEvent.createEvent(liveNotification,
						AlarmPointAuditEventType.TEAM_NOTIFICATION_ESCALATE_BYPASS_FAILED, auditMessage + "" + result));
			}
			break;
		case NOT_TEAM_MEMBER:
			if ( liveNotificationId != 0 ) {
				Notification liveNotification = getNotification(liveNotificationId);
				auditService.saveOrUpdateAuditEvent(NotificationAuditEvent.createEvent(liveNotification,
						AlarmPointAuditEventType.TEAM_NOTIFICATION_ESCALATE_NOT_TEAM_MEMBER, auditMessage + "" + result));
			}
			break;
		case NO_MORE_ESCALATIONS:
			if ( liveNotificationId != 0 ) {
				Notification liveNotification = getNotification(liveNotificationId);
				auditService.saveOrUpdateAuditEvent(NotificationAuditEvent.createEvent(liveNotification,
						AlarmPointAuditEventType.TEAM_NOTIFICATION_ESCALATE_NO_MORE_ESCALATION, auditMessage + "" + result));
			}
			break;
		case SUCCESS:
			if ( liveNotificationId != 0 ) {
				Notification liveNotification = getNotification(liveNotificationId);
				auditService.saveOrUpdateAuditEvent(NotificationAuditEvent.createEvent(liveNotification,
						AlarmPointAuditEventType.TEAM_NOTIFICATION_ESCALATE_BYPASS_SUCCESS, auditMessage));
			}
		}
		return result;
	}
	
	private TeamEscalationResult processNextEscalation(
			long excludeId, long escalatingNotificationId) {
		if ( !isValidNotificationId(escalatingNotificationId) ) {
			return TeamEscalationResult.NOT_TEAM_MEMBER;
		}
		Notification n = getNotification(escalatingNotificationId);
		Long nextId = getNextAllowedEscalationId(castToTeamNotification(n), excludeId);
		if ( nextId == null ) {
			return TeamEscalationResult.NO_MORE_ESCALATIONS;
		} else if ( nextId == -1 ) {
			return TeamEscalationResult.ALREADY_ESCALATED;
		}
		return processEscalatedEventNow(escalatingNotificationId);
	}
	
	@Override
	public Long getNextAllowedEscalationId(TeamNotification n, long excludeId) {
		Iterator<RecipientNotification> iter = n.getEscalationNotifications().iterator();
		while ( iter.hasNext() ) {
			RecipientNotification curNotice = iter.next();
			Long id = curNotice.getId();
			int escalationLevel = curNotice.getEscalationLevel();
			if ( id.equals(excludeId) ) {
				while ( iter.hasNext() ) {
					RecipientNotification nextNotice = iter.next();
					if ( escalationLevel < nextNotice.getEscalationLevel() ) {
						if ( nextNotice.getNumberOfAttemptsMade() == 0) {
							return nextNotice.getId();
						} else {
							return -1L;
						}
					}
				}
				return -1L;
			}
		}
		return null;
	}
	
	private boolean isValidTargetName(String targetName, SourceNotification note) {
		boolean result = true;
		try {
			Recipient found = findRecipient(note, targetName);
			if ( found == null ) {
				result = false;
			}
		} catch (AlarmPointNotFoundException e) {
			result = false;
		}
		return result;
	}
	
	@Override
	public void delinkAllExcept(List<String> delinkTargets, long rootScheduledNotId, long eventId, 
			SourceNotification note, NodeComponentContext ctx) {
		if ( isValidNotificationId(rootScheduledNotId) ) {
			Notification rootNote = getNotification(rootScheduledNotId);
			auditService.saveOrUpdateAuditEvent(NotificationAuditEvent.createEvent(rootNote, 
					AlarmPointAuditEventType.DELINK_NOTIFICATION_EXCLUDE_LIST, delinkTargets));
		} else {
			auditService.saveOrUpdateAuditEvent(ProcessAuditEvent.createEvent(eventId,
					AlarmPointAuditEventType.DELINK_NOTIFICATION_EXCLUDE_LIST, delinkTargets,
					Long.valueOf(note.getEvent().getCompanyId())));
		}
		Set<Long> excludeIds = new HashSet<Long>();
		for ( String target : delinkTargets ) {
			if ( isValidTargetName(target, note) ) {
				if ( isRecipientRelated(note.getId(), target) ) {
					List<Long> nids = getRecipientNotificationIds(note.getId(), target);
					for ( long id : nids ) {
						Notification notice = getNotification(id);
						excludeIds.add(id);
						excludeIds.addAll(getChildrenNotificationList(notice));
						excludeIds.addAll(getParentNotificationList(notice));
					}
				}
			}
		}
		// nothing to keep, so delink the whole notification
		if ( excludeIds.size() == 0 ) {
			delinkNotification(eventId, note.getId(), ctx);
		} else {
			delinkNotificationExcept(note.getId(), ctx, new ArrayList<Long>(excludeIds));
		}
	}
	
	@Override
	public void requeue(String origin, long secondsFromNow,
						long targetNotificationId, long eventId, NodeComponentContext ctx) {
		Event event = getNotification(targetNotificationId).getEvent();
		logDebug(com.mitebex.apex.component.broker.process.scriptObjects.LogMessages.REQUEUE_NOTIFICATION,
				targetNotificationId);
		Date scheduledTime = new Date(System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(
				secondsFromNow, TimeUnit.SECONDS));
		RequeueNotificationMessage msg = new RequeueNotificationMessage(
				eventId,
				targetNotificationId,
				origin,
				scheduledTime);
		msg.setCompanyName(event.getCompanyName());
		ctx.post(msg);
	}
	
	@Override
	public void terminateEvent(Event event, NotificationEventContext ctx, String terminatedBy) {
		logDebug(LogMessages.DELETE_EVENT, event.getId());
		if ( event.isTerminated() ) {
			logWarn(LogMessages.EVENT_ALREADY_TERMINATED, event.getId(), event.getStatus());
		} else {
			EventDeleteMessage deleteMessage = new EventDeleteMessage(event);
			deleteMessage.setOrigin(terminatedBy);
			deleteMessage.setPriority(Priority.LOW);
			ctx.getNodeComponentContext().post(deleteMessage);
		}
	}
	
	private static boolean isValidNotificationId(long id) {
		return id > 0;
	}

	@Override
	public List<LiveNotification> findQueryableNotifications(MessageProtocol protocolType, long timeRange, int limit) {
		return getLiveNotificationDAO().findQueryableNotifications(protocolType, timeRange, limit);
	}

	@Override
	public boolean hasRecipientResponded(long sourceNotificationId, String target) {
		return getRecipientNotificationDAO().hasRecipientResponded(sourceNotificationId, target);
	}

	@Override
	public String getEventDomainName(long notificationId) {
		Event event = getNotification(notificationId).getEvent();
		NullUtil.assertNotNull(event, STRINGS[57]);
		return event.getDomainName();
	}

	@Override
	public Map<String, CommodityField> getSerializableTransientContent(LiveNotification source) {
		return getNotificationDAO().getSerializableTransientContent(source);
	}

	@Override
	public boolean isConclusionNotification(long notificationId) {
		Notification notification = getNotification(notificationId);
		return (notification != null) ? notification.isConclusion() : false;
	}

	@Override
	public void setNotificationType(Notification notification, String type) {
		if (NotificationType.isValidNotificationType(type)) {
			notification.setType(NotificationType.valueOf(type));
			saveOrUpdateNotification(notification);
		}
	}

	@Override
	public boolean orphanTeamNotifications(Team team) {
		List<TeamNotification> notifications = getTeamNotificationDAO().retrieveRelatedNotifications(team);
		if (notifications.size() > 0) {
			List<Long> list = new ArrayList<Long>();
			for (TeamNotification recipNotif : notifications) {
				list.add(recipNotif.getId());
				NotificationAuditEvent auditEvent = NotificationAuditEvent.createEvent(recipNotif,
						AlarmPointAuditEventType.TEAM_DELETED);
				getAuditService().saveOrUpdateAuditEvent(auditEvent);
			}
			injectDelinkMessage(list);
			return true;
		}
		return true;
	}
	
	public void setScriptObjectDAO(ScriptObjectDAO scriptObjectDAO) {
		this.scriptObjectDAO = scriptObjectDAO;
	}
	
	public void setScriptPackageVersionDAO(
			ScriptPackageVersionDAO scriptPackageDAO) {
		this.scriptPackageVersionDAO = scriptPackageDAO;
	}

	public ScriptObjectDAO getScriptObjectDAO() {
		return this.scriptObjectDAO;
	}
	
	public ScriptPackageVersionDAO getScriptPackageVersionDAO() {
		return this.scriptPackageVersionDAO;
	}

	private InteractionContext getConclusionInteractionContext(long notificationId) {

		InteractionContext ctx = null;

		// 1. Generates a key for the conclusion context
		ConclusionNotificationContextKey key = getNotificationDAO()
				.prepareConclusionInteractionContextKeys(notificationId);

		if (key != null && key.isValid()) {

			// 2. Builds the proxy
			ScriptObjectProxy proxy = getScriptObjectDAO()
					.getScriptObjectProxy(
					new ScriptObjectId(key.getScriptObjectKey(), key
							.getScriptObjectName()));

			// 3. Retrieves the Script Package Version
			ScriptPackageVersion scriptPackageVersion = getScriptPackageVersionDAO()
			.getScriptPackageVersion(key.getScriptPackageVersionId());

			// 4. Retrieves the Person Notification
			PersonNotification notification = getPersonNotification(notificationId);

			// 5. Builds the transient interaction context
			ctx = getNotificationDAO().getConclusionInteractionContext(
					notification, proxy, scriptPackageVersion, key.getProcessId());

		}

		return ctx;
	}

	public PresentationService getPresentationService() {
		return this.presentationService;
	}

	public void setPresentationService(PresentationService presentationService) {
		this.presentationService = presentationService;
	}

	public void setSiteDAO(SiteDAOImpl siteDAO) {
		this.siteDAO = siteDAO;
	}

	/**
	 * inject medic message
	 *
	 * @param originatingPerson the originating recipient
	 * @param stakeHolders      stakeholders
	 * @param subject           subject
	 * @param message           messages
	 * @param replacementName   Replacement Name
	 * @param tags              tags
	 * @param labels            labels
	 * @param incidentId        the incident id
	 * @param body the message body
	 * @param properties where APEX special properties can be added
	 * @return event that was generated as part of the injection
	 */
	private Event injectNewMessage(Person originatingPerson,
			Collection<String> stakeHolders,
			String subject,
			String message,
			String replacementName,
			Collection<String> tags,
			Collection<String> labels,
			String incidentId,
			String body,
			Map<String, String> properties,
			String domainName) {

		Event event = new EventImpl();
		event.setIncidentId(incidentId);

		if (domainName == null) {
			domainName = STRINGS[0];
		}
		event.setDomain(getSubscriptionService().getEventDomainByName(
				domainName, originatingPerson));
		event.setDomainName(domainName);
		List<String> stakeholdersList = new ArrayList<String>();

		// unpack all the stakeholders
		for (String recipName : stakeHolders) {
			stakeholdersList.add(recipName);
		}

		event.getEventCommodity().addData(STRINGS[7], stakeholdersList);

		if (!StringUtility.isEmptyString(subject)) {
			event.getEventCommodity()
					.addData(STRINGS[13], subject);
		}
		if (!StringUtility.isEmptyString(message)) {
			event.getEventCommodity().addData(STRINGS[18],
					message);
		}

		if (!StringUtility.isEmptyString(replacementName)) {
			event.getEventCommodity().addData(
					STRINGS[34],
					replacementName);
		}

		if (originatingPerson != null) {
			event.setCompanyId(originatingPerson.getOrganization()
					.getId());
			event.setCompanyName(originatingPerson.getOrganization()
					.getName());

			event.getEventCommodity().addData(STRINGS[3],
					originatingPerson.getTargetName());
			event.setSender(originatingPerson.getTargetName());

			if (originatingPerson.getOrganization() != null) {
				event.getEventCommodity().addData(STRINGS[15],
						originatingPerson.getOrganization().getName());
			}

			if (originatingPerson.getFirstName() != null) {
				event.getEventCommodity().addData(STRINGS[14],
						originatingPerson.getFirstName());
			}
			if (originatingPerson.getLastName() != null) {
				event.getEventCommodity().addData(STRINGS[8],
						originatingPerson.getLastName());
			}
		}

		// add the contents of the body as a single commodity entry
		if (body != null) {
			event.getEventCommodity().addData(STRINGS[35], body);
		}

		if (labels != null && labels.size() > 0) {
			Set<String> uniqueSet = new HashSet<String>();
			for (String accessLabel : labels) {
				uniqueSet.add(accessLabel);
			}
			event.getEventCommodity().addData(STRINGS[32],
					new ArrayList<String>(uniqueSet));
		}

		if (tags != null && tags.size() > 0) {
			Set<String> uniqueSet = new HashSet<String>();
			for (String tag : tags) {
				uniqueSet.add(tag);
			}
			event.getEventCommodity().addData(STRINGS[36],
					new ArrayList<String>(uniqueSet));
		}

		// Check if priority was mapped
		if (properties != null && properties.containsKey(STRINGS[33])) {
			event.setPriority(Priority
					.valueOf(properties.get(STRINGS[33])));
		}

		// unpack each value of the map in to the commodity
		if (properties != null) {
			
			// collect the field delimiters, keyed by the lower-cased
			// name of the field they apply to
			Map<String, String> splitFieldDelims = new HashMap<String, String>();
			for (String key : properties.keySet()) {
				if (key.startsWith(STRINGS[31])) {
					splitFieldDelims.put(key.substring(
							STRINGS[31].length())
							.toLowerCase(), properties.get(key));
				}
			}

			// handle the remaining values
			for (String key : properties.keySet()) {

				// skip the delimiter entries
				if (key.startsWith(STRINGS[31])) {
					continue;
				}
				
				String commodityKey = key;
				String value = properties.get(commodityKey);
				String delim = splitFieldDelims.get(commodityKey);

				if (delim != null && value.contains(delim)) {
					// Split the value based on the field delim value and add
					// each
					// value as a commodity value.
					String[] valueSplit = value.split(Pattern.quote(delim));
					event.getEventCommodity().addData(
							commodityKey.toLowerCase(),
							Arrays.asList(valueSplit));

				} else {
					event.getEventCommodity().addData(
							commodityKey.toLowerCase(), value);
				}
			}

		}

		injectEventMessage(event);

		return event;
	}

    @Override
    public String getIntendedRecipientDisplayNameByNotificationId(long notificationId) {
        String displayName = null;
        Notification n = getNotification(notificationId);
        if (n instanceof RecipientNotification) {
            Recipient recipient = ((RecipientNotification) n).getIntendedRecipient();
            if (recipient != null) {
                displayName = recipient.getDisplayName();
            }
        }
        return displayName;
    }
}
