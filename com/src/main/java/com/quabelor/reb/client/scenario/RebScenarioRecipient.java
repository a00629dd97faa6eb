/*
 * Wraps a recipient id for a scenario; equality and hashing come from the inherited uuid, so two
 * objects with the same recipient id are still different.
 */
package com.quabelor.reb.client.scenario;

import com.quabelor.reb.helper.AbstractModelWithUuid;

/**
 * A recipient preselected by a scenario.
 */
public class RebScenarioRecipient extends AbstractModelWithUuid {

    private long recipientId;

    public RebScenarioRecipient(long recipientId) {
        this.recipientId = recipientId;
    }

    public long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(long recipientId) {
        this.recipientId = recipientId;
    }

    /**
     * Not called in code, hence the suppressed warning; a private constructor is reachable only by
     * reflection.
     */
    @SuppressWarnings("unused")
    private RebScenarioRecipient() {
    }
}
