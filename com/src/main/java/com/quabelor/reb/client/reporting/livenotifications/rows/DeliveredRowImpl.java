/*
 * A delivered-notifications row holding only the event id, with no response.
 */
package com.quabelor.reb.client.reporting.livenotifications.rows;

/**
 * A row of the report of delivered notifications.
 */
public class DeliveredRowImpl extends RowImpl {

    private static final long serialVersionUID = 1L;
}
