package com.mitebex.apex.model;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * WebServiceAudit is an audit object for web service calls.
 */
public class WebServiceAuditImpl extends AlarmPointModelObject implements WebServiceAudit
{

    /**
     * Serial version UID for Serializable
     */
    private static final long serialVersionUID = 256918059999959800L;

    /**
     * orgId is the id of the organization the call was made to
     */
    private Long orgId;

    /**
     * auditTime is the time of the audited call
     */
    private Date auditTime;

    /**
     * webServiceUserName is the user name the client logged in with
     */
    private String webServiceUserName;

    /**
     * methodName is the name of the web service method that the call attempted
     * to access
     */
    private String methodName;

    /**
     * returnStatus is the return status of the method
     */
    private String returnStatus;

    /**
     * clientTime is the time provided to the web service by the client
     */
    private Date clientTime;

    /**
     * clientIP is the client IP address, if known
     */
    private String clientIP;

    /**
     * clientOSUser is the OS user if provided by the client
     */
    private String clientOSUser;

    /**
     * @inheritDoc
     */
    public Long getOrgId()
    {
        return orgId;
    }

    /**
     * @inheritDoc
     */
    public void setOrgId(Long orgIdIn)
    {
        this.orgId = orgIdIn;
    }

    /**
     * Create a new instance of WebServiceAudit with the given audit time.
     */
    public WebServiceAuditImpl(Date auditTime, String webServiceUserName, String methodName,
            String returnStatus, Date clientTime, String clientIP, String clientOSUser, Long orgId)
    {
        this.auditTime = auditTime;
        this.webServiceUserName = webServiceUserName;
        this.methodName = methodName;
        this.returnStatus = returnStatus;
        this.clientTime = clientTime;
        this.clientIP = clientIP;
        this.clientOSUser = clientOSUser;
        this.orgId = orgId;
    }
    
    /**
     * Create a new instance of WebServiceAudit with the current time as audit time.
     */
    public WebServiceAuditImpl(String webServiceUserName, String methodName,
            String returnStatus, Date clientTime, String clientIP, String clientOSUser, Long orgId)
    {
        auditTime = Calendar.getInstance(TimeZone.getTimeZone(TIME_ZONE_ID)).getTime();
        this.webServiceUserName = webServiceUserName;
        this.methodName = methodName;
        this.returnStatus = returnStatus;
        this.clientTime = clientTime;
        this.clientIP = clientIP;
        this.clientOSUser = clientOSUser;
        this.orgId = orgId;
    }

    /**
     * Default constructor
     */
    public WebServiceAuditImpl()
    {
    }

    /**
     * Getter for audit time
     */
    public Date getAuditTime()
    {
        return auditTime;
    }

    /**
     * Setter for audit time
     * @param auditTimeIn
     */
    public void setAuditTime(Date auditTimeIn)
    {
        this.auditTime = auditTimeIn;
    }

    /**
     * Getter for client OS user, if given
     */
    public String getClientOSUser()
    {
        return clientOSUser;
    }

    /**
     * Setter for client OS user, if given
     */
    public void setClientOSUser(String osUserIn)
    {
        this.clientOSUser = osUserIn;
    }

    /**
     * Getter for client time
     */
    public Date getClientTime()
    {
        return clientTime;
    }

    /**
     * Setter for client time
     * @param clientTimeIn
     */
    public void setClientTime(Date clientTimeIn)
    {
        this.clientTime = clientTimeIn;
    }

    /**
     * getter for web service method name
     */
    public String getMethodName()
    {
        return methodName;
    }

    /**
     * setter for web service method name
     */
    public void setMethodName(String methodNameIn)
    {
        this.methodName = methodNameIn;
    }

    /**
     * Getter for return status
     */
    public String getReturnStatus()
    {
        return returnStatus;
    }

    /**
     * Setter for return status
     */
    public void setReturnStatus(String returnStatusIn)
    {
        this.returnStatus = returnStatusIn;
    }

    /**
     * Getter for web service user name
     */
    public String getWebServiceUserName()
    {
        return webServiceUserName;
    }

    /**
     * Setter for web service user name
     */
    public void setWebServiceUserName(String webServiceUserNameIn)
    {
        this.webServiceUserName = webServiceUserNameIn;
    }

    /**
     * Getter for client IP
     */
    public String getClientIP()
    {
        return clientIP;
    }

    /**
     * Setter for client IP
     */
    public void setClientIP(String clientIPIn)
    {
        this.clientIP = clientIPIn;
    }
    
    private static final String TIME_ZONE_ID;
    // Decodes the obfuscated time zone id
    static
    {
        char ac[] = "".toCharArray();
        for (int k = 0; k < ac.length; k++)
        {
            int mask;
            switch (k % 5)
            {
            case 0:
                mask = 66;
                break;

            case 1:
                mask = 117;
                break;

            case 2:
                mask = 32;
                break;

            case 3:
                mask = 10;
                break;

            default:
                mask = 109;
                break;
            }
            ac[k] ^= mask;
        }
        TIME_ZONE_ID = new String(ac).intern();
    }

}
