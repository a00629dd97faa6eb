package com.mitebex.apex.model;

import java.util.Date;

public class UserSessionImpl implements UserSession
{
    
    /**
     * The record identifier
     */
    private long id;
    
    /**
     * The session identifier
     */
    private String sessionId;

    /**
     * The user name
     */
    private String userName;

    /**
     * The date and time that the user logged in
     */
    private Date loginTime;

    /**
     * The IP address that the user used to login
     */
    private String ipAddress;

    /**
     * Whether the user logged in via the Web
     */
    private String webLogin;
    
    /**
     * The user's browser identification string.
     */
    private String userAgent;

    /**
     * The user identifier of the user
     */
    private Long userId;
    
    /**
     * Default constructor.
     */
    public UserSessionImpl()
    {
    }
    
    public UserSessionImpl(String sessionIdIn, String userNameIn,
            Date loginTimeIn, String ipAddressIn, String webLoginIn,
            String userAgentIn, long userIdIn)
    {
        sessionId = sessionIdIn;
        userName = userNameIn;
        loginTime = loginTimeIn;
        ipAddress = ipAddressIn;
        webLogin = webLoginIn;
        userAgent = userAgentIn;
        userId = userIdIn;
    }
    
    public long getId()
    {
        return id;
    }

    public void setId(long idIn)
    {
        id = idIn;
    }
    
    /**
     * @return the sessionId
     */
    public String getSessionId()
    {
        return sessionId;
    }

    /**
     * @param sessionIdIn the sessionId to set
     */
    public void setSessionId(String sessionIdIn)
    {
        sessionId = sessionIdIn;
    }

    /**
     * @return the userName
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * @param userNameIn the userName to set
     */
    public void setUserName(String userNameIn)
    {
        userName = userNameIn;
    }

    /**
     * @return the loginTime
     */
    public Date getLoginTime()
    {
        return loginTime;
    }

    /**
     * @param loginTimeIn the loginTime to set
     */
    public void setLoginTime(Date loginTimeIn)
    {
        loginTime = loginTimeIn;
    }

    /**
     * @return the ipAddress
     */
    public String getIpAddress()
    {
        return ipAddress;
    }

    /**
     * @param ipAddressIn the ipAddress to set
     */
    public void setIpAddress(String ipAddressIn)
    {
        ipAddress = ipAddressIn;
    }

    /**
     * @return the webLogin
     */
    public String getWebLogin()
    {
        return webLogin;
    }

    /**
     * @param webLoginIn the webLogin to set
     */
    public void setWebLogin(String webLoginIn)
    {
        webLogin = webLoginIn;
    }
    
    public String getUserAgent()
    {
        return userAgent;
    }

    /**
     * @param userAgentIn the userAgent to set
     */
    public void setUserAgent(String userAgentIn)
    {
        userAgent = userAgentIn;
    }

    /**
     * @return the userId
     */
    public Long getUserId()
    {
        return userId;
    }

    /**
     * @param userIdIn the userId to set
     */
    public void setUserId(Long userIdIn)
    {
        userId = userIdIn;
    }

    public String toString()
    {
        return strings[4] + id + strings[5] + sessionId + '\''
            + strings[6] + userName + '\'' + strings[3] + loginTime 
            + strings[0] + ipAddress + '\'' + strings[2] + webLogin + '\'' 
            + strings[1] + userAgent + '\'' + strings[7] + userId + '}';
    }
    private static final String strings[];
    // Decodes the obfuscated string table
    static
    {
        String encoded[] = {"", "", "", "", "", "", "", ""};
        String as[] = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char ac[] = encoded[i].toCharArray();
            for (int k = 0; k < ac.length; k++)
            {
                int mask;
                switch (k % 5)
                {
                case 0:
                    mask = 36;
                    break;

                case 1:
                    mask = 85;
                    break;

                case 2:
                    mask = 89;
                    break;

                case 3:
                    mask = 31;
                    break;

                default:
                    mask = 102;
                    break;
                }
                ac[k] ^= mask;
            }
            as[i] = new String(ac).intern();
        }
        strings = as;
    }

    
    
}
