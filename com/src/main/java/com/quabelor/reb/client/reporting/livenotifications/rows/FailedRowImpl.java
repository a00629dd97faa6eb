/*
 * A failed-notifications row holding only the event id, with no response.
 */
package com.quabelor.reb.client.reporting.livenotifications.rows;

/**
 * A row of the report of failed notifications.
 */
public class FailedRowImpl extends RowImpl {

    private static final long serialVersionUID = 1L;
}
