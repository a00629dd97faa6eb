/*
 * Holds what every status callback shares: the target URL, the event and notification ids, the
 * status date, the org id, the callback limits, the queue position and the event properties. The
 * senders read it to build form parameters and the audit record. Boxed fields stay null until they
 * are set.
 */
package com.quabelor.webservices;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The common data of a status callback posted to a customer's URL: which audit event, event and notification it reports, and the callback limits of the event.
 */
public class HttpReportStatusDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long eventId;
    private Long sourceNotificationId;
    /**
     * Has no setter, so the URL comes only from the five-argument constructor; the no-argument
     * constructor leaves it null.
     */
    private String callbackUrl;
    /**
     * Posted as epoch milliseconds under the date parameter.
     */
    private Date statusDate;
    private Long orgId;
    private Long maxNumOfCallbacks;
    private Long numOfCallbacksSent;
    private Boolean isThrottle;
    /**
     * Saved as text in the callback audit event; a null value becomes the text "null".
     */
    private Long insertOrder;
    /**
     * The entries of each map become form parameters; when maps share a key, the value from the
     * later map is posted.
     */
    private List<Map<String,Object>> eventProperties;

    /**
     * Leaves every field null, including the callback URL.
     */
    public HttpReportStatusDTO() {
    }

    /**
     * Sets only eventId, sourceNotificationId, callbackUrl and statusDate; orgId, the limits, the
     * insert order and the properties need their setters.
     */
    public HttpReportStatusDTO(Long auditEventId, Long eventId, Long sourceNotificationId, String callbackUrl, Date statusDate) {
        this.eventId = eventId;
        this.sourceNotificationId = sourceNotificationId;
        this.callbackUrl = callbackUrl;
        this.statusDate = statusDate;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getSourceNotificationId() {
        return sourceNotificationId;
    }

    public void setSourceNotificationId(Long sourceNotificationId) {
        this.sourceNotificationId = sourceNotificationId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public Date getStatusDate() {
        return statusDate;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getMaxNumOfCallbacks() {
        return maxNumOfCallbacks;
    }

    public void setMaxNumOfCallbacks(Long maxNumOfCallbacks) {
        this.maxNumOfCallbacks = maxNumOfCallbacks;
    }

    public Long getNumOfCallbacksSent() {
        return numOfCallbacksSent;
    }

    public void setNumOfCallbacksSent(Long numOfCallbacksSent) {
        this.numOfCallbacksSent = numOfCallbacksSent;
    }

    public Boolean getIsThrottle() {
        return isThrottle;
    }

    public void setIsThrottle(Boolean isThrottle) {
        this.isThrottle = isThrottle;
    }

    public Long getInsertOrder() {
        return insertOrder;
    }

    public void setInsertOrder(Long insertOrder) {
        this.insertOrder = insertOrder;
    }

    public List<Map<String,Object>> getEventProperties() {
        return eventProperties;
    }

    public void setEventProperties(List<Map<String,Object>> eventProperties) {
        this.eventProperties = eventProperties;
    }
}
