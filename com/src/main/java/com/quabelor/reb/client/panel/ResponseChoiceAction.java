/*
 * Lists the outcomes a chosen response can trigger for an event.
 */
package com.quabelor.reb.client.panel;

/**
 * What happens to an event when a recipient chooses a response.
 */
public enum ResponseChoiceAction {
    ASSIGN_TO_USER,
    STOP_NOTIFYING_TARGET,
    STOP_NOTIFYING_USER,
    ESCALATE,
    END,
    INVALID_RESPONSE
}
