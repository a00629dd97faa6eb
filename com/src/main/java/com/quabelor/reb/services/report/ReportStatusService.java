/*
 * Declares reading queued statuses by insert order and recording the number of callbacks sent per
 * event.
 */
package com.quabelor.reb.services.report;

import com.quabelor.webservices.HttpReportStatusDTO;

import java.util.List;
import java.util.Map;

/**
 * Reads the status changes to report to the status callback URLs of events, and counts the callbacks sent.
 */
public interface ReportStatusService {

    Long retrieveLastDeliveredInsertOrder();

    Long retrieveMaxInsertOrder();

    List<HttpReportStatusDTO> retrieveReportStatus(long lastProcessedInsertOrder, int numOfRows);

    /**
     * The keys are event ids and the values are the callback counts to store.
     */
    void updateNumOfCallbacksSent(Map<Long, Long> eventIdNumCallbackSentMap);
}
