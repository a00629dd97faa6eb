/*
 * Carries the connection settings for a SIP server: server and proxy endpoints, local binding, RTP
 * port range, registration and session timing, account credentials, call limit, DTMF payload type
 * and display name. The setters for registration, session, RTP, local port and call-limit values
 * check their range and throw AlarmPointInvalidArgumentException before storing, so a rejected
 * call leaves the previous value untouched. The string setters and the server port, proxy port and
 * DTMF setters store whatever they receive.
 */
package com.mitebex.apex.model.config;

import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

import java.io.Serializable;

public class SipServerInfo extends XStreamable implements Serializable {
    private static final long serialVersionUID = 2036586058239543964L;

    private String serverAddress;
    private int serverPort;
    private int rtpMinPort;
    private int rtpMaxPort;
    private int registrationAttempts;
    private int registrationTimeout;
    private int sessionTimeout;
    private String userAccount;
    private String password;
    private int maxInboundCall;
    private String localAddress;
    private int localPort;
    private String proxyAddress;
    /**
     * This is boxed, so unlike serverPort it can be null when no proxy port is set.
     */
    private Integer proxyPort;
    private String sipDomain;
    private int dtmfPayloadType;
    private String displayName;

    /**
     * Messages by index: 0 registration attempts, 1 session timeout, 2 local port, 3 RTP max port,
     * 4 maximum inbound calls, 5 RTP min port, 6 registration timeout. The indexes used in the
     * setters must stay in step if this array changes.
     */
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Restores text that is stored XOR-masked.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Uses the same position-modulo-5 XOR scheme as SerialDevice but with its own five
            // masks.
            switch (i % 5) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 59;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public SipServerInfo() {
        super();
    }

    public SipServerInfo(String sessionID) {
        super(sessionID);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRegistrationAttempts() {
        return registrationAttempts;
    }

    public void setRegistrationAttempts(int registrationAttempts) {
        // Zero attempts is allowed; only negative counts are rejected.
        if (registrationAttempts < 0)
            throw new AlarmPointInvalidArgumentException(MESSAGES[0]);
        this.registrationAttempts = registrationAttempts;
    }

    public int getRegistrationTimeout() {
        return registrationTimeout;
    }

    public void setRegistrationTimeout(int registrationTimeout) {
        // Zero is rejected here, unlike in setRegistrationAttempts.
        if (registrationTimeout <= 0)
            throw new AlarmPointInvalidArgumentException(MESSAGES[6]);
        this.registrationTimeout = registrationTimeout;
    }

    public int getRtpMaxPort() {
        return rtpMaxPort;
    }

    public void setRtpMaxPort(int rtpMaxPort) {
        // The accepted range is 1025 to 65535 inclusive, so 1024 and 65536 both throw. This bound
        // is checked on its own, without comparing it to rtpMinPort.
        if (rtpMaxPort > 1024 && rtpMaxPort <= 65535)
            this.rtpMaxPort = rtpMaxPort;
        else
            throw new AlarmPointInvalidArgumentException(MESSAGES[3]);
    }

    public int getRtpMinPort() {
        return rtpMinPort;
    }

    public void setRtpMinPort(int rtpMinPort) {
        // Uses the same 1025 to 65535 range as the maximum port: 5000 is stored and 80 throws.
        if (rtpMinPort > 1024 && rtpMinPort <= 65535)
            this.rtpMinPort = rtpMinPort;
        else
            throw new AlarmPointInvalidArgumentException(MESSAGES[5]);
    }

    public int getSessionTimeout() {
        return sessionTimeout;
    }

    public void setSessionTimeout(int sessionTimeout) {
        // Values below 1800 throw, and 1800 itself is accepted.
        if (sessionTimeout < 1800)
            throw new AlarmPointInvalidArgumentException(MESSAGES[1]);
        this.sessionTimeout = sessionTimeout;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public int getMaxInboundCall() {
        return maxInboundCall;
    }

    public void setMaxInboundCall(int maxInboundCall) {
        // Zero and negative limits throw, and there is no upper bound.
        if (maxInboundCall > 0)
            this.maxInboundCall = maxInboundCall;
        else
            throw new AlarmPointInvalidArgumentException(MESSAGES[4]);
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        // Any positive value is stored, with no 65535 ceiling like the one on the RTP ports.
        if (localPort > 0)
            this.localPort = localPort;
        else
            throw new AlarmPointInvalidArgumentException(MESSAGES[2]);
    }

    public int getDtmfPayloadType() {
        return dtmfPayloadType;
    }

    public void setDtmfPayloadType(int dtmfPayloadType) {
        this.dtmfPayloadType = dtmfPayloadType;
    }

    public String getProxyAddress() {
        return proxyAddress;
    }

    public void setProxyAddress(String proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public Integer getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(Integer proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getSipDomain() {
        return sipDomain;
    }

    public void setSipDomain(String sipDomain) {
        this.sipDomain = sipDomain;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

}
