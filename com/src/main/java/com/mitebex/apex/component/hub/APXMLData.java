/*
 * Holds an XML message as a JDOM document whose root element can carry one method element and one
 * incident element, with events nested under the incident and variables under an event or the
 * incident. The document is created lazily as a bare root on first access, or parsed from text by
 * setXML, and getXML serializes it back. The message field keeps a text copy: updateMessage writes
 * the current document into it and updateDocument parses it back, which matters because the
 * document field is transient and so is skipped by Java serialization. Builders must call
 * addIncident before addEvent, and addEvent before setting priority or variables for that event
 * id.
 */
package com.mitebex.apex.component.hub;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.component.communication.messages.APXMLEventMessageType;
import com.mitebex.apex.exceptions.AlarmPointInvalidStateException;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.foundation.component.variables.Variable;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class APXMLData extends AlarmPointObject {
	public static final java.lang.String ALARMPOINT_ELEMENT = "alarmpoint";
	public static final java.lang.String METHOD_ELEMENT = "method";
	public static final java.lang.String METHOD_TYPE = "methodType";
	public static final java.lang.String INCIDENT_ELEMENT = "incident";
	public static final java.lang.String INCIDENT_ID = "incidentId";
	public static final java.lang.String EVENT_ELEMENT = "event";
	public static final java.lang.String EVENT_ID = "eventId";
	public static final java.lang.String EVENT_DOMAIN = "domain";
	public static final java.lang.String EVENT_PRIORITY = "priority";
	public static final java.lang.String ATTR_ID = "";
	private java.lang.String message;
	private transient Document messageDocument;
/**
 * 
 * @param msg String
 */
public void setXML(String msg) {
	// Parse failures are caught inside createDocument and only printed, so on bad input the
	// previous document stays in place.
	createDocument(msg);
}
/**
 * 
 * @return java.lang.String
 */
public String getXML(){
	XMLOutputter outputter = new XMLOutputter();
	
	// On a fresh object getDocument first creates and keeps the bare root document, so calling
	// this has that side effect.
	return outputter.outputString(getDocument());
}
/**
 * 
 * @param newMessageDocument Document
 */
public void setDocument(Document newMessageDocument) {

	// The new document replaces the old one without checks, and the lookup methods below assume
	// its root holds the method and incident children directly.
	messageDocument = newMessageDocument;
}
/**
 * 
 * @return Document
 */
public Document getDocument() {
	if (messageDocument == null) {
		// Lazy creation means every accessor below sees at least a root element, never a null
		// document.
		initalizeDocument();
	} 
	return messageDocument;
}
/**
 * Sets a new document based on an xml message
 */
private void createDocument(String msgText){
	try{	
		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities from the message
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Any exception from the parse is caught below, including a null text, which makes the
		// StringReader constructor throw; the current document is then left unchanged.
		setDocument( builder.build( new StringReader( msgText) ) );
	}catch(Exception e){e.printStackTrace();}
}
/**
 * Public and unconditional, so calling it discards any existing document, not only a missing one.
 */
public void initalizeDocument() {
	// build the root element
	Element root = new Element(ALARMPOINT_ELEMENT);
    
    // new document with a single root element
    messageDocument = new Document(root);
}
/**
 * The type is stored with toString and read back by getMethodType through valueOf, so the round
 * trip holds only while toString returns the constant name.
 */
public void addMethod(APXMLEventMessageType type) {
	Element methodElt = new Element(METHOD_ELEMENT);
	methodElt.setAttribute(METHOD_TYPE,type.toString());
	Element rootElt = this.getDocument().getRootElement();
	List methodList = rootElt.getChildren(METHOD_ELEMENT);
	// A second call throws before anything is added, so the document never has two method
	// elements.
	if (methodList.size() > 0)
		throw new AlarmPointInvalidStateException(logString(LogMessages.DUPLICATE_METHOD, new Object[0]));
	rootElt.addContent(methodElt);
}
public void addIncident(String incidentId) {
	Element incidentElt = new Element(INCIDENT_ELEMENT);
	incidentElt.setAttribute(INCIDENT_ID,incidentId);
	Element rootElt = this.getDocument().getRootElement();
	List incidentList = rootElt.getChildren(INCIDENT_ELEMENT);
	// Same one-only rule as for the method, here for the incident.
	if (incidentList.size() > 0)
		throw new AlarmPointInvalidStateException(logString(LogMessages.DUPLICATE_INCIDENT, new Object[0]));
	rootElt.addContent(incidentElt);

}
public void addEvent(String eventId, String domain) {
	Element eventElt = new Element(EVENT_ELEMENT);
	eventElt.setAttribute(EVENT_ID,eventId);
	eventElt.setAttribute(EVENT_DOMAIN,domain);
	Element rootElt = this.getDocument().getRootElement();
	// getChild returns null when no incident exists, so addIncident must have run first; event ids
	// are not checked for duplicates here.
	Element incidentElt = rootElt.getChild(INCIDENT_ELEMENT);
	incidentElt.addContent(eventElt);
}
public void addEventVariable(String eventId, Variable var) {
	Element variableElt = var.createElement();
	// getEventNode returns null for an unknown id, so the event must already exist.
	Element eventElt = this.getEventNode(eventId);
	eventElt.addContent(variableElt);
}
public void setEventPriority(String eventId, String priority) {
	Element eventElt = this.getEventNode(eventId);
	eventElt.setAttribute(EVENT_PRIORITY,priority);
}
/**
 * The incident lookup throws AlarmPointInvalidStateException when addIncident has not been called.
 */
public void addIncidentVariable(Variable var) {
	Element variableElt = var.createElement();
	Element incidentElt = this.getIncidentNode();
	incidentElt.addContent(variableElt);
}
/**
 * Get the event node.
 */
private Element getEventNode(String eventId) {
	List eventList = this.getIncidentNode().getChildren(EVENT_ELEMENT);
	Iterator it = eventList.iterator();
	Element element;
	while (it.hasNext()) {
		element = (Element)it.next();
		String elementAttr = element.getAttributeValue(EVENT_ID);
		// Matching ignores case and the first match in document order wins; every event element
		// must carry an eventId attribute, since the value is compared without a null check.
		if ( elementAttr.compareToIgnoreCase(eventId) == 0 )
			return element;
	}	
	return null;
}
/**
 * Get the incident node
 * @return Element
 */
private Element getIncidentNode() {
	Element rootElt = this.getDocument().getRootElement();
	Element incidentElt = rootElt.getChild(INCIDENT_ELEMENT);
	if (incidentElt == null)
		throw new AlarmPointInvalidStateException(logString(LogMessages.NO_INCIDENT, new Object[0]));
	return incidentElt;
}
public void updateMessage() {
	// Call this before the object is serialized so the text copy matches the current document.
	this.message = this.getXML();
}
public void updateDocument() {
	// Rebuilds the transient document from the text copy after deserialization; with a null
	// message the parse fails quietly and the document stays as it was.
	this.createDocument(message);
}
public List<String> getEventIds() {
	LinkedList<String> eventIds = new LinkedList<String>();
	Element rootElt = this.getDocument().getRootElement();
	Element incidentElt = rootElt.getChild(INCIDENT_ELEMENT);
	// Like the other readers below, this assumes an incident element is present, as getChild
	// yields null otherwise.
	Iterator i = incidentElt.getChildren(EVENT_ELEMENT).iterator();
	while(i.hasNext()) {
		Element eventElt = (Element)i.next();
		String eventId = eventElt.getAttributeValue(EVENT_ID);
		// Event elements without an id attribute are skipped, so the list can be shorter than the
		// number of events.
		if (eventId != null)
			eventIds.add(eventId);
	}
	return eventIds;
}
public String getIncidentId() {
	Element rootElt = this.getDocument().getRootElement();
	Element incidentElt = rootElt.getChild(INCIDENT_ELEMENT);
	return incidentElt.getAttributeValue(INCIDENT_ID);
}
public List<Event> extractEvents() {
	List<Event> events = new ArrayList<Event>();
	
	Element rootElt = this.getDocument().getRootElement();
	Element incidentElt = rootElt.getChild(INCIDENT_ELEMENT);
	
	Iterator it = incidentElt.getChildren(EVENT_ELEMENT).iterator();
	while (it.hasNext()) {
		Element element = (Element)it.next();
		// Each event is built from its element and stamped with the same incident id, looked up
		// again on every pass.
		Event event = EventImpl.create(element);
		event.setIncidentId(this.getIncidentId());
		events.add(event);
	}
	return events;
}
 // ---------------- METHODS SUPPORTED TO UNMARSHALL --------------------
public APXMLEventMessageType getMethodType() {
	Element rootElt, methodElt;
	rootElt = this.getDocument().getRootElement();
	methodElt = rootElt.getChild(METHOD_ELEMENT);
	if (methodElt == null)
		throw new AlarmPointInvalidStateException(logString(LogMessages.NO_METHOD, new Object[0]));

	String methodType = methodElt.getAttributeValue(METHOD_TYPE);
	// valueOf throws for a name that matches no constant, and for a missing attribute, which gives
	// a null name.
	return APXMLEventMessageType.valueOf(methodType);
}


}
