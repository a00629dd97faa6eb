/*
 * Bundles what is needed to send a form message into one serializable object: the company,
 * application and panel it comes from, the sender, the recipients by target name, team and site
 * scoping, device filtering, handling, conference and document options, three status callbacks,
 * and whether a web service started it. Only the company id, company name, domain name and
 * recipients have setters; the other fields are read through getters. Recipients is a nested
 * serializable holder that turns its target names into one string through ListUtil.
 */
package com.quabelor.reb.services.deploy;

import com.quabelor.reb.client.deploy.ConferenceBridge;
import com.quabelor.reb.client.deploy.DeviceFilter;
import com.quabelor.reb.client.deploy.DocumentUpload;
import com.quabelor.reb.client.deploy.OptionHandling;
import com.quabelor.reb.helper.ListUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The header of a message sent from a form: who sends it, from which form, to whom, on which devices, with which handling options and callbacks.
 */
public class ApplicationMessageHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The ids are primitive longs, so an unset company, panel or presentation id reads as zero,
     * not null.
     */
    private long companyId;
    private String companyName;
    private String applicationName;
    private String messagePanelName;
    private long messagePanelId;
    private long presentationId;
    private String senderTargetName;
    private String domainName;
    private Recipients recipients;
    private String eventTeams;
    private List<String> siteNames;
    private DeviceFilter deviceFilter;
    private OptionHandling optionHandling;
    private ConferenceBridge conferenceBridge;
    private DocumentUpload documentUpload;
    /**
     * Each callback is stored as a plain string, one for each status kind: event, delivery and
     * response.
     */
    private String eventStatusCallback;
    private String deliveryStatusCallback;
    private String responseStatusCallback;
    /**
     * A primitive boolean, so it reads false unless it is set.
     */
    private boolean webServiceInitiated;

    public ApplicationMessageHeader() {
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getMessagePanelName() {
        return messagePanelName;
    }

    public long getMessagePanelId() {
        return messagePanelId;
    }

    public long getPresentationId() {
        return presentationId;
    }

    public String getSenderTargetName() {
        return senderTargetName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public Recipients getRecipients() {
        return recipients;
    }

    public void setRecipients(Recipients recipients) {
        this.recipients = recipients;
    }

    public String getEventTeams() {
        return eventTeams;
    }

    public List<String> getSiteNames() {
        return siteNames;
    }

    public DeviceFilter getDeviceFilter() {
        return deviceFilter;
    }

    public OptionHandling getOptionHandling() {
        return optionHandling;
    }

    public ConferenceBridge getConferenceBridge() {
        return conferenceBridge;
    }

    public DocumentUpload getDocumentUpload() {
        return documentUpload;
    }

    public String getEventStatusCallback() {
        return eventStatusCallback;
    }

    public String getDeliveryStatusCallback() {
        return deliveryStatusCallback;
    }

    public String getResponseStatusCallback() {
        return responseStatusCallback;
    }

    public boolean isWebServiceInitiated() {
        return webServiceInitiated;
    }

    /**
     * The recipients of a message, by target name.
     */
    public static class Recipients implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Starts as an empty list rather than null before it is handed to ListUtil.
         */
        private List<String> targetNames = new ArrayList<String>();

        /**
         * @return the target names separated by commas.
         */
        public String getTargetNamesAsString() {
            return ListUtil.listToString(targetNames);
        }
    }
}
