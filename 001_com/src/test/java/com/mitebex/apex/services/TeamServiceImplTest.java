package com.mitebex.apex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.component.scheduling.CalendarBasedRotationJob;
import com.mitebex.apex.dao.AuditDAO;
import com.mitebex.apex.dao.TeamDAO;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The calendar based rotation job rotates the teams through the team service and records its
 * start and its result, or its error, through the audit service.
 */
public class TeamServiceImplTest {

    private final List<AlarmPointAuditEvent> saved = new ArrayList<AlarmPointAuditEvent>();

    private RuntimeException rotationError;

    private <T> T fake(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("saveOrUpdateAuditEvent")) {
                            saved.add((AlarmPointAuditEvent) args[0]);
                            return null;
                        }
                        if (method.getName().equals("rotateTimeBasedRoundRobinTeams")) {
                            if (rotationError != null) {
                                throw rotationError;
                            }
                            return Arrays.asList(4L, 9L);
                        }
                        throw new UnsupportedOperationException(method.getName());
                    }
                }));
    }

    private void runJob() {
        AuditServiceImpl auditService = new AuditServiceImpl();
        auditService.setAuditDAO(fake(AuditDAO.class));
        TeamServiceImpl teamService = new TeamServiceImpl();
        teamService.setTeamDAO(fake(TeamDAO.class));
        CalendarBasedRotationJob job = new CalendarBasedRotationJob();
        job.setAuditService(auditService);
        job.setTeamService(teamService);
        job.execute(null);
    }

    @Test
    public void rotationIsAudited() {
        runJob();

        assertEquals(2, saved.size());
        for (AlarmPointAuditEvent event : saved) {
            assertEquals(AlarmPointAuditEventType.TEAM_CALENDAR_BASED_ROTATION_JOB, event.getApAuditEventType());
        }
        assertTrue(saved.get(1).getAuditMessage().endsWith("[4, 9]"));
    }

    @Test
    public void rotationErrorIsAudited() {
        rotationError = new IllegalStateException("no teams table");
        runJob();

        assertEquals(2, saved.size());
        assertTrue(saved.get(1).getAuditMessage().endsWith("no teams table"));
    }
}
