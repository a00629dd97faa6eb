package com.mitebex.apex.model.agent.integration;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * An integration agent of a company and when it last reported in. The current
 * timestamp is the database time read with it.
 */
public class IntegrationAgent implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String company;
    private Timestamp heartbeat;
    private transient Timestamp currentTimestamp;
    private transient long heartbeatDelay;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Timestamp getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(Timestamp heartbeat) {
        this.heartbeat = heartbeat;
    }

    public Timestamp getCurrentTimestamp() {
        return currentTimestamp;
    }

    /**
     * Sets the database time read with the agent and, where asked, works out
     * from it how long ago the agent last reported in.
     */
    public void setCurrentTimestamp(Timestamp currentTimestamp, boolean updateDelay) {
        this.currentTimestamp = currentTimestamp;
        if (updateDelay) {
            heartbeatDelay = heartbeat == null || currentTimestamp == null
                    ? 0 : currentTimestamp.getTime() - heartbeat.getTime();
        }
    }

    /** Milliseconds from the last report to the current timestamp. */
    public long getHeartbeatDelay() {
        return heartbeatDelay;
    }
}
