package com.quabelor.reb.services.activityupdates;

/**
 * Keeps the activity updates (status update notifications) of message panels.
 */
public interface ActivityUpdatesService {
}
