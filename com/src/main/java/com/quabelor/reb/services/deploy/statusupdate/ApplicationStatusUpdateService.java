/*
 * Supplies the three inputs of an event's status updates: form data by presentation id, event data
 * for each recipient, and summary totals by event id.
 */
package com.quabelor.reb.services.deploy.statusupdate;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;

/**
 * Gathers the data of the status update notifications sent about an event.
 */
public interface ApplicationStatusUpdateService {

    ApplicationStatusUpdateEngineFormData getEngineFormDataByPresentationId(long presentationId);

    ApplicationStatusUpdateEventData getEventData(Event event, Recipient recipient);

    ApplicationStatusUpdateSummaryData getSummaryData(long eventId);
}
