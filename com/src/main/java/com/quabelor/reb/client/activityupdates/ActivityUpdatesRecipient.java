/*
 * Declares a serializable recipient of activity updates that carries no fields of its own.
 */
package com.quabelor.reb.client.activityupdates;

import java.io.Serializable;

/**
 * A recipient of the activity updates of a presentation.
 */
public class ActivityUpdatesRecipient implements Serializable {

    private static final long serialVersionUID = 1L;

    public ActivityUpdatesRecipient() {
    }
}
