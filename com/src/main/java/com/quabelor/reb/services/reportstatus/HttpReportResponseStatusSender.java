/*
 * Adds the notification id, recipient, device name and response text to the common callback
 * parameters.
 */
package com.quabelor.reb.services.reportstatus;

import com.quabelor.webservices.HttpResponseStatusDTO;

import java.util.Map;

import org.apache.commons.httpclient.HttpClient;

/**
 * Posts the response of a recipient to the response status callback URL of its event.
 */
public class HttpReportResponseStatusSender extends AbstractHttpReportStatusSender {

    /**
     * A typed reference to the status passed to super, read by getParameters; it is set after
     * super, which works because getParameters is called only from doPost.
     */
    private final HttpResponseStatusDTO status;

    public HttpReportResponseStatusSender(HttpResponseStatusDTO status, HttpClient httpClient) {
        super(status, httpClient);
        this.status = status;
    }

    @Override
    protected Map<String, String> getParameters() {
        Map<String, String> parameters = super.getParameters();
        parameters.put("notificationId", text(status.getNotificationId()));
        parameters.put("recipient", status.getRecipient());
        parameters.put("device", status.getDeviceName());
        parameters.put("response", status.getResponse());
        return parameters;
    }
}
