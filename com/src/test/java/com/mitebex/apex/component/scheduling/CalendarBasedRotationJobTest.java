/*
 * Runs CalendarBasedRotationJob against proxy services and inspects the audit events it saves. The
 * audit proxy stores the first argument of every call in saved. The team proxy either returns the
 * canned rotation result or throws it, so one helper covers both success and failure.
 */
package com.mitebex.apex.component.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.apex.services.view.TeamService;

public class CalendarBasedRotationJobTest
{
    private final List<AlarmPointAuditEvent> saved = new ArrayList<AlarmPointAuditEvent>();

    /**
     * Any team service method returns rotationResult unchanged, or throws it when it is a
     * RuntimeException.
     */
    private CalendarBasedRotationJob job(final Object rotationResult)
    {
        CalendarBasedRotationJob job = new CalendarBasedRotationJob();
        job.setAuditService((AuditService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {AuditService.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    saved.add((AlarmPointAuditEvent) args[0]);
                    return null;
                }
            }));
        job.setTeamService((TeamService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {TeamService.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args)
                {
                    if (rotationResult instanceof RuntimeException) {
                        throw (RuntimeException) rotationResult;
                    }
                    return rotationResult;
                }
            }));
        return job;
    }

    @Test
    public void rotationIsAuditedWithItsResult()
    {
        // The job runs with a null execution context, so these tests expect it to need nothing
        // from that context. Two events are expected, both of the rotation type, and the second
        // ends with the list's text form "[4, 7]".
        job(Arrays.asList(4L, 7L)).execute(null);

        assertEquals(2, saved.size());
        for (AlarmPointAuditEvent event : saved) {
            assertEquals(AlarmPointAuditEventType.TEAM_CALENDAR_BASED_ROTATION_JOB, event.getApAuditEventType());
        }
        assertTrue(saved.get(1).toString().endsWith("[4, 7]"));
    }

    @Test
    public void failedRotationIsAuditedWithTheError()
    {
        // A thrown exception still yields two audit events, the second ending with the exception
        // message, so a failed rotation is audited rather than lost.
        job(new IllegalStateException("no teams")).execute(null);

        assertEquals(2, saved.size());
        assertTrue(saved.get(1).toString().endsWith("no teams"));
    }
}
