/*
 * Converts a message in the APMessage form into an APXMLData document. transform runs fixed steps
 * on one new APXMLData: the incident first, because events and variables hang under it, then the
 * method, then the event, whose id the priority, data and recipient steps reuse. Tag names come
 * from a string table decoded once at class load and are used by index throughout.
 * transformEventDataList separately turns flat tag values into lists, splitting on per-tag
 * delimiters through RegexEscapeUtil, and extractSpecialData and extractRecipientList pull
 * selected tags out of a table.
 */
package com.mitebex.apex.component.hub;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.component.communication.messages.APXMLEventMessageType;
import com.mitebex.apex.component.hub.ape2.foundation.APMessage;
import com.mitebex.apex.component.hub.ape2.foundation.APXMLConstantsInterface;
import com.mitebex.apex.component.hub.ape2.foundation.APXMLException;
import com.mitebex.apex.services.apia.ServiceUtil;
import com.mitebex.foundation.component.variables.ListVariable;
import com.mitebex.foundation.component.variables.StringVariable;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class MessageTransformer extends AlarmPointObject implements APXMLConstantsInterface {

	/**
	 * Both fields are decoded during class initialization; every index used below refers to a
	 * position in the encoded table, so reordering that table changes the meaning of each index.
	 */
	private static final String ELEMENT_NAME_RECIPIENTS = decodeRecipientsName();
	private static final String[] strings = decodeStrings();

	/**
	 * Answer an APXMLData equivalent of APMessage.
	 */
	public APXMLData transform(APMessage apeMessage) throws APXMLException {
		APXMLData xmlData = new APXMLData();

		transformIncident(apeMessage, xmlData);	
		transformMethod(apeMessage, xmlData);
		// The returned id is the one addEvent used; the three later steps find the event by it.
		String eventId = transformEvent(apeMessage, xmlData);	
		transformEventPriority(eventId, apeMessage, xmlData);
		transformEventData(eventId, apeMessage, xmlData);			
		transformEventRecipients(eventId, apeMessage, xmlData);

		return xmlData;
	}

	private void transformMethod(APMessage apeMessage, APXMLData xmlData)  throws APXMLException {	
		// Four message kinds map to ADD. The second group becomes a delete, and the data tags
		// decide which kind: when both tags are present the event tag is tested first and wins.
		// Any other message throws APXMLException.
		if ( apeMessage.isMessage(strings[23],strings[24])
			|| apeMessage.isMessage(strings[23],strings[20])
			|| apeMessage.isMessage(strings[23],"")
			|| apeMessage.isMessage(strings[23], strings[21]))
			xmlData.addMethod(APXMLEventMessageType.ADD);
		else if(apeMessage.isMessage(strings[19], strings[24])
				|| apeMessage.isMessage(strings[19], "")
				|| apeMessage.isMessage(strings[22], strings[21])) {
				if (apeMessage.hasDataTag(strings[7]))
					xmlData.addMethod(APXMLEventMessageType.DELETE_EVENT);
				else if(apeMessage.hasDataTag(strings[15]))
					xmlData.addMethod(APXMLEventMessageType.DELETE_INCIDENT);
				else
					throw new APXMLException(logString(LogMessages.LEGACY_TRANSFORM_ERROR, new Object[]{strings[18]}));
		}
		else 
			throw new APXMLException(logString(LogMessages.LEGACY_TRANSFORM_ERROR, new Object[]{strings[18]}));
	}

	private void transformIncident(APMessage apeMessage, APXMLData xmlData) {
		// The APXMLData is new, so this first addIncident call cannot hit the duplicate-incident
		// check.
		xmlData.addIncident(apeMessage.getIncidentId());
	}

	private void transformEventPriority(String eventId, APMessage apeMessage, APXMLData xmlData) {
		// Priority is set only when the tag exists, and transformEvent has already added the event
		// it targets.
		if (apeMessage.hasDataTag(strings[0]))
			xmlData.setEventPriority(eventId, apeMessage.getDataTag(strings[0]));
	}

	private String transformEvent(APMessage apeMessage, APXMLData xmlData) throws APXMLException {
		String eventId = "";

		// A missing or blank id tag falls through to a generated id: a prefix chosen by the
		// message's client id, followed by a 36-character random UUID.
		if (apeMessage.hasDataTag(strings[7]))
			eventId = apeMessage.getDataTag(strings[7]).trim();
		if (StringUtility.isEmptyString(eventId))		
			if (isAPIAMessage(apeMessage))
				eventId = strings[10] + UUID.randomUUID().toString();
			else
				eventId = strings[11] + UUID.randomUUID().toString();

		// The event is added only when the client-id tag yields a non-empty domain; a missing tag
		// or an empty domain ends in APXMLException, so no event element is left behind.
		if (apeMessage.hasDataTag(strings[8])) {
			String domain = ServiceUtil.getDomainFromClientID(apeMessage.getDataTag(strings[8]));
			if (domain.length() > 0) {
				xmlData.addEvent(eventId, domain);
				return eventId;
			}
		} 
		throw new APXMLException(logString(LogMessages.LEGACY_TRANSFORM_ERROR, new Object[]{strings[8]}));
	}

	private boolean isAPIAMessage(APMessage message){
		// Reads the same client-id tag that transformEvent uses for the domain lookup.
		return ServiceUtil.isServiceID(message.getDataTag(strings[8]));
	}

	private void transformEventData(String eventId, APMessage apeMessage, APXMLData xmlData) {
		//First, remove all Keys used to store data in the ApeMessage that are not actual data elements
		Hashtable<String, List<String>> dataTags = apeMessage.getDataTags();
		// Keys are removed from whatever table getDataTags returns.
		removeSpecialDataKeys(dataTags);

		//Then, build a variable for each run of data
		for (String key : dataTags.keySet()) {
			List<String> stringData = dataTags.get(key);

			// A single value becomes a StringVariable; two or more become one ListVariable whose
			// entries all share one element name, so ["a","b"] gives a list of two; a null or
			// empty list adds nothing.
			if (stringData != null && stringData.size()==1)
				xmlData.addEventVariable(eventId, new StringVariable(key, stringData.get(0)));

			if (stringData != null && stringData.size()>1) {
				ListVariable varList = new ListVariable(key);
				for (String value : stringData)
					varList.add(strings[1],value);

				xmlData.addEventVariable(eventId, varList);
			}
		}
	}

	/**
	 * Hashtable holds no null values, so each value read below is non-null.
	 */
	public Hashtable<String, List<String>> transformEventDataList(Hashtable<String, String> dataTags) {
		String separator = "";

		RegexEscapeUtil escapeUtil = new RegexEscapeUtil();

		Hashtable<String, List<String>> listOfData = new Hashtable<String, List<String>>();
		String[] dataArray = null;

		Hashtable<String, String> delimeters = new Hashtable<String, String>();
		for (String tag : dataTags.keySet()) {
			// A tag ending in the suffix supplies the delimiter for the tag named by the text
			// before it; split treats the suffix as a regular expression.
			if (tag.endsWith(strings[9])) {
				String delimeterValue = dataTags.get(tag);
				delimeters.put(tag.split(strings[9])[0], delimeterValue);
			}
		}

		for (String key : dataTags.keySet()) {
			List<String> stringData = new ArrayList<String>();
			String value = dataTags.get(key);
			String valueLower = key.toLowerCase();
			separator = delimeters.get(key);
			// For the four recipient keys with no delimiter tag, a default separator is set so
			// that their values are still split.
			if(
					(valueLower.equalsIgnoreCase(strings[4])
							||valueLower.equalsIgnoreCase(strings[2])
							||valueLower.equalsIgnoreCase(strings[3])
							||valueLower.equalsIgnoreCase(ELEMENT_NAME_RECIPIENTS)) &&
							separator == null)
				separator = "";


			// A value is split only when its separator occurs in it, and each piece is trimmed;
			// otherwise it becomes a one-element list, and delimiter tags themselves get entries
			// too.
			if (separator != null && (value.contains(separator))) {
				Pattern escapedDelimiter = escapeUtil.escapeDelimiter(separator);

				dataArray = escapedDelimiter.split(value);
				for (String s : dataArray) {
					stringData.add(s.trim());
				}
			} else {
				stringData.add(value);  
			}
			listOfData.put(key, stringData);
		}

		return listOfData;
	}

	/**
	 * Hashtable.remove does nothing for an absent key, so each of the eleven keys is optional.
	 */
	public void removeSpecialDataKeys(Hashtable<String, List<String>> dataTags) {
		dataTags.remove(strings[15]);
		dataTags.remove(strings[7]);
		dataTags.remove(strings[4]);
		dataTags.remove(strings[3]);
		dataTags.remove(strings[2]);
		dataTags.remove(strings[13]);
		dataTags.remove(strings[16]);
		dataTags.remove(strings[17]);
		dataTags.remove(strings[14]);
		dataTags.remove(strings[0]);
		dataTags.remove(strings[12]);
	}

	private void transformEventRecipients(String eventId, APMessage apeMessage, APXMLData xmlData) {
		List<String> recipients = new LinkedList<String>();
		Hashtable<String, List<String>> dataTags = apeMessage.getDataTags();

		Hashtable<String, List<String>> lowercaseDataTags = new Hashtable<String, List<String>>();
		// Keys are lowercased so recipient tags match regardless of case; if two keys differ only
		// in case, the one enumerated last wins, and Hashtable gives no fixed order.
		for(Enumeration<String> e = dataTags.keys(); e.hasMoreElements();) {
			String key = e.nextElement();
			List<String> stringData = dataTags.get(key);
			lowercaseDataTags.put(key.toLowerCase(), stringData);
		}

		extractRecipientList(lowercaseDataTags, recipients);
		// The recipients variable is added only when at least one recipient was found.
		if (!recipients.isEmpty()) {
			ListVariable varList = new ListVariable(ELEMENT_NAME_RECIPIENTS);
			Iterator<String> iterator = recipients.iterator();
			while(iterator.hasNext())
				varList.add(strings[1],iterator.next());

			xmlData.addEventVariable(eventId, varList);
		}
	}

	public Hashtable<String, String> extractSpecialData(Hashtable<String, List<String>> dataTags) {
		Hashtable<String, String> specialData = new Hashtable<String, String>();

		// Each value is the first element of its list, so every list present must be non-empty;
		// the second entry is filled from the client-id tag only when the table has no key of its
		// own for it.
		if (dataTags.containsKey(strings[7].toString()))
			specialData.put(strings[5], dataTags.get(strings[7]).get(0));

		if (!dataTags.containsKey(strings[6]) && dataTags.containsKey(strings[8].toString()))
			specialData.put(strings[6], dataTags.get(strings[8]).get(0));

		return specialData;
	}

	public void extractRecipientList(Hashtable<String, List<String>> dataTags, List<String> recipients) {
		// Keys are matched exactly, and lists are appended in this fixed order with duplicates
		// kept.
		if (dataTags.containsKey(ELEMENT_NAME_RECIPIENTS)) {
			extractRecipients(dataTags.get(ELEMENT_NAME_RECIPIENTS), recipients);
		}

		if (dataTags.containsKey(strings[4])) {
			extractRecipients(dataTags.get(strings[4]), recipients);
		}

		if (dataTags.containsKey(strings[3])) {
			extractRecipients(dataTags.get(strings[3]), recipients);
		}

		if (dataTags.containsKey(strings[2])) {
			extractRecipients(dataTags.get(strings[2]), recipients);
		}
	}

	private void extractRecipients(List<String> stringData, List<String> recipients) {
		recipients.addAll(stringData);
	}

	public APMessage transform(APXMLData xmlData) {
		APMessage apeMessage = new APMessage();

		return apeMessage;
	}

	// XOR-decodes a stored string with the repeating five-value key
	private static String decode(String encoded) {
		// The key position is i % 5, so the sixth character reuses the first key; interning
		// returns the canonical instance of each decoded string.
		char[] charArray = encoded.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			int key;
			switch (i % 5) {
			case 0 :
				key = 24;
				break;
			case 1 :
				key = 7;
				break;
			case 2 :
				key = 75;
				break;
			case 3 :
				key = 107;
				break;
			default:
				key = 111;
				break;
			}
			charArray[i] = (char) (charArray[i] ^ key);
		}
		return new String(charArray).intern();
	}

	private static String decodeRecipientsName() {
		return decode("");
	}

	private static String[] decodeStrings() {
		String[] encoded = new String[] {
			"", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "", ""
		};
		// The output length is fixed at 25, so the encoded array must hold at least that many
		// entries.
		String[] stringArray = new String[25];
		for (int i = 0; i < stringArray.length; i++) {
			stringArray[i] = decode(encoded[i]);
		}
		return stringArray;
	}

	public MessageTransformer() {
	}
}
