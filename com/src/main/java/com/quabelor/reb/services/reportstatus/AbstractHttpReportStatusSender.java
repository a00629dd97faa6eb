/*
 * Sends one status callback. doPost builds form parameters through getParameters, which subclasses
 * extend, posts them to the callback URL and, only after a 2xx answer, saves a
 * StatusCallbackAuditEvent. setAuditService must be called before doPost, or the audit step throws
 * NullPointerException.
 */
package com.quabelor.reb.services.reportstatus;

import com.mitebex.apex.audit.StatusCallbackAuditEvent;
import com.mitebex.apex.services.view.AuditService;
import com.quabelor.webservices.HttpReportStatusDTO;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Posts a status to the callback URL of an event as form parameters, and audits each status delivered.
 */
public abstract class AbstractHttpReportStatusSender {

    private final HttpReportStatusDTO status;

    private final HttpClient httpClient;

    private AuditService auditService;

    protected AbstractHttpReportStatusSender(HttpReportStatusDTO status, HttpClient httpClient) {
        this.status = status;
        this.httpClient = httpClient;
    }

    public void setAuditService(AuditService auditService) {
        this.auditService = auditService;
    }

    /**
     * Posts the status; a status the callback URL does not accept (an answer other than 2xx) or cannot be
     * reached raises a {@link RuntimeException}.
     */
    public void doPost() {
        PostMethod post = new PostMethod(status.getCallbackUrl());
        try {
            for (Map.Entry<String, String> parameter : getParameters().entrySet()) {
                // Skips parameters whose value is null, so absent fields are left out of the form
                // rather than sent as text.
                if (parameter.getValue() != null) {
                    post.addParameter(parameter.getKey(), parameter.getValue());
                }
            }
            int code = httpClient.executeMethod(post);
            // Any code outside 200 to 299 fails, so 204 passes while 302 or 404 throw.
            if (code < HttpStatus.SC_OK || code >= HttpStatus.SC_MULTIPLE_CHOICES) {
                throw new RuntimeException(status.getCallbackUrl() + " " + code);
            }
        } catch (IOException e) {
            throw new RuntimeException(status.getCallbackUrl(), e);
        } finally {
            post.releaseConnection();
        }
        // Reached only after a successful post, because every failure above throws; the insert
        // order is stored as text.
        auditService.saveOrUpdateAuditEvent(new StatusCallbackAuditEvent(status.getEventId(),
                status.getSourceNotificationId(), String.valueOf(status.getInsertOrder()), status.getOrgId()));
    }

    /**
     * @return the parameters common to all statuses; subclasses add their own.
     */
    protected Map<String, String> getParameters() {
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        parameters.put("eventId", text(status.getEventId()));
        parameters.put("date", status.getStatusDate() == null ? null : text(Long.valueOf(status.getStatusDate().getTime())));
        if (status.getEventProperties() != null) {
            for (Map<String, Object> property : status.getEventProperties()) {
                for (Map.Entry<String, Object> entry : property.entrySet()) {
                    // put replaces the value of an existing key but keeps its first position, so a
                    // property named eventId or date overrides those values, and keys that
                    // subclasses add later win over properties.
                    parameters.put(entry.getKey(), text(entry.getValue()));
                }
            }
        }
        return parameters;
    }

    protected static String text(Object value) {
        // Dates become epoch milliseconds, so a date 1500 ms after the epoch is sent as 1500;
        // other values use toString, and null stays null.
        return value == null ? null : (value instanceof Date ? String.valueOf(((Date) value).getTime()) : value.toString());
    }
}
