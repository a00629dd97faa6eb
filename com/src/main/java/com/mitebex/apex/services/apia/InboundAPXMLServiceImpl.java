package com.mitebex.apex.services.apia;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.component.communication.messages.ExternalServiceResponseMessage;
import com.mitebex.apex.component.hub.APXMLData;
import com.mitebex.apex.component.hub.MessageTransformer;
import com.mitebex.apex.component.hub.ape2.foundation.APMessage;
import com.mitebex.apex.component.hub.ape2.foundation.APXMLException;
import com.mitebex.apex.dao.MessageDAO;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointNullArgumentException;
import com.mitebex.apex.exceptions.AlarmPointUninitializedException;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.node.EventService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.foundation.type.ID;
import com.mitebex.foundation.utility.StringUtility;

import java.util.List;
import java.util.Map;

public class InboundAPXMLServiceImpl extends AlarmPointObject implements InboundAPXMLService {
	// Constants.
	private static final String GENERATE_INCIDENT_ID_PREFIX = decode("");
	private static final int MAX_INCIDENT_ID_LENGTH = 250;
	
	// Encoded message texts and data tag names, decoded once at class load.
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};
	
	// Injected dependencies.
	private EventService eventService = null;
	private NotificationService notificationService = null;
	private OrganizationService organizationService = null;
	private MessageDAO messageDAO = null;
	private AuditService auditService = null;
	private boolean logAudit = false;
	
	// Dependencies created on instantiation.
	private MessageTransformer transformer = null;
	
	/**
	 * Default constructor.
	 */
	public InboundAPXMLServiceImpl() {
		setTransformer(new MessageTransformer());
	}
	
	// XORs each character with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 118;
					break;
				default:
					key = 61;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	// Injection methods.	
	/**
	 * @param eventService the eventService to set
	 */
	public void setEventService(EventService eventService) {
		if (eventService == null) {
			throw new AlarmPointNullArgumentException(STRINGS[5]);
		}
		this.eventService = eventService;
	}

	/**
	 * @param notificationService the notificationService to set
	 */
	public void setNotificationService(NotificationService notificationService) {
		if (notificationService == null) {
			throw new AlarmPointNullArgumentException(STRINGS[15]);
		}
		this.notificationService = notificationService;
	}

	/**
	 * @param organizationService the organizationService to set
	 */
	public void setOrganizationService(OrganizationService organizationService) {
		if (organizationService == null) {
			throw new AlarmPointNullArgumentException(STRINGS[18]);
		}
		this.organizationService = organizationService;
	}

	/**
	 * @param messageDAO the messageDAO to set
	 */
	public void setMessageDAO(MessageDAO messageDAO) {
		if (messageDAO == null) {
			throw new AlarmPointNullArgumentException(STRINGS[17]);
		}
		this.messageDAO = messageDAO;
	}
	
	public void setAuditService(AuditService auditService) {
		if (auditService == null) {
			throw new AlarmPointNullArgumentException(STRINGS[0]);
		}
		this.auditService = auditService;
	}
	
	public void setLogAudit(boolean logAudit) {
		this.logAudit = logAudit;
	}
	
	// InboundAPXMLService methods.
	/* (non-Javadoc)
	 * @see com.mitebex.apex.services.apia.InboundAPXMLService#parseMessage(java.lang.String)
	 */
	public APMessage parseMessage(String apxml) {
		APMessage message = null;
		
		// Try to build APMessage.
		try {
			message = new APMessage(apxml);
		}
		catch (Exception e) {
			// APXML was malformed, return an error response to caller.
			return createErrorResponse(apxml, STRINGS[1], logString(LogMessages.MALFORMED_APXML), e.getMessage());
		}
		
		// Done.
		return message;
	}
	
	/* (non-Javadoc)
	 * @see com.mitebex.apex.services.apia.InboundAPXMLService#process(java.lang.String, com.mitebex.apex.model.location.Organization, java.lang.String)
	 */
	public APMessage process(String apxml, Organization organization, String originName) {
		APMessage inputMessage = null;
		
		// Try to build APMessage.
		try {
			inputMessage = new APMessage(apxml);
		}
		catch (Exception e) {
			// APXML was malformed, return an error response to caller.
			return createErrorResponse(apxml, STRINGS[1], logString(LogMessages.MALFORMED_APXML), e.getMessage());
		}
		
		// Process APMessage.
		return process(inputMessage, organization, originName);
	}
	
	/* (non-Javadoc)
	 * @see com.mitebex.apex.services.apia.InboundAPXMLService#process(com.mitebex.apex.component.hub.ape2.foundation.APMessage, com.mitebex.apex.model.location.Organization, java.lang.String)
	 */
	public APMessage process(APMessage message, Organization organization, String originName) {
		APMessage response = null;
		
		// Verify message.
		if (message == null) {
			throw new AlarmPointNullArgumentException(STRINGS[21]);
		}
		
		// Check for the APE2 specialty message: an error response.
		if (isErrorResponse(message)) {
			return message;
		}
		
		// Verify organization.
		if (organization == null) {
			// No organization was passed in. Lookup the organization using the APXML.
			try {
				organization = this.getOrganizationService().validateCompany(message.getDataTag(STRINGS[20]));
			}
			catch (Exception e) {
				// Organization does not exist and a valid name or id was not passed in, return an error response to caller.
				return createErrorResponse(message, STRINGS[19], logString(LogMessages.UNKNOWN_COMPANY), null);
			}
		}
		else {
			// An organization was passed in. Substitute the organization's
			// name into the APXML.
			message.setDataTag(STRINGS[20], organization.getName());
		}
		
		try {
			if (isAddEvent(message)) {
			    response = this.processAddEvent(message, organization);
			}
			else if (isDeleteEvent(message)) {
			    response = this.processDeleteEvent(message, originName);
			}
			else if (isDeleteIncident(message)) {
			    response = this.processDeleteIncident(message, organization);
			}
			else if (isResponse(message)) {
			    response = this.processResponse(message);
			}
			else {
			    // APXML unrecognized.
			    throw new AlarmPointInvalidArgumentException(logString(LogMessages.UNRECOGNIZED_MESSAGE_TYPE, 
			                                                           message.getMethodString(), message.getMethodSubclassString()));
			}
		}
		catch (Exception e) {
			// Something unexpected happened while processing the APXML, return an error response to caller.
			return createErrorResponse(message, STRINGS[1], logString(LogMessages.GENERAL_ERROR), e.getMessage());
		}
		
		return response;
	}
	
	// Instance implementation methods.
	private APMessage processAddEvent(APMessage message, Organization organization) 
	throws APXMLException {
		assert(message != null);
		assert(organization != null);
		APMessage response;
		
		// Create the event.
		APXMLData mtd = this.getTransformer().transform(message);
		assert(mtd.extractEvents().size() == 1);
		Event event = mtd.extractEvents().get(0);
		
		// Check the field length of the event.
		event.checkMaxPredicateValueLength();
		
		// Set company ID and name in the event.
		event.setCompanyId(organization.getId());
		event.setCompanyName(organization.getName());
        
        // Check the length of the incident ID of the message.
        String incidentId = event.getIncidentId();
        if (!StringUtility.isEmptyString(incidentId) &&
            incidentId.length() > MAX_INCIDENT_ID_LENGTH) {
            
            // An incident ID was specified in the event, but its length exceeds the maximum.
            // Send an error response to the caller.
            response = this.createErrorResponse(
            	message, 
            	STRINGS[16], 
                logString(LogMessages.INCIDENT_ID_TOO_LONG, MAX_INCIDENT_ID_LENGTH, incidentId),
                null);
            response.setDataTag(STRINGS[2], event.getIncidentId());
            response.setDataTag(STRINGS[3], String.valueOf(event.getId()));
            response.rebuild();
            return response;
        }
		
		// Save the event to the database.
		this.getEventService().saveOrUpdateEvent(event);
		
		// If no incident ID was specified, generate one based on the event ID.
		if (StringUtility.isEmptyString(incidentId)) {
		    event.setIncidentId(GENERATE_INCIDENT_ID_PREFIX + event.getId());
		}
		
		// Invoke the notification engine.
		this.getNotificationService().injectEventMessage(event);
		
		// If configured, maintain an audit record of the inbound APXML.
		if (this.isLogAudit()) {
			ProcessAuditEvent ae = ProcessAuditEvent.createEvent(
			    event.getId(), 
			    AlarmPointAuditEventType.EVENT_CREATED_XML,
			    mtd.getXML(),
			    organization.getId());
			this.getAuditService().saveOrUpdateAuditEvent(ae);
		}
		else {
			logWarn(LogMessages.EVENT_CREATED, event.getId(), mtd.getXML());
		}
		
		response = this.createOKResponse(message);
		response.setDataTag(STRINGS[2], event.getIncidentId());
		response.setDataTag(STRINGS[3], String.valueOf(event.getId()));
		response.rebuild();
		return response;
	}
	
	private APMessage processDeleteEvent(APMessage message, String originName) {
		assert(message != null);
		
		// Obtain the value of the event ID data tag.
		String eventIdTag = message.getDataTag(STRINGS[3]);
		if (StringUtility.isEmptyString(eventIdTag)) {
		    throw new AlarmPointInvalidArgumentException(logString(LogMessages.NO_EVENT_ID)); 
		}
		
		// Try to convert the data tag value to a long.
		long eventId = 0;
		try {
			eventId = Long.parseLong(eventIdTag);
		}
		catch (Exception e) {
		    throw new AlarmPointInvalidArgumentException(logString(LogMessages.CANNOT_CONVERT_EVENT_ID, eventIdTag)); 
		}
		
		if (eventId <= 0) {
		    throw new AlarmPointInvalidArgumentException(logString(LogMessages.INVALID_EVENT_ID, eventId)); 
		}
		
		// Tell the event service to process the deletion.
		this.getEventService().sendDeleteEvent(eventId, originName, STRINGS[22]);
		
		return this.createOKResponse(message);
	}
	
	private APMessage processDeleteIncident(APMessage message, Organization organization) {
		assert(message != null);
		
		// Obtain the value of the incident ID data tag.
		String incidentIdTag = message.getDataTag(STRINGS[2]);
		if (StringUtility.isEmptyString(incidentIdTag)) {
		    // Make an audit record of the malformed APXML.
			AlarmPointAuditEvent ae = AlarmPointAuditEvent.createEvent(
			    AlarmPointAuditEventType.DELETE_METHOD_INVALID_INPUT, 
			    organization.getId());
	        this.getAuditService().saveOrUpdateAuditEvent(ae);
	        
	        // Reject the request.
		    throw new AlarmPointInvalidArgumentException(logString(LogMessages.NO_INCIDENT_ID)); 
		}
		
		// Tell the event service to send an incident deletion.
		this.getEventService().sendDeleteIncident(incidentIdTag);
		
		// Make an audit record of the delete incident.
		AlarmPointAuditEvent auditEvent = AlarmPointAuditEvent.createEvent(AlarmPointAuditEventType.DELETE_INCIDENT,
		    incidentIdTag, 
		    organization.getId());
        this.getAuditService().saveOrUpdateAuditEvent(auditEvent);
	
        return this.createOKResponse(message);
	}
	
	private APMessage processResponse(APMessage message) {
		assert(message != null);
		APMessage response = null;
		
		// Obtain the value of the success status data tag.
		String successTag = message.getDataTag(STRINGS[14]);
		
		// Obtain the value the external service request ID data tag.
		String requestIdTag = message.getDataTag(STRINGS[13]);
		if (StringUtility.isEmptyString(requestIdTag)) {
			throw new AlarmPointInvalidArgumentException(logString(LogMessages.NO_DESTINATION)); 
		}
		
		// If the success status is blank, then there is no need to spawn a response message. 
		if (!StringUtility.isEmptyString(successTag)) {
			ExternalServiceResponseMessage ersm = new ExternalServiceResponseMessage();
			ersm.setWasSuccessful(Boolean.parseBoolean(successTag));
			ersm.setRequestID(new ID(requestIdTag));
			for (Map.Entry<String, List<String>> entry: message.getDataTags().entrySet()) {
				ersm.getCommodity().addData(entry.getKey(), entry.getValue());
			}
			this.getMessageDAO().injectMessage(ersm);
		}
		
		return response;
	}
	
	// Instance property implementation methods.
	private EventService getEventService() {
		if (this.eventService == null) {
			throw new AlarmPointUninitializedException(STRINGS[5]);
		}
		return this.eventService;
	}
	
	private NotificationService getNotificationService() {
		if (this.notificationService == null) {
			throw new AlarmPointUninitializedException(STRINGS[15]);
		}
		return this.notificationService;
	}
	
	private OrganizationService getOrganizationService() {
		if (this.organizationService == null) {
			throw new AlarmPointUninitializedException(STRINGS[18]);
		}
		return this.organizationService;
	}
	
	private MessageDAO getMessageDAO() {
		if (this.messageDAO == null) {
			throw new AlarmPointUninitializedException(STRINGS[17]);
		}
		return this.messageDAO;
	}
	
	private AuditService getAuditService() {
		if (this.auditService == null) {
			throw new AlarmPointUninitializedException(STRINGS[0]);
		}
		return this.auditService;
	}
	
	private void setTransformer(MessageTransformer transformer) {
		assert(transformer != null);
		this.transformer = transformer;
	}
	
	private MessageTransformer getTransformer() {
		if (transformer == null) {
			throw new AlarmPointUninitializedException(STRINGS[4]);
		}
		return transformer;
	}
	
	// Instance helper methods.
	private boolean isLogAudit() {
		return this.logAudit;
	}
	
	private boolean isAddEvent(APMessage message) {
		assert(message != null);
		// Method code 2: add event.
		return (message.isMethod(2));
	}
	
	private boolean isErrorResponse(APMessage message) {
		assert(message != null);
		// Method code 0: error response.
		return message.isMethod(0);
	}
	
	private boolean isDeleteEvent(APMessage message) {
		assert(message != null);
		// A delete may arrive under either of two method classifications (codes 3 and 14).
		return ((message.isMethod(3) || 
                 message.isMethod(14)) &&
                message.hasDataTag(STRINGS[3]));
	}
	
	private boolean isDeleteIncident(APMessage message) {
		assert(message != null);
		
		// A delete may arrive under either of two method classifications (codes 3 and 14);
		// it targets an incident when an incident ID is given without an event ID.
		return ((message.isMethod(3) || 
				 message.isMethod(14)) &&
				message.hasDataTag(STRINGS[2]) && 
                !message.hasDataTag(STRINGS[3]));
	}
	
	private boolean isResponse(APMessage message) {
		assert(message != null);
		return message.isMethod(STRINGS[6]);
	}
	
	public APMessage createErrorResponse(String inputMessage, String failureReason, String errorDescription, String errorDetail) {
		APMessage message = new APMessage();
		message.setMethod(STRINGS[12]);
		message.setMethodSubclass("");
		message.setDataTag(STRINGS[8], inputMessage);
		message.setDataTag(STRINGS[7], failureReason);
		message.setDataTag(STRINGS[10], errorDescription != null ? errorDescription : STRINGS[9]);
		message.setDataTag(STRINGS[11], errorDetail);
		message.rebuild();
		return message;
	}
	
	private APMessage createErrorResponse(APMessage inputMessage, String failureReason, String errorDescription, String errorDetail) {
		assert(inputMessage != null);
		APMessage message = null;
		inputMessage.rebuild();
		message = new APMessage(inputMessage);
		message.setMethod(STRINGS[12]);
		message.setMethodSubclass("");
		message.setDataTag(STRINGS[8], failureReason);
		message.setDataTag(STRINGS[7], errorDescription);
		message.setDataTag(STRINGS[10], errorDetail != null ? errorDetail : STRINGS[9]);
		message.setDataTag(STRINGS[11], inputMessage.getAPXMLMessage());
		message.rebuild();
		return message;
	}
	
	private APMessage createOKResponse(APMessage inputMessage) {
		assert(inputMessage != null);
		APMessage message = null;
		inputMessage.rebuild();
		message = new APMessage(inputMessage);
		message.setMethod(STRINGS[23]);
		message.setMethodSubclass("");
		message.rebuild();
		return message;
	}
	
}
