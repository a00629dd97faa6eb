package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.config.PhoneClass;
import com.mitebex.foundation.utility.StringUtility;

public class SipServiceProvider extends ProtocolServiceProviderImpl
{
    private static final long serialVersionUID = 6255214831904399882L;

    private static final int DEFAULT_MAX_SESSION_SIZE = 1;
    private static final int DEFAULT_SEVER_PORT = 5060;
    private static final int DEFAULT_LOCAL_PORT = 5060;
    private static final int DEFAULT_MAX_RTP_PORT = 65535;
    private static final int DEFAULT_MIN_RTP_PORT = 1025;

    private static final int DEFAULT_SESSION_TIMEOUT = 3600;
    private static final int DEFAULT_REGISTER_TIMEOUT = 60;
    private static final int DEFAULT_REGISTER_ATTEMPTS = 1;

    private static final int DEFAULT_DTMF_PAYLOAD = 101;

    private static final int DEFAULT_AFTER_GREETING_SILENCE = 800;
    private static final int DEFAULT_BETWEEN_WORDS_SILENCE = 50;
    private static final int DEFAULT_GREETING = 1500;
    private static final int DEFAULT_INITIAL_SILENCE = 2500;
    private static final int DEFAULT_MAXIMUM_NUMBER_OF_WORDS = 3;
    private static final int DEFAULT_MAXIMUM_WORD_LENGTH = 5000;
    private static final int DEFAULT_MINIMUM_WORD_LENGTH = 100;
    private static final int DEFAULT_SILENCE_THRESHOLD = 256;
    private static final int DEFAULT_TOTAL_ANALYSIS_TIME = 5000;

    public static final int MAX_FIELD_LENGTH = 4000;

    private String calloutScript;

    /**
     * The SIP Server address for the sip protocol service provider.
     */
    private String serverAddress;

    /**
     * The SIP Server port. This is the port where the SIP Server is running.
     */
    private int serverPort = DEFAULT_SEVER_PORT;

    /**
     * The SIP Proxy address used to send out messages.
     */
    private String proxyAddress;

    /**
     * The SIP Proxy port that messages are sent to.
     */
    private Integer proxyPort = DEFAULT_SEVER_PORT;

    /**
     * The maximum port number that can be used as a RTP source port.
     */
    private int maxRtpPort = DEFAULT_MAX_RTP_PORT;

    /**
     * The minimum port number that can be used as a RTP source port.
     */
    private int minRtpPort = DEFAULT_MIN_RTP_PORT;

    /**
     * The number of attempts to register to the SIP registrar/proxy
     */
    private int registerAttempts = DEFAULT_REGISTER_ATTEMPTS;

    /**
     * The length of time for the registration to the SIP registrar
     */
    private int registerTimeout = DEFAULT_REGISTER_TIMEOUT;

    /**
     * The length of time for a SIP session.
     */
    private int sessionTimeout = DEFAULT_SESSION_TIMEOUT;

    /**
     * The SIP User account to register against the SIP Server.
     */
    private String userAccount;

    /**
     * The SIP Password for the account to register against the SIP Server.
     */
    private String password;

    /**
     * The phone class, stored as XML.
     */
    private String phoneClassString;

    private String localAddress;

    private int localPort = DEFAULT_LOCAL_PORT;

    private String displayName;

    private boolean useEngineSetting = true;

    private PhoneClass phoneClass;

    /**
     * The domain for SIP URLs.
     */
    private String sipDomain;

    /**
     * The payload type that DTMF generated RTP packets should be created as.
     */
    private int dtmfPayloadType = DEFAULT_DTMF_PAYLOAD;


    /**
     * The amount of silence to wait after a greeting is detected.
     */
    private int afterGreetingSilence = DEFAULT_AFTER_GREETING_SILENCE;

    /**
     * The amount of silence to wait between words.
     */
    private int betweenWordsSilence = DEFAULT_BETWEEN_WORDS_SILENCE;

    /**
     * The length of a word for it to be considered a greeting.
     */
    private int greeting = DEFAULT_GREETING;

    /**
     * The amount of time to wait for speech to be detected.
     */
    private int initialSilence = DEFAULT_INITIAL_SILENCE;

    /**
     * If a message has more words than this, it is considered a live person.
     */
    private int maximumNumberOfWords = DEFAULT_MAXIMUM_NUMBER_OF_WORDS;

    /**
     * If a message has any word longer than this, it is considered a live person.
     */
    private int maximumWordLength = DEFAULT_MAXIMUM_WORD_LENGTH;

    /**
     * If a message contains a word shorter than this, the word is deemed to be just noise, such
     * as a cough, or a moving of the mouth.
     */
    private int minimumWordLength = DEFAULT_MINIMUM_WORD_LENGTH;

    /**
     * The average amount of sound energy a construct must hold.
     */
    private int silenceThreshold = DEFAULT_SILENCE_THRESHOLD;

    /**
     * Total length of time into the call to listen for.
     */
    private int totalAnalysisTime = DEFAULT_TOTAL_ANALYSIS_TIME;

    private static final String[] STRINGS;

    static
    {
        String[] temp = new String[8];
        String decryptedString;
        int length;
        char[] chars;

        temp[0] = "";
        temp[1] = "";
        temp[2] = "";
        temp[3] = "";
        temp[4] = "";
        temp[5] = "";
        temp[6] = "";
        temp[7] = "";

        // Decrypt our strings.
        for (int i = 0; i < temp.length; i++)
        {
            decryptedString = temp[i];
            chars = decryptedString.toCharArray();
            length = chars.length;

            for (int j = 0; j < length; j++)
            {
                int r = j % 5;
                int key;

                if (r == 0)
                {
                    key = 26;
                }
                else if (r == 1)
                {
                    key = 50;
                }
                else if (r == 2)
                {
                    key = 104;
                }
                else if (r == 3)
                {
                    key = 12;
                }
                else
                {
                    key = 118;
                }

                chars[j] = (char)(chars[j] ^ key);
            }
            temp[i] = new String(chars).intern();
        }
        STRINGS = temp;
    }

    public SipServiceProvider()
    {
        super();
        this.setProtocolCategory(MessageProtocol.SIP);
        this.setSessionMaxSize(DEFAULT_MAX_SESSION_SIZE);
    }

    public void checkProtocolData()
    {
        if (!isUseEngineSetting() && StringUtility.isEmptyString(this.getServerAddress()))
        {
            throw new AlarmPointInvalidDataException(
                this.logString(LogMessages.SIP_EMPTY_SERVER_ADDESS));
        }
    }

    public String getCalloutScript()
    {
        if (this.calloutScript == null)
        {
            return "";
        }
        return this.calloutScript;
    }

    public void setCalloutScript(String calloutScript)
    {
        this.calloutScript = calloutScript;
    }

    public int getMaxRtpPort()
    {
        return this.maxRtpPort;
    }

    public void setMaxRtpPort(int maxRtpPort)
    {
        if (!this.isUseEngineSetting())
        {
            checkRange(STRINGS[4], maxRtpPort, 1024, 65535);
        }
        this.maxRtpPort = maxRtpPort;
    }

    public int getMinRtpPort()
    {
        return this.minRtpPort;
    }

    public void setMinRtpPort(int minRtpPort)
    {
        if (!this.isUseEngineSetting())
        {
            checkRange(STRINGS[7], minRtpPort, 1024, 65535);
        }
        this.minRtpPort = minRtpPort;
    }

    public String getPassword()
    {
        if (this.password == null)
        {
            return "";
        }
        return this.password;
    }

    public void setPassword(String password)
    {
        if (!this.isUseEngineSetting())
        {
            checkLength(STRINGS[1], password, 0, 100);
        }
        this.password = password;
    }

    public int getRegisterAttempts()
    {
        return this.registerAttempts;
    }

    public void setRegisterAttempts(int registerAttempts)
    {
        if (!this.isUseEngineSetting())
        {
            checkRange(STRINGS[3], registerAttempts, 1, 10);
        }
        this.registerAttempts = registerAttempts;
    }

    public int getRegisterTimeout()
    {
        return this.registerTimeout;
    }

    public void setRegisterTimeout(int registerTimeout)
    {
        if (!this.isUseEngineSetting())
        {
            checkRange(STRINGS[6], registerTimeout, 1, 120);
        }
        this.registerTimeout = registerTimeout;
    }

    public String getServerAddress()
    {
        if (this.serverAddress == null)
        {
            return "";
        }
        return this.serverAddress;
    }

    public void setServerAddress(String serverAddress)
    {
        if (!this.isUseEngineSetting())
        {
            checkLength(STRINGS[0], serverAddress, 1, 100);
        }
        this.serverAddress = serverAddress;
    }

    public int getServerPort()
    {
        return this.serverPort;
    }

    public void setServerPort(int serverPort)
    {
        this.serverPort = serverPort;
    }

    public int getSessionTimeout()
    {
        return this.sessionTimeout;
    }

    public void setSessionTimeout(int sessionTimeout)
    {
        if (!this.isUseEngineSetting())
        {
            int minimum = 1800;
            int maximum = Integer.MAX_VALUE;
            checkRange(STRINGS[2], sessionTimeout, minimum, maximum);
        }
        this.sessionTimeout = sessionTimeout;
    }

    public String getUserAccount()
    {
        if (this.userAccount == null)
        {
            return "";
        }
        return this.userAccount;
    }

    public void setUserAccount(String userAccount)
    {
        if (!this.isUseEngineSetting())
        {
            checkLength(STRINGS[5], userAccount, 1, 100);
        }
        this.userAccount = userAccount;
    }

    public String getPhoneClassString()
    {
        if (this.phoneClassString == null)
        {
            return "";
        }
        return this.phoneClassString;
    }

    public void setPhoneClassString(String phoneClassString)
    {
        this.phoneClassString = phoneClassString;
    }

    public String getLocalAddress()
    {
        if (this.localAddress == null)
        {
            return "";
        }
        return this.localAddress;
    }

    public void setLocalAddress(String localAddress)
    {
        this.localAddress = localAddress;
    }

    public int getLocalPort()
    {
        return this.localPort;
    }

    public void setLocalPort(int localPort)
    {
        this.localPort = localPort;
    }

    public String getDisplayName()
    {
        if (this.displayName == null)
        {
            return "";
        }
        return this.displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public boolean isUseEngineSetting()
    {
        return this.useEngineSetting;
    }

    public void setUseEngineSetting(boolean useEngineSetting)
    {
        this.useEngineSetting = useEngineSetting;
    }

    public PhoneClass getPhoneClass()
    {
        if (this.phoneClass == null && !StringUtility.isEmptyString(this.getPhoneClassString()))
        {
            this.phoneClass = new PhoneClass(this.getPhoneClassString());
        }

        return this.phoneClass;
    }

    public void setPhoneClass(PhoneClass phoneClass)
    {
        this.phoneClass = phoneClass;
    }

    public void initializePhoneClass()
    {
        if (StringUtility.isEmptyString(this.getPhoneClassString()))
        {
            this.setPhoneClass(new PhoneClass());
        }
        else
        {
            this.setPhoneClass(new PhoneClass(this.getPhoneClassString()));
        }
    }

    public boolean updatePhoneClassString()
    {
        String phoneClassXML = this.getPhoneClass().getValueXML();

        if (phoneClassXML.length() > MAX_FIELD_LENGTH)
        {
            return false;
        }

        this.setPhoneClassString(phoneClassXML);
        return true;
    }

    public String getSipDomain()
    {
        if (this.sipDomain == null)
        {
            return "";
        }
        return this.sipDomain;
    }

    public void setSipDomain(String sipDomain)
    {
        this.sipDomain = sipDomain;
    }

    /**
     * @return the dtmfPayload
     */
    public int getDtmfPayloadType()
    {
        return this.dtmfPayloadType;
    }

    /**
     * @param dtmfPayload the dtmfPayload to set
     */
    public void setDtmfPayloadType(int dtmfPayload)
    {
        this.dtmfPayloadType = dtmfPayload;
    }

    /**
     * @return the proxyAddress
     */
    public String getProxyAddress()
    {
        if (this.proxyAddress == null)
        {
            return "";
        }
        return this.proxyAddress;
    }

    /**
     * @param proxyAddress the proxyAddress to set
     */
    public void setProxyAddress(String proxyAddress)
    {
        this.proxyAddress = proxyAddress;
    }

    /**
     * @return the proxyPort
     */
    public Integer getProxyPort()
    {
        return this.proxyPort;
    }

    /**
     * @param proxyPort the proxyPort to set
     */
    public void setProxyPort(Integer proxyPort)
    {
        this.proxyPort = proxyPort;
    }

    /**
     * @return the afterGreetingSilence
     */
    public int getAfterGreetingSilence()
    {
        return this.afterGreetingSilence;
    }

    /**
     * @param afterGreetingSilence the afterGreetingSilence to set
     */
    public void setAfterGreetingSilence(int afterGreetingSilence)
    {
        this.afterGreetingSilence = afterGreetingSilence;
    }

    /**
     * @return the betweenWordsSilence
     */
    public int getBetweenWordsSilence()
    {
        return this.betweenWordsSilence;
    }

    /**
     * @param betweenWordsSilence the betweenWordsSilence to set
     */
    public void setBetweenWordsSilence(int betweenWordsSilence)
    {
        this.betweenWordsSilence = betweenWordsSilence;
    }

    /**
     * @return the greeting
     */
    public int getGreeting() {
        return this.greeting;
    }

    /**
     * @param greeting the greeting to set
     */
    public void setGreeting(int greeting)
    {
        this.greeting = greeting;
    }

    /**
     * @return the initialSilence
     */
    public int getInitialSilence() {
        return this.initialSilence;
    }

    /**
     * @param initialSilence the initialSilence to set
     */
    public void setInitialSilence(int initialSilence)
    {
        this.initialSilence = initialSilence;
    }

    /**
     * @return the maximumNumberOfWords
     */
    public int getMaximumNumberOfWords()
    {
        return this.maximumNumberOfWords;
    }

    /**
     * @param maximumNumberOfWords the maximumNumberOfWords to set
     */
    public void setMaximumNumberOfWords(int maximumNumberOfWords)
    {
        this.maximumNumberOfWords = maximumNumberOfWords;
    }

    /**
     * @return the maximumWordLength
     */
    public int getMaximumWordLength() {
        return this.maximumWordLength;
    }

    /**
     * @param maximumWordLength the maximumWordLength to set
     */
    public void setMaximumWordLength(int maximumWordLength)
    {
        this.maximumWordLength = maximumWordLength;
    }

    /**
     * @return the minimumWordLength
     */
    public int getMinimumWordLength()
    {
        return this.minimumWordLength;
    }

    /**
     * @param minimumWordLength the minimumWordLength to set
     */
    public void setMinimumWordLength(int minimumWordLength)
    {
        this.minimumWordLength = minimumWordLength;
    }

    /**
     * @return the silenceThreshold
     */
    public int getSilenceThreshold()
    {
        return this.silenceThreshold;
    }

    /**
     * @param silenceThreshold the silenceThreshold to set
     */
    public void setSilenceThreshold(int silenceThreshold)
    {
        this.silenceThreshold = silenceThreshold;
    }

    /**
     * @return the totalAnalysisTime
     */
    public int getTotalAnalysisTime()
    {
        return this.totalAnalysisTime;
    }

    /**
     * @param totalAnalysisTime the totalAnalysisTime to set
     */
    public void setTotalAnalysisTime(int totalAnalysisTime)
    {
        this.totalAnalysisTime = totalAnalysisTime;
    }
}
