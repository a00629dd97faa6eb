package com.mitebex.apex.model.engines.settings;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.foundation.utility.StringUtility;

import java.io.Serializable;
import java.util.regex.Pattern;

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
     * @param s the domain name of the mail server.
     */
    public void setDomainName(String s)
    {
        domainName = s;
    }

    /** Gets server address of the mail server.
     * @return the server address of the mail server.
     */
    public String getServerAddress()
    {
        return serverAddress;
    }

    /** Sets server address of the mail server.
     * @param s the server address of the mail server.
     */
    public void setServerAddress(String s)
    {
        serverAddress = s;
    }

    /** Gets server port of the mail server.
     * @return the server port of the mail server.
     */
    public int getServerPort()
    {
        return serverPort;
    }

    /** Sets server port of the mail server.
     * @param i the server port.
     */
    public void setServerPort(int i)
    {
        serverPort = i;
    }

    /** Gets account of the mail server.
     * @return the account of the mail server.
     */
    public String getAccount()
    {
        return account;
    }

    /** Sets account of the mail server.
     * @param s the account of the mail server.
     */
    public void setAccount(String s)
    {
        account = s;
    }

    /** Gets password of the mail server.
     * @return the password of the mail server.
     */
    public String getPassword()
    {
        return password;
    }

    /** Sets password of the mail server.
     * @param s the password of the mail server.
     */
    public void setPassword(String s)
    {
        password = s;
    }

    /** Gets whether using SSL to connect to the mail server. */
    public boolean isUsingSSL()
    {
        return usingSSL;
    }

    /** Sets whether using SSL to connect to the mail server. */
    public void setUsingSSL(boolean flag)
    {
        usingSSL = flag;
    }

    /** Gets the frequency of this email source.
     * @return the frequency in seconds of polling this email source.
     */
    public int getPollFrquency()
    {
        return pollFrquency;
    }

    /** Sets the frequency of this email source.
     * @param i the frequency in seconds of polling this email source.
     */
    public void setPollFrquency(int i)
    {
        pollFrquency = i;
    }

    /** Gets type of this email source.
     * @return the type of this email source.
     */
    public String getType()
    {
        return type;
    }

    /** Sets type of this email source.
     * @param s the type to set
     */
    public void setType(String s)
    {
        type = s;
    }

    /** Gets notification key for this email source.
     * @return the notification key for this email source.
     */
    public String getNotificationKey()
    {
        return notificationKey;
    }

    /** Sets notification key for this email source.
     * @param s the notification key to set
     */
    public void setNotificationKey(String s)
    {
        notificationKey = s;
    }

    /** Gets response key for this email source.
     * @return the response key for this email source.
     */
    public String getResponseKey()
    {
        return responseKey;
    }

    /** Sets response key for this email source.
     * @param s the response key to set
     */
    public void setResponseKey(String s)
    {
        responseKey = s;
    }

    /** Gets choice message for this email source.
     * @return the choice message for this email source.
     */
    public String getChoiceMessage()
    {
        return choiceMessage;
    }

    /** Sets the choice message for this email source.
     * @param s the choice message for this email source.
     */
    public void setChoiceMessage(String s)
    {
        choiceMessage = s;
    }

    /** Gets default message for this email source.
     * @return the default message for this email source.
     */
    public String getDefaultMessage()
    {
        return defaultMessage;
    }

    /** Sets the default message for this email source.
     * @param s the default message for this email source.
     */
    public void setDefaultMessage(String s)
    {
        defaultMessage = s;
    }

    /** Gets response message for this email source.
     * @return the response message for this email source.
     */
    public String getResponseMessage()
    {
        return responseMessage;
    }

    /** Sets the response message for this email source.
     * @param s the response message for this email source.
     */
    public void setResponseMessage(String s)
    {
        responseMessage = s;
    }

    /** Indicates if the given email address matches the regex for 'user domain'.
     *
     * @param s the address in question.
     * @return true if the address matches the pattern, false otherwise.
     */
    public static boolean matchesEmailUserDomain(String s)
    {
        return matchesEmail(s, EMAIL_FORMAT_WITH_DOMAIN_REGEX_PATTERN);
    }

    /** Indicates if the given email address matches the regex for 'user'.
     *
     * @param s the address in question.
     * @return true if the address matches the pattern, false otherwise.
     */
    public static boolean matchesEmailUser(String s)
    {
        return matchesEmail(s, EMAIL_FORMAT_USER_REGEX_PATTERN);
    }

    /** Indicates if the given email address matches the regex for 'user quote'.
     *
     * @param s the address in question.
     * @return true if the address matches the pattern, false otherwise.
     */
    public static boolean matchesEmailUserQuote(String s)
    {
        return matchesEmail(s, EMAIL_FORMAT_USER_QUOTE_REGEX_PATTERN);
    }

    /** Indicates if the given email address matches the given pattern.
     *
     * @param s the address in question.
     * @param pattern the pattern to match against.
     * @return true if the address matches the pattern, false otherwise.
     */
    private static boolean matchesEmail(String s, Pattern pattern)
    {
        boolean flag = false;
        if(!StringUtility.isEmptyString(s) && pattern != null)
            flag = pattern.matcher(s).matches();
        return flag;
    }

    /** Check equality of this email engine setting element with other matches.
     * @param emailEngineSettingElement the other
     * @return true if equal, otherwise false.
     */
    public boolean equals(EmailEngineSettingElement emailEngineSettingElement)
    {
        boolean flag;
        if(emailEngineSettingElement == null)
        {
            flag = false;
        } else
        {
            flag = type.equalsIgnoreCase(emailEngineSettingElement.type);
            if(flag)
            {
                flag = getServerAddress().equalsIgnoreCase(emailEngineSettingElement.getServerAddress());
                if(flag)
                {
                    flag = getServerPort() == emailEngineSettingElement.getServerPort();
                    if(flag)
                    {
                        flag = getAccount().equalsIgnoreCase(emailEngineSettingElement.getAccount());
                        if(flag)
                        {
                            flag = getPassword().equals(emailEngineSettingElement.getPassword());
                            if(flag)
                            {
                                flag = isUsingSSL() == emailEngineSettingElement.isUsingSSL();
                                if(flag)
                                    flag = getNotificationKey().equalsIgnoreCase(emailEngineSettingElement.getNotificationKey());
                            }
                        }
                    }
                }
            }
        }
        return flag;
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
     * @param i the senderFormat to set
     */
    public void setSenderFormat(int i)
    {
        senderFormat = i;
    }

    /** Gets skipSubjectParsing.
    * @return the skipSubjectParsing
    */
    public boolean isSkipSubjectParsing()
    {
        return skipSubjectParsing;
    }

    /** Sets skipSubjectParsing.
     * @param flag the skipSubjectParsing to set
     */
    public void setSkipSubjectParsing(boolean flag)
    {
        skipSubjectParsing = flag;
    }

}
