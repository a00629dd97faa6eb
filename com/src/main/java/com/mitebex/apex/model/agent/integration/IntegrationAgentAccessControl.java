/*
 * Serializable holder of the system-wide access setting of the integration agents.
 */
package com.mitebex.apex.model.agent.integration;

import java.io.Serializable;

/**
 * The system-wide access setting of the integration agents.
 */
public class IntegrationAgentAccessControl implements Serializable {

    private static final long serialVersionUID = 1L;
}
