/*
 * Adds the event status as "status" and the last action user as "username" to the common callback
 * parameters.
 */
package com.quabelor.reb.services.reportstatus;

import com.quabelor.webservices.HttpEventStatusDTO;

import java.util.Map;

import org.apache.commons.httpclient.HttpClient;

/**
 * Posts the status of an event to its event status callback URL.
 */
public class HttpReportEventStatusSender extends AbstractHttpReportStatusSender {

    private final HttpEventStatusDTO status;

    public HttpReportEventStatusSender(HttpEventStatusDTO status, HttpClient httpClient) {
        super(status, httpClient);
        this.status = status;
    }

    @Override
    protected Map<String, String> getParameters() {
        Map<String, String> parameters = super.getParameters();
        // A null status or user is dropped by doPost instead of being posted.
        parameters.put("status", status.getEventStatus());
        parameters.put("username", status.getLastActionUser());
        return parameters;
    }
}
