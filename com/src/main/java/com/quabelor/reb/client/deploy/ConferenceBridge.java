/*
 * Serializable holder of a message's conference id, which starts null and has no setter in this
 * class.
 */
package com.quabelor.reb.client.deploy;

import java.io.Serializable;

/**
 * The conference bridge of a message: its conference id, if any.
 */
public class ConferenceBridge implements Serializable {

    private static final long serialVersionUID = 1L;

    private String conferenceId;

    public ConferenceBridge() {
    }

    public String getConferenceId() {
        return conferenceId;
    }
}
