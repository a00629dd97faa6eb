/*
 * Quartz stateful job that reads report-status records in insert order from ReportStatusService,
 * posts each one as an HTTP status callback, and keeps the highest insert order it has handled in
 * the job's data map so the next run resumes from there. execute takes its record cap from the
 * trigger's cron expression through getMaxReportSize and fetches the records in pages of at most
 * REPORT_PAGE_SIZE. For each page it counts callbacks per event, stops throttled events at their
 * maximum, and saves the counts once the page is done. sendCallback picks a sender by DTO subtype,
 * and every sender shares one pooled HttpClient built in the constructor. The service and the
 * audit service come in through setters and must be set before execute runs.
 */
package com.mitebex.apex.component.scheduling;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.StatusCallbackAuditEvent;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.AuditService;
import com.quabelor.reb.services.report.ReportStatusService;
import com.quabelor.reb.services.reportstatus.AbstractHttpReportStatusSender;
import com.quabelor.reb.services.reportstatus.HttpReportDeliveryStatusSender;
import com.quabelor.reb.services.reportstatus.HttpReportEventStatusSender;
import com.quabelor.reb.services.reportstatus.HttpReportResponseStatusSender;
import com.quabelor.webservices.HttpDeliveryStatusDTO;
import com.quabelor.webservices.HttpEventStatusDTO;
import com.quabelor.webservices.HttpReportStatusDTO;
import com.quabelor.webservices.HttpResponseStatusDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class ReportStatusJob extends AlarmPointObject
    implements StatefulJob {

  /**
   * Key in the JobDataMap that holds the resume point; because the job is a StatefulJob, Quartz
   * stores changes to the map between executions.
   */
  private static final String LAST_PROCESSED_INSERT_ORDER_KEY = decode("");
  /**
   * Cron expressions checked in getMaxReportSize; the 15-second and 1-minute ones must equal the
   * trigger expression exactly, while the hour, day and week ones are applied as regular
   * expressions.
   */
  private static final String QUARTZ_15SEC_SCHEDULE =
      decode("");
  private static final String QUARTZ_1MIN_SCHEDULE =
      decode("");
  private static final String QUARTZ_1HOUR_SCHEDULE =
      decode("");
  private static final String QUARTZ_1DAY_SCHEDULE =
      decode("");
  private static final String QUARTZ_1WEEK_SCHEDULE =
      decode("");
  /**
   * Keys looked up in maxReportSizes to override the matching DEFAULT_MAX_REPORT_SIZE value.
   */
  private static final String QUARTZ_15SEC_FREQUENCY = decode("");
  private static final String QUARTZ_1MIN_FREQUENCY = decode("");
  private static final String QUARTZ_1HOUR_FREQUENCY = decode("");
  private static final String QUARTZ_1DAY_FREQUENCY = decode("");
  private static final String QUARTZ_1WEEK_FREQUENCY = decode("");
  private static final String QUARTZ_DEFAULT_FREQUENCY = decode("");

  /**
   * Fallback caps on the number of records handled per run; a cap above REPORT_PAGE_SIZE is split
   * across several pages.
   */
  private static final int DEFAULT_MAX_REPORT_SIZE_15SEC = 30;
  private static final int DEFAULT_MAX_REPORT_SIZE_1MIN = 120;
  private static final int DEFAULT_MAX_REPORT_SIZE_1HOUR = 7200;
  private static final int DEFAULT_MAX_REPORT_SIZE_1DAY = 10000;
  private static final int DEFAULT_MAX_REPORT_SIZE_1WEEK = 10000;
  private static final int DEFAULT_MAX_REPORT_SIZE_DEFAULT = 500;
  private static final int REPORT_PAGE_SIZE = 500;

  /**
   * Both timeouts are in milliseconds and apply to every callback post.
   */
  private static final int SOCKET_TIMEOUT = 5000;
  private static final int CONNECTION_TIMEOUT = 5000;
  public static final int MAX_CONNECTIONS_PER_HOST = 10;
  public static final int MAX_TOTAL_CONNECTIONS = 200;

  private ReportStatusService reportStatusService;
  private AuditService auditService;
  /**
   * Built once per job instance and reused by each sender; the multithreaded manager pools its
   * connections.
   */
  private final HttpClient httpClient;
  /**
   * Optional; when it is null or lacks a key, getMaxReportSizeFromConfig returns the built-in
   * default.
   */
  private Map<String, Integer> maxReportSizes;

  /**
   * Entry 0 is the audit message format that receives maxNumber; entry 1 prefixes the exception
   * thrown for an unsupported DTO type.
   */
  private static final String[] STRINGS = {decode(""), decode("")};

  /**
   * Unmasks a string constant; each character was XOR-ed with a repeating five-value key.
   */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 69;
          break;
        case 1:
          mask = 69;
          break;
        case 2:
          mask = 117;
          break;
        case 3:
          mask = 46;
          break;
        default:
          mask = 19;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * Sets up the pooled HTTP client used to post the status callbacks.
   */
  public ReportStatusJob() {
    MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
    HttpConnectionManagerParams params = connectionManager.getParams();
    params.setMaxTotalConnections(MAX_TOTAL_CONNECTIONS);
    params.setDefaultMaxConnectionsPerHost(MAX_CONNECTIONS_PER_HOST);
    params.setConnectionTimeout(CONNECTION_TIMEOUT);
    params.setSoTimeout(SOCKET_TIMEOUT);

    httpClient = new HttpClient(connectionManager);
  }

  /**
   * Runs one batch: it resolves the resume point, pages through the records after it, sends
   * callbacks, and moves the stored resume point forward after every record.
   */
  public void execute(JobExecutionContext jobContext) throws JobExecutionException {

    JobDataMap dataMap = jobContext.getJobDetail().getJobDataMap();

    Long lastProcessed = (Long) dataMap.get(LAST_PROCESSED_INSERT_ORDER_KEY);
    // On the first run the map has no entry, so the code tries the last delivered insert order,
    // then the current maximum insert order, and finally 0 when both are null.
    if (lastProcessed == null) {
      lastProcessed = reportStatusService.retrieveLastDeliveredInsertOrder();
      if (lastProcessed == null) {
        lastProcessed = reportStatusService.retrieveMaxInsertOrder();
      }
      if (lastProcessed == null) {
        lastProcessed = 0L;
      }
      // Stored at once so that a run which finds nothing still leaves a resume point.
      dataMap.put(LAST_PROCESSED_INSERT_ORDER_KEY, lastProcessed);
    }

    double numberOfPages = 1;

    int maxReportSize = getMaxReportSize(jobContext);

    int currentPageSize = maxReportSize;

    // Read once before paging; if a page comes back empty, the resume point jumps to this value.
    Long maxInsertOrder = reportStatusService.retrieveMaxInsertOrder();

    // Example: a cap of 1200 gives ceil(2.4) = 3 pages of 500. A cap of 120 stays a single page of
    // 120.
    if (maxReportSize > REPORT_PAGE_SIZE) {
      numberOfPages = Math.ceil(maxReportSize / (double) REPORT_PAGE_SIZE);
      if (numberOfPages > 1) {
        currentPageSize = REPORT_PAGE_SIZE;
      }
    }

    for (double pageNumber = 0; pageNumber < numberOfPages; pageNumber++) {

      // determine page size
      long retrieveDataStartTime = System.currentTimeMillis();

      // Continuing the 1200 example: page 1 leaves 700, which is not below 500, so it fetches 500;
      // page 2 leaves 200, so it fetches only 200.
      if (pageNumber > 0) {
        maxReportSize -= currentPageSize;
        if (maxReportSize < currentPageSize) {
          currentPageSize = maxReportSize;
        }
      }

      List<HttpReportStatusDTO> statusList
          = reportStatusService.retrieveReportStatus(lastProcessed, currentPageSize);
      logDebug(LogMessages.REPORTSTATUS_RETRIEVE_DATA_TIMING_LOG, new Object[]{statusList.size(),
          System.currentTimeMillis() - retrieveDataStartTime});

      if (statusList.size() == 0) {

        // No more records, so the loop ends early and skips any remaining pages.
        if (maxInsertOrder != null && maxInsertOrder > lastProcessed) {
          lastProcessed = maxInsertOrder;
          dataMap.put(LAST_PROCESSED_INSERT_ORDER_KEY, lastProcessed);
        }

        break;
      }

      // Running callback count per event for this page, seeded from the stored count the first
      // time an event appears, so repeated records for one event share a single counter.
      Map<Long, Long> successfulCallbackMap = new HashMap<Long, Long>();

      for (HttpReportStatusDTO statusDTO : statusList) {

        try {
          boolean shouldSend = false;
          Long eventId = statusDTO.getEventId();
          Long maxNumber = statusDTO.getMaxNumOfCallbacks();
          if (maxNumber == null) {
            maxNumber = 0l;
          }

          if (!successfulCallbackMap.containsKey(eventId)) {
            Long number = statusDTO.getNumOfCallbacksSent();
            if (number == null) {
              number = 0l;
            }
            successfulCallbackMap.put(eventId, number);
          }

          // A throttled event sends only while its count is below maxNumOfCallbacks, and a null
          // max counts as 0. Example: max 3 and stored count 2, with three records in the page:
          // the first sends and reaches 3, and the other two are skipped.
          Boolean throttle = statusDTO.getIsThrottle();
          if (throttle) {
            if (successfulCallbackMap.get(eventId) < maxNumber) {
              shouldSend = true;
            }
          } else {
            shouldSend = true;
          }

          if (shouldSend) {
            sendCallback(statusDTO);
            // The count rises only when sendCallback returns without throwing.
            Long newValue = successfulCallbackMap.get(eventId) + 1;
            successfulCallbackMap.put(eventId, newValue);

            if (throttle) {
              // The audit event is written once, on the send that brings the count exactly to the
              // maximum.
              if (maxNumber.equals(newValue)) {

                StatusCallbackAuditEvent auditEvent =
                        new StatusCallbackAuditEvent(eventId,
                                statusDTO.getSourceNotificationId(),
                                null,
                                Organization.DEFAULT_ORG_ID);
                auditEvent.setAuditMessage(String.format(
                        STRINGS[0],
                        maxNumber));
                auditService.saveOrUpdateAuditEvent(auditEvent);
              }
            }
          }
        } catch (Exception e) {
          // A failed record is logged and the loop goes on with the next one; its count is not
          // raised.
          logThrowable(e, LogMessages.REPORTSTATUS_EXCEPTION, new Object[]{e.getMessage()});

        } finally {
          // Runs whatever the outcome of the send, so the resume point moves past every record in
          // the page.
          if (statusDTO.getInsertOrder() > lastProcessed) {
            lastProcessed = statusDTO.getInsertOrder();
            dataMap.put(LAST_PROCESSED_INSERT_ORDER_KEY, lastProcessed);
          }
        }
      }

      long saveSentCountsStartTime = System.currentTimeMillis();

      // Saves every event seen in the page, including those whose count did not change.
      reportStatusService.updateNumOfCallbacksSent(successfulCallbackMap);

      logDebug(LogMessages.REPORTSTATUS_SAVE_SENT_COUNT_TIMING_LOG,
          new Object[]{successfulCallbackMap.size(), System.currentTimeMillis() - saveSentCountsStartTime});
    }
  }

  /**
   * Maps the trigger's cron expression to a record cap; a null expression, or one that matches
   * none of the schedules, gets the default size.
   */
  private Integer getMaxReportSize(JobExecutionContext jobContext) {

    Integer maxReportSize;

    CronTrigger trigger = (CronTrigger) jobContext.getTrigger();
    String expression = trigger.getCronExpression();

    if (expression == null) {
      maxReportSize = getMaxReportSizeFromConfig(QUARTZ_DEFAULT_FREQUENCY,
          DEFAULT_MAX_REPORT_SIZE_DEFAULT);

    } else if (QUARTZ_15SEC_SCHEDULE.equals(expression)) {
      maxReportSize = getMaxReportSizeFromConfig(QUARTZ_15SEC_FREQUENCY,
          DEFAULT_MAX_REPORT_SIZE_15SEC);

    } else if (QUARTZ_1MIN_SCHEDULE.equals(expression)) {
      maxReportSize = getMaxReportSizeFromConfig(QUARTZ_1MIN_FREQUENCY,
          DEFAULT_MAX_REPORT_SIZE_1MIN);

    } else if (expression.matches(QUARTZ_1HOUR_SCHEDULE)) {
      maxReportSize = getMaxReportSizeFromConfig(QUARTZ_1HOUR_FREQUENCY,
          DEFAULT_MAX_REPORT_SIZE_1HOUR);

    } else if (expression.matches(QUARTZ_1DAY_SCHEDULE)) {
      maxReportSize = getMaxReportSizeFromConfig(QUARTZ_1DAY_FREQUENCY,
          DEFAULT_MAX_REPORT_SIZE_1DAY);

    } else if (expression.matches(QUARTZ_1WEEK_SCHEDULE)) {
      maxReportSize = getMaxReportSizeFromConfig(QUARTZ_1WEEK_FREQUENCY,
          DEFAULT_MAX_REPORT_SIZE_1WEEK);

    } else {
      maxReportSize = getMaxReportSizeFromConfig(QUARTZ_DEFAULT_FREQUENCY,
          DEFAULT_MAX_REPORT_SIZE_DEFAULT);
    }

    return maxReportSize;
  }

  /**
   * Returns the configured size when the map holds the key, and the given default otherwise.
   */
  public Integer getMaxReportSizeFromConfig(String frequency, int defaultValue) {

    if (maxReportSizes != null && maxReportSizes.containsKey(frequency)) {
      return maxReportSizes.get(frequency);
    }

    return defaultValue;
  }

  public void setMaxReportSizes(Map<String, Integer> maxReportSizes) {
    this.maxReportSizes = maxReportSizes;
  }

  /**
   * Builds the sender for the DTO's concrete type, hands it the shared client and the audit
   * service, and posts the callback. Any other type throws, and execute catches that for the
   * single record.
   */
  private void sendCallback(HttpReportStatusDTO statusDTO) {

    AbstractHttpReportStatusSender sender;

    if (statusDTO instanceof HttpEventStatusDTO) {

      sender = new HttpReportEventStatusSender((HttpEventStatusDTO) statusDTO, httpClient);

      sender.setAuditService(auditService);
      sender.doPost();

      return;
    }

    if (statusDTO instanceof HttpDeliveryStatusDTO) {

      sender = new HttpReportDeliveryStatusSender((HttpDeliveryStatusDTO) statusDTO, httpClient);

      sender.setAuditService(auditService);
      sender.doPost();

      return;
    }

    if (statusDTO instanceof HttpResponseStatusDTO) {

      sender = new HttpReportResponseStatusSender((HttpResponseStatusDTO) statusDTO, httpClient);

      sender.setAuditService(auditService);
      sender.doPost();

      return;
    }

    throw new RuntimeException(STRINGS[1] + statusDTO);
  }

  /**
   * Must be set before execute runs, because execute calls the service without checking for null.
   */
  public void setReportStatusService(ReportStatusService reportStatusService) {
    this.reportStatusService = reportStatusService;
  }

  public void setAuditService(AuditService auditService) {
    this.auditService = auditService;
  }
}
