package com.mitebex.apex.component.hub.ape2.foundation;

import com.mitebex.apex.component.hub.LogMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.XMLReader;

/**
 * This class encapsulates a message that is delivered to an agent of the hub.
 * An APMessage is initialized with a String in either the classic APE notation
 * or the APEX XML notation; classic messages are converted to APEX XML before
 * they are parsed. Another APMessage object can also be used to initialize a
 * new APMessage object, creating a copy of it.<p>
 * Classic messages are denoted as follows, the transaction id and the subclass
 * being optional:<br>
 * TransactionId: MethodName SubClassName { [tag1]=value1 [tag2]=value2 ... }<br>
 */

public
class APMessage extends APXMLObject implements Cloneable, Serializable {
	// --------------------------------------------------------------------------------
	// Finals
	// --------------------------------------------------------------------------------

	/**
	 * Serialization ID
	 */
	private final static long serialVersionUID = 345645237961366607L;

	// --------------------------------------------------------------------------------
	// Statics
	// --------------------------------------------------------------------------------

	/**
	 * Shared factory for the SAX parsers used to parse messages.
	 */
	private static transient SAXParserFactory saxParserFactory;

	/**
	 * Shared source of the random checksum suffixes.
	 */
	private static transient volatile Random random;

	// --------------------------------------------------------------------------------
	// Constants and state
	// --------------------------------------------------------------------------------

	private static final int RESUBMIT_MAX = 2;

	public final static String CLUSTER_ELEMENT_INDEX = "ent_cluster_index";

	public final static String CLUSTER_ELEMENT_PREFIX = "ent_cluster_";

	public final static String SERVER_ROUTING_INDEX = "ent_server_index";

	public final static String SERVER_ROUTING_PREFIX = "ent_server_";

	public final static String CHECKSUM_ELEMENT = "apm_transmit_checksum";

	private String checksum;
	private String creatorId = "";
	private String routeId = "";
	private String checksumSuffix = "";

	private boolean heartbeat;
	private boolean request;
	private int resubmit;
	private long _timestamp;

	private static final String[] STRINGS;

	// Unmasks the string table; each character is XOR-ed with a five character key.
	static {
		String[] masked = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", ""
		};
		String[] strs = new String[masked.length];
		for (int idx = 0; idx < masked.length; idx++) {
			char[] cs = masked[idx].toCharArray();
			for (int i = 0; i < cs.length; i++) {
				char ch = cs[i];
				switch (i % 5) {
				case 0:
					ch ^= 'h';
					break;
				case 1:
					ch ^= ')';
					break;
				case 2:
					ch ^= '%';
					break;
				case 3:
					ch ^= '@';
					break;
				default:
					ch ^= 'o';
					break;
				}
				cs[i] = ch;
			}
			strs[idx] = new String(cs).intern();
		}
		STRINGS = strs;
	}

	/**
	 * Creates an uninitialized message; one of the init methods has to be
	 * called before it is used.
	 */
	public APMessage() {
		super();
	}

	/**
	 * This constructor takes a handled APMessage object and initializes
	 * itself by parsing the message text of the original APMessage object.
	 * Errors are logged.
	 */
	public APMessage(APMessage message) {
		try {
			init(message.toString());
		} catch (APXMLException ex) {
			getLogger().error(ex.toString(), ex);
		}
	}

	/**
	 * Initializes the message object with either an APE or APEX message.
	 *
	 * @param message The APE or APEX message string that the object will represent.
	 */
	public APMessage(String message) throws APXMLException {
		init(message);
	}

	/**
	 * Initializes the message object with either an APE or APEX message.  The
	 * route is left unchanged.
	 *
	 * @param message the APE or APEX message string that the object will represent
	 * @param sender the Id of the originator who created the message
	 */
	public APMessage(String message, String sender) throws APXMLException {
		init(message, sender);
	}

	/**
	 * Initializes the message object with either an APE or APEX message.
	 *
	 * @param message the APE or APEX message string that the object will represent
	 * @param sender the Id of the originator who created the message
	 * @param route the Id of a server to which the message will be routed
	 */
	public APMessage(String message, String sender, String route) throws APXMLException {
		init(message, sender, route);
	}

	// --------------------------------------------------------------------------------
	// Set / Get / Reset / Dispose.
	// --------------------------------------------------------------------------------

	/**
	 * Reset the message reference.
	 */
	public void reset() {
		setAPXMLMessage("");

		setTransactionId("");
		incidentId = "";
		messageId = "";
		setMethod(STRINGS[0]);
		setMethodSubclass("");
		setTimestamp(0L);
		checksumSuffix = "";

		resubmit = 0;

		originator = "";
		destination = "";

		dataTags = null;
		typeAttributes = null;

		creatorId = "";
		routeId = "";

		heartbeat = false;
		request = false;

		setChecksum(null);
	}

	/**
	 * Does nothing.
	 */
	public void recycle() {
	}

	/**
	 * Does nothing.
	 */
	public void dispose() {
	}

	// --------------------------------------------------------------------------------
	// Interfaces.
	// --------------------------------------------------------------------------------

	/**
	 * Allocates an APMessage object.
	 */
	public static APMessage allocate() {
		return new APMessage();
	}

	/**
	 * Allocates an APMessage object and initializes it.
	 *
	 * @param aTransactionId the transaction id associated with this method, or
	 *        a negative value if there is no transaction id.
	 *
	 * @param aMethod the name of the method by which this incident is identified.
	 * @param aSubclass the subclass id to be used by this method.
	 */
	public static APMessage allocate(int aTransactionId, String aMethod, String aSubclass) throws APXMLException {
		APMessage msg = allocate();
		msg.init(createAPXMLTemplate(aTransactionId, aMethod, aSubclass));

		return msg;
	}

	/**
	 * Returns the message in String format.
	 * @return the string that represents this object's message
	 */
	public String toString() {
		return getMessage();
	}

	/**
	 * Makes this APMessage instance represent 'aMessage'.  This should be used
	 * instead of other "set" methods - the APMessage should then be treated as
	 * immutable.
	 *
	 * @param aMessage the APE or APEX message string that the APMessage will represent.
	 */
	public synchronized void init(String aMessage) throws APXMLException {
		init(aMessage, STRINGS[32], STRINGS[32]);
	}

	/**
	 * Makes this APMessage represent the same message as 'aMessage', by
	 * parsing its message text and taking over its creator and route.
	 * Once initialized, the APMessage should be treated as immutable.
	 *
	 * @param aMessage	the handled APMessage object that this message will represent.
	 */
	public synchronized void init(APMessage aMessage) throws APXMLException {
		init(aMessage.toString(), aMessage.getCreatorId(), aMessage.getRouteId());
	}

	/**
	 * Initializes the message object with either an APE or APEX message.
	 *
	 * @param aTemplate the APE or APEX message string that the object will represent
	 * @param aCreatorId the Id of the originator who created the message
	 * @param aRouteId the Id to which the message will be routed
	 */
	public synchronized void init(String aTemplate, String aCreatorId, String aRouteId) throws APXMLException {
		if (aRouteId == null) {
			aRouteId = "";
		}

		routeId = aRouteId;

		init(aTemplate, aCreatorId);
	}

	/**
	 * Initializes the message object with either an APE or APEX message.
	 *
	 * @param aTemplate the APE or APEX message string that the object will represent.
	 * @param aCreatorId the Id of the originator who created the message.
	 */
	public synchronized void init(String aTemplate, String aCreatorId) throws APXMLException {
		int id = -1;

		if (aTemplate == null) {
			throw new APXMLException(logString(LogMessages.METHOD_NULL, new Object[0]));
		}

		if (aTemplate.trim().length() == 0) {
			throw new APXMLException(logString(LogMessages.METHOD_EMPTY, new Object[0]));
		}

		// Define missing creator info if needed.
		if (aCreatorId == null) {
			aCreatorId = "";
		}

		// Set the creatorId.
		creatorId = aCreatorId;

		// Allocate Random for message.
		if (random == null) {
			random();
		}

		// Initialize the timestamp.
		setTimestamp(System.currentTimeMillis());

		// Set checksum info.
		checksumSuffix = Long.toHexString(random.nextLong());

		// Initialize parser.
		if (saxParserFactory == null) {
			saxParserFactory = SAXParserFactory.newInstance();
			saxParserFactory.setValidating(false);
		}

		// Create the reader and throw if that fails.
		XMLReader parser = null;

		try {
			parser = saxParserFactory.newSAXParser().getXMLReader();
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			throw new APXMLException(e.toString());
		}

		APXMLHandler handler = new APXMLHandler();

		// Is this APEX XML?
		if (!isXML(aTemplate)) {
			// Convert APE messages to APEX XML
			String converted = classicToAPXML(aTemplate);
			aTemplate = converted;
		}

		// Parse the APEX XML message file.
		try {
			handler.parse(parser, this, aTemplate);
		} catch (APXMLException e) {
			throw e;
		}

		String tid = getTransactionId();
		if (tid != null && tid.trim().length() > 0) {
			try {
				id = Integer.parseInt(getTransactionId());
			} catch (NumberFormatException e) {
				id = -1;
			}
		}

		// Method 8 denotes a request.
		request = (method == 8);

		// A heartbeat is method 1 with the maximal transaction id, the two identifying tags
		// and the checksum, plus at most one more tag.
		if ((method == 1) && (id == Integer.MAX_VALUE) && hasDataTag(STRINGS[30]) && hasDataTag(STRINGS[29])
				&& hasDataTag(CHECKSUM_ELEMENT)) {
			if ((dataTags.size() == 3) || (dataTags.size() == 4)) {
				heartbeat = true;
			}
		} else {
			if ((method == 0) && hasDataTag(STRINGS[31])) {
				String data = getDataTag(STRINGS[31]);
				data = characterEntityDecode(data);
				setDataTag(STRINGS[31], data, STRINGS[4]);
				rebuild();
			}
		}

		// Define the method name.
		if ((methodString == null) || methodString.trim().equalsIgnoreCase("")) {
			throw new APXMLException(logString(LogMessages.METHOD_UNDEFINED, new Object[0]));
		}

		// Generate the message.
		setAPXMLMessage(aTemplate);

		// Ensure the checksum tag exists.
		getChecksum();
	}

	/**
	 * Returns the message in APEX XML format.
	 * @return the APEX XML String that represents this object's message
	 */
	public String getMessage() {
		return getAPXMLMessage();
	}

	/**
	 * Returns the Id of the sender of the APMessage.
	 *
	 * @return the Id of the creator of this message, or an empty
	 * String if no creator was provided.
	 */
	public String getCreatorId() {
		return creatorId;
	}

	/**
	 * Returns the Id of the message's intended route.
	 *
	 * @return the Id of the route for this message, or an empty String
	 * if no route was provided.
	 */
	public String getRouteId() {
		return routeId;
	}

	/**
	 * Sets the Id of the message's intended route.
	 *
	 * @param aRouteId the Id of the route for this message.
	 */
	public void setRouteId(String aRouteId) {
		routeId = aRouteId;
	}

	/**
	 * Sets the timestamp for the message created or parsed within this
	 * APMessage.
	 *
	 * @param aTimestamp time in milliseconds for the delivery timestamp.
	 */
	private void setTimestamp(long aTimestamp) {
		_timestamp = aTimestamp;
	}

	/**
	 * Returns the creation / parsed timestamp, in milliseconds associated with this instance
	 * of the APMessage using System.currentTimeMillis().
	 *
	 * @return The timestamp in milliseconds.
	 */
	synchronized public long getTimestamp() {
		return _timestamp;
	}

	/**
	 * Counts a resubmit of this APMessage.
	 *
	 * @return true if this should be resubmitted, i.e. fewer than RESUBMIT_MAX
	 *         resubmits have been counted, otherwise false.
	 */
	public boolean doResubmit() {
		boolean doIt = false;

		resubmit++;

		if (resubmit < RESUBMIT_MAX) {
			doIt = true;
		}

		return (doIt);
	}

	/**
	 * Determines if this message is a heartbeat message or not.
	 * @return true if this is a heartbeat message
	 */
	public boolean isHeartbeat() {
		return (heartbeat);
	}

	/**
	 * Returns true if the request flag is set.
	 */
	public boolean isRequest() {
		return request;
	}

	/**
	 * Returns a representation of APEX XML message in APE format
	 * @return APE notation message.
	 */
	public String getClassicMessage() {
		// Generate the message as a string.
		boolean chained = ChainingException.z;
		StringBuffer message = new StringBuffer();
		Enumeration names = null;
		String name = "";
		String value = "";
		String type = "";

		// Generate the transaction id.
        if (transactionId.trim().length() > 0)
        {
            message.append(transactionId);
            message.append(STRINGS[3]);
        }

        // Interface Name (Method Name).
        message.append(methodString);
        message.append(" ");

        // Subclass Name.
        if (subclassString.length() > 0)
        {
            message.append(subclassString);
            message.append(" ");
        }

        message.append('{');
        // Generate the data tag values.
        if (!dataTags.isEmpty())
        {
            for (names = dataTags.keys(); names.hasMoreElements();)
            {
                // Get the name.
                name = (String) names.nextElement();

                // Get the value.
                if (dataTags.get(name).size() > 1)
                {
                    // Get a handle on the data vector.
                    List dataList = (List) dataTags.get(name);

                    // Copy the Strings to 1 String with separators.
                    String allStrings = "";
                    for (int i = 0; i < dataList.size() - 1; i++)
                    {
                        allStrings += (String) dataList.get(i) + STRINGS[2];
                        if (chained)
                        {
                            break;
                        }
                    }

                    // Add the last string (so that it is not followed by a separator).
                    value = allStrings + (String) dataList.get(dataList.size() - 1) + "";

                    if (chained)
                    {
                        value = dataTags.get(name).get(0);
                        value = value.trim();
                    }
                }
                // Extract the vector's 1st value as the value.
                else
                {
                    value = dataTags.get(name).get(0);
                    value = value.trim();
                }

                // Get the type from the list of attributes.
                if ((typeAttributes != null) && typeAttributes.containsKey(name))
                {
                    type = typeAttributes.get(name);
                }

                // Generate the type attribute if needed.
                else if (isNumber(value))
                {
                    type = STRINGS[5];
                    if (chained)
                    {
                        type = STRINGS[4];
                    }
                }
                else
                {
                    type = STRINGS[4];
                }

                message.append("");
                message.append(toClassicTag(name));
                message.append(STRINGS[1]);

                if (type.equals(STRINGS[4]))
                {
                    message.append(toEscapedContent(value));
                    if (chained)
                    {
                        message.append(value);
                    }
                }
                else
                {
                    message.append(value);
                }

                if (names.hasMoreElements())
                {
                    message.append(' ');
                }

                name = "";
                value = "";
                type = "";

                if (chained)
                {
                    break;
                }
            }
        }
        message.append('}');

        return message.toString();
	}

	/**
	 * Generate a template for an APEX XML message.
	 *
	 * @param aTransactionId the transaction id associated with this method, or
	 *        a negative value if there is no transaction id.
	 *
	 * @param aMethod the name of the method by which this incident is identified.
	 * @param aSubclass the subclass id to be used by this method.
	 * @return the template, or null if no method name is given.
	 */
	public static String createAPXMLTemplate(int aTransactionId, String aMethod, String aSubclass) {
		StringBuffer templateMessage = new StringBuffer(1024);

		String templateString = null;

		if ((aMethod != null) && !aMethod.trim().equals("")) {
			templateMessage.append(STRINGS[6]);

			if (aTransactionId >= 0) {
				templateMessage.append("");
				templateMessage.append(STRINGS[17]);
				templateMessage.append(" ");
				templateMessage.append(STRINGS[14]);
				templateMessage.append(STRINGS[10]);
				templateMessage.append(Integer.toString(aTransactionId));
				templateMessage.append(STRINGS[13]);
				if (ChainingException.z) {
					templateMessage.append("");
					templateMessage.append(STRINGS[17]);
					templateMessage.append("");
				}
			} else {
				templateMessage.append("");
				templateMessage.append(STRINGS[17]);
				templateMessage.append("");
			}

			templateMessage.append("");
			templateMessage.append(STRINGS[15]);
			templateMessage.append("");
			templateMessage.append("");
			templateMessage.append(STRINGS[9]);
			templateMessage.append("");

			// Method Declaration.
			templateMessage.append(aMethod);
			templateMessage.append(STRINGS[8]);
			templateMessage.append(STRINGS[9]);
			templateMessage.append("");

			// SubClass.
			if ((aSubclass != null) && !aSubclass.trim().equals("")) {
				templateMessage.append("");
				templateMessage.append(STRINGS[12]);
				templateMessage.append("");
				templateMessage.append(aSubclass);
				templateMessage.append(STRINGS[8]);
				templateMessage.append(STRINGS[12]);
				templateMessage.append("");
			}

			// Conclude the message.
			templateMessage.append(STRINGS[8]);
			templateMessage.append(STRINGS[15]);
			templateMessage.append(STRINGS[11]);
			templateMessage.append(STRINGS[16]);
			templateMessage.append(STRINGS[7]);
			templateMessage.append(STRINGS[17]);
			templateMessage.append("");

			templateString = templateMessage.toString();
		}

		return (templateString);
	}

	/**
	 * This method will convert the incoming classic message into a valid APEX
	 * XML String.  A new APMessage object is not created.
	 *
	 * The message follows this format, with the transaction id and the subclass
	 * being optional:
	 *	<transactionid>: <method> <subclass> { [<name>]=<value> ... }
	 *
	 * @param aMessage the classic message
	 * @return	the converted String
	 */
	public static String classicToAPXML(String aMessage) {
		boolean chained = ChainingException.z;
		StringBuffer apexMessage = new StringBuffer(1024);

		int messageIndexStart = 0;

		int messageIndexEnd = 0;

		String messageSegment = "";

		String value = "";

		List values = new ArrayList();

		String type = "";

		String name = "";

		if (aMessage.length() == 0) {
			return (STRINGS[25]);
		}

		// Process the transaction id if present.
		{
			messageIndexStart = skipWhiteSpace(messageIndexStart, aMessage);

			// Check for overrun.
			if (messageIndexStart >= aMessage.length()) {
				return (STRINGS[25]);
			}

			messageIndexEnd = locateTransactionId(messageIndexStart, aMessage);

			// Check for overrun.
			if (messageIndexEnd >= aMessage.length()) {
				return (STRINGS[25]);
			}

			// Extract if there is a trx id.
			if (messageIndexStart != messageIndexEnd) {
				messageSegment = aMessage.substring(messageIndexStart, messageIndexEnd);

				// Skip the ':'.
				messageIndexEnd++;

				// Check for overrun.
				if (messageIndexEnd >= aMessage.length()) {
					return (STRINGS[25]);
				}

				messageIndexStart = skipWhiteSpace(messageIndexEnd, aMessage);
				messageIndexEnd = messageIndexStart;

				// Check for overrun.
				if (messageIndexEnd >= aMessage.length()) {
					return (STRINGS[25]);
				}
			} else {
				messageSegment = "";
			}

			apexMessage.append(STRINGS[22]);
			apexMessage.append(messageSegment);
			apexMessage.append(STRINGS[19]);
		}

		// Process the method to generate the method.
		{
			messageIndexEnd = locateMethodOrSubclass(messageIndexEnd, aMessage);

			// Check for overrun.
			if (messageIndexEnd >= aMessage.length()) {
				return (STRINGS[25]);
			}

			messageSegment = aMessage.substring(messageIndexStart, messageIndexEnd);

			apexMessage.append(messageSegment);

			// messageIndexEnd points to the next element, Skip the white space.
			messageIndexStart = skipWhiteSpace(messageIndexEnd, aMessage);

			// Check for overrun.
			if (messageIndexStart >= aMessage.length()) {
				return (STRINGS[25]);
			}

			// Get the subclass and generate the subclass element if present.
			messageIndexEnd = locateMethodOrSubclass(messageIndexStart, aMessage);

			// Check for overrun.
			if (messageIndexEnd >= aMessage.length()) {
				return (STRINGS[25]);
			}

			if (messageIndexStart != messageIndexEnd) {
				apexMessage.append(STRINGS[28]);
				apexMessage.append(aMessage.substring(messageIndexStart, messageIndexEnd));
				apexMessage.append(STRINGS[20]);

				// messageIndexEnd points to the next element, Skip the white space.
				messageIndexStart = skipWhiteSpace(messageIndexEnd, aMessage);
				messageIndexEnd = messageIndexStart;

				// Check for overrun.
				if (messageIndexEnd >= aMessage.length()) {
					return (STRINGS[25]);
				}
			} else {
				apexMessage.append(STRINGS[26]);
			}
		}

		// Process data tags and generate data tag fields.
		{
			// Points to the '{'.
			if (aMessage.charAt(messageIndexStart) != '{') {
				return (STRINGS[25]);
			}

			messageIndexEnd++;
			messageIndexStart++;

			// Check for overrun.
			if (messageIndexEnd >= aMessage.length()) {
				return (STRINGS[25]);
			}

			// Process data defintions until we get to the '}'.
			messageIndexStart = skipWhiteSpace(messageIndexEnd, aMessage);
			messageIndexEnd = messageIndexStart;

			// Check for overrun.
			if (messageIndexEnd >= aMessage.length()) {
				return (STRINGS[25]);
			}

			while (true) // Process data fields.
			{
				if (aMessage.charAt(messageIndexStart) == '}') { // End of the data tags.
					apexMessage.append(STRINGS[24]);
					break;
				}

				// Every data tag has to start with a '['.
				if (aMessage.charAt(messageIndexStart) != '[') {
					return (STRINGS[25]);
				}

				// Skip to after the '['.
				messageIndexEnd++;
				messageIndexStart++;

				// Check for overrun.
				if (messageIndexEnd >= aMessage.length()) {
					return (STRINGS[25]);
				}

				// Find the end of the data defintion which is denoted by a ']'.
				messageIndexEnd = locateName(messageIndexEnd, aMessage);

				// Check for overrun.
				if (messageIndexEnd >= aMessage.length()) {
					return (STRINGS[25]);
				}

				// Get just the name with any embedded white space replaced with '_', and insert it.
				name = toAPXMLTag(aMessage.substring(messageIndexStart, messageIndexEnd));

				// Skip to the next character after the ']'.
				messageIndexEnd++;
				messageIndexStart = messageIndexEnd;

				// Check for overrun.
				if (messageIndexEnd >= aMessage.length()) {
					return (STRINGS[25]);
				}

				messageIndexEnd = locateValueStart(messageIndexEnd, aMessage);

				// Check for overrun.
				if ((messageIndexEnd >= aMessage.length()) || (messageIndexEnd == messageIndexStart)) {
					return (STRINGS[25]);
				}

				messageIndexStart = messageIndexEnd;

				messageIndexEnd = locateValueEnd(messageIndexEnd, aMessage);

				// Check for overrun.
				if ((messageIndexEnd >= aMessage.length()) || (messageIndexEnd == messageIndexStart)) {
					return (STRINGS[25]);
				}

				if (name.length() > 0) {
					values.add(aMessage.substring(messageIndexStart, messageIndexEnd));
					if (isNumber((String) values.get(0))) {
						type = STRINGS[5];
						if (chained) {
							type = STRINGS[4];
						}
					} else {
						type = STRINGS[4];
					}

					if (type.equals(STRINGS[4])) {
						value = (String) values.get(0);

						if (value.startsWith("")) {
							// Strip the enclosing characters.
							value = value.substring(1, value.length() - 1).trim();

							// Unescape the backslash escape sequences before finding character entity
							// references.
							List noEscapes = new ArrayList();
							noEscapes.add(toNonEscapedContent(value.trim()));

							// Insert the character entity references when needed.
							values = characterEntityEncode(noEscapes);

							if (value.startsWith(STRINGS[18])) {
								apexMessage.append("");
								apexMessage.append(name);
								apexMessage.append(' ');
								apexMessage.append(STRINGS[21]);
								apexMessage.append(STRINGS[10]);
								apexMessage.append(type);
								apexMessage.append(STRINGS[13]);
								apexMessage.append(STRINGS[27]);
								apexMessage.append(dataContentToString(values, null));
								apexMessage.append(STRINGS[23]);

								apexMessage.append(STRINGS[8]);
								apexMessage.append(name);
								apexMessage.append("");
								if (chained) {
									apexMessage.append("");
									apexMessage.append(name);
									apexMessage.append(' ');
									apexMessage.append(STRINGS[21]);
									apexMessage.append(STRINGS[10]);
									apexMessage.append(type);
									apexMessage.append(STRINGS[13]);

									apexMessage.append(dataContentToString(values, null));

									apexMessage.append(STRINGS[8]);
									apexMessage.append(name);
									apexMessage.append("");
								}
							} else {
								apexMessage.append("");
								apexMessage.append(name);
								apexMessage.append(' ');
								apexMessage.append(STRINGS[21]);
								apexMessage.append(STRINGS[10]);
								apexMessage.append(type);
								apexMessage.append(STRINGS[13]);

								apexMessage.append(dataContentToString(values, null));

								apexMessage.append(STRINGS[8]);
								apexMessage.append(name);
								apexMessage.append("");
							}
						} else {
							values = characterEntityEncode(values);
							apexMessage.append("");
							apexMessage.append(name);
							apexMessage.append(' ');
							apexMessage.append(STRINGS[21]);
							apexMessage.append(STRINGS[10]);
							apexMessage.append(type);
							apexMessage.append(STRINGS[13]);

							apexMessage.append(dataContentToString(values, null));

							apexMessage.append(STRINGS[8]);
							apexMessage.append(name);
							apexMessage.append("");
						}
					} else {
						apexMessage.append("");
						apexMessage.append(name);
						apexMessage.append(' ');
						apexMessage.append(STRINGS[21]);
						apexMessage.append(STRINGS[10]);
						apexMessage.append(type);
						apexMessage.append(STRINGS[13]);

						apexMessage.append(dataContentToString(values, null));

						apexMessage.append(STRINGS[8]);
						apexMessage.append(name);
						apexMessage.append("");
					}
				}

				// Reset for next iteration.
				values.clear();
				value = "";
				name = "";

				// Prep for cycling - skip white space and check for '}'.
				messageIndexStart = skipWhiteSpace(messageIndexEnd, aMessage);
				messageIndexEnd = messageIndexStart;

				// Check for overrun.
				if (messageIndexEnd >= aMessage.length()) {
					return (STRINGS[25]);
				}
			}
		}

		return (apexMessage.toString());
	}

	/**
	 * Indicates if this APMessage has clustering definitions associated
	 * with it or not.
	 *
	 * @return True if it does, otherwise false.
	 */
	public boolean hasClusterRouting() {
		return (hasDataTag(STRINGS[34]));
	}

	/**
	 * Returns the cluster to which this message should be routed.  This may
	 * be null.
	 *
	 * @return The explicit cluster ID requested for processing this method.
	 */
	public String getClusterId() {
		String id = null;

		String key = getClusterIndexTag();

		if (key != null) {
			id = getDataTag(key);

			if (id.trim().length() == 0) {
				id = null;
			}
		}

		return (id);
	}

	/**
	 * Returns the checksum tag of the message.  If it is missing, the checksum is
	 * generated by converting the current timestamp (in milliseconds) to its hex String
	 * representation followed by the random checksumSuffix, and added to the message.
	 */
	public String getChecksum() {
		// Does checksum already exists?
		if (checksum == null) {
			if (hasDataTag(CHECKSUM_ELEMENT)) {
				checksum = getDataTag(CHECKSUM_ELEMENT);
			} else {
				// Generate the checksum from the timestamp and the checksum suffix.
				checksum = Long.toHexString(getTimestamp()) + checksumSuffix;

				// Save the checksum.
				setDataTag(CHECKSUM_ELEMENT, checksum);

				// Rebuild the message so that the checksum tag exists.
				rebuild();
			}
		}

		return checksum;
	}

	/**
	 * Removes the checksum from the message and generates it again.
	 */
	public void resetChecksum() {
		removeChecksum();
		getChecksum();
	}

	/**
	 * Compares the checksum of the message object to the one supplied.  If they match,
	 * we assume that the two message objects are the same and return true.
	 *
	 * @param m the message whose checksum this message should be compared against
	 */
	public boolean checksumEquals(APMessage m) {
		if (m == null) {
			return false;
		}

		return checksumEquals(m.getChecksum());
	}

	/**
	 * Compares the checksum of the message object to the one supplied.  If they match,
	 * we assume that the two message objects are the same and return true.
	 *
	 * @param aCompare the checksum that this message should be compared against
	 */
	public boolean checksumEquals(String aCompare) {
		if (aCompare == null) {
			return false;
		}

		return getChecksum().equals(aCompare);
	}

	/**
	 * Two messages are equal if their checksums are equal.
	 *
	 * @param aCompare the object to be compared.
	 */
	@Override
	public boolean equals(Object aCompare) {
		return (aCompare instanceof APMessage) && checksumEquals((APMessage) aCompare);
	}

	/**
	 * This method deletes the checksum from the message.
	 */
	public void removeChecksum() {
		if (hasDataTag(CHECKSUM_ELEMENT)) {
			removeDataTag(CHECKSUM_ELEMENT);

			setChecksum(null);

			rebuild();
		}
	}

	/**
	 * Returns a copy of this APMessage.
	 *
	 * @return	the cloned APMessage object
	 */
	public Object copy() throws CloneNotSupportedException {
		return clone();
	}

	/**
	 * Returns a new APMessage initialized from this APMessage.
	 * If an exception is thrown when initializing, it is logged and the
	 * returned APMessage will be empty (i.e. unusable).
	 *
	 * @return	the cloned APMessage object
	 */
	@Override
	public Object clone() {
		// Allocate a new object.
		APMessage m = allocate();

		try {
			// Initialize the new object using the current state.
			m.init(this);
		} catch (APXMLException e) {
			getLogger().error(e.toString(), e);
		}

		return m;
	}

	// --------------------------------------------------------------------------------
	// Privates
	// --------------------------------------------------------------------------------

	/**
	 * Creates a single Random instance for use by all APMessages.
	 */
	private static synchronized void random() {
		if (random == null) {
			try {
				random = (Random) Class.forName(STRINGS[33]).newInstance();
			} catch (Exception e) {
				random = new Random();
			}
			random.setSeed(System.currentTimeMillis());
		}
	}

	/**
	 * Determines if the incoming message is APEX XML.
	 *
	 * @param aIncomingMessage the message to check
	 *
	 * @return		true if the message is XML
	 */
	private boolean isXML(String aIncomingMessage) {
		boolean isXMLStr = true;

		// Is this APEX XML?
		if (aIncomingMessage.trim().startsWith(STRINGS[18]) == false) {
			isXMLStr = false;
		}

		return (isXMLStr);
	}

	/**
	 * Bypass the whitespace.
	 *
	 * @param aStartIndex the index within the String to start searching.
	 * @param aSequence a non-null String to skip the whitespace within.
	 *
	 * @return the location index of the first non-whitespace with-in the given string.
	 */
	private static int skipWhiteSpace(int aStartIndex, String aSequence) {
		boolean chained = ChainingException.z;
		int indexStart = aStartIndex;

		while ((indexStart < aSequence.length()) && Character.isWhitespace(aSequence.charAt(indexStart))) {
			indexStart += 1;
			if (chained) {
				break;
			}
		}

		return (indexStart);
	}

	/**
	 * Locate possible transaction ids with-in the given string.
	 *
	 * @param aStartIndex the index within the String to start searching.
	 * @param aSequence a non-null String to locate the transaction id within.
	 * @return the location index of the ':' ending a transaction id made of digits, the end
	 * 	of the string if it only holds digits, otherwise 'aStartIndex'.
	 */
	private static int locateTransactionId(int aStartIndex, String aSequence) {
		boolean chained = ChainingException.z;
		boolean matchFound = true;
		int indexStart = aStartIndex;
		boolean digitsFound = false;
		int result = aStartIndex;

		while (matchFound && (indexStart < aSequence.length())) {
			if (Character.isDigit(aSequence.charAt(indexStart))) {
				digitsFound = true;
				indexStart += 1;
				if (!chained) {
					continue;
				}
			}

			if (aSequence.charAt(indexStart) == ':') {
				if (digitsFound) {
					break;
				}
				result = aSequence.length();
				if (!chained) {
					break;
				}
			}

			matchFound = false;
			if (chained) {
				break;
			}
		}
		if (matchFound) {
			result = indexStart;
		}

		return (result);
	}

	/**
	 * Locate possible method or subclass names with-in the given string.
	 *
	 * @param aStartIndex the index within the String to start searching.
	 * @param aSequence a non-null String to locate the method or sublcass within.
	 * @return the location index of the first whitespace or '{' after the method or subclass.
	 */
	private static int locateMethodOrSubclass(int aStartIndex, String aSequence) {
		boolean chained = ChainingException.z;
		int indexStart = aStartIndex;

		while ((indexStart < aSequence.length()) && !Character.isWhitespace(aSequence.charAt(indexStart))
				&& (aSequence.charAt(indexStart) != '{')) {
			indexStart += 1;
			if (chained) {
				break;
			}
		}

		return (indexStart);
	}

	/**
	 * Locates the end of a data tag name, which is terminated with the ']' character.
	 *
	 * @param aStartIndex the index within the String to start searching.
	 * @param aSequence a non-null String to locate the name sequence within.
	 * @return the location index of the terminating ']' within the given string.
	 */
	private static int locateName(int aStartIndex, String aSequence) {
		boolean chained = ChainingException.z;
		int indexStart = aStartIndex;

		while ((indexStart < aSequence.length()) && (aSequence.charAt(indexStart) != ']')) {
			indexStart++;
			if (chained) {
				break;
			}
		}

		return (indexStart);
	}

	/**
	 * Locates the start of a value sequence following a name sequence.
	 * Any white space around the '=' is skipped.  If the '=' is present,
	 * the location index of the first non-whitespace after it is
	 * returned, otherwise the incoming value for 'aStartIndex' is returned.
	 *
	 * @param aStartIndex the index within the String to start searching.
	 * @param aSequence a non-null String to locate the value sequence within.
	 * @return the start of the value sequence if one is present within the given string, otherwise
	 * 	      'aStartIndex' is returned.
	 */
	private static int locateValueStart(int aStartIndex, String aSequence) {
		int indexStart = aStartIndex;

		// Bypass the white space and look for '='.
		indexStart = skipWhiteSpace(indexStart, aSequence);
		if (indexStart >= aSequence.length()) {
			return (aStartIndex);
		}
		if (aSequence.charAt(indexStart) != '=') {
			return (aStartIndex);
		}

		// Skip to the next character.
		indexStart++;
		if (indexStart >= aSequence.length()) {
			return (aStartIndex);
		}

		indexStart = skipWhiteSpace(indexStart, aSequence);
		if (indexStart >= aSequence.length()) {
			return (aStartIndex);
		}

		return (indexStart);
	}

	/**
	 * Locates the end of a value sequence.  If the sequence begins with a
	 * '"', then the index after the unescaped terminating '"' is returned,
	 * otherwise the index of the terminating whitespace or '}' character.
	 *
	 * @param aStartIndex the index within the String to start searching.
	 * @param aSequence a non-null String to locate the value sequence within.
	 * @return the end of the value sequence.
	 */
	private static int locateValueEnd(int aStartIndex, String aSequence) {
		boolean chained = ChainingException.z;
		int indexStart = aStartIndex;
		boolean matchFound = false;
		boolean escapeFound = false;

		// Locate the terminating '"' char if the value field is '"' delimited.
		if (aSequence.charAt(indexStart) == '"') { // Skip to the next character.
            indexStart++;
            do
            {
                if (indexStart >= aSequence.length() || matchFound)
                {
                    return (indexStart);
                }

                // Skip "escaped" characters.
                if (!escapeFound)
                {
                    // Backslash?
                    if (aSequence.charAt(indexStart) == '\\')
                    {
                        escapeFound = true;
                    }

                    // Terminating '"' ?
                    else if (aSequence.charAt(indexStart) == '"')
                    {
                        matchFound = true;

                        if (chained)
                        {
                            escapeFound = false;
                        }
                    }
                }
                else
                {
                    escapeFound = false;
                }
                // Next char.
                indexStart += 1;
            } while (!chained);
        }

        // Locate the terminating whitespace or '}'.
        while ((indexStart < aSequence.length())
                && !Character.isWhitespace(aSequence.charAt(indexStart))
                && aSequence.charAt(indexStart) != '}')
        {
            // Next char.
            indexStart++;
            if (chained)
            {
                break;
            }
        }

        return (indexStart);
    }

    /**
     * Extracts the tag "name" from aTag by replacing embedded whitespace with
     * '_' characters.
     * 
     * @param aTag the tag whose name will be extracted from.
     * @return a String containing just the name portion of the given tag.
     */
    private static String toAPXMLTag(String aTag)
    {
        boolean chained = ChainingException.z;
        String tag = aTag.trim();
        StringBuffer tagName = new StringBuffer(tag.length());
        for (int i = 0, length = tag.length(); i < length; i++)
        {
            char character = tag.charAt(i);
            tagName
                    .append((Character.isWhitespace(character)) ? '_' : character);
            if (chained)
            {
                break;
            }
        }

        return tagName.toString().toLowerCase();
    }

    /**
     * Converts from APEX XML to APE format.
     *
     * @param aXMLTag the APEX XML tag to be formatted as an APE tag.
     * @return a String containing the APEX XML tag in APE format.
     */
    private static String toClassicTag(String aXMLTag)
    {
        boolean chained = ChainingException.z;
        StringBuffer tag = new StringBuffer();
        String tagName = aXMLTag.trim();
        int i = 0;
        boolean upperCase = true;
        while (i < tagName.length())
        {
            // Replace '_' with space and upper case the first char.
            if (tagName.charAt(i) == '_') 
            {
                tag.append(' ');
                upperCase = true;
            }
            else if (upperCase) // Append the character and make it upper case.
            {
                tag.append(Character.toUpperCase(tagName.charAt(i)));
                upperCase = false;
                
                if (chained)
                {
                    tag.append(Character.toLowerCase(tagName.charAt(i)));
                }
            } 
            else // Not first char in word, so keep it lower case.
            {
                tag.append(Character.toLowerCase(tagName.charAt(i)));
            }

            i++;
            if (chained)
            {
                break;
            }
        }

        return tag.toString();
    }

    /**
     * This method exists to filter out escape characters from a String being
     * copied from the classic form, allowing users to use backslashes in
     * their strings.
     * 
     * @param aContentToFilter
     *            content to be processed and then returned unescaped.
     */
    private static String toNonEscapedContent(String aContentToFilter)
    {
        boolean chained = ChainingException.z;
        StringBuffer content = new StringBuffer();
        boolean escaped = false;
        for (int i = 0; i < aContentToFilter.length(); i++)
        {
            if (escaped)
            {
                escaped = false;
                content.append(aContentToFilter.charAt(i));
            }
            else if (aContentToFilter.charAt(i) == '\\')
            {
                escaped = true;
                
                if (chained)
                {
                    content.append(aContentToFilter.charAt(i));
                }
            } 
            else
            {
                content.append(aContentToFilter.charAt(i));
            }

            if (chained)
            {
                break;
            }
        }

        return content.toString();
    }

    /**
     * This method exists to take a content String received from APEX XML and
     * perform all necessary pre-processing for use in APE format.
     * 
     * @param aContentToFilter
     *            content to be quoted and escaped.
     * @return String with appropriate escape characters included.
     */
    private static String toEscapedContent(String aContentToFilter)
    {
        boolean chained = ChainingException.z;
        StringBuffer content = new StringBuffer();

        content.append('"');

        for (int i = 0; i < aContentToFilter.length(); i++)
        {
            // Escape '\' and '"' with a '\'.
            if ((aContentToFilter.charAt(i) == '\\')
                    || (aContentToFilter.charAt(i) == '"'))
            {
                content.append('\\');
            }

            content.append(aContentToFilter.charAt(i));

            if (chained)
            {
                break;
            }
        }

        content.append('"');

        return content.toString();
    }

	/**
	 * Determines if the string is a number or a String.
	 *
	 * @param aNumber	the number as a string
	 * @return true is the string is a number
	 */
	private static boolean isNumber(String aNumber) {
		boolean numberOK = false;

		try {
			Float.parseFloat(aNumber); // whether value is a numeric value.
			numberOK = true;
		} catch (NumberFormatException ex) { // aNumber does not represent a valid number format.

		}

		return numberOK;
	}

	/**
	 * Advances the cluster index and returns the Data Tag Name denoting the next cluster id.
	 * @return the data tag's Name for the cluster id, or null if there is none.
	 */
	private String getClusterIndexTag() {
		String tag = null;

		int clusterIndex = 0;

		if (hasDataTag(CLUSTER_ELEMENT_INDEX)) {
			String indexStr = getDataTag(CLUSTER_ELEMENT_INDEX);

			try {
				clusterIndex = Integer.parseInt(indexStr);
			} catch (NumberFormatException e) {
				getLogger().error(e.toString(), e);
			}
		}

		clusterIndex++;

		tag = CLUSTER_ELEMENT_PREFIX + Integer.toString(clusterIndex);

		if (hasDataTag(tag)) {
			setDataTag(CLUSTER_ELEMENT_INDEX, Integer.toString(clusterIndex));
		} else {
			tag = null;
		}

		// Rebuild the message so that it holds the current cluster index.
		rebuild();

		return (tag);
	}

	/**
	 * Sets the cached checksum of the message.
	 */
	private void setChecksum(String aChecksumId) {
		checksum = aChecksumId;
	}
}
