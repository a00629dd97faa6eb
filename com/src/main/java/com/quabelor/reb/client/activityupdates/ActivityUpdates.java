/*
 * Holds a message panel's activity updates; it adds only a public no-argument constructor to its
 * base model.
 */
package com.quabelor.reb.client.activityupdates;

import com.quabelor.reb.helper.AbstractModelWithId;

/**
 * The activity updates (status update notifications) of a message panel.
 */
public class ActivityUpdates extends AbstractModelWithId {

    public ActivityUpdates() {
    }
}
