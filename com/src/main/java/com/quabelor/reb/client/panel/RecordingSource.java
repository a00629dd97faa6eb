/*
 * Records what a voice recording belongs to: a kind from the nested Type enum and the id of that
 * object. Type starts null and sourceId at 0, and only type has a setter here.
 */
package com.quabelor.reb.client.panel;

import java.io.Serializable;

/**
 * What a voice recording is made for: a response choice or a scenario, and its id.
 */
public class RecordingSource implements Serializable {

    private static final long serialVersionUID = 1L;

    private Type type;
    private long sourceId;

    public RecordingSource() {
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public long getSourceId() {
        return sourceId;
    }

    /** The kinds of objects a recording is made for. */
    public enum Type {
        RESPONSE_CHOICE,
        REB_SCENARIO
    }
}
