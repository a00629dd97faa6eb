/*
 * Builds records of timing steps in an event's handling, such as injection, suspension,
 * resumption, resolution start, notification resolution and protocol delivery. Static factories
 * pick the step type from the string table and fill in the event, node, optional duration and up
 * to two notifications. The six-argument constructor stamps the current time and leaves the id
 * null, while the full constructor takes the id and date as given, as the row mapper does when
 * loading stored rows. Both reject a null type or event, and records order by id.
 */
package com.mitebex.apex.services.timing;

import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.notifications.Notification;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

public class TimingLog implements Comparable<TimingLog> {
	
	/**
	 * Injection is the only factory step recorded without a node.
	 */
	public static TimingLog newEventInjected(Event event){
		return new TimingLog(STRINGS[7], event, null, null, null, null);
	}
	
	public static TimingLog newEventSuspended(Node node, Event event){
		return new TimingLog(STRINGS[8], event, node, null, null, null);
	}
	
	public static TimingLog newEventClosed(Node node, Event event){
		return new TimingLog(STRINGS[14], event, node, null, null, null);
	}
	
	public static TimingLog newResolutionStarted(Event event, Node root){
		return new TimingLog(STRINGS[1], event, root, null, null, null);
	}
	
	public static TimingLog newEventResumed(Node node, Event event){
		return new TimingLog(STRINGS[2], event, node, null, null, null);
	}
	
	/**
	 * The event comes from the parent, so parent must be non-null; the parent goes into the
	 * notification field and the child into the parent field.
	 */
	public static TimingLog newNotificationResolved(Node node, Notification parent, Notification child){
		TimingLog t = new TimingLog(STRINGS[10], parent.getEvent(), node, null, parent, child);
		return t;
	}
	
	public static TimingLog newProtocolProviderDelivering(Node node, Notification notification){
		TimingLog t = new TimingLog(STRINGS[0], notification.getEvent(),node, null, notification, null);
		return t;
	}
	
	/**
	 * Uses the same argument placement as newNotificationResolved.
	 */
	public static TimingLog newDeviceEngineQueued(Node node, Notification parent, Notification child){
		TimingLog t = new TimingLog(STRINGS[4], parent.getEvent(), node, null, parent, child);
		return t;
	}
	
	public static TimingLog newProtocolProviderBatchStarting(Node node, Notification notification){
		TimingLog t = new TimingLog(STRINGS[11], notification.getEvent(), node, null, notification, null);
		return t;
	}
	
	public static TimingLog newProtocolProviderDelivered(Node node, Notification notification){
		TimingLog t = new TimingLog(STRINGS[3], notification.getEvent(), node, null, notification, null);
		return t;
	}
	
	/**
	 * The duration l is stored as given, and the creation time is the current time.
	 */
	public static TimingLog newSuspendedDueToTimeframe(Node node, Notification notification, Long l){
		TimingLog t = new TimingLog(STRINGS[9], notification.getEvent(), node, l, notification, null);
		return t;
	}
	
	public static TimingLog newSuspendedDueToDeviceDelay(Node node, Notification notification, Long l){
		TimingLog t = new TimingLog(STRINGS[12], notification.getEvent(), node, l, notification, null);
		return t;
	}
	
	/**
	 * Unlike the other suspension factories, this record is backdated: createDate is now minus l,
	 * so l must be non-null and in milliseconds. For example, l = 30000 gives a creation time 30
	 * seconds ago. The null id is cast to Long to select the eight-argument constructor.
	 */
	public static TimingLog newSuspendedDueToEscalation(Node node, Notification notification, Long l){
		Event event = notification.getEvent();
		return new TimingLog((Long)null, STRINGS[13], event, new Date(System.currentTimeMillis() - l), node, l, notification, null);
	}
	

	/**
	 * Leaves every field null and skips the null checks of the other constructors.
	 */
	public TimingLog(){};
	
	/**
	 * Stamps the current time and leaves id null until setId is called.
	 */
	public TimingLog(String type, Event event, Node node, Long duration, Notification notification, Notification parent){
		this(null, type, event, new Date(), node, duration, notification, parent);
	}
	
	public TimingLog(Long id, String type, Event event, Date createDate, Node node, Long duration, Notification notification, Notification parent){
		
		this.id = id;
		// A null type or event throws IllegalArgumentException with a message from the string
		// table, while node, duration, notifications and date may be null.
		if(type == null){
			throw new IllegalArgumentException(STRINGS[5]);
		}
		if(event == null){
			throw new IllegalArgumentException(STRINGS[6]);
		}
		this.type = type;
		this.event = event;
		this.node = node;
		this.duration = duration;
		this.notification = notification;
		this.parent = parent;
		this.createDate = createDate;
	}
	
	private Long id;
	private String type;
	private Event event;
	private Date createDate;
	private Node node;
	private Long duration;
	private Notification notification;
	private Notification parent;

	/**
	 * Entries are decoded once at class load, and the factories and checks use fixed indexes, so
	 * reordering entries changes which type each factory records.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// Decodes an entry of the string table
	private static String decode(String encoded){
		// Each character is XORed with a key chosen by its position modulo 5, so positions 0 and 5
		// share a key. The result is interned so equal strings share one instance.
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++){
			int key;
			switch(i % 5){
				case 0: key = 49; break;
				case 1: key = 82; break;
				case 2: key = 58; break;
				case 3: key = 36; break;
				default: key = 17; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}


	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Event getEvent() {
		return event;
	}
	public void setEvent(Event event) {
		this.event = event;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Node getNode() {
		return node;
	}
	public void setNode(Node node) {
		this.node = node;
	}
	public Long getDuration() {
		return duration;
	}
	public void setDuration(Long duration) {
		this.duration = duration;
	}
	public Notification getNotification() {
		return notification;
	}
	public void setNotification(Notification notification) {
		this.notification = notification;
	}
	public Notification getParent() {
		return parent;
	}
	public void setParent(Notification parent) {
		this.parent = parent;
	}	
	
	/**
	 * Only id, type and createDate are printed; event, node and notifications are left out.
	 */
	public String toString(){
		return new ToStringBuilder(this)
		.append(id)
		.append(type)
		.append(createDate).toString();
	}
	
	@Override
	public int compareTo(TimingLog o) {
		// Ordering is by id alone, so both ids must be set; records from the factories have a null
		// id until setId is called.
		return id.compareTo(o.id);
	}

}
