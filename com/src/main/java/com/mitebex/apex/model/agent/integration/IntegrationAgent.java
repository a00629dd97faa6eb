/*
 * Holds when an integration agent last reported in, and how long ago that was measured against a
 * database time. Only the heartbeat is serialized; the current time and delay are transient and
 * must be set again after deserialization.
 */
package com.mitebex.apex.model.agent.integration;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * An integration agent of a company and when it last reported in. The current
 * timestamp is the database time read with it.
 */
public class IntegrationAgent implements Serializable {

    private static final long serialVersionUID = 1L;

    private Timestamp heartbeat;
    private transient Timestamp currentTimestamp;
    private transient long heartbeatDelay;

    /**
     * Sets the database time read with the agent and, where asked, works out
     * from it how long ago the agent last reported in.
     */
    public void setCurrentTimestamp(Timestamp currentTimestamp, boolean updateDelay) {
        this.currentTimestamp = currentTimestamp;
        if (updateDelay) {
            // E.g. a current time of 10000 ms and a heartbeat of 4000 ms give a delay of 6000; a
            // missing value on either side gives 0.
            heartbeatDelay = heartbeat == null || currentTimestamp == null
                    ? 0 : currentTimestamp.getTime() - heartbeat.getTime();
        }
    }
}
