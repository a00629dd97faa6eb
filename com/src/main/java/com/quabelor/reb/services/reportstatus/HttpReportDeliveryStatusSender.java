/*
 * Adds the notification id, recipient, device name and delivery status to the common callback
 * parameters.
 */
package com.quabelor.reb.services.reportstatus;

import com.quabelor.webservices.HttpDeliveryStatusDTO;

import java.util.Map;

import org.apache.commons.httpclient.HttpClient;

/**
 * Posts the delivery status of a notification to the delivery status callback URL of its event.
 */
public class HttpReportDeliveryStatusSender extends AbstractHttpReportStatusSender {

    /**
     * A typed reference to the same status object, needed to read the delivery fields; it is
     * assigned after super, which works because getParameters is called only from doPost.
     */
    private final HttpDeliveryStatusDTO status;

    public HttpReportDeliveryStatusSender(HttpDeliveryStatusDTO status, HttpClient httpClient) {
        super(status, httpClient);
        this.status = status;
    }

    @Override
    protected Map<String, String> getParameters() {
        Map<String, String> parameters = super.getParameters();
        parameters.put("notificationId", text(status.getNotificationId()));
        parameters.put("recipient", status.getRecipient());
        parameters.put("device", status.getDeviceName());
        parameters.put("deliveryStatus", status.getDeliveryStatus());
        return parameters;
    }
}
