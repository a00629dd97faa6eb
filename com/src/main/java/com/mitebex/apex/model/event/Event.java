/*
 * The full contract of an event: its source notifications and subscriptions, company, node,
 * recipient contexts, voice message, conference, priority, and the delink and delivered handling
 * of its notifications. Many of its getters and setters match those of AbstractEventImpl, such as
 * domain, status, sender and creation date, which lets an implementation take them from there.
 */
package com.mitebex.apex.model.event;

import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.component.communication.messages.DelinkNotificationsMessage;
import com.mitebex.apex.component.node.NodeComponentContext;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.messaging.Conference;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.foundation.type.Priority;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An event submitted to the system, whose notifications go to its recipients.
 */
public interface Event
{
	Collection<Predicate> getRankedPredicates();

	Set<SourceNotification> getSourceNotifications();

	Set<SourceNotification> getCopySourceNotifications();

	long getCompanyId();

	void setCompanyId(long companyId);

	void setSourceNotifications(Set<SourceNotification> sourceNotifications);

	void addNotification(SourceNotification notification);

	void addSourceNotification(SourceNotification sourceNotification);

	Iterator<Subscription> getSubscriptionIterator();

	void addSubscription(Subscription subscription);

	/**
	 * delink and delivered act on a list of addresses and also take a notification service, while
	 * delinkAll and deliveredAll take only the node context.
	 */
	void delink(List<String> addresses, NodeComponentContext context, NotificationService notificationService);

	void delinkAll(NodeComponentContext context);

	DelinkNotificationsMessage getDelinkAllExceptMessage(List<Long> submissionNotificationIds);

	void delivered(List<String> addresses, NodeComponentContext nodeComponentContext, NotificationService notificationService);

	void deliveredAll(NodeComponentContext context);

	Node getNode();

	void setNode(Node node);

	String getIncidentId();

	void setIncidentId(String incidentId);

	Map<Long,String> getRecipientContexts();

	void setRecipientContexts(Map<Long, String> recipientContexts);

	EventCommodity getEventCommodity();

	boolean hasEventCommodity();

	VoiceMessage getVoiceMessage();

	void setVoiceMessage(VoiceMessage voiceMessage);

	String getLastActionUser();

	void setLastActionUser(String lastActionUser);

	boolean finalValidateTokens(AuditService auditService);

	boolean checkMaxPredicateValueLength();

	void setCompanyName(String companyName);

	String getCompanyName();

	String extractCompanyName();

	void filterStringData();

	Conference getConference();

	void setConference(Conference conference);

	void setPriority(Priority priority);

	Priority getPriority();

	boolean isApplicationMessage();

	String getConferenceBridge();

	boolean isConferenceBridge();

	boolean hasAttachments();

	boolean isDevMessage();

	boolean isRebRecordingMessage();

	Long getMessagePanelId();

	void setMessagePanelId(Long messagePanelId);

	Date getTerminationDate();

	void setTerminationDate(Date terminationDate);

	/**
	 * The version is held as a long, the type that EventVersion.isVersionSupport takes.
	 */
	long getVersion();

	void setVersion(long version);

	boolean forbidRuntimeAuditData();

	boolean alertReportBasedOnAuditReportData();

	Long getPresentationId();

	void setPresentationId(Long presentationId);

	EventDomain getDomain();

	long getId();

	Date getCreationDate();

	Iterator<CommodityField> getVariables();

	void setEnhancedMessageId(long enhancedMessageId);

	void setDomainName(String domainName);

	void setDomain(EventDomain domain);

	String getSender();

	void setSender(String sender);

	boolean isTerminated();

	String getDomainName();

	void setCreationDate(Date creationDate);

	/** The versions of the event data, each supports the features of the lower ones. */
	enum EventVersion
	{
		MIGRATED_SYSTEM_VERSION_41(0),
		ALERT_REPORT_FROM_AUDIT_REPORT_VERSION(1),
		FORBID_RUNTIME_AUDIT_DATA_VERSION(2);

		/**
		 * Thresholds rise with declaration order (0, 1, 2), so a version that supports one
		 * constant also supports every earlier one.
		 */
		private final long supportedVersion;

		EventVersion(long supportedVersion)
		{
			this.supportedVersion = supportedVersion;
		}

		public long getSupportedVersion()
		{
			return supportedVersion;
		}

		/**
		 * Returns true when the version reaches the threshold. For example, version 1 supports
		 * MIGRATED_SYSTEM_VERSION_41 (0) and ALERT_REPORT_FROM_AUDIT_REPORT_VERSION (1) but not
		 * FORBID_RUNTIME_AUDIT_DATA_VERSION (2), and a negative version supports none of them.
		 */
		public boolean isVersionSupport(long version)
		{
			return version >= supportedVersion;
		}
	}

	EventStatus getStatus();

	void setStatus(EventStatus status);

	ScriptPackageVersion getScriptPackageVersion();

	void setScriptPackageVersion(ScriptPackageVersion scriptPackageVersion);
}
