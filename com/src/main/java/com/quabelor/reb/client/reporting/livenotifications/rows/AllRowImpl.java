/*
 * A serializable row of the all-notifications report that also carries the response.
 */
package com.quabelor.reb.client.reporting.livenotifications.rows;

/**
 * A row of the report of all notifications.
 */
public class AllRowImpl extends RespondedRowImpl {

    private static final long serialVersionUID = 1L;
}
