/*
 * Declares lookups of IntegrationAgent records by name, by company and in bulk, registration
 * updates by agent name and IP address, deletions, and reads and writes of the access-control
 * settings.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.agent.integration.IntegrationAgent;
import com.mitebex.apex.model.agent.integration.IntegrationAgentAccessControl;
import java.util.Collection;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.IntegrationAgentDAOImpl}.
 */
public interface IntegrationAgentDAO {

    IntegrationAgent get(String name);
    List<IntegrationAgent> getAllForCompany(String company);
    List<IntegrationAgent> getAll();
    List<String> getAllIds();
    void updateRegistration(String agentName, String ipAddress);
    /**
     * There are two delete forms: one takes a collection of ids, and the other takes no arguments.
     */
    void deleteAll(Collection<Long> ids);
    void deleteAll();
    /**
     * Access control can be fetched by a long id or through the overload with no arguments.
     */
    IntegrationAgentAccessControl getIntegrationAgentAcssCtrl(long id);
    IntegrationAgentAccessControl getIntegrationAgentAcssCtrl();
    void saveOrUpdateIntegrationAgentAcssCtrl(IntegrationAgentAccessControl iaAcssCtrl);
    int getNumberIntegrationAgents();
}
