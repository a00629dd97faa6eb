package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.foundation.utility.StringUtility;

/** Is a service provider for sending messages to WCTP clients/devices or pollling them.
 *
 * This class is meant for use by any service providers that wish to talk with wctp clients.
 *
 */
public class WctpServiceProvider extends PagerServiceProvider implements QueryableProvider
{
    private static final long serialVersionUID = -2465311567289773684L;

    private static final int DEFAULT_POLL_INTERVAL = 60;

    private static final int DEFAULT_POLL_PERIOD = 3600;

    /* Decoded labels passed to the range and length checks. */
    private static final String[] LABELS;
    static
    {
        String[] as = { "", "", "", "" };
        for(int j = 0; j < as.length; j++)
        {
            char[] ac = as[j].toCharArray();
            for(int k = 0; k < ac.length; k++)
                ac[k] = (char)(ac[k] ^ (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 72 : 85 : 96 : 91 : 124));
            as[j] = new String(ac).intern();
        }
        LABELS = as;
    }

    private int defaultPollPeriod;
    private int maxMessageLength;

    private int pollFrequency = DEFAULT_POLL_INTERVAL;
    /** The URL of the WCTP Server we are receiving messages from. */
    private String serverUrl;
    /** The account we use to communicate with WCTP Server. */
    private String account;
    /** The password for the account we use to communicate with WCTP Server. */
    private String password;

    /** XML variable with authentication information. */
    private String xmlVariable;

    public WctpServiceProvider()
    {
        super();
        defaultPollPeriod = DEFAULT_POLL_PERIOD;
        maxMessageLength = 160;
        setProtocolCategory(MessageProtocol.WCTP);
    }

    /** Gets the max length of any messages sent.
     * If this returns -1, then there is no limit on the size of
     * the message for this service provider.
     *
     * @return the max length of any messages sent by this provider.
     */
    @Override
    public int getMaxMessageLength()
    {
        return maxMessageLength;
    }

    /** Sets the max length of any messages sent by this provider. Zero is stored as -1.
     *
     * @param maxMessageLength maximum length of the messages in characters.
     */
    @Override
    public void setMaxMessageLength(int maxMessageLength)
    {
        if(maxMessageLength == 0)
        {
            this.maxMessageLength = -1;
            return;
        }
        if(maxMessageLength != -1)
            checkRange(LABELS[0], Integer.valueOf(maxMessageLength), Integer.valueOf(10), null);
        this.maxMessageLength = maxMessageLength;
    }

    @Override
    public void setWebMaxMessageLength(Integer webMaxMessageLength)
    {
        if(webMaxMessageLength == null)
        {
            maxMessageLength = -1;
            return;
        }
        if(webMaxMessageLength.intValue() != -1)
            checkRange(LABELS[0], webMaxMessageLength, Integer.valueOf(10), null);
        maxMessageLength = webMaxMessageLength;
    }

    @Override
    public Integer getWebMaxMessageLength()
    {
        Integer webMaxMessageLength;
        if(maxMessageLength == -1)
            webMaxMessageLength = null;
        else
            webMaxMessageLength = Integer.valueOf(maxMessageLength);
        return webMaxMessageLength;
    }

    /** Gets the xmlVariable for current provider.
    * @return the xmlVariable
    */
    public String getXmlVariable()
    {
        return xmlVariable;
    }

    /** Sets the xmlVariable for current provider.
    * @param xmlVariable the xmlVariable to set
    */
    public void setXmlVariable(String xmlVariable)
    {
        this.xmlVariable = xmlVariable;
    }

    /** Gets the server account which should be used to communicate with WCTP server.
     *
     * @return the account.
     */
    public String getAccount()
    {
        return account;
    }

    /** Sets the server account which should be used to communicate with WCTP server.
     *
     * @param account the account.
     */
    public void setAccount(String account)
    {
        checkLength(LABELS[1], account, null, 100);
        this.account = account;
    }

    /** Gets the server base URL which should be used to poll WCTP clients from.
     *
     * @return the server base URL.
     */
    public String getServerUrl()
    {
        return serverUrl;
    }

    /** Sets the server base URL which should be used to communicate with WCTP clients.
     *
     * @param serverUrl the server URL.
     */
    public void setServerUrl(String serverUrl)
    {
        checkLength(LABELS[2], serverUrl, null, 100);
        this.serverUrl = serverUrl;
    }

    /** Gets the password for accessing the WCTP server for polling.
     *
     * @return the password.
     */
    public String getPassword()
    {
        return password;
    }

    /** Sets the password for accessing the WCTP server for polling.
     *
     * @param password the password.
     */
    public void setPassword(String password)
    {
        checkLength(LABELS[3], password, null, 30);
        this.password = password;
    }

    /** Gets the poll frequency (in seconds) for this service provider.
     *
     * @return the poll frequency in seconds.
     */
    @Override
    public int getPollFrequency()
    {
        return pollFrequency;
    }

    /** Sets the default poll frequency (in seconds) for this service provider.
     *
     * @param pollFrequency frequency in seconds.
     */
    @Override
    public void setPollFrequency(int pollFrequency)
    {
        this.pollFrequency = pollFrequency;
    }

    /** Checks the data for this wctp service provider. This checks for such things as
     * server URL and poll frequency. Additionally it sets the default poll frequency
     * and poll period if they are invalid.
     *
     * @throws AlarmPointInvalidDataException if any part of the data is not valid.
     */
    @Override
    public void checkProtocolData()
    {
        super.checkProtocolData();
        if (StringUtility.isEmptyString(getServerUrl()))
            throw new AlarmPointInvalidDataException(logString(LogMessages.WCTP_EMPTY_URL_ERROR, new Object[0]));
        if (getPollFrequency() < DEFAULT_MIN_POLL_INTERVAL)
        {
            logWarn(LogMessages.GEN_INVALID_POLL_INTERVAL_ERROR, new Object[] {
                new Integer(getPollFrequency()), new Integer(DEFAULT_MIN_POLL_INTERVAL), new Integer(DEFAULT_POLL_INTERVAL)
            });
            setPollFrequency(DEFAULT_POLL_INTERVAL);
        }
        if (getDefaultPollPeriod() < DEFAULT_MIN_POLL_PERIOD)
        {
            logWarn(LogMessages.GEN_INVALID_POLL_PERIOD_ERROR, new Object[] {
                new Integer(getDefaultPollPeriod()), new Integer(DEFAULT_MIN_POLL_PERIOD), new Integer(DEFAULT_POLL_PERIOD)
            });
            setDefaultPollPeriod(DEFAULT_POLL_PERIOD);
        }
    }

    /** Gets default poll period.
    * This is the length of time in seconds that the sender has to poll for a message.
    *
    * @return the defaultPollPeriod
    */
    @Override
    public int getDefaultPollPeriod()
    {
        return defaultPollPeriod;
    }

    @Override
    public void setDefaultPollPeriod(int pollPeriod)
    {
        defaultPollPeriod = pollPeriod;
    }

}
