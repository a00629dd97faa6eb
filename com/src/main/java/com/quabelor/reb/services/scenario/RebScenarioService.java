/*
 * Declares a scenario name uniqueness check and a cleanup of scenario property values for each
 * message panel.
 */
package com.quabelor.reb.services.scenario;

import com.quabelor.reb.client.scenario.RebScenario;

/**
 * Keeps the scenarios (saved sets of property values) of message panels.
 */
public interface RebScenarioService {

    boolean isScenarioNameUnique(RebScenario scenario);

    void deleteOrphanesScenarioPropertyValues(long messagePanelId);
}
