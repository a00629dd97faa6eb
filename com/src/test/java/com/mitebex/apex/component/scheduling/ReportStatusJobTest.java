/*
 * Runs ReportStatusJob once against a proxy ReportStatusService and checks two outcomes: the last
 * processed insert order that the job leaves in its job data map, and which callback counts it
 * sends. The proxy reports 5 as the last delivered insert order and a configurable maximum insert
 * order. It hands out one page of rows, after which it returns an empty page. Any other service
 * call is recorded as a copy of its first argument, a map from event id to count.
 */
package com.mitebex.apex.component.scheduling;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.spi.TriggerFiredBundle;

import com.quabelor.reb.services.report.ReportStatusService;
import com.quabelor.webservices.HttpReportStatusDTO;

public class ReportStatusJobTest
{
    /**
     * The proxy returns this page once and then replaces it with an empty list, so a job reading
     * page after page gets an empty page next.
     */
    private List<HttpReportStatusDTO> rows = Collections.emptyList();
    /**
     * Answer for retrieveMaxInsertOrder; a test sets it to null to model having no status rows at
     * all.
     */
    private Long maxInsertOrder = 9L;
    /**
     * One map per unnamed service call, so the size tells how many send calls the job made.
     */
    private final List<Map<Long, Long>> sentCounts = new ArrayList<Map<Long, Long>>();
    /**
     * Shared across runs so lastProcessed can read back what the job stored in this detail's data
     * map.
     */
    private final JobDetail detail = new JobDetail("report", "group", ReportStatusJob.class);

    @SuppressWarnings("unchecked")
    private void run() throws Exception
    {
        ReportStatusJob job = new ReportStatusJob();
        job.setReportStatusService((ReportStatusService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ReportStatusService.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    String name = method.getName();
                    if (name.equals("retrieveLastDeliveredInsertOrder")) {
                        return 5L;
                    }
                    if (name.equals("retrieveMaxInsertOrder")) {
                        return maxInsertOrder;
                    }
                    if (name.equals("retrieveReportStatus")) {
                        List<HttpReportStatusDTO> page = rows;
                        rows = Collections.emptyList();
                        return page;
                    }
                    // Copies the argument so that later changes to the job's own map cannot alter
                    // what was recorded.
                    sentCounts.add(new HashMap<Long, Long>((Map<Long, Long>) args[0]));
                    return null;
                }
            }));
        // Fires every 15 seconds by its cron expression; it is only needed to build the fired
        // bundle.
        CronTrigger trigger = new CronTrigger("t", "group", "0/15 * * * * ?");
        job.execute(new JobExecutionContext(null,
            new TriggerFiredBundle(detail, trigger, null, false, new Date(), new Date(), null, null), job));
    }

    private static HttpReportStatusDTO row(long eventId, long insertOrder, boolean throttle, long sent)
    {
        HttpReportStatusDTO dto = new HttpReportStatusDTO();
        dto.setEventId(eventId);
        dto.setInsertOrder(insertOrder);
        dto.setIsThrottle(throttle);
        dto.setMaxNumOfCallbacks(2L);
        dto.setNumOfCallbacksSent(sent);
        return dto;
    }

    private Object lastProcessed()
    {
        // Reads the first value of the data map, so it relies on the job storing a single entry
        // there.
        return detail.getJobDataMap().values().iterator().next();
    }

    @Test
    public void withNothingToReportTheJobCatchesUpToTheNewestStatus() throws Exception
    {
        run();

        // With an empty page the marker jumps from the last delivered 5 to the maximum 9, and no
        // send call is made.
        assertEquals(9L, lastProcessed());
        assertEquals(0, sentCounts.size());
    }

    @Test
    public void withNoStatusRowsAtAllTheJobKeepsItsPlace() throws Exception
    {
        // A null maximum leaves the marker at the last delivered value 5.
        maxInsertOrder = null;
        run();

        assertEquals(5L, lastProcessed());
    }

    @Test
    public void statusesThatAreNotSentStillAdvanceTheJob() throws Exception
    {
        List<HttpReportStatusDTO> page = new ArrayList<HttpReportStatusDTO>();
        // Event 1 is throttled and has already sent its maximum of 2 callbacks; event 3 has sent
        // none.
        page.add(row(1L, 6L, true, 2L));
        page.add(row(3L, 7L, false, 0L));
        rows = page;

        run();

        // The marker stops at 7, the highest insert order on the page, not at the maximum of 9.
        // One send call carries both events with their sent counts, 1 to 2 and 3 to 0.
        assertEquals(7L, lastProcessed());
        assertEquals(1, sentCounts.size());
        assertEquals(Long.valueOf(2L), sentCounts.get(0).get(1L));
        assertEquals(Long.valueOf(0L), sentCounts.get(0).get(3L));
    }
}
