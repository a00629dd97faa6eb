package com.mitebex.apex.model.engines.settings;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.foundation.utility.StringUtility;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class EmailEngineSettingElement extends AlarmPointObject implements Serializable {

    private static final long serialVersionUID = 3114610827409121846L;

    public static final int SENDER_USER_DOMAIN = 1;
    public static final int SENDER_USER = 2;
    public static final int SENDER_USER_QUOTED = 3;
    public static final String EMAIL_FORMAT_WITH_DOMAIN_REGEX = "";
    public static final Pattern EMAIL_FORMAT_WITH_DOMAIN_REGEX_PATTERN = Pattern.compile(EMAIL_FORMAT_WITH_DOMAIN_REGEX);
    public static final String EMAIL_FORMAT_USER_REGEX = "";
    public static final Pattern EMAIL_FORMAT_USER_REGEX_PATTERN = Pattern.compile(EMAIL_FORMAT_USER_REGEX);
    public static final String EMAIL_FORMAT_USER_QUOTE_REGEX = "";
    public static final Pattern EMAIL_FORMAT_USER_QUOTE_REGEX_PATTERN = Pattern.compile(EMAIL_FORMAT_USER_QUOTE_REGEX);

    private static final int DEFAULT_POLL_FREQUENCY = 30;
    private static final int MIN_POLL_FREQUENCY = 10;

    /** Default type of the email source. */
    private static final String DEFAULT_TYPE;
    private static final String NONE_TYPE;
    private int pollFrquency = DEFAULT_POLL_FREQUENCY;
    /** type of the email source. */
    private String type = DEFAULT_TYPE;
    /** Notification key for the notification. */
    private String notificationKey;
    /** Response key for the notification. */
    private String responseKey;

    /** Default options for the notification. */
    private String defaultMessage;
    /** Response message for the notification. */
    private String responseMessage;
    /** Choice message for the notification. */
    private String choiceMessage;

    /** Default port of mail source. */
    private static final int DEFAULT_PORT = 25;
    /** Server address of the email server to retrieve email. */
    private String serverAddress;
    /** Server port for the mail server to retrieve email. */
    private int serverPort = DEFAULT_PORT;

    /** Domain name of the email server to retrieve email. */
    private String domainName;
    /** Account of email server to retrieve email. */
    private String account;
    /** Password of email server to retrieve email. */
    private String password;

    /** Check if email server to retrieve email is using SSL. */
    private boolean usingSSL;

    /** Sender format.  This decides the format in which the sender name should be sent.  **/
    private int senderFormat = SENDER_USER_DOMAIN;

    private boolean skipSubjectParsing;

    /* Decodes the obfuscated type names. */
    static
    {
        String[] as = { "", "" };
        for(int j = 0; j < as.length; j++)
        {
            char[] ac = as[j].toCharArray();
            for(int k = 0; k < ac.length; k++)
                ac[k] = (char)(ac[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 14 : 18 : 41 : 3 : 105));
            as[j] = new String(ac).intern();
        }
        DEFAULT_TYPE = as[0];
        NONE_TYPE = as[1];
    }

    /** Gets domain name of the mail server.
     * @return the domain name of the mail server.
     */
    public String getDomainName()
    {
        return domainName;
    }

    /** Sets domain name of the mail server.
     * @param domainName the domain name of the mail server.
     */
    public void setDomainName(String domainName)
    {
        this.domainName = domainName;
    }

    /** Gets server address of the mail server.
     * @return the server address of the mail server.
     */
    public String getServerAddress()
    {
        return serverAddress;
    }

    /** Sets server address of the mail server.
     * @param serverAddress the server address of the mail server.
     */
    public void setServerAddress(String serverAddress)
    {
        this.serverAddress = serverAddress;
    }

    /** Gets server port of the mail server.
     * @return the server port of the mail server.
     */
    public int getServerPort()
    {
        return serverPort;
    }

    /** Sets server port of the mail server.
     * @param serverPort the server port.
     */
    public void setServerPort(int serverPort)
    {
        this.serverPort = serverPort;
    }

    /** Gets account of the mail server.
     * @return the account of the mail server.
     */
    public String getAccount()
    {
        return account;
    }

    /** Sets account of the mail server.
     * @param account the account of the mail server.
     */
    public void setAccount(String account)
    {
        this.account = account;
    }

    /** Gets password of the mail server.
     * @return the password of the mail server.
     */
    public String getPassword()
    {
        return password;
    }

    /** Sets password of the mail server.
     * @param password the password of the mail server.
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    /** Gets whether using SSL to connect to the mail server. */
    public boolean isUsingSSL()
    {
        return usingSSL;
    }

    /** Sets whether using SSL to connect to the mail server. */
    public void setUsingSSL(boolean usingSSL)
    {
        this.usingSSL = usingSSL;
    }

    /** Gets the frequency of this email source.
     * @return the frequency in seconds of polling this email source.
     */
    public int getPollFrquency()
    {
        return pollFrquency;
    }

    /** Sets the frequency of this email source.
     * @param pollFrquency the frequency in seconds of polling this email source.
     */
    public void setPollFrquency(int pollFrquency)
    {
        this.pollFrquency = pollFrquency;
    }

    /** Gets type of this email source.
     * @return the type of this email source.
     */
    public String getType()
    {
        return type;
    }

    /** Sets type of this email source.
     * @param type the type to set
     */
    public void setType(String type)
    {
        this.type = type;
    }

    /** Gets notification key for this email source.
     * @return the notification key for this email source.
     */
    public String getNotificationKey()
    {
        return notificationKey;
    }

    /** Sets notification key for this email source.
     * @param notificationKey the notification key to set
     */
    public void setNotificationKey(String notificationKey)
    {
        this.notificationKey = notificationKey;
    }

    /** Gets response key for this email source.
     * @return the response key for this email source.
     */
    public String getResponseKey()
    {
        return responseKey;
    }

    /** Sets response key for this email source.
     * @param responseKey the response key to set
     */
    public void setResponseKey(String responseKey)
    {
        this.responseKey = responseKey;
    }

    /** Gets choice message for this email source.
     * @return the choice message for this email source.
     */
    public String getChoiceMessage()
    {
        return choiceMessage;
    }

    /** Sets the choice message for this email source.
     * @param choiceMessage the choice message for this email source.
     */
    public void setChoiceMessage(String choiceMessage)
    {
        this.choiceMessage = choiceMessage;
    }

    /** Gets default message for this email source.
     * @return the default message for this email source.
     */
    public String getDefaultMessage()
    {
        return defaultMessage;
    }

    /** Sets the default message for this email source.
     * @param defaultMessage the default message for this email source.
     */
    public void setDefaultMessage(String defaultMessage)
    {
        this.defaultMessage = defaultMessage;
    }

    /** Gets response message for this email source.
     * @return the response message for this email source.
     */
    public String getResponseMessage()
    {
        return responseMessage;
    }

    /** Sets the response message for this email source.
     * @param responseMessage the response message for this email source.
     */
    public void setResponseMessage(String responseMessage)
    {
        this.responseMessage = responseMessage;
    }

    /** Indicates if the given email address matches the regex for 'user domain'.
     *
     * @param address the address in question.
     * @return true if the address matches the pattern, false otherwise.
     */
    public static boolean matchesEmailUserDomain(String address)
    {
        return matchesEmail(address, EMAIL_FORMAT_WITH_DOMAIN_REGEX_PATTERN);
    }

    /** Indicates if the given email address matches the regex for 'user'.
     *
     * @param address the address in question.
     * @return true if the address matches the pattern, false otherwise.
     */
    public static boolean matchesEmailUser(String address)
    {
        return matchesEmail(address, EMAIL_FORMAT_USER_REGEX_PATTERN);
    }

    /** Indicates if the given email address matches the regex for 'user quote'.
     *
     * @param address the address in question.
     * @return true if the address matches the pattern, false otherwise.
     */
    public static boolean matchesEmailUserQuote(String address)
    {
        return matchesEmail(address, EMAIL_FORMAT_USER_QUOTE_REGEX_PATTERN);
    }

    /** Indicates if the given email address matches the given pattern.
     *
     * @param address the address in question.
     * @param pattern the pattern to match against.
     * @return true if the address matches the pattern, false otherwise.
     */
    private static boolean matchesEmail(String address, Pattern pattern)
    {
        boolean matches = false;
        if(!StringUtility.isEmptyString(address) && pattern != null)
            matches = pattern.matcher(address).matches();
        return matches;
    }

    /** Check equality of this email engine setting element with other matches.
     * @param other the other
     * @return true if equal, otherwise false.
     */
    public boolean equals(EmailEngineSettingElement other)
    {
        boolean equal;
        if(other == null)
        {
            equal = false;
        } else
        {
            equal = type.equalsIgnoreCase(other.type);
            if(equal)
            {
                equal = getServerAddress().equalsIgnoreCase(other.getServerAddress());
                if(equal)
                {
                    equal = getServerPort() == other.getServerPort();
                    if(equal)
                    {
                        equal = getAccount().equalsIgnoreCase(other.getAccount());
                        if(equal)
                        {
                            equal = getPassword().equals(other.getPassword());
                            if(equal)
                            {
                                equal = isUsingSSL() == other.isUsingSSL();
                                if(equal)
                                    equal = StringUtils.equalsIgnoreCase(getNotificationKey(), other.getNotificationKey());
                            }
                        }
                    }
                }
            }
        }
        return equal;
    }

    /** Check all the data for validity.
     * @throws AlarmPointInvalidDataException if any invalid data was found.
     */
    public void checkData()
        throws AlarmPointInvalidDataException
    {
        if(!StringUtility.isEmptyString(getType()) && getType().equalsIgnoreCase(NONE_TYPE))
            return;
        if(getPollFrquency() < MIN_POLL_FREQUENCY)
        {
            logError(LogMessages.GEN_INVALID_POLL_INTERVAL_ERROR, new Object[] {
                new Integer(getPollFrquency()), new Integer(MIN_POLL_FREQUENCY), new Integer(DEFAULT_POLL_FREQUENCY)
            });
            setPollFrquency(DEFAULT_POLL_FREQUENCY);
        }
        if(StringUtility.isEmptyString(getServerAddress()))
            throw new AlarmPointInvalidDataException(logString(LogMessages.EMAIL_EMPTY_SER_ERROR, new Object[0]));
        if(getServerPort() <= 0)
            throw new AlarmPointInvalidDataException(logString(LogMessages.EMAIL_INVALID_PORT_ERROR, new Object[0]));
        if(StringUtility.isEmptyString(getAccount()))
            throw new AlarmPointInvalidDataException(logString(LogMessages.EMAIL_EMPTY_ACC_ERROR, new Object[0]));
        if(StringUtility.isEmptyString(getPassword()))
            throw new AlarmPointInvalidDataException(logString(LogMessages.EMAIL_EMPTY_PASSWORD_ERROR, new Object[0]));
        if(getSenderFormat() != SENDER_USER_DOMAIN && getSenderFormat() != SENDER_USER && getSenderFormat() != SENDER_USER_QUOTED)
            throw new AlarmPointInvalidDataException(logString(LogMessages.EMAIL_INVALID_SENDER_FORMAT, new Object[0]));
    }

    /** Gets Sender Format.
     * @return the senderFormat
     */
    public int getSenderFormat()
    {
        return senderFormat;
    }

    /** Sets Format.
     * @param senderFormat the senderFormat to set
     */
    public void setSenderFormat(int senderFormat)
    {
        this.senderFormat = senderFormat;
    }

    /** Gets skipSubjectParsing.
    * @return the skipSubjectParsing
    */
    public boolean isSkipSubjectParsing()
    {
        return skipSubjectParsing;
    }

    /** Sets skipSubjectParsing.
     * @param skipSubjectParsing the skipSubjectParsing to set
     */
    public void setSkipSubjectParsing(boolean skipSubjectParsing)
    {
        this.skipSubjectParsing = skipSubjectParsing;
    }

}
