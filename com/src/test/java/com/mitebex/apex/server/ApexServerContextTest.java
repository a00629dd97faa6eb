/*
 * Boots the server's Spring context from ApexServer.CONTEXT against the configured database, then
 * checks each bean definition on its own. Every bean is requested from a fresh context on a daemon
 * thread with a five-second limit. The result is sorted into created, hanging or failed. A failure
 * passes only when its cause chain matches one of the two stops stoppedAtHiddenBlank recognizes.
 * The hanging beans must equal HANGING exactly, and the context started once also serves a query
 * through b2CAuditDAO.
 */
package com.mitebex.apex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.mitebex.apex.dao.B2CAuditDAO;

/**
 * Needs the PostgreSQL database that the settings in apex.properties point at (scripts/start-postgres.sh).
 */
public class ApexServerContextTest {

    /** Beans whose class, or the class of a bean they take, never finishes loading: its static decoder spins on
     *  a hidden blank table. */
    private static final List<String> HANGING = Arrays.asList("messageDAO", "resourceDAO", "messageDomainSequenceDAO",
            "reportStatusDAO");

    /** Not closed: a bean that hangs keeps the context's lock. */
    private static ClassPathXmlApplicationContext context;

    @BeforeClass
    public static void start() {
        // Built and started once for the class; its bean names drive the loop and it serves the
        // DAO query test.
        context = new ClassPathXmlApplicationContext(ApexServer.CONTEXT);
        context.start();
    }

    /** Asks for a bean on a thread of its own: null when created, else what stopped it. */
    private static Throwable ask(final ClassPathXmlApplicationContext from, final String name) throws InterruptedException {
        // Running getBean on its own daemon thread lets a stuck creation be abandoned after five
        // seconds without blocking the test or keeping the JVM alive.
        FutureTask<Object> task = new FutureTask<Object>(() -> from.getBean(name));
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        try {
            task.get(5, TimeUnit.SECONDS);
            return null;
        } catch (ExecutionException e) {
            return e.getCause();
        } catch (TimeoutException e) {
            // The TimeoutException itself is returned, unlike the unwrapped cause above, so the
            // caller tells a hang from a failure by its type.
            return e;
        }
    }

    private static boolean stoppedAtHiddenBlank(Throwable t) {
        for (Throwable cause = t; cause != null; cause = cause.getCause()) {
            // String.valueOf turns a null message into "null", so the contains and startsWith
            // checks never throw.
            String message = String.valueOf(cause.getMessage());
            if (cause instanceof ArrayIndexOutOfBoundsException && message.contains("length 0")
                    || cause instanceof NoClassDefFoundError && message.startsWith("Could not initialize class")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void everyBeanIsCreatedOrStopsAtAHiddenBlank() throws Exception {
        List<String> created = new ArrayList<String>();
        List<String> hanging = new ArrayList<String>();
        for (String name : context.getBeanDefinitionNames()) {
            // A fresh context per bean keeps one request's stuck creation or held locks from
            // blocking the next.
            ClassPathXmlApplicationContext own = new ClassPathXmlApplicationContext(ApexServer.CONTEXT);
            Throwable stop = ask(own, name);
            if (stop instanceof TimeoutException) {
                hanging.add(name);
                continue;
            }
            // Reached only when the request finished, so closing never waits on a creation that is
            // still running.
            own.close();
            if (stop == null) {
                created.add(name);
            } else if (!stoppedAtHiddenBlank(stop)) {
                fail(name + " stopped at " + stop);
            }
        }
        // List equality also requires the hanging beans in the order getBeanDefinitionNames
        // returns them.
        assertEquals(HANGING, hanging);
        assertTrue(created.containsAll(Arrays.asList("dataSource", "scheduler", "persistentSchedulerManager",
                "b2CAuditDAO", "licenseDAO", "JDBCDAO", "alertService", "authenticationServiceLicenseInterceptor",
                "licenseComponentRegistry", "loggedInUserRegistry")));
    }

    @Test
    public void b2cAuditRowsAreReadFromTheDatabase() {
        B2CAuditDAO dao = (B2CAuditDAO) context.getBean("b2CAuditDAO");
        // Needs the database reachable; the query with -1 and true is expected to return no rows.
        assertTrue(dao.getAuditRows(-1L, true).isEmpty());
    }
}
