package com.mitebex.apex.component.hub.ape2.foundation;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.foundation.utility.StringUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides the root application functionality of describing the structure of APXML.
 */

public abstract class APXMLObject extends AlarmPointObject implements APXMLInterface, Serializable
{
    private final static long serialVersionUID = 6746279322848454302L;
    
    // Character entity strings, decoded at class initialization
    protected final static String AMPERSAND;
    protected final static String QUOTE;
    protected final static String APOSTROPHE;
    protected final static String LESS_THAN;
    protected final static String GREATER_THAN;
    protected final static char AMPERSAND_CHAR = '&'; // Represents the & character
    protected final static char QUOTE_CHAR = '"'; // Represents the " character
    protected final static char APOSTROPHE_CHAR = '\''; // Represents the ' character
    protected final static char LESS_THAN_CHAR = '<'; // Represents the < character
    protected final static char GREATER_THAN_CHAR = '>'; // Represents the > character

    protected String apxmlMessage = ""; // APXML message that was sent in for
                                        // a transaction
    protected String transactionId = ""; // Transaction ID of the message
    protected String incidentId = ""; // Incident ID sent in with APXML message
    protected String messageId = ""; // Message ID sent in with APXML message
    protected int method = -1; // Int value of the method of the APXML
                               // message
    protected int subclass = 0; // Int value of the subclass of the APXML
                                // message
    protected String methodString = ""; // String value of the method for the
                                        // APXML message
    protected String subclassString = ""; // Subclass of the APXML message
                                          // with value of the Subclass tag
    protected String originator = ""; // Normally contains the ID of the source/sender for the message
    protected String destination = ""; // Normally contains the ID of the destination/target for the message

    protected Hashtable<String, List<String>> dataTags = null; // List of unique
                                                               // APXML tags and
                                                               // their
                                                               // nested/data
                                                               // values
    protected Hashtable<String, String> typeAttributes = null; // APXML tags and
                                                               // their type
                                                               // attribute
                                                               // values
    
    private static final String[] STRINGS;

    static {
        APOSTROPHE = decode("");
        GREATER_THAN = decode("");
        LESS_THAN = decode("");
        AMPERSAND = decode("");
        QUOTE = decode("");

        final String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        final String[] result = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            result[index] = decode(encoded[index]);
        }
        STRINGS = result;
    }

    /**
     * Reverses the character masking applied to the string constants of this class.
     * 
     * @param value
     *        The masked string
     * @return The unmasked, interned string
     */
    private static String decode(String value)
    {
        final char[] chars = value.toCharArray();
        int subindex = 0;
        do
        {
            int key;
            switch (subindex % 5)
            {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 98;
                    break;
            }

            chars[subindex] = (char) (chars[subindex] ^ key);
            subindex += 1;
        }
        while (subindex < chars.length);

        return new String(chars).intern();
    }
    
    /**
     * Provides access to the originator element of the APXML message.
     * 
     * @return String The value of the originator data tag
     */
    @Override
    public String getOriginator()
    {
        return getDataTag(STRINGS[2]);
    }

    /**
     * Accessor method to return the transaction ID of the message.
     * 
     * @return
     *         String representing the Transaction ID as provided in the APXML message.
     */
    @Override
    public String getTransactionId()
    {
        return this.transactionId;
    }

    /**
     * Get the transactionId as an integer value.
     * 
     * @return The transaction id as an int, or zero if the transactionID is empty or not a number
     */
    @Override
    public int getTransactionIdValue()
    {
        int val = 0;
        final String id = getTransactionId();

        if (id != null && id.trim().length() > 0)
        {
            try
            {
                val = Integer.parseInt(id);
            }
            catch (NumberFormatException e)
            {
                getLogger().error(e.toString(), e);
            }
        }
        
        return val;
    }

    /**
     * Set the string value for transaction ID.
     * 
     * @param transactionId
     *        The transaction ID
     */
    @Override
    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }

    /**
     * Set the string value for transaction ID from a number.
     * 
     * @param number
     *        The transaction ID as a number
     */
    @Override
    public void setTransactionId(int number)
    {
        setTransactionId(Integer.toString(number));
    }

    /**
     * Provides access to the incidentId element of the APXML message.
     * 
     * @return
     *         The ID associated with as incident
     */
    @Override
    public String getIncidentId()
    {
        return this.getDataTag(STRINGS[48]);
    }

    /**
     * APXMLInterface: Provides access to the addressed component ID for the message
     * 
     * @return String The value of the addressed component ID for the message
     */
    @Override
    public String getDestination()
    {
        return this.getDataTag(STRINGS[22]);
    }

    /**
     * Returns the contents of APXML data tag based on the name passed in.
     * 
     * @param tagName
     *        The name of tag to retrieve data on.
     * @return
     *         Data contained within the tag specified
     */
    @Override
    public String getDataTag(String tagName)
    {
        String content = "";

        if (this.dataTags != null)
        {
            final String parameter = getRealKey(tagName);

            if (this.dataTags.containsKey(parameter))
            {
                content = this.dataTags.get(parameter).get(0).trim();
            }
        }

        return content;
    }

    /**
     * Designates the destination of the message based on alphanumeric name
     * 
     * @param name
     *        String
     */
    public void setDestination(String name)
    {
        this.destination = name;
    }

    /**
     * mutator for originalAPXML
     * 
     * @param xmlString
     *        String
     */
    protected void setAPXMLMessage(String xmlString)
    {
        this.apxmlMessage = xmlString;
    }

    /**
     * Get dataTags
     * 
     * @return
     *         Hashtable of dataTags
     */
    @Override
    public Hashtable<String, List<String>> getDataTags()
    {
        Hashtable<String, List<String>> dataTags = null;
        
        if (this.dataTags != null)
        {
            dataTags = (Hashtable<String, List<String>>) this.dataTags.clone();
        }
        
        return dataTags;
    }

    /**
     * Get typeAttributes
     * 
     * @return typeAttributes Hashtable
     */
    public Hashtable<String, String> getTypeAttributes()
    {
        Hashtable<String, String> typeAttributes = null;
        
        if (this.typeAttributes != null)
        {
            typeAttributes = (Hashtable<String, String>) this.typeAttributes.clone();
        }
        
        return typeAttributes;
    }

    /**
     * Get Method. As integer version.
     * 
     * @return The Method value.
     */
    @Override
    public int getMethod()
    {
        return this.method;
    }

    /**
     * Compares the passed in method string and subclass string for method equals this scheme's
     * method value.
     * 
     * @param method
     *        The APXML method value
     * @param subclass
     *        The APXML subclass value
     * @return true - for APXML message that matches
     */
    public boolean isMessage(String method, String subclass)
    {
        return (this.isMethod(method) && this.isSubclass(subclass));
    }

    /**
     * Compares the passed in method string for method equals this message's method value.
     * 
     * @param method
     *        The APXML method string
     * @return true - for APXML message that matches
     */
    public boolean isMethod(String method)
    {
        boolean result = false;
        method = (String) normalizeMethod(method, false);
        if (this.getMethodString().equalsIgnoreCase(method))
        {
            result = true;
        }

        return result;
    }

    /**
     * Compares the passed in subclass string for method equals this message's subclass value.
     * 
     * @param subclass
     *        The APXML subclass string
     * @return true - for APXML message that matches
     */
    public boolean isSubclass(String subclass)
    {
        boolean result = false;
        subclass = (String) normalizeMethodSubclass(subclass, false);
        if (this.getMethodSubclassString().equalsIgnoreCase(subclass))
        {
            result = true;
        }

        return result;
    }

    /**
     * Compares the passed in method and subclass integer values for method equals this message's
     * method and subclass values.
     * 
     * @param method
     *        The APXML method integer value
     * @param subclass
     *        The APXML subclass integer value
     * @return true - for APXML message that matches
     */
    public boolean isMessage(int method, int subclass)
    {
        return (this.isMethod(method) && this.isSubclass(subclass));
    }

    /**
     * Compares the passed in method integer value for method equals this message's method value.
     * 
     * @param method
     *        The APXML method integer value
     * @return true - for APXML message that matches
     */
    public boolean isMethod(int method)
    {
        return (this.getMethod() == method);
    }

    /**
     * Compares the passed in subclass values for method equals this message's subclass value.
     * 
     * @param subclass
     *        The APXML subclass integer value
     * @return true - for APXML message that matches
     */
    public boolean isSubclass(int subclass)
    {
        return (this.getMethodSubclass() == subclass);
    }

    /**
     * Returns true if the method string matches the agent method.
     * 
     * @return boolean - true for matching APXML message
     */
    public boolean isAgent()
    {
        return this.isMethod(STRINGS[0]);
    }

    /**
     * Returns true if the method string matches the agent method and the subclass string
     * matches the OK subclass.
     * 
     * @return boolean - true for matching APXML message
     */
    public boolean isAgentOK()
    {
        return this.isAgent() && this.isSubclass(STRINGS[1]);
    }

    /**
     * Returns true if the method string matches the agent method and the subclass string
     * matches the error subclass.
     * 
     * @return boolean - true for matching APXML message
     */
    public boolean isAgentError()
    {
        return this.isAgent() && this.isSubclass(STRINGS[20]);
    }

    /**
     * Returns true if the method value is 1 and no subclass is set.
     * 
     * @return boolean - true for matching APXML message
     */
    public boolean isOK()
    {
        return this.isMessage(1, 0);
    }

    /**
     * Returns true if the method value is 0 and no subclass is set.
     * 
     * @return boolean - true for matching APXML message
     */
    public boolean isError()
    {
        return this.isMessage(0, 0);
    }

    /**
     * Have data tag
     * 
     * @param tagName
     *        The data Tag element to search for.
     * @return
     *         true if the data tag element exists
     */
    @Override
    public boolean hasDataTag(String tagName)
    {
        boolean result = false;

        if (this.dataTags != null)
        {
            final String parameter = getRealKey(tagName);
            if (this.dataTags.containsKey(parameter))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Determines if the message has the dataTag and the value matches the one stored.
     * 
     * @param tagName
     *        The apxml tag to search for.
     * @param tagValue
     *        The expected data value.
     * @return boolean - false if the value does not match the dataTag or the dataTag does not exist.
     */
    @Override
    public boolean hasDataTagValue(String tagName, String tagValue)
    {
        return (this.getDataTag(tagName).equalsIgnoreCase(tagValue));
    }

    /**
     * Returns the subclass value.
     * 
     * @return int value of the subclass.
     */
    @Override
    public int getMethodSubclass()
    {
        return this.subclass;
    }

    /**
     * Replacement method for dataTags.
     * 
     * @param dataTags
     *        a list of APXML data tags
     */
    @Override
    public synchronized void setDataTags(
            Hashtable<String, List<String>> dataTags)
    {
        this.dataTags = dataTags;
    }

    /**
     * Sets typeAttributes.
     * 
     * @param typeAttributes
     *        Hashtable
     */
    @Override
    public synchronized void setTypeAttributes(
                    Hashtable<String, String> typeAttributes)
    {
        this.typeAttributes = typeAttributes;
    }

    /**
     * Accessor method to return the APXML message content.
     * 
     * @return
     *         String of the APXML message as read in, or rebuilt if it is empty
     */
    @Override
    public String getAPXMLMessage()
    {
        if (this.apxmlMessage == null || this.apxmlMessage.trim().equals(""))
        {
            this.rebuild();
        }

        return this.apxmlMessage;
    }

    /**
     * Sets the Method element of the message
     * 
     * @param method
     *        String representing the value to set the method element
     */
    @Override
    public void setMethod(String method)
    {
        this.setMethodString(method);
        this.setMethodInt(method);
    }

    /**
     * Sets the Subclass element of the message
     * 
     * @param subclass
     *        String representing the value to set the subclass element
     */
    @Override
    public void setMethodSubclass(String subclass)
    {
        this.setMethodSubclassString(subclass);
        this.setMethodSubclassInt(subclass);
    }

    /**
     * Getter method for the subclass string value
     * 
     * @return String representing subclass string value
     */
    @Override
    public String getMethodSubclassString()
    {
        return this.subclassString;
    }

    /**
     * Accessor method for the value of the method string value set for the APXML message.
     * 
     * @return String representing the value for the method
     */
    @Override
    public String getMethodString()
    {
        return this.methodString;
    }

    /**
     * Adds/Sets the contents of the element to appear in APXML message
     * 
     * @param tagName
     *        The name of APXML element
     * @param tagValue
     *        The contents of the APXML element
     */
    @Override
    public void setDataTag(String tagName, String tagValue)
    {
        if (this.dataTags == null)
        {
            this.setDataTags(new Hashtable<String, List<String>>());
        }

        final String parameter = getRealKey(tagName);
        final List<String> valueList = new ArrayList<String>();
        valueList.add(tagValue);
        this.dataTags.put(parameter, valueList);
    }

    /**
     * Adds/Sets the contents of the element with type attribute to appear in APXML message.
     * 
     * @param tagName
     *        String
     * @param value
     *        String
     * @param type
     *        String
     */
    @Override
    public void setDataTag(String tagName, String value, String type)
    {
        final String tag = getRealKey(tagName);

        this.setDataTag(tag, value);
        if (this.typeAttributes == null)
        {
            this.setTypeAttributes(new Hashtable<String, String>());
        }

        this.typeAttributes.put(tag, type);
    }

    /**
     * Removes a DataTag from the message.
     * 
     * @param tagName
     *        The name of APXML element
     * @return boolean true if the dataTag was removed.
     */
    @Override
    public boolean removeDataTag(String tagName)
    {
        boolean result = false;
        final String parameter = getRealKey(tagName);

        if (this.dataTags != null)
        {
            if (this.dataTags.containsKey(parameter))
            {
                this.dataTags.remove(parameter);
                result = !(this.dataTags.containsKey(parameter));
            }
        }

        if (this.typeAttributes != null)
        {
            if (this.typeAttributes.containsKey(parameter))
            {
                this.typeAttributes.remove(parameter);
            }
        }

        return result;
    }

    /**
     * Method generates the updated form of APXML message with the latest changes
     * 
     * @return String of APXML message
     */
    @Override
    public String getRebuildMessage()
    {
        return this.getRebuild();
    }

    /**
     * Method generates the updated form of APXML message with the latest changes
     * 
     * @return String of APXML message
     */
    @Override
    public String getRebuild()
    {
        return this.generateAPXMLMessage();
    }

    /**
     * Method replaces the APXML message of the object with the latest updated changes
     */
    @Override
    public void rebuildMessage()
    {
        this.rebuild();
    }

    /**
     * Method replaces the originalAPXML of the object with the latest updated changes
     */
    @Override
    public void rebuild()
    {
        this.setAPXMLMessage(this.generateAPXMLMessage());
    }

    /**
     * Method generates the updated form of APXML message with the latest changes, formatted so all
     * nested tags start on a new line and are indented.
     * 
     * @return String of APXML message
     */
    public String toFormattedString()
    {
        return createAPXMLMessage(this.getTransactionId(),
        													this.getMethodString(),
        													this.getMethodSubclassString(),
        													this.getDataTags(),
        													this.getTypeAttributes(),
        													this.getSystemNewline(),
        													STRINGS[21]);
    }

    /**
     * Method generates a properly formatted APXML message based on the input criteria.
     * 
     * @param timestamp
     *        String
     * @param method
     *        String
     * @param subclass
     *        String
     * @param dataTags
     *        Map<String, List<String>>
     * @param typeAttributes
     *        Map<String, String>
     * @return String of APXML message
     */
    public static String createAPXMLMessage(String timestamp,
            String method, String subclass, Map<String, List<String>> dataTags,
            Map<String, String> typeAttributes)
    {
        return createAPXMLMessage(timestamp,
                													method,
                													subclass,
                													dataTags,
                													typeAttributes,
                													"",
                													"");
    }

    /**
     * Method generates a properly formatted APXML message based on the input criteria. This is the
     * master method that accepts the newline and the indentString as input. In general, the other
     * createAPXMLMessage methods are more convenient to use, unless you want to specify a specific
     * value for newline and indentstring.
     * 
     * @param timestamp
     *        String
     * @param method
     *        String
     * @param subclass
     *        String
     * @param dataTags
     *        Map<String, List<String>>
     * @param typeAttributes
     *        Map<String, String>
     * @param newline
     *        String
     * @param indentString
     *        String
     * @return String of APXML message
     */
    private static String createAPXMLMessage(String timestamp,
            String method,
            String subclass,
            Map<String, List<String>> dataTags,
            Map<String, String> typeAttributes,
            String newline,
            String indentString)
    {
        final StringBuffer apxmlMessage = new StringBuffer(1024);
        Iterator<String> iter = null;
        List<String> tagData = null;
        String separator = "";
        String typeAttribute = "";
        String key = "";

        /*
         * Establish the separator to use for string and list arrays
         */
        tagData = new ArrayList<String>();
        if (dataTags != null && dataTags.containsKey(STRINGS[7]))
        {
            separator = dataTags.get(STRINGS[7]).get(0);
        }

        /*
         * Start building the message
         */
        apxmlMessage.append(STRINGS[13]);
        apxmlMessage.append(newline);
        if (timestamp != null && timestamp.trim().length() > 0)
        {
            apxmlMessage.append(LESS_THAN_CHAR).append(STRINGS[4]).append(' ')
                    .append(STRINGS[16]).append(STRINGS[9]).append(timestamp).append(STRINGS[5]);
        }
        else
        {
            apxmlMessage.append(LESS_THAN_CHAR).append(STRINGS[4]).append(GREATER_THAN_CHAR);
        }

        apxmlMessage.append(newline);
        apxmlMessage.append(indentString);
        apxmlMessage.append(LESS_THAN_CHAR).append(STRINGS[14]).append(GREATER_THAN_CHAR);
        apxmlMessage.append(newline).append(indentString).append(indentString);
        apxmlMessage.append(LESS_THAN_CHAR).append(STRINGS[18]).append("")
                .append(method).append(STRINGS[10]).append(STRINGS[18]).append(GREATER_THAN_CHAR);
        apxmlMessage.append(newline);

        /*
         * Add subclass
         */
        if (subclass != null && subclass.trim().length() > 0)
        {
            apxmlMessage.append(indentString).append(indentString).append(LESS_THAN_CHAR).append(STRINGS[12]).append(GREATER_THAN_CHAR)
                    .append(subclass).append(STRINGS[10]).append(STRINGS[12]).append(GREATER_THAN_CHAR);
            apxmlMessage.append(newline);
        }

        /*
         * Add datacontent
         */
        apxmlMessage.append(indentString).append(STRINGS[10]).append(STRINGS[14]).append(GREATER_THAN_CHAR);
        apxmlMessage.append(newline);
        if (dataTags != null)
        {
            if (!dataTags.isEmpty())
            {
                iter = dataTags.keySet().iterator();
                apxmlMessage.append(indentString).append("").append(STRINGS[8]).append("")
                        .append(newline);

                while (iter.hasNext())
                {
                    key = iter.next();
                    final String parameter = getRealKey(key);
                    tagData = dataTags.get(key);
                    typeAttribute = "";

                    /*
                     * Check for typeAttribute
                     */
                    if (typeAttributes != null && typeAttributes.containsKey(parameter))
                    {
                        typeAttribute = STRINGS[3] + typeAttributes.get(parameter)
                                + "";
                    }

                    if (!tagData.isEmpty() && tagData.get(0).trim().startsWith(STRINGS[17]))
                    {
                        /*
                         * Data with this prefix is written unencoded inside a wrapper.
                         */
                        apxmlMessage.append(indentString).append(indentString).append(LESS_THAN_CHAR)
                                .append(key).append(typeAttribute).append(GREATER_THAN_CHAR)
                                .append(STRINGS[11]).append(dataContentToString(tagData, separator))
                                .append(STRINGS[6]).append(STRINGS[10]).append(key)
                                .append(GREATER_THAN_CHAR).append(newline);
                    }
                    else
                    {
                        /*
                         * Normal operation, formatting regular tag and data.
                         */
                        tagData = characterEntityEncode(tagData);
                        apxmlMessage.append(indentString).append(indentString).append(LESS_THAN_CHAR)
                                .append(key).append(typeAttribute).append(GREATER_THAN_CHAR)
                                .append(dataContentToString(tagData, separator))
                                .append(STRINGS[10]).append(key).append(GREATER_THAN_CHAR)
                                .append(newline);
                    }
                }
                key = "";
                tagData.clear();

                apxmlMessage.append(indentString).append(STRINGS[10]).append(STRINGS[8])
                        .append(GREATER_THAN_CHAR);
                apxmlMessage.append(newline);
            }
            else
            {
                /*
                 * Process an empty dataTags APXML Object
                 */
                apxmlMessage.append(indentString).append(LESS_THAN_CHAR).append(STRINGS[8])
                        .append(STRINGS[15]);
                apxmlMessage.append(newline);
            }
        }
        else
        {
            /*
             * Process a null dataTags APXML Object
             */
            apxmlMessage.append(indentString).append(LESS_THAN_CHAR).append(STRINGS[8]).append(STRINGS[15]);
            apxmlMessage.append(newline);
        }

        apxmlMessage.append(STRINGS[10]).append(STRINGS[4]).append(GREATER_THAN_CHAR);
        apxmlMessage.append(newline);

        return apxmlMessage.toString();
    }

    /**
     * Converts a string array of tag data to a single string
     * 
     * @param tagData
     *        List<String>
     * @param spacerString
     *        String
     * @return String Representation of tag data
     */
    public static String dataContentToString(List<String> tagData, String spacerString)
    {
        String returnThis = null;
        String _spacerString = spacerString;

        if (_spacerString == null)
        {
            _spacerString = "";
        }

        if (tagData.size() == 0)
        {
            returnThis = "";
        }
        else if (tagData.size() == 1)
        {
            returnThis = tagData.get(0);
        }
        else if (tagData.size() > 1)
        {
            String string = "";
            for (int x = 0; x < tagData.size() - 1; x++)
            {
                string = string + tagData.get(x) + _spacerString;
            }

            string += tagData.get(tagData.size() - 1);

            returnThis = string;
        }

        return returnThis;
    }

    /**
     * Method for "decoding" from Character Entity encoding into a string that contains native
     * characters instead of characterEntities.
     * 
     * @param s
     *        String, the string to be decoded
     * @return String containing decoded string
     */
    public static String characterEntityDecode(String s)
    {
        String result;
        final StringBuffer holder = new StringBuffer(256);
        int index = 0;

        if (s.trim().length() > 0)
        {
            while (index < s.length())
            {
                if (s.charAt(index) == AMPERSAND_CHAR)
                {
                    if (s.startsWith(AMPERSAND, index))
                    {
                        holder.append(AMPERSAND_CHAR);
                        index += AMPERSAND.length();
                    }
                    else if (s.startsWith(QUOTE, index))
                    {
                        holder.append(QUOTE_CHAR);
                        index += QUOTE.length();
                    }
                    else if (s.startsWith(APOSTROPHE, index))
                    {
                        holder.append(APOSTROPHE_CHAR);
                        index += APOSTROPHE.length();
                    }
                    else if (s.startsWith(LESS_THAN, index))
                    {
                        holder.append(LESS_THAN_CHAR);
                        index += LESS_THAN.length();
                    }
                    else if (s.startsWith(GREATER_THAN, index))
                    {
                        holder.append(GREATER_THAN_CHAR);
                        index += GREATER_THAN.length();
                    }
                    else
                    {
                        holder.append(s.charAt(index));
                        index++;
                    }
                }
                else
                {
                    holder.append(s.charAt(index));
                    index++;
                }
            }

            result = holder.toString();
        }
        else
        {
            result = s;
        }

        return result;
    }

    /**
     * Method for turning special characters into "character entities". This is required when
     * messages utilize characters that cannot be natively inserted into the message. Character
     * entities already present are kept as they are.
     * 
     * @param stringArray
     *        List of strings to have their contents translated.
     * @return List of the non-blank elements from the input list with the special characters
     *         translated to character entities.
     */
    public static List<String> characterEntityEncode(List<String> stringArray)
    {
        final List<String> returnThis = new ArrayList<String>();
        final List<String> stringArray1 = stringArray;
        int index;
        final StringBuffer holder = new StringBuffer(256);

        for (String str : stringArray1)
        {
            index = 0;
            holder.setLength(0);

            if (str.trim().length() > 0)
            {
                while (index < str.length())
                {
                    switch (str.charAt(index))
                    {
                        case APOSTROPHE_CHAR:
                            holder.append(APOSTROPHE);
                            index++;
                            break;

                        case QUOTE_CHAR:
                            holder.append(QUOTE);
                            index++;
                            break;

                        case AMPERSAND_CHAR:

                            if (str.startsWith(AMPERSAND, index))
                            {
                                holder.append(AMPERSAND);
                                index += AMPERSAND.length();
                            }
                            else if (str.startsWith(QUOTE, index))
                            {
                                holder.append(QUOTE);
                                index += QUOTE.length();
                            }
                            else if (str.startsWith(APOSTROPHE, index))
                            {
                                holder.append(APOSTROPHE);
                                index += APOSTROPHE.length();
                            }
                            else if (str.startsWith(LESS_THAN, index))
                            {
                                holder.append(LESS_THAN);
                                index += LESS_THAN.length();
                            }
                            else if (str.startsWith(GREATER_THAN, index))
                            {
                                holder.append(GREATER_THAN);
                                index += GREATER_THAN.length();
                            }
                            else
                            {
                                holder.append(AMPERSAND);
                                index++;
                            }
                            break;

                        case LESS_THAN_CHAR:
                            holder.append(LESS_THAN);
                            index++;
                            break;

                        case GREATER_THAN_CHAR:
                            holder.append(GREATER_THAN);
                            index++;
                            break;

                        default:

                            holder.append(str.charAt(index));
                            index++;
                    }
                }

                returnThis.add(holder.toString());
            }
        }

        return returnThis;
    }

    /**
     * Method generates the updated form of APXML message with the latest changes
     * 
     * @return String of APXML message
     */
    private String generateAPXMLMessage()
    {
        return createAPXMLMessage(this.getTransactionId(),
        													this.getMethodString(),
        													this.getMethodSubclassString(),
        													this.getDataTags(),
        													this.getTypeAttributes(),
        													"",
        													"");
    }

    /**
     * Method that sets the String value for the current message's method field based on the
     * APXMLInterface interface.
     * 
     * @param method
     *        Contains the str version of the method value for the APXML message.
     */
    private void setMethodString(String method)
    {
        this.methodString = (String) normalizeMethod(method, false);
    }

    /**
     * Sets the integer counterpart method value for the APXML message into the objects method value
     * parameter.
     * 
     * @param method
     *        Contains the str version of the method value for the APXML message.
     */
    private void setMethodInt(String method)
    {
        this.method = ((Integer) normalizeMethod(method, true)).intValue();
    }

    /**
     * Provides a translation of token methods so they can be mapped to a single standardized set of
     * method names.
     * 
     * @param method
     *        The string representation of a method.
     * @return String containing a normalized method.
     */
    public static String getNormalizedMethod(String method)
    {
        return (String) normalizeMethod(method, false);
    }

    /**
     * Provides a translation of token methods so they can be mapped to a single standardized set of
     * method names and returned as a string or an int value.
     * 
     * @param method
     *        The string representation of a method.
     * @param returnInt
     *        Indicator that indicated the returned value should be an int value or not.
     *        <ul>
     *        <li>false - String value expected</li>
     *        <li>true - int value expected</li>
     *        </ul>
     * @return
     *         Normalized method string or int value.
     */
    private static Object normalizeMethod(String method, boolean returnInt)
    {
        Object result = null;

        /*
         * Null or empty methods are normalized to the method with value 0.
         */
        if (method == null)
        {
            method = "";
        }

        if (method.length() == 0)
        {
            method = STRINGS[20];
        }

        if (method.equalsIgnoreCase(STRINGS[20]))
        {
            if (returnInt)
            {
                result = new Integer(0);
            }
            else
            {
                result = STRINGS[20];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[1]))
        {
            if (returnInt)
            {
                result = new Integer(1);
            }
            else
            {
                result = STRINGS[1];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[68]))
        {
            if (returnInt)
            {
                result = new Integer(2);
            }
            else
            {
                result = STRINGS[68];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[72]))
        {
            if (returnInt)
            {
                result = new Integer(3);
            }
            else
            {
                result = STRINGS[72];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[59]))
        {
            if (returnInt)
            {
                result = new Integer(4);
            }
            else
            {
                result = STRINGS[59];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[73]))
        {
            if (returnInt)
            {
                result = new Integer(5);
            }
            else
            {
                result = STRINGS[73];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[66]))
        {
            if (returnInt)
            {
                result = new Integer(6);
            }
            else
            {
                result = STRINGS[66];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[75]))
        {
            if (returnInt)
            {
                result = new Integer(7);
            }
            else
            {
                result = STRINGS[75];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[74]))
        {
            if (returnInt)
            {
                result = new Integer(8);
            }
            else
            {
                result = STRINGS[74];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[57]))
        {
            if (returnInt)
            {
                result = new Integer(9);
            }
            else
            {
                result = STRINGS[57];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[63]))
        {
            if (returnInt)
            {
                result = new Integer(10);
            }
            else
            {
                result = STRINGS[63];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[67]))
        {
            if (returnInt)
            {
                result = new Integer(11);
            }
            else
            {
                result = STRINGS[67];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[61]))
        {
            if (returnInt)
            {
                result = new Integer(12);
            }
            else
            {
                result = STRINGS[61];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[49]))
        {
            if (returnInt)
            {
                result = new Integer(13);
            }
            else
            {
                result = STRINGS[49];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[70]))
        {
            if (returnInt)
            {
                result = new Integer(14);
            }
            else
            {
                result = STRINGS[70];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[58]))
        {
            if (returnInt)
            {
                result = new Integer(15);
            }
            else
            {
                result = STRINGS[58];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[60]))
        {
            if (returnInt)
            {
                result = new Integer(16);
            }
            else
            {
                result = STRINGS[60];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[36]))
        {
            if (returnInt)
            {
                result = new Integer(17);
            }
            else
            {
                result = STRINGS[36];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[69]))
        {
            if (returnInt)
            {
                result = new Integer(18);
            }
            else
            {
                result = STRINGS[69];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[54]))
        {
            if (returnInt)
            {
                result = new Integer(19);
            }
            else
            {
                result = STRINGS[54];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[50]))
        {
            if (returnInt)
            {
                result = new Integer(20);
            }
            else
            {
                result = STRINGS[50];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[52]))
        {
            if (returnInt)
            {
                result = new Integer(21);
            }
            else
            {
                result = STRINGS[52];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[76]))
        {
            if (returnInt)
            {
                result = new Integer(22);
            }
            else
            {
                result = STRINGS[76];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[53]))
        {
            if (returnInt)
            {
                result = new Integer(23);
            }
            else
            {
                result = STRINGS[53];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[56]))
        {
            if (returnInt)
            {
                result = new Integer(24);
            }
            else
            {
                result = STRINGS[56];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[64]))
        {
            if (returnInt)
            {
                result = new Integer(25);
            }
            else
            {
                result = STRINGS[64];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[62]))
        {
            if (returnInt)
            {
                result = new Integer(26);
            }
            else
            {
                result = STRINGS[62];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[51]))
        {
            if (returnInt)
            {
                result = new Integer(27);
            }
            else
            {
                result = STRINGS[51];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[28]))
        {
            if (returnInt)
            {
                result = new Integer(28);
            }
            else
            {
                result = STRINGS[28];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[0]))
        {
            if (returnInt)
            {
                result = new Integer(30);
            }
            else
            {
                result = STRINGS[0];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[65]))
        {
            if (returnInt)
            {
                result = new Integer(31);
            }
            else
            {
                result = STRINGS[65];
            }
        }

        else if (method.equalsIgnoreCase(STRINGS[55]))
        {
            if (returnInt)
            {
                result = new Integer(32);
            }
            else
            {
                result = STRINGS[55];
            }
        }

        else
        {
            if (returnInt)
            {
                result = new Integer(-1); // unknown
            }
            else
            {
                result = STRINGS[71];
            }
        }

        return result;
    }

    /**
     * Method for setting the String value of subclass
     * 
     * @param subclass
     *        String representation of what to set subclass to
     */
    private void setMethodSubclassString(String subclass)
    {
        this.subclassString = (String) normalizeMethodSubclass(subclass, false);
    }

    /**
     * Method for setting the int value of subclass
     * 
     * @param subclass
     *        String representation of what to set subclass to
     */
    private void setMethodSubclassInt(String subclass)
    {
        this.subclass = ((Integer) normalizeMethodSubclass(subclass, true)).intValue();
    }

    /**
     * Provides a translation of token subclasses so they can be mapped to a single standardized set
     * of subclass names.
     * 
     * @param subclass
     *        String representation of what to set subclass to
     * @return normalized subclass string.
     */
    public static String getNormalizedMethodSubclass(String subclass)
    {
        return (String) normalizeMethodSubclass(subclass, false);
    }

    /**
     * Provides a translation of token subclasses so they can be mapped to a single standardized set
     * of subclass names.
     * 
     * @param subclass
     *        String representation of what to set subclass to.
     * @param returnInt
     *        Indicator that indicated the returned value should be an int value or not.
     *        <ul>
     *        <li>false - String value expected</li>
     *        <li>true - int value expected</li>
     *        </ul>
     * @return
     *         normalized subclass string.
     */
    private static Object normalizeMethodSubclass(String subclass, boolean returnInt)
    {
        Object result = null;

        if (subclass == null)
        {
            subclass = "";
        }

        if (subclass.equals(""))
        {
            if (returnInt)
            {
                result = new Integer(0);
            }
            else
            {
                result = "";
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[36]))
        {
            if (returnInt)
            {
                result = new Integer(1);
            }
            else
            {
                result = STRINGS[36];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[34]))
        {
            if (returnInt)
            {
                result = new Integer(2);
            }
            else
            {
                result = STRINGS[34];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[40]))
        {
            if (returnInt)
            {
                result = new Integer(3);
            }
            else
            {
                result = STRINGS[40];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[25]))
        {
            if (returnInt)
            {
                result = new Integer(4);
            }
            else
            {
                result = STRINGS[25];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[42]))
        {
            if (returnInt)
            {
                result = new Integer(5);
            }
            else
            {
                result = STRINGS[42];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[41]))
        {
            if (returnInt)
            {
                result = new Integer(6);
            }
            else
            {
                result = STRINGS[41];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[33]))
        {
            if (returnInt)
            {
                result = new Integer(7);
            }
            else
            {
                result = STRINGS[33];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[47]))
        {
            if (returnInt)
            {
                result = new Integer(8);
            }
            else
            {
                result = STRINGS[47];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[39]))
        {
            if (returnInt)
            {
                result = new Integer(9);
            }
            else
            {
                result = STRINGS[39];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[27]))
        {
            if (returnInt)
            {
                result = new Integer(10);
            }
            else
            {
                result = STRINGS[27];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[23]))
        {
            if (returnInt)
            {
                result = new Integer(11);
            }
            else
            {
                result = STRINGS[23];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[32]))
        {
            if (returnInt)
            {
                result = new Integer(12);
            }
            else
            {
                result = STRINGS[32];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[31]))
        {
            if (returnInt)
            {
                result = new Integer(13);
            }
            else
            {
                result = STRINGS[31];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[44]))
        {
            if (returnInt)
            {
                result = new Integer(14);
            }
            else
            {
                result = STRINGS[44];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[46]))
        {
            if (returnInt)
            {
                result = new Integer(15);
            }
            else
            {
                result = STRINGS[46];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[45]))
        {
            if (returnInt)
            {
                result = new Integer(16);
            }
            else
            {
                result = STRINGS[45];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[24]))
        {
            if (returnInt)
            {
                result = new Integer(20);
            }
            else
            {
                result = STRINGS[24];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[38]))
        {
            if (returnInt)
            {
                result = new Integer(21);
            }
            else
            {
                result = STRINGS[38];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[37]))
        {
            if (returnInt)
            {
                result = new Integer(22);
            }
            else
            {
                result = STRINGS[37];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[26]))
        {
            if (returnInt)
            {
                result = new Integer(23);
            }
            else
            {
                result = STRINGS[26];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[43]))
        {
            if (returnInt)
            {
                result = new Integer(24);
            }
            else
            {
                result = STRINGS[43];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[0]))
        {
            if (returnInt)
            {
                result = new Integer(25);
            }
            else
            {
                result = STRINGS[0];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[29]))
        {
            if (returnInt)
            {
                result = new Integer(26);
            }
            else
            {
                result = STRINGS[29];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[1]))
        {
            if (returnInt)
            {
                result = new Integer(27);
            }
            else
            {
                result = STRINGS[1];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[20]))
        {
            if (returnInt)
            {
                result = new Integer(28);
            }
            else
            {
                result = STRINGS[20];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[28]))
        {
            if (returnInt)
            {
                result = new Integer(29);
            }
            else
            {
                result = STRINGS[28];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[35]))
        {
            if (returnInt)
            {
                result = new Integer(30);
            }
            else
            {
                result = STRINGS[35];
            }
        }

        else if (subclass.equalsIgnoreCase(STRINGS[30]))
        {
            if (returnInt)
            {
                result = new Integer(31);
            }
            else
            {
                result = STRINGS[30];
            }
        }

        else
        {
            if (returnInt)
            {
                result = new Integer(0);
            }
            else
            {
                result = "";
            }
        }

        return result;
    }

    /**
     * Gets a value of a system newline, if it can be determined.
     * 
     * @return String representing a newline character.
     */
    private String getSystemNewline()
    {
        String thisNewline = "\n";
        try
        {
            thisNewline = System.getProperty(STRINGS[19]);
        }
        catch (Exception e)
        {
            getLogger().error(e.toString(), e);
        }
        return thisNewline;
    }

    
    private static String getRealKey(String key)
    {
    	String realKey = key;
    	
    	/*
		 * Ensure that we are able to incorporate dataTag search case insensitively
		 */
		if (!(StringUtility.isEmptyString(key)))
		{
			realKey = key.toLowerCase();
		}
		
		return realKey;
    }
}
