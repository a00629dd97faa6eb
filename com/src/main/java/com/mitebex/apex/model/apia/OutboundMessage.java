/*
 * Declares a message queued for an integration agent: company and agent ids, domain, name,
 * priority, APXML text and domain service, a processing flag, and access and save times as longs.
 */
package com.mitebex.apex.model.apia;

/**
 * A message queued for sending to an integration agent.
 */
public interface OutboundMessage {

    long getCompanyId();
    void setCompanyId(long companyId);
    String getAgentExternalId();
    void setAgentExternalId(String agentExternalId);
    String getDomain();
    void setDomain(String domain);
    String getName();
    void setName(String name);
    String getPriority();
    void setPriority(String priority);
    String getAPXML();
    void setAPXML(String apxml);
    String getDomainService();
    void setDomainService(String domainService);
    boolean isProcessing();
    void setProcessing(boolean processing);
    void setAccesstime(long accesstime);
    long getSaveTime();
    void setSaveTime(long saveTime);
}
